/*
 * Robolectric tests for editor tools that read and write the shared static Utils.tempbitmap:
 * rotation and flips, crop ratios, brightness, contrast and saturation sliders, and the red-eye
 * and splash touch tools. Each test stores its input in Utils.tempbitmap before building or
 * calling a tool, because the tools take their source from there. Results are stored back to chain
 * one step onto the next. Helpers build a small photo with distinct pixels, read all pixels, lay a
 * view out at an exact size and dispatch single touches.
 */
package com.pelvetra.editorpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorPackTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** A 4x3 photo whose every pixel differs, with pure red at the left end of the middle row. */
	private static Bitmap photo() {
		Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 4; x++) {
				// Red runs 20 to 140 across x, green 60 to 160 down y, and blue is fixed, so every
				// pixel is distinct and any misplaced pixel fails an array comparison.
				b.setPixel(x, y, Color.rgb(20 + 40 * x, 60 + 50 * y, 90));
			}
		}
		b.setPixel(0, 1, Color.RED);
		return b;
	}

	private static void layout(View v, int w, int h) {
		// EXACTLY specs force the view to w x h, so the view-to-photo scale in the touch test is a
		// known factor of 2.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	@Test
	public void rotationsUndoEachOtherAndFlipsMirror() {
		Bitmap original = photo();
		Utils.tempbitmap = original;
		// A 4x3 photo turned a quarter becomes 3 wide.
		Utils.tempbitmap = RotationAdjust.RotateBitmap(1);
		assertEquals(3, Utils.tempbitmap.getWidth());
		// clockwise: the left end of the middle row goes to the top of the middle column
		assertEquals(Color.RED, Utils.tempbitmap.getPixel(1, 0));
		Utils.tempbitmap = RotationAdjust.RotateBitmap(2);
		// RotateBitmap(2) applied after 1 must restore the original pixel for pixel.
		assertArrayEquals(pixels(original), pixels(Utils.tempbitmap));

		RotationAdjust rotationAdjust = new RotationAdjust(null);
		// Mirror left to right: red moves from (0, 1) to (3, 1), and the top-right pixel moves to
		// (0, 0).
		Utils.tempbitmap = rotationAdjust.flipImage(2);
		assertEquals(Color.RED, Utils.tempbitmap.getPixel(3, 1));
		assertEquals(original.getPixel(3, 0), Utils.tempbitmap.getPixel(0, 0));
		// Mirror top to bottom on the already mirrored image: red stays in the middle row, and (0,
		// 0) moves to (0, 2).
		Utils.tempbitmap = rotationAdjust.flipImage(1);
		assertEquals(Color.RED, Utils.tempbitmap.getPixel(3, 1));
		assertEquals(original.getPixel(3, 0), Utils.tempbitmap.getPixel(0, 2));
	}

	@Test
	public void eachCropRatioReachesTheCropView() {
		CropImageView crop = new CropImageView(context);
		crop.setImageBitmap(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
		crop.setLayoutParams(new ViewGroup.LayoutParams(700, 300));
		layout(crop, 700, 300);
		// Ratios are width over height, in the order of Utils.cropArr; index 0 is the free ratio.
		float[] ratios = { 0, 1, 2 / 3f, 3 / 2f, 3 / 4f, 3 / 5f, 4 / 5f };
		assertEquals(ratios.length, Utils.cropArr.length);
		// the free ratio last, so it has to undo the fixed one before it
		for (int i : new int[] { 1, 2, 3, 4, 5, 6, 0 }) {
			RotationAdjust.cropView(i, crop);
			RectF r = crop.getActualCropRect();
			// The free crop is expected to cover the whole 700x300 image, so its ratio is 7/3. The
			// tolerance of 0.02 allows for pixel rounding of the rectangle.
			float expected = i == 0 ? 7 / 3f : ratios[i];
			assertEquals(Utils.cropArr[i], expected, r.width() / r.height(), 0.02f);
		}
	}

	@Test
	public void slidersAtTheirMiddleKeepPixelsAndMoveThemOtherwise() {
		Bitmap original = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		original.setPixel(0, 0, Color.rgb(60, 80, 100));
		original.setPixel(1, 0, Color.rgb(200, 170, 150));
		Utils.tempbitmap = original;
		LightenEffect lightenEffect = new LightenEffect(context);

		// At these middle values each slider must return the photo unchanged.
		assertArrayEquals(pixels(original), pixels(lightenEffect.doBrightness(50)));
		assertArrayEquals(pixels(original), pixels(lightenEffect.adjustedContrast(50)));
		assertArrayEquals(pixels(original), pixels(lightenEffect.setSaturation(1f)));

		Utils.tempbitmap = lightenEffect.doBrightness(80);
		int brighter = Utils.tempbitmap.getPixel(0, 0);
		// Green of 80 must rise by more than 50 at a setting of 80.
		assertTrue(Color.green(brighter) > 80 + 50);
		// a second move starts again from the photo as it was when the tool opened
		Utils.tempbitmap = lightenEffect.doBrightness(80);
		assertEquals(brighter, Utils.tempbitmap.getPixel(0, 0));
		assertTrue(Color.green(lightenEffect.doBrightness(20).getPixel(0, 0)) < 80 - 50);

		Bitmap contrast = lightenEffect.adjustedContrast(90);
		// At 90 the green gap between the two pixels, 170 - 80 = 90, must widen by more than 40.
		assertTrue(Color.green(contrast.getPixel(1, 0)) - Color.green(contrast.getPixel(0, 0)) > 170 - 80 + 40);

		int vivid = lightenEffect.setSaturation(2f).getPixel(0, 0);
		// Doubling saturation must widen the blue-red gap of 40 to more than 60. At zero
		// saturation the pixel must become grey.
		assertTrue(Color.blue(vivid) - Color.red(vivid) > 100 - 60 + 20);
		int grey = lightenEffect.setSaturation(0f).getPixel(0, 0);
		assertEquals(Color.red(grey), Color.blue(grey));
	}

	private static void touch(ImageView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The same time is used for down time and event time, with no meta state; that is enough
		// for a single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void touchToolsChangeOnlyTheTouchedSpot() {
		// a 100x100 photo shown at twice its size: view point (100, 100) is photo pixel (50, 50)
		Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.rgb(200, 40, 60));
		ImageView view = new ImageView(context);
		Utils.tempbitmap = red;
		// Set before the tools are built; the checks 20 or more photo pixels from the touch expect
		// those pixels to stay untouched.
		Utils.DEFAULT_GESTURE_STROKE_WIDTH = 15;
		new RedEyeEffect(context, view);
		layout(view, 200, 200);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// Only red drops, from 200 to 50, at the touched pixel; green and blue are kept.
		assertEquals(Color.rgb(50, 40, 60), Utils.tempbitmap.getPixel(50, 50));
		assertEquals(red.getPixel(50, 70), Utils.tempbitmap.getPixel(50, 70));

		Utils.tempbitmap = red;
		SplashEffect splash = new SplashEffect(context, view);
		layout(view, 200, 200);
		int grey = Utils.tempbitmap.getPixel(50, 50);
		// Building SplashEffect greys the whole of Utils.tempbitmap, so red equals blue at a pixel
		// nobody has touched.
		assertEquals(Color.red(grey), Color.blue(grey));
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 120, 100);
		// Dragging to view x 120 (photo x 60) must restore the original colour there, while (50,
		// 90), 40 pixels away, stays grey.
		assertEquals(red.getPixel(60, 50), Utils.tempbitmap.getPixel(60, 50));
		assertEquals(grey, Utils.tempbitmap.getPixel(50, 90));
		// After setMode(false), a touch must grey the spot again.
		splash.setMode(false);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(grey, Utils.tempbitmap.getPixel(50, 50));

		// once the editor shows another image the tool is closed: touches leave it alone
		view.setImageBitmap(red);
		Utils.tempbitmap = red;
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// The object itself must be unchanged, not merely equal.
		assertSame(red, Utils.tempbitmap);
	}
}
