/*
 * Checks that PictureExtractor finds the pictures marked by one-pixel blue frames on a white
 * sheet, whether given an image, a file path or a URL, and that TransparentColorFilter makes only
 * the chosen colour transparent. pixels grabs the ARGB values of an image and checks its size, so
 * each extracted picture can be compared pixel by pixel.
 */
package com.torneza.gameui.image;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torneza.gameui.PlayField;

public class ImageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static int[] pixels(Image image, int width, int height) throws InterruptedException {
		int[] pixels = new int[width * height];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		// grabPixels waits until the image has delivered its pixels; false would mean the grab did
		// not complete.
		assertTrue(grabber.grabPixels());
		assertEquals(width, grabber.getWidth());
		assertEquals(height, grabber.getHeight());
		return pixels;
	}

	/** Fills x..x+w-1, y..y+h-1 with rgb, inside a one-pixel blue frame around it. */
	static void framed(BufferedImage sheet, int x, int y, int w, int h, int rgb) {
		for (int i = x - 1; i <= x + w; i++)
			for (int j = y - 1; j <= y + h; j++)
				sheet.setRGB(i, j, i < x || j < y || i == x + w || j == y + h ? 0x0000FF : rgb);
	}

	@Test
	public void extractsEachFramedPicture() throws Exception {
		BufferedImage sheet = new BufferedImage(30, 14, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 30; x++)
			for (int y = 0; y < 14; y++)
				sheet.setRGB(x, y, 0xFFFFFF);
		// Red 4 x 3 at (2, 2) framed over 1..6 by 1..5, green 3 x 5 at (11, 2) framed over 10..14
		// by 1..7, both inside the 30 x 14 sheet.
		framed(sheet, 2, 2, 4, 3, 0xFF0000);
		framed(sheet, 11, 2, 3, 5, 0x00FF00);
		File file = folder.newFile("sheet.png");
		ImageIO.write(sheet, "png", file);

		PictureExtractor extractor = new PictureExtractor(new PlayField());
		Image[][] results = {extractor.getAllPictures(sheet), extractor.getAllPictures(file.getPath()),
				extractor.getAllPictures(file.toURI().toURL())};
		for (Image[] pictures : results) {
			// Two pictures, left to right, each cut to its content without the frame.
			assertEquals(2, pictures.length);
			for (int p : pixels(pictures[0], 4, 3))
				assertEquals(0xFFFF0000, p);
			for (int p : pixels(pictures[1], 3, 5))
				assertEquals(0xFF00FF00, p);
		}

		// A sheet with no frame and a file that does not exist both give null.
		assertNull(extractor.getAllPictures(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
		assertNull(extractor.getAllPictures(new File(folder.getRoot(), "missing.png").getPath()));
	}

	@Test
	public void transparentColorFilterClearsOnlyTheChosenColour() throws Exception {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xFFFF0000);
		image.setRGB(1, 0, 0xFF00FF00);
		Image filtered = Toolkit.getDefaultToolkit().createImage(
				new FilteredImageSource(image.getSource(), new TransparentColorFilter(0xFFFF0000)));
		int[] pixels = pixels(filtered, 2, 1);
		// Red loses all its alpha, while green keeps its full value.
		assertEquals(0, pixels[0] >>> 24);
		assertEquals(0xFF00FF00, pixels[1]);
	}
}
