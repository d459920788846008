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
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ChildFrame;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurFilterActivityTest {

	private int applied(BlurFilterActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.apply_btn).performClick();
		assertEquals(40, Utils.tempbitmap.getWidth());
		return Utils.tempbitmap.getPixel(16, 20);
	}

	@Test
	public void blurThenInverseFromThePopup() throws Exception {
		// black left half, white right half: a blur greys the pixels near the edge
		Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLACK);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		new Canvas(frame).drawRect(20, 0, 40, 40, white);
		ChildFrame.set(frame);
		final BlurFilterActivity a = Robolectric.buildActivity(BlurFilterActivity.class).setup().get();
		final ViewGroup thumbs = a.findViewById(R.id.llpaperthumbs);
		ChildFrame.idleUntil(() -> thumbs.getChildCount() == 5);

		((ViewGroup) thumbs.getChildAt(1)).getChildAt(0).performClick();
		ChildFrame.idleUntil(() -> a.dv.eraseBmp != null);
		assertTrue(Color.red(applied(a)) > 20);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Inverse shows the original again, for the brush to paint the blur in
		a.findViewById(R.id.brush_btn).performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll2).performClick();
		assertEquals(Color.BLACK, applied(a));
	}
}
