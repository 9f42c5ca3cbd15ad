package com.elbenia.ui.view;

import android.graphics.Bitmap;

/**
 * Blurs a picture for a frosted background: three box blurs in a row, each across and then down,
 * come close to a Gaussian blur.
 */
public class BlurImageViewUtils {
	private final Bitmap image;
	private Bitmap result;

	public BlurImageViewUtils(Bitmap image) {
		this.image = image;
	}

	public Bitmap process(int radius) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		int[] temp = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 3; pass++) {
			blurRows(pixels, temp, width, height, radius);
			blurRows(temp, pixels, height, width, radius);
		}
		result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return result;
	}

	public Bitmap returnBlurredImage() {
		return result;
	}

	/**
	 * Averages each pixel of in (rows of width pixels) with radius pixels on either side, the
	 * edge pixels repeated, and writes the rows of out as the columns of in.
	 */
	private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
		int div = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.max(0, Math.min(width - 1, i))];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
				int pOut = in[row + Math.max(0, x - radius)];
				int pIn = in[row + Math.min(width - 1, x + radius + 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
