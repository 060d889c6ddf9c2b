/*
 * An LCDSprite that cycles through its pictures on ticks with the same countdown as
 * AnimatedSprite, plus a sequential mode shared by all instances. In that mode only the sprite
 * whose id equals (tick number % frequence) + lowestId may advance on a given tick, lowestId being
 * the smallest id seen ticking. A static count rises when an instance gets a new parent and falls
 * when it loses one.
 */
package com.torneza.gameui;

import java.awt.Image;

public class LCDAnimatedSprite extends LCDSprite implements Tickable {
	private int frequence = -1;
	private int currentTick = 0;
	private static int nbSprites = 0;
	private static boolean sequential = false;
	private static int lowestId = 100000;
	
	public LCDAnimatedSprite(int id, Image sequence, int nbh, int nbv, int[][] positions, int frequence) {
		super(id, sequence, nbh, nbv, positions);
		setSequenceLoop(true);
		setFrequence(frequence);
	}
	
	public int getFrequence() {
		return frequence;
	}
	
	public void setFrequence(int frequence) {
		if (getCurrentRemindTick() > frequence) {
			setCurrentRemindTick(frequence);
		}
		this.frequence = frequence;
	}
	
	public int getCurrentRemindTick() {
		return currentTick;
	}
	
	public void setCurrentRemindTick(int currentTick) {
		this.currentTick = currentTick;
	}
	
	public int getLCDAnimatedSpriteCount() {
		return nbSprites;
	}

	protected void setLCDAnimatedSpriteCount(int sprites) {
		nbSprites = sprites;
	}
	
	public boolean isSequentialAnimation() {
		return sequential;
	}

	public void setSequentialAnimation(boolean sequential) {
		LCDAnimatedSprite.sequential = sequential;
	}

	protected void setParent(PlayField parent) {
		if (getParent() != parent) {
			if (parent == null) {
				nbSprites--;
				// Resetting lowestId high lets following ticks recompute it from the sprites still
				// ticking.
				lowestId = 10000000;
			} else {
				nbSprites++;
			}
		}
		super.setParent(parent);
	}
	
	public void tick(int currentNo) {
		if (getSequence() != null) {
			if (lowestId > getId()) {
				lowestId = getId();
			}
			// With frequence 3 and lowestId 5, tick 7 gives 7 % 3 + 5 = 6, so only id 6 may
			// advance; frequence must be non-zero when sequential mode is on. A sprite not on its
			// turn keeps counting below zero and stays ready.
			if (getCurrentRemindTick() <= 0 && (!isSequentialAnimation() || ((currentNo % getFrequence()) + lowestId) == getId())) {
				animate(currentNo);
				setCurrentRemindTick(getFrequence());
			} else {
				setCurrentRemindTick(getCurrentRemindTick() - 1);
			}
		}
	}
	
	public void animate(int currentNo) {
		nextPicture();
	}
}
