package com.pelvetra.editorpack;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag (one finger) and pinch (two fingers) of the focus marker iview through matrix; after each
 * move the focus shape of drawcircle follows the matrix's translation and scale.
 */
public class FocusTouch {

	public static Matrix matrix = new Matrix();
	public static ImageView iview;
	public static drawCircle drawcircle;

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private static int mode = NONE;
	private static final Matrix savedMatrix = new Matrix();
	private static final PointF start = new PointF();
	private static final PointF mid = new PointF();
	private static float oldDist = 1f;

	public static void touchstart(View v, MotionEvent event) {
		iview.animate().cancel();
		iview.setAlpha(1f);
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
		mode = DRAG;
	}

	public static void pointerDown(View v, MotionEvent event) {
		oldDist = spacing(event);
		// Fingers closer than 10 px are taken as one.
		if (oldDist > 10f) {
			savedMatrix.set(matrix);
			mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			mode = ZOOM;
		}
	}

	public static void touchmove(View v, MotionEvent event) {
		if (mode == DRAG) {
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		} else if (mode == ZOOM && event.getPointerCount() > 1) {
			float scale = spacing(event) / oldDist;
			matrix.set(savedMatrix);
			matrix.postScale(scale, scale, mid.x, mid.y);
		} else {
			return;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		drawcircle.setRect((int) values[Matrix.MTRANS_X], (int) values[Matrix.MTRANS_Y],
				(int) (values[Matrix.MSCALE_X] * iview.getWidth()), (int) (values[Matrix.MSCALE_Y] * iview.getHeight()));
	}

	public static void touchup(View v, MotionEvent event) {
		mode = NONE;
		animFadeOut();
	}

	public static void pointerup(View v, MotionEvent event) {
		mode = NONE;
	}

	/** Fades the marker out; it is hidden once the fade ends. */
	public static void animFadeOut() {
		final ImageView view = iview;
		view.animate().alpha(0f).setDuration(1000).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
				view.setAlpha(1f);
			}
		});
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
