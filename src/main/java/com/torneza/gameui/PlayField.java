package com.torneza.gameui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

/**
 * The component a game shows. It holds the sprites, ticks them, has its DisplayManager paint them
 * and its CollisionManager find their collisions. The game calls tick once a frame.
 */
public class PlayField extends Canvas implements Tickable {
	private CollisionManager collisionManager;
	private DisplayManager displayManager;
	private int preferredWidth;
	private int preferredHeight;
	private int xOffset = 0;
	private int yOffset = 0;
	/**
	 * The order of this list is the tick order and the paint order, so later sprites are painted
	 * over earlier ones.
	 */
	private Vector sprites = new Vector();

	public PlayField(CollisionManager collisionManager, DisplayManager displayManager, int width, int height) {
		preferredWidth = width;
		preferredHeight = height;
		this.collisionManager = collisionManager;
		this.displayManager = displayManager;
		// The size is stored first because the grid manager reads it.
		collisionManager.setPlayfield(this);
		displayManager.setPlayfield(this);
	}

	public PlayField(CollisionManager collisionManager) {
		this(collisionManager, new SpriteDisplayManager(), 640, 480);
	}

	public PlayField(DisplayManager displayManager) {
		this(new SpriteCollisionManager(50), displayManager, 640, 480);
	}

	public PlayField(int width, int height) {
		this(new SpriteCollisionManager(50), new SpriteDisplayManager(), width, height);
	}

	public PlayField(CollisionManager collisionManager, int width, int height) {
		this(collisionManager, new SpriteDisplayManager(), width, height);
	}

	public PlayField(DisplayManager displayManager, int width, int height) {
		this(new SpriteCollisionManager(50), displayManager, width, height);
	}

	public PlayField() {
		this(640, 480);
	}

	public CollisionManager getCollisionManager() { return collisionManager; }

	public DisplayManager getDisplayManager() { return displayManager; }

	public int getPreferredWidth() { return preferredWidth; }

	public int getPreferredHeight() { return preferredHeight; }

	public Dimension getPreferredSize() {
		return new Dimension(preferredWidth, preferredHeight);
	}

	public int getXOffset() { return xOffset; }

	/**
	 * Offsets shift only what is painted. Collision lookups keep using field coordinates.
	 */
	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
		repaint();
	}

	public int getYOffset() { return yOffset; }

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
		repaint();
	}

	/**
	 * The sprite enters the list and both managers before setParent, so the validation that
	 * setParent triggers finds it already registered.
	 */
	public void addSprite(Sprite sprite) {
		sprites.addElement(sprite);
		collisionManager.addSprite(sprite);
		displayManager.addSprite(sprite);
		// Setting the parent validates the sprite into both managers.
		sprite.setParent(this);
	}

	/**
	 * The parent is cleared first, the reverse of addSprite. removeElement takes out only the
	 * first occurrence and ignores a sprite that is not there.
	 */
	public void removeSprite(Sprite sprite) {
		sprite.setParent(null);
		sprites.removeElement(sprite);
		collisionManager.removeSprite(sprite);
		displayManager.removeSprite(sprite);
	}

	public int getSpriteCount() { return sprites.size(); }

	public Sprite getSprite(int index) { return (Sprite)sprites.elementAt(index); }

	public void invalidateSprite(Sprite sprite) {
		collisionManager.invalidateSprite(sprite);
		displayManager.invalidateSprite(sprite);
	}

	public void validateSprite(Sprite sprite) {
		collisionManager.validateSprite(sprite);
		displayManager.validateSprite(sprite);
	}

	public boolean preCheckCollision(Sprite sprite) {
		return collisionManager.preCheckCollision(sprite);
	}

	/**
	 * @param other the other sprite, or null for the border of the play field
	 */
	public boolean firePreCollisionEvent(Sprite sprite, Sprite other) {
		return sprite.preCollisionWith(other);
	}

	/**
	 * @param other the other sprite, or null for the border of the play field
	 */
	public void fireCollisionEvent(Sprite sprite, Sprite other) {
		sprite.collisionWith(other);
	}

	/**
	 * Ticks each Tickable sprite in order, then looks for the collisions of the sprites that moved.
	 */
	public void tick(int tick) {
		// The count is read on every pass. A sprite added during a tick is ticked in the same
		// pass. Removing one during a tick shifts the next sprite into the current index, and that
		// sprite is skipped.
		for (int i = 0; i < getSpriteCount(); i++) {
			Sprite sprite = getSprite(i);
			if (sprite instanceof Tickable)
				((Tickable)sprite).tick(tick);
		}
		// Collisions are checked once, after every sprite has moved. A move made by setPosition is
		// therefore reported at the next tick, not when it happens.
		collisionManager.checkAllCollisions();
	}

	public void paint(Graphics g) {
		paintPlayField(g);
	}

	public void paintPlayField(Graphics g) {
		displayManager.paint(g);
	}
}
