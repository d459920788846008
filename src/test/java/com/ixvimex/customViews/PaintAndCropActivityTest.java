/*
 * Tests PaintAndCropActivity. Strokes on drawView mark an area, and apply crops the 60x40 red
 * frame to the strokes' bounds, storing the crop in Utils.tempbitmap. Undo, redo and erase strokes
 * must change that crop. The applied helper sums up each result as a size plus whether frame point
 * (15,15) is kept.
 */
package com.ixvimex.customViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ChildFrame;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintAndCropActivityTest {

	/**
	 * Each stroke is a down at the start, a move to the midpoint, a move to the end and an up, 10
	 * ms apart.
	 */
	private static void stroke(PaintAndCropActivity a, float x0, float y0, float x1, float y1) {
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Applies and returns the crop's size and whether the first stroke's middle (15,15) shows. */
	private static String applied(PaintAndCropActivity a) {
		a.findViewById(R.id.apply_btn).performClick();
		Bitmap b = Utils.tempbitmap;
		// The crop's top-left is expected at frame point (5,5), where the strokes begin, so frame
		// point (15,15) is at (10,10) in the crop. A nonzero alpha there means the point was kept.
		return b.getWidth() + "x" + b.getHeight() + " " + (Color.alpha(b.getPixel(15 - 5, 15 - 5)) > 0 ? "on" : "off");
	}

	@Test
	public void undoRedoAndEraseFollowTheCrop() {
		Bitmap frame = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ChildFrame.set(frame);
		PaintAndCropActivity a = Robolectric.buildActivity(PaintAndCropActivity.class).setup().get();
		// nothing painted yet: no area to crop, the screen stays
		a.findViewById(R.id.apply_btn).performClick();
		// With no strokes there is nothing to crop, and the activity must not finish.
		assertFalse(a.isFinishing());

		stroke(a, 5, 5, 25, 25);
		stroke(a, 35, 15, 55, 35);
		// The two strokes span x 5 to 55 and y 5 to 35, giving 50x30.
		assertEquals("50x30 on", applied(a));
		// OR-ing in 0xff000000 forces full alpha, so only the colour at the second stroke's middle
		// (45,25) is compared with the frame's red.
		assertEquals(Color.RED, Utils.tempbitmap.getPixel(45 - 5, 25 - 5) | 0xff000000);

		a.findViewById(R.id.undo_btn).performClick();
		// Undoing the second stroke leaves the first one's bounds, 5 to 25 each way, giving 20x20.
		assertEquals("20x20 on", applied(a));
		a.findViewById(R.id.redo_btn).performClick();
		assertEquals("50x30 on", applied(a));

		// an erase stroke across the first one, then undone
		a.findViewById(R.id.erase_btn).performClick();
		// The erase stroke crosses the first stroke at (15,15). The expected size stays 50x30,
		// while that point turns off.
		stroke(a, 5, 25, 25, 5);
		assertEquals("50x30 off", applied(a));
		a.findViewById(R.id.undo_btn).performClick();
		assertEquals("50x30 on", applied(a));
		// After the erase is undone, the second stroke's middle must still be painted.
		assertTrue(Color.alpha(Utils.tempbitmap.getPixel(45 - 5, 25 - 5)) > 0);
	}
}
