/*
 * Advances an image-sequence sprite by one picture every frequence + 1 ticks by counting down a
 * per-sprite remainder; a frequence of -1 stops it, and pausing keeps the count running but
 * freezes the picture.
 */
package com.torneza.gameui;

import java.awt.Image;

public class AnimatedSprite extends ImageSequenceSprite implements Tickable {

  private int frequence = -1;
  private int currentTick = 0;
  private boolean inPause = false;

  public AnimatedSprite(Image image, int nbh, int nbv, int frequence) {
    super(image, nbh, nbv);
    setFrequence(frequence);
  }

  public int getFrequence() {
    return frequence;
  }

  public void setFrequence(int frequence) {
    if (getCurrentRemindTick() > frequence)
      setCurrentRemindTick(frequence);
    this.frequence = frequence;
  }

  public int getCurrentRemindTick() {
    return currentTick;
  }

  public void setCurrentRemindTick(int currentTick) {
    this.currentTick = currentTick;
  }

  public void setPause(boolean inPause) {
    this.inPause = inPause;
  }

  public boolean isPaused() {
    return inPause;
  }

  public void tick(int tick) {
    if (getSequence() != null && getFrequence() > -1) {
      // With frequence 3 the remainder runs 0 (advance, reset to 3), then 3, 2, 1, 0, so the
      // picture changes every 4th tick.
      if (getCurrentRemindTick() <= 0) {
        animate(tick);
        setCurrentRemindTick(getFrequence());
      } else {
        setCurrentRemindTick(getCurrentRemindTick() - 1);
      }
    }
  }

  public void animate(int tick) {
    if (inPause == false)
      nextPicture();
  }
}
