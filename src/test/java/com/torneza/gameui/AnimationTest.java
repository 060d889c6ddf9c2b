/*
 * Checks the frame arithmetic of ImageSequenceSprite and its animated subclasses by ticking a
 * PlayField and reading getCurrentPictureNumber after each tick. sheet gives every 10 x 10 cell a
 * distinct RGB value, its index plus one, so a painted pixel tells which cell was drawn. frames
 * collects the picture number after each of a run of ticks starting at a given tick value.
 */
package com.torneza.gameui;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AnimationTest {
	/** A sheet of columns x rows cells of 10 x 10 pixels, cell n filled with colour n + 1. */
	static BufferedImage sheet(int columns, int rows) {
		BufferedImage image = new BufferedImage(columns * 10, rows * 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, (y / 10) * columns + x / 10 + 1);
		return image;
	}

	static int[] frames(PlayField field, ImageSequenceSprite sprite, int ticks, int from) {
		int[] frames = new int[ticks];
		for (int i = 0; i < ticks; i++) {
			field.tick(from + i);
			frames[i] = sprite.getCurrentPictureNumber();
		}
		return frames;
	}

	@Test
	public void imageSequenceStepsThroughItsCells() {
		ImageSequenceSprite sprite = new ImageSequenceSprite(sheet(4, 2), 4, 2);
		assertEquals(10, sprite.getWidth());
		assertEquals(10, sprite.getHeight());
		assertEquals(8, sprite.getPicturesCount());
		// From 0, previous wraps to the last of the 8 cells, and next from 7 wraps back to 0.
		sprite.previousPicture();
		assertEquals(7, sprite.getCurrentPictureNumber());
		sprite.nextPicture();
		assertEquals(0, sprite.getCurrentPictureNumber());

		sprite.setSequenceLoop(false);
		// With looping off, stepping back from 0 stays at 0 and the sequence counts as ended.
		sprite.previousPicture();
		assertEquals(0, sprite.getCurrentPictureNumber());
		assertTrue(sprite.isSequenceEnded());

		PlayField field = new PlayField(100, 100);
		field.addSprite(sprite);
		sprite.setPosition(30, 20);
		sprite.setCurrentPictureNumber(6);
		BufferedImage painted = PlayFieldTest.paint(field);
		// Picture 6 carries colour 7 and covers 30..39 by 20..29, so (40, 20) is outside it and
		// stays black.
		assertEquals(7, PlayFieldTest.rgb(painted, 30, 20));
		assertEquals(7, PlayFieldTest.rgb(painted, 39, 29));
		assertEquals(0, PlayFieldTest.rgb(painted, 40, 20));

		BufferedImage cell = sheet(1, 1);
		ImageSequenceSprite plain = new ImageSequenceSprite(cell, 1, 1);
		// With a 1 x 1 grid the sprite keeps the given image and has no sequence.
		assertNull(plain.getSequence());
		assertSame(cell, plain.getImage());

		// An image whose size is not known yet
		Image loading = Toolkit.getDefaultToolkit().createImage(new byte[0]);
		assertThrows(IllegalArgumentException.class, () -> new ImageSequenceSprite(loading, 2, 2));
	}

	@Test
	public void animatedSpriteShowsAFrameEveryFrequencePlusOneTicks() {
		PlayField field = new PlayField(100, 100);
		AnimatedSprite sprite = new AnimatedSprite(sheet(4, 1), 4, 1, 2);
		field.addSprite(sprite);
		// With frequence 2 the picture moves on every third tick: ticks 0 to 2 show 1, ticks 3 to
		// 5 show 2, tick 6 shows 3.
		assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2, 3}, frames(field, sprite, 7, 0));

		sprite.setPause(true);
		assertArrayEquals(new int[] {3, 3, 3, 3}, frames(field, sprite, 4, 7));
		sprite.setPause(false);
		sprite.setFrequence(-1);
		// A negative frequence freezes the picture; frequence 0 then advances on every tick,
		// wrapping 3 to 0 and then 1.
		assertArrayEquals(new int[] {3, 3, 3, 3}, frames(field, sprite, 4, 11));
		sprite.setFrequence(0);
		assertArrayEquals(new int[] {0, 1}, frames(field, sprite, 2, 15));
	}

	@Test
	public void simpleAnimationPlaysItsCyclesOnEachField() {
		SimpleAnimationSprite sprite = new SimpleAnimationSprite(sheet(4, 1), 10, 10, 0, 2);
		assertEquals(10, sprite.getWidth());
		assertEquals(10, sprite.getHeight());
		assertEquals(4, sprite.getPicturesCount());

		PlayField field = new PlayField(100, 100);
		for (int round = 0; round < 2; round++) {
			field.addSprite(sprite);
			assertFalse(sprite.isSequenceEnded());
			// Seven ticks run the four cells from 1 round to 3 twice; the next ticks hold 3 and
			// mark the end, and the second round shows that adding the sprite again starts it
			// over.
			assertArrayEquals(new int[] {1, 2, 3, 0, 1, 2, 3}, frames(field, sprite, 7, 0));
			assertFalse(sprite.isSequenceEnded());
			assertArrayEquals(new int[] {3, 3}, frames(field, sprite, 2, 7));
			assertTrue(sprite.isSequenceEnded());
			field.removeSprite(sprite);
		}
	}

	@Test
	public void lcdAnimatedSpritesAnimateOnTheirCountdown() {
		int[][] positions = {{0, 0}};
		PlayField field = new PlayField(100, 100);
		LCDAnimatedSprite sprite = new LCDAnimatedSprite(0, sheet(4, 1), 4, 1, positions, 5);
		field.addSprite(sprite);
		assertArrayEquals(new int[] {1, 1}, frames(field, sprite, 2, 0));
		sprite.setFrequence(1);
		// Ticks 2 to 4 after setFrequence(1) are expected to show 1, 2 and 2.
		assertArrayEquals(new int[] {1, 2, 2}, frames(field, sprite, 3, 2));
		field.removeSprite(sprite);

		LCDAnimatedSprite zero = new LCDAnimatedSprite(0, sheet(4, 1), 4, 1, positions, 2);
		LCDAnimatedSprite one = new LCDAnimatedSprite(1, sheet(4, 1), 4, 1, positions, 2);
		field.addSprite(zero);
		field.addSprite(one);
		// With sequential animation set on zero, tick 0 moves only zero and tick 1 moves only one.
		zero.setSequentialAnimation(true);
		try {
			field.tick(0);
			assertEquals(1, zero.getCurrentPictureNumber());
			assertEquals(0, one.getCurrentPictureNumber());
			field.tick(1);
			assertEquals(1, zero.getCurrentPictureNumber());
			assertEquals(1, one.getCurrentPictureNumber());
		} finally {
			zero.setSequentialAnimation(false);
		}
	}
}
