/*
 * Sprite whose picture is one cell of a sheet image cut into nbh columns and nbv rows. The current
 * cell is held as a column and row, set either directly or as one number counted row by row, and
 * nextPicture and previousPicture step that number with wrap-around or, when looping is off, stop
 * at the ends and call the sequenceEnded hook. A one-cell sheet goes to the plain Sprite image
 * instead, so stepping does nothing and painting falls back to Sprite. Picture changes are
 * bracketed by invalidate and validate.
 */
package com.torneza.gameui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class ImageSequenceSprite extends Sprite {
 private Image sequence = null;
 private int nbh;
 private int nbv;
 private int currentHPicture;
 private int currentVPicture;
 private boolean sequenceLoop = true;
 private boolean sequenceEnded = false;
    
    public ImageSequenceSprite(Image sequence, int nbh, int nbv) {
        super();
        setSequence(sequence, nbh, nbv);
    }
    
    public Image getSequence() {
        return sequence;
    }
    
    public int getPicturesCount() {
     return nbh * nbv;
    }
    
    public int getHorizontalPicturesCount() {
     return nbh;
    }
    
    public int getVerticalPicturesCount() {
     return nbv;
    }
    
    public void setSequence(Image sequence, int nbh, int nbv) {
     int imageWidth = sequence.getWidth(null);
     int imageHeight = sequence.getHeight(null);
     
     // An image that is still loading reports -1 and is refused like an empty one.
     if (imageWidth > 0 && imageHeight > 0) {
      invalidate();
      // Each cell's size is the sheet divided evenly; a 128x64 sheet with nbh 4 and nbv 2 gives
      // 32x32 cells, and leftover pixels are dropped.
      setSize(imageWidth / nbh, imageHeight / nbv);
      this.nbh = nbh;
      this.nbv = nbv;
      // Keeps the current picture in range when the new sheet has fewer cells.
      setCurrentPictureNumber(Math.min(getCurrentPictureNumber(), (nbh * nbv) - 1));
      if (nbh <= 1 && nbv <= 1) {
       this.sequence = null;
       this.setImage(sequence);
      } else {
       this.sequence = sequence;
      }
      setSequenceEnded(false);
      validate();
     } else {
      throw new IllegalArgumentException("The width or the height of the sequence image is not known or equal to 0");
     }
    }
    
    public boolean isSequenceLoop() {
     return sequenceLoop;
    }
    
    public void setSequenceLoop(boolean flag) {
     sequenceLoop = flag;
    }
    
    public int getHorizontalPicture() {
     return currentHPicture;
    }
    
    public void setHorizontalPicture(int no) {
     invalidate();
     this.currentHPicture = no;
     validate();
    }
    
    public int getVerticalPicture() {
     return currentVPicture;
    }
    
    public void setVerticalPicture(int no) {
     invalidate();
     this.currentVPicture = no;
     validate();
    }
    
    public int getCurrentPictureNumber() {
     // Numbering runs along rows: with nbh 4, column 3 of row 1 is picture 7.
     return (currentVPicture * nbh) + currentHPicture;
    }
    
    public void setCurrentPictureNumber(int picture) {
     invalidate();
     // With 8 cells and nbh 4, -1 stays -1 after the remainder, becomes 7 and gives row 1, column
     // 3; 9 becomes 1 and gives row 0, column 1.
     picture = picture % (nbh * nbv);
     // Wraps negative numbers to the end of the sequence
     if (picture < 0) {
      picture += nbh * nbv;
     }
     currentVPicture = picture / nbh;
     currentHPicture = picture % nbh;
     validate();
    }
    
    public void nextPicture() {
     if (sequence != null) {
      int currentPicture = getCurrentPictureNumber();
      // At the last picture of a non-looping sequence the number stays put; only the ended flag
      // and hook change.
      if (!isSequenceLoop() && getCurrentPictureNumber() == getPicturesCount() - 1) {
       setSequenceEnded(true);
       sequenceEnded();
      } else {
       setCurrentPictureNumber(currentPicture + 1);
      }
     }
    }
    
    public void previousPicture() {
     if (sequence != null) {
      int currentPicture = getCurrentPictureNumber();
      if (!isSequenceLoop() && getCurrentPictureNumber() == 0) {
       setSequenceEnded(true);
       sequenceEnded();
      } else {
       setCurrentPictureNumber(currentPicture - 1);
      }
     }
    }
    
    public boolean isSequenceEnded() {
        return sequenceEnded;
    }
    
    protected void setSequenceEnded(boolean sequenceEnded) {
        this.sequenceEnded = sequenceEnded;
    }
    
    protected void sequenceEnded() {
    }
    
    public void paint(Graphics g) {
        if (sequence != null) {
         int w = getWidth();
         int h = getHeight();
         
         // Rotation in degrees around the sprite's centre
         int r = getRotation();
         if (r != 0)
          ((Graphics2D)g).rotate((r * Math.PI) / 180, getWidth() / 2, getHeight() / 2);
         
         // Copies the current cell, from (column * w, row * h) to one cell further each way, into
         // the sprite's own w x h area.
         g.drawImage(sequence, 0, 0, w, h, currentHPicture * w, currentVPicture * h, (currentHPicture + 1) * w, (currentVPicture + 1) * h, getParent());
        } else {
            super.paint(g);
        }
    }
}
