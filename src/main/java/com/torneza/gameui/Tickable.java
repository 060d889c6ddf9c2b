package com.torneza.gameui;

/**
 * Something that a PlayField moves on by one step on each of its ticks.
 */
public interface Tickable {
	/**
	 * The number is the one given to PlayField.tick, passed on unchanged.
	 */
	public void tick(int tick);
}
