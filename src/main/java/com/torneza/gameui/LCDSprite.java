package com.torneza.gameui;

import java.awt.Image;

/**
 * Sprite that stands only at fixed positions, like the figures of an LCD game. Each position is
 * {x, y}, and the sprite starts at position 0.
 */
public class LCDSprite extends ImageSequenceSprite {
	/**
	 * Each entry is {x, y}. The constructor reads entry 0, so the array needs at least one entry.
	 */
	private int[][] positions;
	private int currentPosition = 0;

	public LCDSprite(int id, Image sequence, int nbh, int nbv, int[][] positions) {
		super(sequence, nbh, nbv);
		setId(id);
		this.positions = positions;
		setPosition(positions[0][0], positions[0][1]);
	}

	/**
	 * This is the sprite's own array, not a copy.
	 */
	public int[][] getPositions() { return positions; }

	public int getCurrentPosition() { return currentPosition; }

	/**
	 * The index is set before the move, so that a premode check sees the new position. If the
	 * check refuses the move, the old index comes back.
	 * @return false if the move was refused
	 */
	public boolean setCurrentPosition(int position) {
		int oldPosition = currentPosition;
		currentPosition = position;
		if (!setPosition(positions[position][0], positions[position][1])) {
			currentPosition = oldPosition;
			return false;
		}
		return true;
	}
}
