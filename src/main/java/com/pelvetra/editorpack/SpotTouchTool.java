package com.pelvetra.editorpack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;

/**
 * Base of the touch tools on the editor's photo: it works on an editable copy of
 * Utils.tempbitmap shown in the view, turns each touch into bitmap coordinates, lets the tool
 * change the touched spot and keeps Utils.tempbitmap on the result, until the view is given
 * another image.
 */
abstract class SpotTouchTool implements View.OnTouchListener {

	final ImageView view;
	final Bitmap work;
	final Canvas canvas;
	private float lastX, lastY;

	SpotTouchTool(ImageView view, Bitmap start) {
		this.view = view;
		work = start.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(work);
		Utils.tempbitmap = work;
		view.setImageBitmap(work);
		view.setOnTouchListener(this);
	}

	/** Changes the bitmap along the touch from (fromX, fromY) to (x, y); scale is bitmap px per view px. */
	abstract void touch(float fromX, float fromY, float x, float y, float scale);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable shown = view.getDrawable();
		if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() != work) {
			// The editor has closed the tool and shows another image: the tool lets go of the view.
			view.setOnTouchListener(null);
			return false;
		}
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return action == MotionEvent.ACTION_UP;
		}
		// The image matrix places the drawable's bounds in the view; the bounds hold the bitmap.
		Rect bounds = shown.getBounds();
		Matrix toBitmap = new Matrix(view.getImageMatrix());
		toBitmap.preTranslate(bounds.left, bounds.top);
		toBitmap.preScale(bounds.width() / (float) work.getWidth(), bounds.height() / (float) work.getHeight());
		toBitmap.postTranslate(view.getPaddingLeft(), view.getPaddingTop());
		toBitmap.invert(toBitmap);
		float[] p = { event.getX(), event.getY() };
		toBitmap.mapPoints(p);
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = p[0];
			lastY = p[1];
		}
		touch(lastX, lastY, p[0], p[1], toBitmap.mapRadius(1f));
		lastX = p[0];
		lastY = p[1];
		Utils.tempbitmap = work;
		view.invalidate();
		return true;
	}
}
