package com.torneza.gameui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The Sprite root class which rules all workflow over play field. Sprite in the
 * framework is the object that paints itself onto the play field and takes a
 * part in collision detection (not neccessary). Subclasses usually override
 * the <code>paint</code> method.
 */
public class Sprite implements Cloneable
{
  /**
   * A size of -1 marks one that has never been set. The no-argument constructor keeps it.
   */
  private int width = -1;
  private int height = -1;
  private int x;
  private int y;
  private boolean background = false;
  private Image image = null;
  private int angle = 0;
  private Color bgColor = null;
  private boolean validate = false;
  private PlayField parent;
  private SpriteWrapper wrapper = null;
  private boolean visible = true;
  private boolean premode = false;
  private int id = -1;
  private int rightCollisionOffset = 0;
  private int leftCollisionOffset = 0;
  private int topCollisionOffset = 0;
  private int bottomCollisionOffset = 0;

  /**
   * Creates new sprite object with the default width and height
   */
  public Sprite()
  {
  }

  /**
   * Creates new Sprite object with particular width and height
   * @param width the width
   * @param height the height
   */
  public Sprite(int width, int height)
  {
    setSize(width, height);
  }

  /**
   * Creates new Sprite object from the image
   * @param image the sprite image
   */
  public Sprite(Image image)
  {
    // An image whose size is not yet known reports -1 from getWidth/getHeight, and that -1 becomes
    // the sprite size.
    this(image.getWidth(null), image.getHeight(null));
    setImage(image);
  }

  /**
   * Gets the wrapper of this sprite. Wrapper is the upper level sprite which
   * can wrap a single sprite or sprite group.
   * @return returns wrapper object, or this if there is no any wrapper previosly set
   * @see SpriteWrapper
   */
  public Sprite getWrapper()
  {
    // Returns only the immediate wrapper. getFinalWrapper walks up to the outermost one.
    if (wrapper != null)
    {
      return wrapper;
    }
    return this;
  }

  /**
   * Gets the final wrapper of this sprite. Final wrapper is the overall wrapper
   * that doesn't contains any another wrapper.
   *
   * @return the final wrapper
   * @see #getWrapper
   * @see SpriteWrapper
   */
  public Sprite getFinalWrapper()
  {
    if (wrapper != null)
    {
      return wrapper.getFinalWrapper();
    }
    return this;
  }

