package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Blurred patches of Utils.tempbitmap, to be drawn back over the same place.
 */
public class BlemishEffect {

	private final PIPUtils pip;

	public BlemishEffect(Context context) {
		pip = new PIPUtils(context);
	}

	/**
	 * The part of Utils.tempbitmap under r, blurred with the pixels around it (radius wide), as a
	 * bitmap of r's size; what lies outside the image stays transparent.
	 */
	public Bitmap fastblur(RectF r, int radius) {
		Bitmap src = Utils.tempbitmap;
		Rect patch = new Rect();
		r.roundOut(patch);
		Bitmap out = Bitmap.createBitmap(Math.max(1, patch.width()), Math.max(1, patch.height()), Bitmap.Config.ARGB_8888);
		Rect area = new Rect(patch);
		area.inset(-radius, -radius);
		if (area.intersect(0, 0, src.getWidth(), src.getHeight())) {
			Bitmap around = Bitmap.createBitmap(src, area.left, area.top, area.width(), area.height());
			new Canvas(out).drawBitmap(pip.fastblur(around, radius), area.left - patch.left, area.top - patch.top, null);
		}
		return out;
	}
}
