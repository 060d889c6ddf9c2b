/*
 * Contract for the part of a PlayField that tracks sprites for drawing: it follows sprite
 * additions, removals and validity changes and has paint and debug-drawing entry points.
 */
package com.torneza.gameui;

import java.awt.Graphics;

public interface DisplayManager {
	public PlayField getPlayfield();
	public void setPlayfield(PlayField playfield);
	public void playfieldSizeChanged();
	public void reset();
	
	public void addSprite(Sprite sprite);
	public void removeSprite(Sprite sprite);
	public void invalidateSprite(Sprite sprite);
	public void validateSprite(Sprite sprite);

	public void paint(Graphics g);
	public void drawDebug(Graphics g);
}
