/*
 * Renders play fields into BufferedImages and reads pixels back to check where sprites are painted
 * under view offsets, that hidden and removed sprites are not painted, that the debug overlay
 * draws over the sprites, and how SpriteLabel and SpriteCounter size and draw their text. paint
 * draws a field at its preferred size, and text draws the expected picture of a string for a
 * pixel-by-pixel comparison.
 */
package com.torneza.gameui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class PlayFieldTest {
	static BufferedImage paint(PlayField field) {
		BufferedImage image = new BufferedImage(field.getPreferredWidth(), field.getPreferredHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		field.paint(g);
		g.dispose();
		return image;
	}

	static int rgb(BufferedImage image, int x, int y) {
		// Drops the alpha byte so pixels compare as 0xRRGGBB.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	static Sprite block(int x, int y, int size, Color color) {
		Sprite sprite = new Sprite(size, size);
		sprite.setBackground(color);
		sprite.setPosition(x, y);
		return sprite;
	}

	@Test
	public void paintsSpritesWhereTheyStandLessTheOffsets() {
		PlayField field = new PlayField(200, 100);
		Sprite red = block(50, 40, 10, Color.red);
		Sprite hidden = block(100, 40, 10, Color.green);
		field.addSprite(red);
		field.addSprite(hidden);
		hidden.setVisible(false);
		field.setXOffset(20);
		field.setYOffset(10);

		BufferedImage image = paint(field);
		// Red at (50, 40) less offsets (20, 10) is drawn at 30..39 by 20..29; (52, 42) checks that
		// nothing is left at the unshifted place, and (82, 32) is where the hidden green block
		// would show.
		assertEquals(0xFF0000, rgb(image, 32, 32));
		assertEquals(0, rgb(image, 52, 42));
		assertEquals(0, rgb(image, 82, 32));

		SpriteCollisionManager grid = (SpriteCollisionManager)field.getCollisionManager();
		// The collision grid still works in field coordinates, unaffected by the view offsets.
		assertSame(red, grid.getSpriteAt(55, 45));
		field.removeSprite(red);
		assertEquals(1, field.getSpriteCount());
		assertSame(hidden, field.getSprite(0));
		assertNull(grid.getSpriteAt(55, 45));
		assertEquals(0, rgb(paint(field), 32, 32));

		Sprite cleared = new Sprite(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		cleared.setImage(null);
		cleared.setBackground(Color.blue);
		cleared.setPosition(20, 10);
		field.addSprite(cleared);
		// With its image set to null the sprite still paints its background, at (20 - 20, 10 - 10)
		// = (0, 0).
		assertEquals(0x0000FF, rgb(paint(field), 0, 0));
	}

	@Test
	public void debugPlayFieldPaintsItsOverlayOverTheSprites() {
		DebugPlayField field = new DebugPlayField(new SpriteCollisionManager(50), 200, 200);
		field.addSprite(block(0, 0, 200, Color.blue));
		BufferedImage one = paint(field);
		field.addSprite(block(170, 170, 10, Color.blue));
		BufferedImage two = paint(field);

		// A 120 x 40 strip at (20, 85) is read from both paintings; it must hold white overlay
		// pixels over the blue block and change once a second sprite is added.
		int[] countLineOne = one.getRGB(20, 85, 120, 40, null, 0, 120);
		int[] countLineTwo = two.getRGB(20, 85, 120, 40, null, 0, 120);
		assertTrue(Arrays.stream(countLineOne).anyMatch(p -> (p & 0xFFFFFF) == 0xFFFFFF));
		assertFalse(Arrays.equals(countLineOne, countLineTwo));
	}

	@Test
	public void labelAndCounterTakeTheSizeOfTheirText() {
		PlayField field = new PlayField(200, 100);
		Font font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics metrics = field.getFontMetrics(font);
		SpriteLabel label = new SpriteLabel("Hi");
		label.setFont(font);
		field.addSprite(label);
		assertEquals(metrics.stringWidth("Hi"), label.getWidth());
		label.setText("Hello");
		assertEquals(metrics.stringWidth("Hello"), label.getWidth());
		field.removeSprite(label);

		SpriteCounter counter = new SpriteCounter(3);
		field.addSprite(counter);
		// Without a font the counter has not sized itself yet.
		assertEquals(-1, counter.getWidth());
		counter.setFont(font);
		// Sized for three digits of the font.
		assertEquals(metrics.stringWidth("000"), counter.getWidth());
		assertEquals(metrics.getAscent() + metrics.getDescent(), counter.getHeight());

		counter.addValue(5);
		counter.subValue(2);
		assertEquals(3, counter.getValue());
		counter.setValue(998);
		counter.addValue(1);
		assertEquals(0, counter.getValue());

		counter.setDisplayAllDigits(true);
		counter.setValue(7);
		// With all digits shown, 7 is drawn as "007" and -5 as "-05", filling the three places.
		assertArrayEquals(text("007", font, metrics), paint(field).getRGB(0, 0, 200, 100, null, 0, 200));
		counter.setValue(-5);
		assertArrayEquals(text("-05", font, metrics), paint(field).getRGB(0, 0, 200, 100, null, 0, 200));
	}

	/** The pixels of a 200 x 100 field showing only the text at its top left corner. */
	static int[] text(String text, Font font, FontMetrics metrics) {
		BufferedImage expected = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = expected.getGraphics();
		g.setFont(font);
		// Baseline at the ascent, the same place SpriteLabel draws from.
		g.drawString(text, 0, metrics.getAscent());
		return expected.getRGB(0, 0, 200, 100, null, 0, 200);
	}
}
