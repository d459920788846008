/*
 * Tests ShapeMaskActivity's two-level list and what its apply produces. Categories come from the
 * ShapeMaskThumb assets, and masks come from ShapeMask/ plus folderName. With a 60x60 red frame,
 * the test opens the first mask, checks that Back returns to the categories, checks that the
 * second category is "diamond" with one mask, then applies. The centre and corner pixels are
 * compared before and after inverse.
 */
package com.example.shapemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ChildFrame;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeMaskActivityTest {

	/**
	 * Pending looper work is run before the tap. The result is then read from Utils.tempbitmap,
	 * where apply leaves it.
	 */
	private Bitmap applied(ShapeMaskActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_apply).performClick();
		return Utils.tempbitmap;
	}

	/** First category (circles), then its first mask. */
	private void openFirstMask(final ShapeMaskActivity a) throws Exception {
		((ViewGroup) a.ll.getChildAt(0)).getChildAt(0).performClick();
		// The expected tile count is the number of asset files in the opened category's folder.
		final int masks = a.getAssets().list("ShapeMask/" + a.folderName).length;
		ChildFrame.idleUntil(() -> a.ll.getChildCount() == masks);
		ImageView thumb = (ImageView) ((ViewGroup) a.ll.getChildAt(0)).getChildAt(0);
		// the 200 px masks are decoded sampled down for the tiles
		assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		thumb.performClick();
	}

	@Test
	public void maskInverseAndBackToCategories() throws Exception {
		Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		ChildFrame.set(frame);
		final ShapeMaskActivity a = Robolectric.buildActivity(ShapeMaskActivity.class).setup().get();
		int categories = a.getAssets().list("ShapeMaskThumb").length;
		// The category tiles are built after setup returns, so the test waits until there is one
		// tile per thumbnail asset.
		ChildFrame.idleUntil(() -> a.ll.getChildCount() == categories);

		// Back at the mask level returns to the categories instead of leaving
		openFirstMask(a);
		// sd shows only at the mask level, so after Back it must be GONE, with the activity still
		// running.
		assertEquals(View.VISIBLE, a.sd.getVisibility());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, a.sd.getVisibility());
		ChildFrame.idleUntil(() -> a.ll.getChildCount() == categories);

		// the second category opens its own masks
		((ViewGroup) a.ll.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("diamond", a.folderName);
		ChildFrame.idleUntil(() -> a.ll.getChildCount() == 1);
		a.onBackPressed();
		ChildFrame.idleUntil(() -> a.ll.getChildCount() == categories);

		// the photo shows inside the shape, the translucent white covers it outside
		openFirstMask(a);
		Bitmap out = applied(a);
		assertEquals(60, out.getWidth());
		// The centre lies inside the first mask and keeps the frame's exact red.
		assertEquals(Color.RED, out.getPixel(30, 30));
		// Pure red has a green channel of 0, so green above 150 at the corner can only come from
		// the white cover.
		assertTrue(Color.green(out.getPixel(1, 1)) > 150);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Inverse swaps the two regions: the centre is covered, and the corner shows the plain
		// red.
		a.findViewById(R.id.btn_inverse).performClick();
		out = applied(a);
		assertTrue(Color.green(out.getPixel(30, 30)) > 150);
		assertEquals(Color.RED, out.getPixel(1, 1));
	}
}
