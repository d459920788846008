package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;

/**
 * Red-eye tool: in a round spot Utils.DEFAULT_GESTURE_STROKE_WIDTH wide around the touch, pixels
 * whose red clearly outweighs green and blue get the red brought down to their mean.
 */
public class RedEyeEffect extends SpotTouchTool {

	public RedEyeEffect(Context context, ImageView view) {
		super(view, Utils.tempbitmap);
	}

	@Override
	void touch(float fromX, float fromY, float x, float y, float scale) {
		float radius = Utils.DEFAULT_GESTURE_STROKE_WIDTH * scale / 2;
		Rect box = new Rect((int) (x - radius), (int) (y - radius), (int) (x + radius) + 1, (int) (y + radius) + 1);
		if (!box.intersect(0, 0, work.getWidth(), work.getHeight())) {
			return;
		}
		int w = box.width(), h = box.height();
		int[] px = new int[w * h];
		work.getPixels(px, 0, w, box.left, box.top, w, h);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				float dx = box.left + i + 0.5f - x, dy = box.top + j + 0.5f - y;
				int c = px[j * w + i];
				int mean = (Color.green(c) + Color.blue(c)) / 2;
				if (dx * dx + dy * dy <= radius * radius && Color.red(c) > 1.5f * mean) {
					px[j * w + i] = Color.argb(Color.alpha(c), mean, Color.green(c), Color.blue(c));
				}
			}
		}
		work.setPixels(px, 0, w, box.left, box.top, w, h);
	}
}
