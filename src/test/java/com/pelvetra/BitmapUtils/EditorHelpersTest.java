/*
 * Robolectric tests for the bitmap helpers: picking a decode sample size, merging a colour or a
 * paper texture into a photo, and a fast blur. The helper edge builds a two-tone 40x40 grey
 * bitmap, and between counts the middle-row pixels whose red lies strictly between two levels. A
 * hard edge therefore counts 0, and any blur shows up as a positive count. Several checks also
 * compare the input's pixels before and after, to show that a helper returns a new result and
 * leaves its argument unchanged.
 */
package com.pelvetra.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.utils.BitmapUtils;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.landebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorHelpersTest {

	/** 40x40, grey lo on the left half and hi on the right. */
	private static Bitmap edge(int lo, int hi) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(lo, lo, lo));
		Paint p = new Paint();
		p.setColor(Color.rgb(hi, hi, hi));
		// Fills columns 20 to 39, so the edge lies between x = 19 and x = 20.
		new Canvas(b).drawRect(20, 0, 40, 40, p);
		return b;
	}

	/** How many pixels of the middle row lie strictly between lo and hi. */
	private static int between(int[] px, int lo, int hi) {
		int n = 0;
		for (int x = 0; x < 40; x++) {
			// Row 20 of the row-major, 40-wide pixel array; red stands for the grey level, since
			// all three channels are equal.
			int r = Color.red(px[20 * 40 + x]);
			n += r > lo && r < hi ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sampleSizeKeepsAtLeastTheRequestedSize() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.outWidth = 4000;
		ops.outHeight = 3000;
		// 4000/4 = 1000 exactly meets a width of 1000. It falls short of 1001, so that request
		// expects 2 (2000 wide) instead.
		assertEquals(4, BitmapCompression.calculateInSampleSize(ops, 1000, 750));
		assertEquals(2, BitmapCompression.calculateInSampleSize(ops, 1001, 750));
		assertEquals(1, BitmapCompression.calculateInSampleSize(ops, 4000, 3000));

		// the 64x64 paper texture asked for at 32x32, as PaperFilterActivity decodes it
		Bitmap paper = BitmapCompression.decodeSampledBitmapFromResource(
				RuntimeEnvironment.getApplication().getResources(), Utils.mPaperResId[2], 32, 32);
		assertEquals(32, paper.getWidth());
	}

	@Test
	public void colourAndPaperMerges() {
		Bitmap photo = edge(40, 200);
		int[] before = AndroidUtils.bitmapToIntArray(photo);
		BitmapUtils bu = new BitmapUtils();
		// The first entry of mColors is expected to change no pixel, while entry 10 must tint the
		// photo towards red.
		assertTrue(Arrays.equals(before, AndroidUtils.bitmapToIntArray(bu.mergeBitmapColorEffect(photo, Utils.mColors[0]))));
		Bitmap tinted = bu.mergeBitmapColorEffect(photo, Utils.mColors[10]);
		assertTrue(Color.red(tinted.getPixel(5, 5)) > Color.green(tinted.getPixel(5, 5)));

		Bitmap paper = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.paper1);
		Bitmap papered = bu.mergeBitmapEffect(photo, paper);
		assertEquals(40, papered.getWidth());
		assertNotEquals(photo.getPixel(30, 30), papered.getPixel(30, 30));
		// The merges must not have written into the photo they were given.
		assertTrue(Arrays.equals(before, AndroidUtils.bitmapToIntArray(photo)));
	}

	@Test
	public void blurSoftensAnEdge() {
		Bitmap hard = edge(0, 255);
		int[] px = AndroidUtils.bitmapToIntArray(hard);
		assertEquals(0, between(px, 0, 255));
		// A radius of 10 has to spread more than 10 in-between greys across the edge.
		assertTrue(between(AndroidUtils.bitmapToIntArray(new PIPUtils(RuntimeEnvironment.getApplication()).fastblur(hard, 10)), 0, 255) > 10);
		// The blur returns a new bitmap and leaves the hard edge as it was.
		assertEquals(0, between(AndroidUtils.bitmapToIntArray(hard), 0, 255));
	}
}
