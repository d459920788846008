package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Builds the colour and paper looks of a photo; each returns a new bitmap of the photo's size.
 */
public class BitmapUtils {

	/**
	 * The photo under a translucent colour; Color.TRANSPARENT leaves the pixels as they are.
	 */
	public Bitmap mergeBitmapColorEffect(Bitmap photo, Integer argb) {
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawColor(argb, PorterDuff.Mode.SRC_ATOP);
		return result;
	}

	/**
	 * The photo multiplied by the paper texture stretched over it, so the paper's grain and tone
	 * show through the picture.
	 */
	public Bitmap mergeBitmapEffect(Bitmap photo, Bitmap paper) {
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		new Canvas(result).drawBitmap(paper, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}
}
