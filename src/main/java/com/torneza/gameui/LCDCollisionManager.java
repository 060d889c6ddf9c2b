/*
 * Detects collisions between LCDSprite instances that sit at fixed, numbered positions, using a
 * table of declared position pairs together with each sprite's own checkCollision.
 * collisions[a][b][p] is true when sprite id a at position p may hit sprite id b, and
 * addCollisionPosition fills both directions; idList groups the added sprites by id. A check for a
 * sprite walks every other id it has entries against and, for each sprite with that id, fires an
 * event on the playfield when both sides' current positions are flagged and both checkCollision
 * calls agree. validateSprite queues sprites and checkAllCollisions drains that queue.
 */
package com.torneza.gameui;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LCDCollisionManager implements CollisionManager {
	/**
	 * Indexed [sprite id][other id][position]; inner arrays grow on demand and may be null or
	 * shorter than the ids or positions asked for, which is why every lookup checks lengths.
	 */
	private boolean[][][] collisions = null;
	/**
	 * Registered sprites per id, indexed by id; null until the first LCDSprite is added.
	 */
	private Vector[] idList;
	/**
	 * Used as a set of sprites awaiting a collision check, each stored as its own key and value so
	 * duplicates collapse.
	 */
	private Hashtable checkSprites = new Hashtable();
	private PlayField playfield;
	
	public PlayField getPlayfield() {
		return playfield;
	}
	
	public void setPlayfield(PlayField playfield) {
		if (playfield != this.playfield) {
			this.playfield = playfield;
			// Dropping the playfield forgets the collision table but keeps idList.
			if (playfield == null) collisions = null;
			else playfieldSizeChanged();
		}
	}
	
	public void playfieldSizeChanged() {
	}

	public void reset() {
	}
	
	public boolean preCheckCollision(Sprite sprite) {
		boolean result = true;
		Sprite lastSprite = sprite.getFinalActionSprite();
		if (!lastSprite.isBackgroundSprite() && idList != null && lastSprite instanceof LCDSprite) {
			int id = lastSprite.getId();
			if (collisions != null && collisions.length > id && collisions[id] != null) {
				// The loop conditions include result, so scanning stops at the first pre-collision
				// event that returns false, and that false is returned; true means no event
				// objected or none fired.
				for (int i = 0; i < collisions[id].length && result; i++) {
					// Both directions of the pair must be declared and id i must have a sprite
					// list.
					if (idList.length > i && idList[i] != null && collisions.length > i
							&& collisions[id].length > i && collisions[id][i] != null
							&& collisions[i].length > id && collisions[i][id] != null) {
						int position = ((LCDSprite)lastSprite).getCurrentPosition();
						if (collisions[id][i].length > position && collisions[id][i][position]) {
							for (int j = 0; j < idList[i].size() && result; j++) {
								LCDSprite otherSprite = (LCDSprite)idList[i].elementAt(j);
								int otherPosition = otherSprite.getCurrentPosition();
								if (collisions[i][id].length > otherPosition && collisions[i][id][otherPosition]) {
									if (lastSprite.checkCollision(otherSprite) && otherSprite.checkCollision(lastSprite)) {
										result = result & getPlayfield().firePreCollisionEvent(lastSprite, otherSprite);
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	public void checkCollision(Sprite sprite) {
		Sprite lastSprite = sprite.getFinalActionSprite();
		if (!lastSprite.isBackgroundSprite() && idList != null && lastSprite instanceof LCDSprite) {
			int id = lastSprite.getId();
			if (collisions != null && collisions.length > id && collisions[id] != null) {
				for (int i = 0; i < collisions[id].length; i++) {
					if (idList.length > i && idList[i] != null && collisions.length > i 
							&& collisions[id].length > i && collisions[id][i] != null
							&& collisions[i].length > id && collisions[i][id] != null) {
						int position = ((LCDSprite)lastSprite).getCurrentPosition();
						if (collisions[id][i].length > position && collisions[id][i][position]) {
							for (int j = 0; j < idList[i].size(); j++) {
								LCDSprite otherSprite = (LCDSprite)idList[i].elementAt(j);
								int otherPosition = otherSprite.getCurrentPosition();
								if (collisions[i][id].length > otherPosition && collisions[i][id][otherPosition]) {
									if (lastSprite.checkCollision(otherSprite) && otherSprite.checkCollision(lastSprite)) {
										getPlayfield().fireCollisionEvent(lastSprite, otherSprite);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public void checkAllCollisions() {
		// Runs at most five rounds. Each round swaps in an empty queue before processing, so
		// sprites validated again while collisions are handled go into the next round instead of
		// the enumeration in progress; anything still queued after round five waits for the next
		// call.
		for (int i = 0; i < 5; i++) {
			if (checkSprites.isEmpty()) break;
			Enumeration sprites = checkSprites.keys();
			checkSprites = new Hashtable();
			while (sprites.hasMoreElements()) {
				Sprite sprite = (Sprite)sprites.nextElement();
				// Sprites moved to another playfield or removed since being queued are skipped.
				if (sprite.getParent() == getPlayfield())
					checkCollision(sprite);
			}
		}
	}

	public void addSprite(Sprite sprite) {
		Sprite lastSprite = sprite.getFinalActionSprite();
		if (lastSprite instanceof LCDSprite) {
			int id = lastSprite.getId();
			
			// The array grows to exactly id + 1, copying old lists; with lists for ids 0 to 2,
			// adding id 5 gives length 6 with slots 3 and 4 null.
			if (idList == null) {
				idList = new Vector[id + 1];
			} else if (idList.length <= id) {
				Vector[] newList = new Vector[id + 1];
				for (int i = 0; i < idList.length; i++) {
					newList[i] = idList[i];
				}
				idList = newList;
			}
			
			if (idList[id] == null) {
				idList[id] = new Vector();
			}
			idList[id].addElement(lastSprite);
		}
	}
	
	public void removeSprite(Sprite sprite) {
		Sprite lastSprite = sprite.getFinalActionSprite();
		if (lastSprite instanceof LCDSprite) {
			int id = lastSprite.getId();
			if (idList != null && idList.length > id && idList[id] != null) {
				idList[id].removeElement(lastSprite);
			}
		}
	}

	public void invalidateSprite(Sprite sprite) {
	}
	
	public void validateSprite(Sprite sprite) {
		checkSprites.put(sprite, sprite);
	}

	public void drawDebug(Graphics g) {
		if (getPlayfield() != null) {
			for (int i = 0; i < getPlayfield().getSpriteCount(); i++) {
				Sprite sprite = getPlayfield().getSprite(i);
				// Outlines every sprite's bounds, cyan for background sprites and pink for the
				// rest.
				if (sprite.isBackgroundSprite()) g.setColor(Color.cyan);
				else g.setColor(Color.pink);
				g.drawRect(sprite.getX(), sprite.getY(), sprite.getWidth() - 1, sprite.getHeight() - 1);
			}

			for (int id = 0; idList != null && id < idList.length; id++) {
				if (idList[id] != null) {
					for (int i = 0; i < idList[id].size(); i++) {
						LCDSprite sprite = (LCDSprite)idList[id].elementAt(i);
						int[][] positions = sprite.getPositions();

						int spriteId = sprite.getId();
						boolean hasCollisions = collisions != null && collisions.length > spriteId && collisions[spriteId] != null;
						for (int j = 0; hasCollisions && j < collisions[spriteId].length; j++) {
							if (collisions[spriteId][j] != null) {
								// Fills in red each position flagged against at least one other
								// id, at the sprite's size; positions[k] holds its x and y.
								for (int k = 0; k < positions.length && k < collisions[spriteId][j].length; k++) {
									if (collisions[spriteId][j][k]) {
										g.setColor(Color.red);
										g.fillRect(positions[k][0], positions[k][1], sprite.getWidth(), sprite.getHeight());
									}
								}
							}
						}

						// Every position gets a blue box with both diagonals, flagged or not.
						for (int k = 0; k < positions.length; k++) {
							g.setColor(Color.blue);
							g.drawRect(positions[k][0], positions[k][1], sprite.getWidth(), sprite.getHeight());
							g.drawLine(positions[k][0], positions[k][1], positions[k][0] + sprite.getWidth(), positions[k][1] + sprite.getHeight());
							g.drawLine(positions[k][0] + sprite.getWidth(), positions[k][1], positions[k][0], positions[k][1] + sprite.getHeight());
						}
					}
				}
			}
		}
	}

	// Forgets all collision positions and registered sprites
	public void clearAllCollisionPositions() {
		collisions = null;
		idList = null;
		checkSprites = new Hashtable();
	}

	// Registers a collision between two sprites at their respective positions
	public void addCollisionPosition(int id1, int position1, int id2, int position2) {
		setSpriteCollision(id1, position1, id2);
		setSpriteCollision(id2, position2, id1);
	}

	/**
	 * Returns the first registered sprite with that id, or null. idList exists only once a sprite
	 * has been added.
	 */
	public LCDSprite getSpriteWithId(int id) {
		if(idList != null && idList.length > id && idList[id] != null
				&& idList[id].size() > 0) {
			return (LCDSprite)idList[id].firstElement();
		} else {
			return null;
		}
	}

	/**
	 * Grows each level just enough to hold the index and copies existing entries. For example
	 * addCollisionPosition(2, 1, 5, 0) makes collisions length 3, collisions[2] length 6 and
	 * collisions[2][5] length 2 with index 1 set, then collisions length 6, collisions[5] length 3
	 * and collisions[5][2] length 1 with index 0 set.
	 */
	private void setSpriteCollision(int spriteId, int position, int toSpriteId) {
		if(collisions == null) {
			collisions = new boolean[spriteId + 1][][];
		} else if(collisions.length <= spriteId) {
			boolean[][][] newCollisions = new boolean[spriteId + 1][][];
			for(int i = 0; i < collisions.length; i++) {
				newCollisions[i] = collisions[i];
			}
			collisions = newCollisions;
		}

		if(collisions[spriteId] == null) {
			collisions[spriteId] = new boolean[toSpriteId + 1][];
		} else if(collisions[spriteId].length <= toSpriteId) {
			boolean[][] newCollisions = new boolean[toSpriteId + 1][];
			for(int i = 0; i < collisions[spriteId].length; i++) {
				newCollisions[i] = collisions[spriteId][i];
			}
			collisions[spriteId] = newCollisions;
		}

		if(collisions[spriteId][toSpriteId] == null) {
			collisions[spriteId][toSpriteId] = new boolean[position + 1];
		} else if(collisions[spriteId][toSpriteId].length <= position) {
			boolean[] newCollisions = new boolean[position + 1];
			for(int i = 0; i < collisions[spriteId][toSpriteId].length; i++) {
				newCollisions[i] = collisions[spriteId][toSpriteId][i];
			}
			collisions[spriteId][toSpriteId] = newCollisions;
		}

		collisions[spriteId][toSpriteId][position] = true;
	}
}
