/*
 * Drives DrawActivity under Robolectric. A white 60x40 frame is handed in through ChildFrame, and
 * a horizontal stroke is drawn with a chosen colour and size. The apply, undo, redo and erase
 * buttons are each judged by the pixel at (30, 20) of Utils.tempbitmap, which apply writes.
 */
package com.quanorel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class DrawActivityTest {

	private void stroke(DrawActivity a) {
		// A stroke along y = 20 from x = 10 to 50, passing through the sampled pixel (30, 20).
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 20, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 20, 0));
		a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 20, 0));
	}

	private int applied(DrawActivity a) {
		a.findViewById(R.id.apply_btn).performClick();
		// Apply must keep the frame's 60x40 size.
		assertEquals(60, Utils.tempbitmap.getWidth());
		assertEquals(40, Utils.tempbitmap.getHeight());
		return Utils.tempbitmap.getPixel(30, 20);
	}

	@Test
	public void drawUndoRedoEraseAndApply() throws Exception {
		Bitmap frame = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.WHITE);
		ChildFrame.set(frame);
		final DrawActivity a = Robolectric.buildActivity(DrawActivity.class).setup().get();
		// The thumb rows are filled asynchronously, so the test waits until each colour and each
		// size has its two children, a thumb and a divider.
		ChildFrame.idleUntil(() -> a.llh.getChildCount() == 2 * Utils.mDrawColor.length
				&& a.llh2.getChildCount() == 2 * Utils.mStrokeSizer.length);

		// fourth colour (blue), third size (30 px); thumbs alternate with dividers
		a.llh.getChildAt(6).performClick();
		// With two children per entry, index 6 is the fourth colour and index 4 the third size.
		a.llh2.getChildAt(4).performClick();
		stroke(a);
		assertEquals(Utils.mpaintColor[3], applied(a));
		// A 30 px stroke centred on y = 20 reaches up to about y = 5, so y = 2 must stay white.
		assertEquals(Color.WHITE, Utils.tempbitmap.getPixel(30, 2));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		a.findViewById(R.id.undo_btn).performClick();
		// Undo removes the stroke and redo brings it back; each is confirmed by applying again.
		assertEquals(Color.WHITE, applied(a));
		a.findViewById(R.id.redo_btn).performClick();
		assertEquals(Utils.mpaintColor[3], applied(a));

		a.findViewById(R.id.erase_btn).performClick();
		stroke(a);
		// An erase stroke over the same path must restore white.
		assertEquals(Color.WHITE, applied(a));
	}
}
