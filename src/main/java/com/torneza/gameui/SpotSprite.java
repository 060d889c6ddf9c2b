package com.torneza.gameui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * <p> Description: The test sprite implementation. Paints simple pink circle on
 * the screen with black border</p>
 */
public class SpotSprite extends Sprite
{
  public SpotSprite(int width, int height)
  {
    super(width, height);
  }
  public void paint(Graphics g)
  {
    Dimension dim = getSize();
    g.setColor(Color.pink);
    // The size is reduced by one because drawOval covers width + 1 pixels. This keeps the black
    // border inside the sprite's size.
    g.fillOval(0, 0, dim.width - 1, dim.height - 1);
    g.setColor(Color.black);
    g.drawOval(0, 0, dim.width - 1, dim.height - 1);
  }
}
