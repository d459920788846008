package com.pelvetra.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory with a box blur run three times each way, which comes close to a
 * gaussian blur.
 */
public class PIPUtils {

	Context context;

	public PIPUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns a blurred ARGB_8888 copy; the source is left as it is. A radius below 1 gives a
	 * plain copy.
	 */
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius);
			boxBlur(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each row of src over 2 * radius + 1 pixels (edges repeated) and writes the result
	 * transposed into dst, so a second call with w and h swapped blurs the columns.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius) {
		int div = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = src[row + Math.min(Math.max(i, 0), w - 1)];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int out = src[row + Math.max(x - radius, 0)];
				int in = src[row + Math.min(x + radius + 1, w - 1)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
