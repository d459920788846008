/*
 * SpotTouchTool points Utils.tempbitmap at the work bitmap, so BlemishEffect blurs the picture as
 * edited so far, and going over a spot again smooths it further.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;

/**
 * Blemish tool: smooths a round spot Utils.BLUR_STORKE_WIDTH wide wherever the photo is touched.
 */
public class Blemish extends SpotTouchTool {

	private final BlemishEffect effect;

	public Blemish(Context context, ImageView view) {
		super(view, Utils.tempbitmap);
		effect = new BlemishEffect(context);
	}

	@Override
	void touch(float fromX, float fromY, float x, float y, float scale) {
		// Half the spot width, in bitmap pixels.
		float half = Utils.BLUR_STORKE_WIDTH * scale / 2;
		RectF r = new RectF(x - half, y - half, x + half, y + half);
		Path spot = new Path();
		spot.addCircle(x, y, half, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(spot);
		// The blur radius is a quarter of the width, at least 2, e.g. half 20 gives 10.
		canvas.drawBitmap(effect.fastblur(r, Math.max(2, (int) (half / 2))), (float) Math.floor(r.left), (float) Math.floor(r.top), null);
		canvas.restore();
	}
}
