package com.torneza.gameui.image;

import java.awt.image.RGBImageFilter;

//replaces the target color by the same color with a zero alpha byte,
//so that it is treated as transparent by Graphics.drawImage()

public class TransparentColorFilter extends RGBImageFilter {

	private int transpRGB;

	/**
	 * Generates a TransparentColorFilter which makes all pixels whose rgb-value equals
	 * theTranspRGB fully transparent.
	 *
	 */

	public TransparentColorFilter(int theTranspRGB) {
		// Safe to filter palette entries because the result depends only on the color, never on x
		// or y.
		canFilterIndexColorModel = true;
		//remove the alpha byte in the parameter
		transpRGB = theTranspRGB & 0x00FFFFFF;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		//compare without the alpha byte, matching pixels lose their alpha
		if ((rgb & 0x00FFFFFF) == transpRGB)
			return transpRGB;
		else
			return rgb;
	}
}
