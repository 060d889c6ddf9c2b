/*
 * Exercises both collision managers through a PlayField: the grid-based SpriteCollisionManager and
 * LCDCollisionManager, which reports only declared pairs of sprite ids and positions. Probe and
 * LCDProbe record each sprite they are told they hit, with null for the border, and refuse moves
 * in premode when asked. Collisions are expected only once field.tick runs, never at setPosition
 * itself.
 */
package com.torneza.gameui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollisionTest {
	/** Records the collisions it is told of; refuses them in premode when asked. */
	static class Probe extends Sprite {
		/**
		 * A null entry stands for the border of the play field.
		 */
		List<Sprite> hits = new ArrayList<Sprite>();
		boolean refuse = false;

		Probe(int x, int y) {
			super(20, 20);
			setPosition(x, y);
		}

		protected void collisionWith(Sprite sprite) { hits.add(sprite); }

		protected boolean preCollisionWith(Sprite sprite) { return !refuse; }
	}

	static class LCDProbe extends LCDSprite {
		List<Sprite> hits = new ArrayList<Sprite>();
		boolean refuse = false;

		LCDProbe(int id, int[][] positions) {
			// A 20 x 10 image split 2 x 1 gives 10 x 10 cells.
			super(id, new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), 2, 1, positions);
		}

		protected void collisionWith(Sprite sprite) { hits.add(sprite); }

		protected boolean preCollisionWith(Sprite sprite) { return !refuse; }
	}

	@Test
	public void gridFindsCollisionsWithSpritesAndTheBorderOnTheNextTick() {
		PlayField field = new PlayField(new SpriteCollisionManager(50), 200, 200);
		Probe a = new Probe(10, 10);
		Probe b = new Probe(100, 100);
		Probe background = new Probe(115, 110);
		// The background probe overlaps a at (110, 105), yet only b is expected, so background
		// sprites are left out of collisions.
		background.setBackgroundSprite(true);
		field.addSprite(a);
		field.addSprite(b);
		field.addSprite(background);
		field.tick(0);
		assertTrue(a.hits.isEmpty());

		a.setPosition(110, 105);
		assertTrue(a.hits.isEmpty());
		field.tick(1);
		assertEquals(Arrays.asList(b), a.hits);

		a.hits.clear();
		a.setPosition(190, 150);
		// At x = 190 the 20-pixel probe reaches 209, past the 200-pixel field, so the border is
		// hit.
		field.tick(2);
		assertEquals(Arrays.asList((Sprite)null), a.hits);

		a.setPremode(true);
		a.refuse = true;
		// In premode with refusal, a move that touches nothing still succeeds, while (95, 95)
		// would overlap b at 100..119, so it is refused and x stays 10.
		assertTrue(a.setPosition(10, 10));
		assertFalse(a.setPosition(95, 95));
		assertEquals(10, a.getX());

		SpriteCollisionManager grid = (SpriteCollisionManager)field.getCollisionManager();
		assertSame(b, grid.getSpriteAt(105, 105));
		// (130, 125) lies only inside the background probe, so the lookup finds nothing.
		assertNull(grid.getSpriteAt(130, 125));
	}

	@Test
	public void gridPlacesItsSpritesAgainWhenTheStepChanges() {
		PlayField field = new PlayField(new SpriteCollisionManager(50), 200, 200);
		Probe a = new Probe(10, 10);
		Probe b = new Probe(100, 100);
		field.addSprite(a);
		field.addSprite(b);
		field.tick(0);
		SpriteCollisionManager grid = (SpriteCollisionManager)field.getCollisionManager();
		// After the step changes from 50 to 100, lookups and collisions on the next tick must
		// still find b.
		grid.setCollisionStep(100);
		assertSame(b, grid.getSpriteAt(105, 105));

		a.setPosition(110, 105);
		field.tick(1);
		assertEquals(Arrays.asList(b), a.hits);
	}

	@Test
	public void lcdSpritesCollideOnlyAtTheGivenPositions() {
		LCDCollisionManager manager = new LCDCollisionManager();
		PlayField field = new PlayField(manager, 200, 100);
		LCDProbe zero = new LCDProbe(0, new int[][] {{0, 0}, {50, 0}});
		LCDProbe one = new LCDProbe(1, new int[][] {{50, 0}, {55, 0}});
		// Declares that id 0 at position 1 meets id 1 at position 0, as the hits below bear out.
		manager.addCollisionPosition(0, 1, 1, 0);
		field.addSprite(zero);
		field.addSprite(one);
		field.tick(0);

		assertTrue(zero.setCurrentPosition(1));
		field.tick(1);
		assertEquals(Arrays.asList(one), zero.hits);

		assertTrue(one.setCurrentPosition(1));
		field.tick(2);
		// At x = 55 one still overlaps zero at x = 50 in pixels, but that pair of positions is not
		// declared, so no hit.
		assertTrue(one.hits.isEmpty());

		one.setCurrentPosition(0);
		zero.setCurrentPosition(0);
		zero.setPremode(true);
		zero.refuse = true;
		// The refused move leaves both the position index and x at position 0.
		assertFalse(zero.setCurrentPosition(1));
		assertEquals(0, zero.getCurrentPosition());
		assertEquals(0, zero.getX());
		assertSame(one, manager.getSpriteWithId(1));
		manager.clearAllCollisionPositions();
		// Clearing the positions also forgets the id lookup.
		assertNull(manager.getSpriteWithId(1));
	}

	@Test
	public void lcdManagerReachesTheSpriteThroughItsWrapper() {
		LCDCollisionManager manager = new LCDCollisionManager();
		PlayField field = new PlayField(manager, 200, 100);
		LCDProbe zero = new LCDProbe(0, new int[][] {{0, 0}, {50, 0}});
		LCDProbe two = new LCDProbe(2, new int[][] {{50, 0}});
		SpriteWrapper wrapper = new SpriteWrapper(zero);
		manager.addCollisionPosition(0, 1, 2, 0);
		field.addSprite(wrapper);
		field.addSprite(two);
		assertSame(wrapper, field.getSprite(0));
		// The field holds the wrapper, yet the manager finds the wrapped sprite by id, and the hit
		// is delivered to it.
		assertSame(zero, manager.getSpriteWithId(0));

		zero.setCurrentPosition(1);
		field.tick(0);
		assertEquals(Arrays.asList(two), zero.hits);
	}
}
