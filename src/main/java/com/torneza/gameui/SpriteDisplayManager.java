package com.torneza.gameui;

import java.awt.Graphics;

/**
 * The plain DisplayManager: paints the visible sprites in the play field's order and repaints the
 * play field whenever a sprite changes.
 */
public class SpriteDisplayManager implements DisplayManager {
	private PlayField playfield;

	public PlayField getPlayfield() { return playfield; }

	public void setPlayfield(PlayField playfield) { this.playfield = playfield; }

	public void playfieldSizeChanged() {
	}

	public void reset() {
	}

	/**
	 * No list of its own is kept. paint reads the play field's list each time.
	 */
	public void addSprite(Sprite sprite) {
	}

	public void removeSprite(Sprite sprite) {
	}

	/**
	 * Any change repaints the whole field. Before setPlayfield this does nothing.
	 */
	public void invalidateSprite(Sprite sprite) {
		if (playfield != null) playfield.repaint();
	}

	public void validateSprite(Sprite sprite) {
		if (playfield != null) playfield.repaint();
	}

	/**
	 * Each sprite paints on its own copy of g, moved to the sprite's place less the view offsets.
	 */
	public void paint(Graphics g) {
		if (playfield != null) {
			for (int i = 0; i < playfield.getSpriteCount(); i++) {
				Sprite sprite = playfield.getSprite(i);
				if (sprite.isVisible()) {
					// Each sprite gets its own copy, so its translate, colour and font never reach
					// the next sprite. dispose frees the copy.
					Graphics sg = g.create();
					sg.translate(sprite.getX() - playfield.getXOffset(), sprite.getY() - playfield.getYOffset());
					sprite.paint(sg);
					sg.dispose();
				}
			}
		}
	}

	public void drawDebug(Graphics g) {
	}
}