  /**
   * Sets the wrapper of this sprite
   * @param wrapper the wrapper to set
   */
  protected void setWrapper(SpriteWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  /**
   * Gets the finished action sprite (i.e. the same but unwrapped sprite) this
   * sprite performs an action on
   * @return the finished action sprite
   */
  public Sprite getFinalActionSprite()
  {
    return this;
  }

  /**
   * Gets the action sprite, this sprite performs an action on
   * @return the action sprite
   */
  public Sprite getActionSprite()
  {
    return this;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  public Dimension getSize()
  {
    return new Dimension(width, height);
  }

  /**
   * Sets the sprite's size
   * @param newWidth the width of sprite
   * @param newHeight the height of sprite
   * @return false if the change was rejected by the premode collision check, true otherwise
   */
  public boolean setSize(int newWidth, int newHeight)
  {
    return setBounds(getX(), getY(), newWidth, newHeight);
  }

  public boolean setPosition(int newX, int newY)
  {
    return setBounds(newX, newY, getWidth(), getHeight());
  }

  public Point getPosition()
  {
    return new Point(x, y);
  }

  public Rectangle getBounds()
  {
    return new Rectangle(x, y, width, height);
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public boolean setBounds(Rectangle r)
  {
    return setBounds(r.x, r.y, r.width, r.height);
  }

  /**
   * Nothing happens, not even invalidation, when the bounds are unchanged. The outermost wrapper
   * is invalidated before the change and validated after it, so the play field is told on both
   * sides of the move. In premode the new bounds are applied first so that preCheckCollision sees
   * them. If it rejects them, the old bounds come back and false is returned.
   */
  public boolean setBounds(int newX, int newY, int newWidth, int newHeight)
  {
    boolean result = true;
    if (x != newX || y != newY || width != newWidth || height != newHeight)
    {
      Sprite sw = getFinalWrapper();
      sw.invalidate();
      if (isPremode())
      {
        int oldWidth = width;
        int oldHeight = height;
        int oldX = x;
        int oldY = y;
        width = newWidth;
        height = newHeight;
        x = newX;
        y = newY;

        if (getParent() != null)
        {
          // restore the old bounds if the play field rejects the new ones
          if (!getParent().preCheckCollision(sw))
          {
            width = oldWidth;
            height = oldHeight;
            x = oldX;
            y = oldY;
            result = false;
          }
        }
      }
      else
      {
        width = newWidth;
        height = newHeight;
        x = newX;
        y = newY;
      }
      sw.validate();
    }
    return result;
  }

  /**
   * Rotate sprite based on angle.
   * @param rotation_angle the rotation angle in degrees
   */
  public void setRotation(int rotation_angle)
  {
    if (rotation_angle != angle)
    {
      Sprite sw = getFinalWrapper();
      sw.invalidate();
      // Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. Passing 360 while the angle
      // is 0 still triggers the invalidate/validate pair and stores 0.
      this.angle = rotation_angle % 360;
      sw.validate();
    }
  }

  public int getRotation()
  {
    return angle;
  }

  /**
   * Indicate if the given point lies on this sprite
   * @param x the x coordinate
   * @param y the y coordinate
   * @return true if the point is on this sprite
   */
  public boolean isSpriteAt(int x, int y)
  {
    // Only the left and top offsets apply here, and the full width and height are used
    // inclusively. For example, x = 10, left = 2 and width = 5 hit for 12 through 17.
    int dx = x - (getX() + getLeftCollisionOffset());
    int dy = y - (getY() + getTopCollisionOffset());
    return (dx >= 0 && dx <= width && dy >= 0 && dy <= height);
  }

  /**
   * Set premode true if want sprite check its collision before change
   * @param premode the premode flag
   */
  public void setPremode(boolean premode)
  {
    this.premode = premode;
  }

  public boolean isPremode()
  {
    return premode;
  }

  /**
   * Check collision between this sprite with other sprite
   * @param other the other sprite
   * @return true if the collision areas intersect
   */
  public boolean checkCollision(Sprite other)
  {
    // Right and bottom offsets shrink the box, while left and top offsets shift its origin. For
    // example, x = 10, width = 20, left = 4 and right = 6 give a box from 14 to 28.
    int width = getWidth() - getRightCollisionOffset();
    int height = getHeight() - getBottomCollisionOffset();
    int otherWidth = other.getWidth() - other.getRightCollisionOffset();
    int otherHeight = other.getHeight() - other.getBottomCollisionOffset();

    // A box with no area never collides, even if it lies inside the other box.
    if (otherWidth <= 0 || otherHeight <= 0 || width <= 0 || height <= 0)
    {
      return false;
    }
    int left = getX() + getLeftCollisionOffset(), top = getY() + getTopCollisionOffset();
    int otherLeft = other.getX() + other.getLeftCollisionOffset(), otherTop = other.getY() + other.getTopCollisionOffset();
    // The comparisons are strict, so boxes that only share an edge do not collide.
    return otherWidth + otherLeft > left && otherHeight + otherTop > top && width + left > otherLeft && height + top > otherTop;
  }

  public int getRightCollisionOffset()
  {
    return rightCollisionOffset;
  }

  /**
   * Set right offset useful for check collision to special case where sprite
   * is empty at its right side
   * @param rightCollisionOffset the right offset
   */
  public void setRightCollisionOffset(int rightCollisionOffset)
  {
    if (rightCollisionOffset != this.rightCollisionOffset)
    {
      invalidate();
      this.rightCollisionOffset = rightCollisionOffset;
      validate();
    }
  }

  public int getLeftCollisionOffset()
  {
    return leftCollisionOffset;
  }

  /**
   * Set left offset useful for check collision to special case where sprite
   * is empty at its left side
   * @param leftCollisionOffset the left offset
   */
  public void setLeftCollisionOffset(int leftCollisionOffset)
  {
    if (leftCollisionOffset != this.leftCollisionOffset)
    {
      invalidate();
      this.leftCollisionOffset = leftCollisionOffset;
      validate();
    }
  }

  public int getTopCollisionOffset()
  {
    return topCollisionOffset;
  }

  /**
   * Set top offset useful for check collision to special case where sprite
   * is empty at its top side
   *
   * @param topCollisionOffset the top offset
   */
  public void setTopCollisionOffset(int topCollisionOffset)
  {
    if (topCollisionOffset != this.topCollisionOffset)
    {
      invalidate();
      this.topCollisionOffset = topCollisionOffset;
      validate();
    }
  }

  public int getBottomCollisionOffset()
  {
    return bottomCollisionOffset;
  }

  /**
   * Set bottom offset useful for check collision to special case where sprite
   * is empty at its bottom side
   *
   * @param bottomCollisionOffset the bottom offset
   */
  public void setBottomCollisionOffset(int bottomCollisionOffset)
  {
    if (bottomCollisionOffset != this.bottomCollisionOffset)
    {
      invalidate();
      this.bottomCollisionOffset = bottomCollisionOffset;
      validate();
    }
  }

  public boolean isValidate()
  {
    return validate;
  }

  public void validate()
  {
    synchronized (this)
    {
      // The flag makes repeated calls no-ops, so the parent hears validateSprite only once per
      // invalid period. The parent is told before the flag is set.
      if (!isValidate())
      {
        if (getParent() != null)
        {
          getParent().validateSprite(getFinalWrapper());
        }
        validate = true;
      }
    }
  }

  public void invalidate()
  {
    synchronized (this)
    {
      if (isValidate())
      {
        // The flag is cleared before the parent is told. A sprite that is already invalid does not
        // notify the parent again.
        validate = false;
        if (getParent() != null)
        {
          getParent().invalidateSprite(getFinalWrapper());
        }
      }
    }
  }

  public boolean isBackgroundSprite()
  {
    return background;
  }

  public void setBackgroundSprite(boolean background)
  {
    if (background != this.background)
    {
      Sprite sw = getFinalWrapper();
      sw.invalidate();
      this.background = background;
      sw.validate();
    }
  }

  protected void setParent(PlayField new_parent)
  {
    // invalidate reaches the old parent and validate reaches the new one. With a null new parent,
    // only the old one is told.
    if (new_parent != parent)
    {
      invalidate();
      parent = new_parent;
      validate();
    }
  }

  public PlayField getParent()
  {
    return parent;
  }

  public Image getImage()
  {
    return image;
  }

  public void setImage(Image image)
  {
    if (image != this.image)
    {
      Sprite sw = getFinalWrapper();
      sw.invalidate();
      this.image = image;
      // Clearing the image with null keeps the size, so paint can fill it with the background.
      if (image != null)
        setSize(image.getWidth(null), image.getHeight(null));
      sw.validate();
    }
  }

  public Color getBackground()
  {
    return bgColor;
  }

  public void setBackground(Color bgColor)
  {
    if (bgColor != this.bgColor)
    {
      Sprite sw = getFinalWrapper();
      sw.invalidate();
      this.bgColor = bgColor;
      sw.validate();
    }
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    // Unlike the other setters, this always runs the invalidate/validate pair, even when the value
    // is unchanged.
    Sprite sw = getFinalWrapper();
    sw.invalidate();
    this.visible = visible;
    sw.validate();
  }

  /**
   * Hook called before the collision with the given sprite is handled.
   * Returns true by default
   *
   * @param sprite the other sprite
   * @return true by default
   */
  protected boolean preCollisionWith(Sprite sprite)
  {
    return true;
  }

  /**
   * This method is called when this sprite collides with another sprite
   * @param sprite the other sprite
   */
  protected void collisionWith(Sprite sprite)
  {
  }

  public void repaint()
  {
    // If the sprite is already invalid, only the validateSprite call reaches the parent.
    invalidate();
    validate();
  }

  public void paint(Graphics g)
  {
    if (getImage() != null)
    {
      int rotation = getRotation();
      if (rotation != 0)
      {
        // Rotation needs a Graphics2D and turns about the sprite's centre, using integer halves.
        // The transform stays on g after the call.
        ((Graphics2D) g).rotate(rotation * Math.PI / 180.0, getWidth()/2, getHeight()/2);
      }
      g.drawImage(getImage(), 0, 0, parent);
    }
    else
    {
      if (getBackground() != null)
      {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
      }
    }
  }

  public Sprite cloneSprite()
  {
    Sprite obj = null;
    try
    {
      obj = (Sprite) clone();
    }
    catch (CloneNotSupportedException ex)
    {
      System.err.println("Internal cloning error");
      System.exit( -1);
    }
    // clone is shallow, so the image and colour are shared with the original. Parent, wrapper and
    // the flag are reset so the copy starts detached and its first validate notifies its own
    // parent.
    obj.parent = null;
    obj.wrapper = null;
    obj.validate = false;
    return obj;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("Sprite (ID=");
    buf.append(getId()).append(", position=").append(getX());
    buf.append(", ").append(getY()).append(")");
    return buf.toString();
  }
}
