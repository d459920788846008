/*
 * Checks that the photo in ShapeMaskActivity's ivImage follows a one-finger drag and a two-finger
 * pinch. The check reads the image matrix's translation and scale values before and after
 * synthetic touch events.
 */
package com.example.shapemask;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ChildFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeMaskDragTest {

	/** Two fingers on the row y = 50, at 50 and 50 + gap. */
	private static MotionEvent two(int action, float gap) {
		// Pointer ids 0 and 1 let the view tell the fingers apart across events. In obtain, 2 is
		// the pointer count, and the two 1s are the x and y precision.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			coords[i].x = 50 + i * gap;
			coords[i].y = 50;
		}
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The 3x3 matrix is copied into nine floats, indexed by the Matrix constants.
	 */
	private static float[] values(ImageView iv) {
		float[] v = new float[9];
		iv.getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void photoDragsAndPinches() {
		ChildFrame.set(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		ShapeMaskActivity a = Robolectric.buildActivity(ShapeMaskActivity.class).setup().get();
		ImageView iv = a.findViewById(R.id.ivImage);
		float[] start = values(iv);

		// The drag goes from (10,10) to (30,25), which should shift the translation by 20 in x and
		// 15 in y.
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 25, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 30, 25, 0));
		float[] moved = values(iv);
		// The view must have switched to MATRIX scale type, or its image matrix would not reflect
		// the gesture.
		assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
		assertEquals(start[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 0.01f);
		assertEquals(start[Matrix.MTRANS_Y] + 15, moved[Matrix.MTRANS_Y], 0.01f);

		// fingers 20 px apart spread to 40: twice the scale
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// The pointer index 1 is shifted into the action's index bits, so the event reports the
		// second finger landing.
		iv.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
		iv.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, 40));
		// The gap grows from 20 to 40, a ratio of 2. The scale is compared with the value after
		// the drag, which the drag left unchanged.
		assertEquals(2 * moved[Matrix.MSCALE_X], values(iv)[Matrix.MSCALE_X], 0.01f);
	}
}
