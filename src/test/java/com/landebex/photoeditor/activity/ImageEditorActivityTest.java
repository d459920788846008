/*
 * Exercises ImageEditorActivity, which takes its photo from the static CommonUtilities.Orizanal
 * rather than from an intent. open fills a bitmap of the requested size with one dull red and
 * marks pixel (0, 0) green, so a rotation can be traced; it stores the bitmap there and starts the
 * activity. Tools are opened by their index in ivThumb. They are driven by clicks, seek bar
 * callbacks and raw touch events on pictureView, and click idles the looper for 50 ms after each
 * one. Results are read from a.bitmap, backPage, the static frame bitmap and Utils.tempbitmap.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.utils.CommonUtilities;
import com.pelvetra.BitmapUtils.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    private ImageEditorActivity open(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 50, 50));
        photo.setPixel(0, 0, Color.GREEN);
        // The activity reads this static at start, so it must be set before the activity is built.
        CommonUtilities.Orizanal = photo;
        ImageEditorActivity a = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Idles after each click so work the click posts is done before the next check.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void cropToSquareAndApplyGivesSquareBitmap() {
        // The cropper keeps at least 40 px a side, so the photo is larger than that.
        ImageEditorActivity a = open(200, 100);
        // Index 0 opens the crop tool; llArr index 1 is the square ratio.
        a.ivThumb.get(0).performClick();
        idle();
        a.llArr.get(1).performClick();
        idle();
        click(a, R.id.btnApply);
        // A 200x100 photo cropped square is limited by its shorter side, so both sides come out at
        // 100.
        assertEquals(a.bitmap.getWidth(), a.bitmap.getHeight());
        assertEquals(100, a.bitmap.getHeight());
    }

    /** Apply commits the tool, Apply on the strip saves the frame and returns RESULT_OK. */
    @Test
    public void rotateRightAndApplyTurnsClockwise() {
        ImageEditorActivity a = open(40, 20);
        // Index 4 opens the rotate tool; btnApply commits the rotation, and a second btnApply on
        // the strip saves and finishes.
        a.ivThumb.get(4).performClick();
        click(a, R.id.btnRotateRight);
        click(a, R.id.btnApply);
        // Rotated clockwise, 40x20 becomes 20x40, and the green top-left pixel moves to the
        // top-right corner, at (20 - 1, 0).
        assertEquals(20, a.bitmap.getWidth());
        assertEquals(40, a.bitmap.getHeight());
        assertEquals(Color.GREEN, a.bitmap.getPixel(19, 0));

        Bitmap photo = CommonUtilities.Orizanal;
        click(a, R.id.btnApply);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Saving puts a new bitmap into CommonUtilities.Orizanal in place of the one the test
        // supplied.
        assertNotSame(photo, CommonUtilities.Orizanal);
    }

    /** Back drops the open tool, Apply commits it, Back on the strip cancels. */
    @Test
    public void textBackDropsApplyCommitsBackCancels() {
        ImageEditorActivity a = open(200, 120);
        Bitmap before = ImageEditorActivity.getFrameBitmap();
        addText(a, "Hello");
        a.onBackPressed();
        // After Back the editor still holds the very bitmap it started with, so the dropped text
        // left no trace.
        assertSame(CommonUtilities.Orizanal, a.bitmap);

        addText(a, "Hello");
        // Edit loads the text just added
        click(a, R.id.btnEditText);
        assertEquals("Hello", ((EditText) a.findViewById(R.id.edText)).getText().toString());
        click(a, R.id.btnTextDone);
        click(a, R.id.btnApply);
        // backPage reads 99 after a tool is committed; the focus test below expects the same
        // value.
        assertEquals(99, a.backPage);
        assertFalse(before.sameAs(a.bitmap));
        // the text layer keeps the frame at the photo's size
        assertEquals(200, a.bitmap.getWidth());
        assertEquals(120, a.bitmap.getHeight());

        // With no tool open, Back finishes the activity with RESULT_CANCELED.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    private static void addText(ImageEditorActivity a, String text) {
        a.ivThumb.get(12).performClick();
        idle();
        moreText(a, text);
    }

    /**
     * Adds one more text while the text tool is already open, without pressing its thumbnail
     * again.
     */
    private static void moreText(ImageEditorActivity a, String text) {
        click(a, R.id.btnAddText);
        ((EditText) a.findViewById(R.id.edText)).setText(text);
        click(a, R.id.btnTextDone);
    }

    /**
     * Down time and event time are both 0; the views under test read only the action and the
     * position.
     */
    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** A frame drawn, as a device draws one, which places each text's box and handle. */
    private static void frame(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap selects the text under it: after two texts were added at once, and after a resize. */
    @Test
    public void textTapSelectsTheTextUnderIt() {
        ImageEditorActivity a = open(200, 120);
        addText(a, "A");
        moreText(a, "B");
        View t = a.pictureView;
        // New texts start near the centre of pictureView, so A and B overlap there until B is
        // moved.
        int cx = t.getWidth() / 2, cy = t.getHeight() / 2;
        frame(t);
        // B, on top of A, is dragged up and left
        touch(t, MotionEvent.ACTION_DOWN, cx + 5, cy + 10);
        // Moves B by (-70, -40), which leaves A alone at the centre.
        touch(t, MotionEvent.ACTION_MOVE, cx - 65, cy - 30);
        touch(t, MotionEvent.ACTION_UP, cx - 65, cy - 30);
        frame(t);
        // A tap at the centre must pick A, which now lies under it, not B, which was the last text
        // touched.
        tap(t, cx + 5, cy + 5);
        assertEquals("A", a.pictureView.edval);

        tap(t, cx - 60, cy - 30);
        assertEquals("B", a.pictureView.edval);
        frame(t);
        // B's handle dragged outward, then A touched
        touch(t, MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(t, MotionEvent.ACTION_MOVE, cx - 40, cy + 10);
        touch(t, MotionEvent.ACTION_UP, cx - 40, cy + 10);
        frame(t);
        // After the resize, a touch near the centre must still select A.
        touch(t, MotionEvent.ACTION_DOWN, cx + 5, cy + 5);
        assertEquals("A", a.pictureView.edval);
    }

    @Test
    public void focusApplyBeforeAShapeCommitsTheFrame() {
        ImageEditorActivity a = open(40, 20);
        // Index 15 opens the focus tool; Apply before any shape is drawn still commits the frame
        // unchanged and stays in the editor.
        a.ivThumb.get(15).performClick();
        idle();
        click(a, R.id.btnApply);
        assertEquals(99, a.backPage);
        assertEquals(40, a.bitmap.getWidth());
        assertFalse(a.isFinishing());
    }

    @Test
    public void brightnessRaisesThePixel() {
        // Runs AsyncTask work inline on the calling thread, so the filtered bitmap is ready once
        // the callback returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageEditorActivity a = open(40, 20);
        a.ivThumb.get(5).performClick();
        // Setting progress in code does not end a touch gesture, so the test calls
        // onStopTrackingTouch itself to start the filter.
        a.sbContrast.setProgress(90);
        a.onStopTrackingTouch(a.sbContrast);
        idle();
        int p = Utils.tempbitmap.getPixel(5, 5);
        // The photo is rgb(100, 50, 50), so each channel must rise above its starting value.
        assertTrue(Color.red(p) > 100 && Color.green(p) > 50 && Color.blue(p) > 50);
    }
}
