package com.torneza.gameui.image;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Vector;

/**
 * This class handles extraction of an arrayed picture.
 *
 * @see PictureExtractor#getAllPictures
 *
 */

public class PictureExtractor {

	private Component baseComponent;

	/**
	 * Initalices extractor.
	 * baseComponent is needed for creating pictures.
	 */

	public PictureExtractor(Component baseComponent) {
		this.baseComponent = baseComponent;
	}

	/**
	 * Extracts all pictures encapsulated with borders in the picture in filename.
	 *
	 * @returns null if not a correct picture
	 *
	 */

	public Image[] getAllPictures(String filename) {
		return getAllPictures(Toolkit.getDefaultToolkit().getImage(filename));
	}

	/**
	 * Extracts all pictures encapsulated with borders in the picture in file specified with url.
	 *
	 * @returns null if not a correct picture
	 *
	 */

	public Image[] getAllPictures(URL url) {
		return getAllPictures(Toolkit.getDefaultToolkit().getImage(url));
	}

	/**
	 * Extracts all pictures encapsulated with borders in the baseImage.
	 *
	 * @returns null if not a correct picture
	 *
	 */

	public Image[] getAllPictures(Image baseImage) {
		return (new Extractor(baseImage)).getAllPictures();
	}

	private class Extractor {

		private Image baseImage;
		private int borderColor;
		private int[] pixels;
		private int baseImageWidth, baseImageHeight;
		private int currentX, currentY;

		/**
		 * Creates a new Extractor that will extract all pictures in the image.
		 */

		public Extractor(Image image) {
			baseImage = image;
			currentX = -1;
			currentY = 0;
		}

		/**
		 * Extracts all pictures.
		 */

		public Image[] getAllPictures()
		{
			Vector allPictures = new Vector();
			MediaTracker mediaTracker = new MediaTracker(baseComponent);

			//init borderColor

			mediaTracker.addImage(baseImage, 0);
			try {
				mediaTracker.waitForID(0);
			}
			catch (InterruptedException intExc) {
				Thread.currentThread().interrupt();
				return null;
			}

			// Only a fully loaded image is used; errors or aborts make the whole extraction return
			// null.
			if (mediaTracker.statusID(0, false) != MediaTracker.COMPLETE)
				return null;

			mediaTracker.removeImage(baseImage);

			baseImageWidth = baseImage.getWidth(baseComponent);
			baseImageHeight = baseImage.getHeight(baseComponent);
			// Width and height are read only after loading completes, so they are real sizes and
			// not -1.
			pixels = new int[baseImageWidth*baseImageHeight];
			PixelGrabber pixelGrabber = new PixelGrabber(baseImage, 0, 0, baseImageWidth, baseImageHeight, pixels, 0, baseImageWidth);

			try {
				pixelGrabber.grabPixels();
			}
			catch (InterruptedException intExc) {
				Thread.currentThread().interrupt();
				return null;
			}


			if (!foundBorderColor())
				return null;

			//extract pictures

			for (Image currentImage = nextImage(); currentImage != null; currentImage = nextImage()) {
				allPictures.addElement(currentImage);
				// Cropped images load asynchronously; they are tracked so all are loaded before
				// the array is returned.
				mediaTracker.addImage(currentImage, 0);
			}

			if (allPictures.isEmpty())
				return null;
			else {
				Image[] allImages = new Image[allPictures.size()];
				allPictures.copyInto(allImages);

				try {
					mediaTracker.waitForAll();
				}
				catch (InterruptedException intExc) {
					Thread.currentThread().interrupt();
					return null;
				}

				return allImages;
			}
		}

		/**
		 * Tries to find the border color by scanning all pixels in order.
		 *
		 * @return false if no border color was found
		 */

		private boolean foundBorderColor() {
			boolean scanning = true;
			// The top-left pixel is taken as the background color; it can never be chosen as the
			// border color.
			int backgroundColor = getRGBPixelAt(0, 0);

			while (scanning && (currentY < baseImageHeight - 1)) {
				// Stops one column and one row short so the right and below neighbours read in the
				// corner test stay inside the pixel array.
				if (++currentX >= baseImageWidth - 1) {
					currentX = 0;
					if (++currentY >= baseImageHeight - 1)
						return false;
				}
				int current = getRGBPixelAt(currentX, currentY);
				// A border corner is a pixel that differs from the top-left color and continues
				// both right and down, so isolated specks of another color are skipped.
				if ((current != backgroundColor) && (getRGBPixelAt(currentX + 1, currentY) == current) && (getRGBPixelAt(currentX, currentY + 1) == current)) {
					scanning = false;
					borderColor = current;
				}
			}
			// Steps back one column so nextImage(), which increments first, re-examines the corner
			// that defined the border color.
			currentX--;
			return true;
		}

		/**
		 * @return the next image in the base image, or null if there are no more images
		 */

		private Image nextImage() {
			while (currentY < baseImageHeight - 1) {
				if(++currentX >= baseImageWidth - 1) {
					currentX = 0;
					if (++currentY >= baseImageHeight - 1)
						return null;
				}

				// Same corner test as foundBorderColor(): a border pixel with border to its right
				// and below marks a picture's top-left corner.
				if ((getRGBPixelAt(currentX, currentY) == borderColor) && (getRGBPixelAt(currentX + 1, currentY) == borderColor) && (getRGBPixelAt(currentX, currentY + 1) == borderColor)) {
					return grabPicture();
				}
			}
			return null;
		}

		/**
		 * Grabs the picture with upper left corner at currentX and currentY.
		 * @require currentX and currentY is at the top left corner of a picture.
		 * @return the next picture in order from currentX and currentY
		 */

		private Image grabPicture() {
			int right = currentX + 2;
			int bottom;
			CropImageFilter cropImageFilter;
			FilteredImageSource filteredImageSource;

			while ((right < baseImageWidth) && (getRGBPixelAt(right, currentY) == borderColor)) {
				right++;
			}
			bottom = currentY + 2;
			while ((bottom < baseImageHeight) && (getRGBPixelAt(currentX, bottom) == borderColor)) {
				bottom++;
			}

			// Crops inside the one-pixel frame: a frame spanning x 10..15 gives a picture at x 11
			// with width 15-10-2 = 3.
			cropImageFilter = new CropImageFilter(currentX + 1, currentY + 1, right - currentX - 2, bottom - currentY - 2);
			filteredImageSource = new FilteredImageSource(baseImage.getSource(), cropImageFilter);
			// Moves past the right edge of this frame so the next scan does not detect the same
			// picture again.
			currentX = right;
			return baseComponent.createImage(filteredImageSource);
		}

		/**
		 * @param posx X-coordinate
		 * @param posy Y-coordinate
		 * @return the rgb-value at posx, posy in the baseImage.
		 */

		private int getRGBPixelAt(int posx, int posy) {
			// Masks off the alpha byte so border and background colors compare by RGB only,
			// whatever their transparency.
			return pixels[posy * baseImageWidth + posx] & 0x00FFFFFF;
		}
	}
}
