/*
 * Contract for collision tracking attached to a PlayField: it is told when sprites are added,
 * removed, invalidated or validated, answers preCheckCollision with a boolean, and draws debug
 * overlays.
 */
package com.torneza.gameui;

import java.awt.Graphics;

public interface CollisionManager {
	public PlayField getPlayfield();
	public void setPlayfield(PlayField playfield);
	public void playfieldSizeChanged();
	public void reset();
	
	public boolean preCheckCollision(Sprite sprite);
	public void checkCollision(Sprite sprite);
	public void checkAllCollisions();

	public void addSprite(Sprite sprite);
	public void removeSprite(Sprite sprite);
	public void invalidateSprite(Sprite sprite);
	public void validateSprite(Sprite sprite);

	public void drawDebug(Graphics g);
}
