package com.torneza.gameui;

import java.awt.Graphics;

/**
 * Upper level sprite that stands on the play field for the sprite it wraps.
 */
public class SpriteWrapper extends Sprite {
	private Sprite sprite;

	public SpriteWrapper(Sprite sprite) {
		super();
		this.sprite = sprite;
		setBounds(sprite.getBounds());
		sprite.setWrapper(this);
	}

	public Sprite getActionSprite() { return sprite; }

	/**
	 * Each wrapper asks the sprite it wraps, so wrappers nested inside wrappers all defer down the
	 * chain.
	 */
	public Sprite getFinalActionSprite() { return sprite.getFinalActionSprite(); }

	public void paint(Graphics g) {
		sprite.paint(g);
	}
}
