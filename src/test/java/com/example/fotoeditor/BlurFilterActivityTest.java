/*
 * Robolectric tests for BlurFilterActivity. A 40x40 frame whose left half is black and right half
 * white goes in through ChildFrame.set, and the second thumbnail is tapped to blur it. The result
 * of apply_btn is then read back from Utils.tempbitmap. The helpers build that blurred screen,
 * switch to inverse mode through the brush popup, and dispatch a short horizontal stroke. The
 * tests then compare pixels next to the edge at x = 20.
 */
package com.example.fotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ChildFrame;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurFilterActivityTest {

	/**
	 * The looper is idled first so that posted work has finished before apply is tapped. The
	 * result must keep the 40 px width. Pixel (16,20) lies in the black half, four pixels from the
	 * white edge, so any red in it came from the white side.
	 */
	private int applied(BlurFilterActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.apply_btn).performClick();
		assertEquals(40, Utils.tempbitmap.getWidth());
		return Utils.tempbitmap.getPixel(16, 20);
	}

	/** Black left half, white right half: a blur greys the pixels near the edge. */
	private BlurFilterActivity blurred() throws Exception {
		Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLACK);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		new Canvas(frame).drawRect(20, 0, 40, 40, white);
		ChildFrame.set(frame);
		// setup() takes the activity through create, start and resume before any view is looked
		// up.
		final BlurFilterActivity a = Robolectric.buildActivity(BlurFilterActivity.class).setup().get();
		final ViewGroup thumbs = a.findViewById(R.id.llpaperthumbs);
		// The thumbnail strip fills in after background work, so the test waits for all six tiles
		// before tapping the second.
		ChildFrame.idleUntil(() -> thumbs.getChildCount() == 6);

		((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
		// dv.eraseBmp turns non-null once the blur is ready, which is the point at which brushing
		// and applying can start.
		ChildFrame.idleUntil(() -> a.dv.eraseBmp != null);
		return a;
	}

	/**
	 * Robolectric keeps the last shown popup, so tapping ll2 in it selects the popup's inverse
	 * entry.
	 */
	private static void inverse(BlurFilterActivity a) {
		a.findViewById(R.id.brush_btn).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll2).performClick();
	}

	@Test
	public void blurThenInverseFromThePopup() throws Exception {
		BlurFilterActivity a = blurred();
		// A black pixel has a red channel of 0, so a value above 20 shows that the blur mixed in
		// white.
		assertTrue(Color.red(applied(a)) > 20);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Inverse shows the original again, for the brush to paint the blur in
		inverse(a);
		// In inverse mode the untouched pixel is exactly the original black again.
		assertEquals(Color.BLACK, applied(a));
	}

	/**
	 * The stroke runs from x = 8 through 16 to 24 along row y, crossing the edge at x = 20, with
	 * events 10 ms apart.
	 */
	private static void stroke(View v, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 8, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 16, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 24, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 24, y, 0));
	}

	/** In inverse mode a redone stroke and a new one both paint the blur at the bar's alpha. */
	@Test
	public void redoneAndNewStrokesTakeTheInverseMode() throws Exception {
		BlurFilterActivity a = blurred();
		// Order matters here: the stroke is drawn and undone before inverse mode and the alpha are
		// set, so the redo has to take up settings chosen after the stroke was made.
		stroke(a.dv, 12);
		a.findViewById(R.id.undo_btn).performClick();
		inverse(a);
		((SeekBar) a.findViewById(R.id.seekBar1)).setProgress(100);
		a.findViewById(R.id.redo_btn).performClick();
		stroke(a.dv, 28);
		// the two strokes lie mirrored about the middle row
		applied(a);
		// Rows 12 and 28 are each 8 from the middle row 20, so both strokes see the same
		// neighbourhood, and x = 16 lies on both.
		int drawn = Utils.tempbitmap.getPixel(16, 28);
		assertTrue(Color.red(drawn) > 5);
		// Both reds must match within 2, showing that the redone stroke and the new one were
		// painted the same way.
		assertEquals(Color.red(drawn), Color.red(Utils.tempbitmap.getPixel(16, 12)), 2);
	}
}
