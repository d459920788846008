package com.landebex.photoeditor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support for the child editors: the editor's frame as an editor leaves it before it starts one. */
public class ChildFrame {

	/** Shows bm in ImageEditorActivity's frame and in Utils.tempbitmap, as the editors do. */
	public static void set(Bitmap bm) {
		FrameLayout fl = new FrameLayout(RuntimeEnvironment.getApplication());
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		iv.setImageBitmap(bm);
		fl.addView(iv, new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
		fl.measure(View.MeasureSpec.makeMeasureSpec(bm.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(bm.getHeight(), View.MeasureSpec.EXACTLY));
		fl.layout(0, 0, bm.getWidth(), bm.getHeight());
		ImageEditorActivity.flImgEditor = fl;
		Utils.tempbitmap = bm;
	}

	/** Runs the main looper (and the AsyncTasks posting to it) until done holds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
