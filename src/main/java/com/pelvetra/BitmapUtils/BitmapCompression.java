package com.pelvetra.BitmapUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images at a reduced size to save memory.
 */
public class BitmapCompression {

	/**
	 * The largest power of two that keeps both decoded sides at least the requested ones, e.g. a
	 * 4000x3000 image asked for at 1000x750 gives 4. Bounds of 0 (nothing read) give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			int halfWidth = options.outWidth / 2;
			int halfHeight = options.outHeight / 2;
			while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Reads the resource's bounds first, then decodes it sampled to about the requested size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
