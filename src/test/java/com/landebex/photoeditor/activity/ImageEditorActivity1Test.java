/*
 * Drives ImageEditorActivity1 under Robolectric. open writes a 600x600 red PNG into a temporary
 * folder and starts the activity with that path, an output path and frame position 3, then lets
 * the main looper run for 50 ms so posted work finishes. Each test then clicks views by id or
 * through the public ivThumb list, and checks one of three things: the result intent, which views
 * are shown, or the bitmaps shared through ImageEditorActivity and Utils.tempbitmap. The callout
 * test hands the started intent to a real CallOutActivity and feeds its result back to the editor.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.callouts.CallOutActivity;
import com.landebex.photoeditor.R;
import com.pelvetra.canvastext.DrawText;
import com.pelvetra.BitmapUtils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivity1Test {

    /**
     * A fresh folder for every test, so open can call newFile("in.png") each time without clashing
     * with a file from an earlier test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ImageEditorActivity1 open(File out) throws Exception {
        File in = tmp.newFile("in.png");
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream fos = new FileOutputStream(in)) {
            // PNG is lossless and ignores the quality argument, so the decoded photo is exactly
            // 600x600 red.
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // The activity reads the source path, the save path and the frame position from these
        // extras; frmpos is expected back unchanged in the result.
        Intent intent = new Intent().putExtra("mpath", in.getPath())
                .putExtra("outputpath", out.getPath()).putExtra("frmpos", 3);
        // setup runs create, start and resume, so the views exist and the editor has loaded the
        // photo before any click.
        ImageEditorActivity1 a = Robolectric.buildActivity(ImageEditorActivity1.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Runs every task due within the next 50 ms on the paused main looper, including work the
     * activity posts with a short delay.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void applyOnStripWritesOutputAndReturnsUri() throws Exception {
        File out = new File(tmp.getRoot(), "out.jpg");
        ImageEditorActivity1 a = open(out);
        a.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("file://" + out.getPath(), result.getStringExtra("muri"));
        assertEquals(3, result.getIntExtra("frmpos", 0));
        // the editor shows and saves a third of the photo, with no empty bands around it
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        // 600 / 3 = 200 on each side; JPEG changes the colours slightly but keeps the exact size.
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    /** Back closes the open tool and keeps the editor: the effect strip, and a dropped text. */
    @Test
    public void backClosesTheToolAndLeavesNothingBehind() throws Exception {
        ImageEditorActivity1 a = open(new File(tmp.getRoot(), "out.jpg"));
        // The thumbnail at index 2 opens the effect strip, which hides hsThumbList and shows
        // hsThumbResult until Back.
        a.ivThumb.get(2).performClick();
        idle();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.hsThumbList.getVisibility());
        assertEquals(View.GONE, a.hsThumbResult.getVisibility());

        // a text dropped before any drawing tool is gone when Blemish opens
        a.ivThumb.get(12).performClick();
        a.findViewById(R.id.btnAddText).performClick();
        ((EditText) a.findViewById(R.id.edText)).setText("Hi");
        a.findViewById(R.id.btnTextDone).performClick();
        a.onBackPressed();
        a.ivThumb.get(11).performClick();
        // Only the Blemish drawing view may remain in llDrawView, so the earlier DrawText must
        // have been removed.
        assertEquals(1, a.llDrawView.getChildCount());
        assertFalse(a.llDrawView.getChildAt(0) instanceof DrawText);
    }

    /** Callouts opened from ImageEditorActivity1 get its frame, and the bubble comes back. */
    @Test
    public void callOutFromEditor1AddsDraggedBubble() throws Exception {
        // Clears the static that ImageEditorActivity shares, so state left by an earlier test does
        // not carry into this one.
        ImageEditorActivity.flImgEditor = null;
        ImageEditorActivity1 a = open(new File(tmp.getRoot(), "out.jpg"));
        // Index 17 starts CallOutActivity for a result instead of opening a tool in place.
        a.ivThumb.get(17).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CallOutActivity.class.getName(), next.getComponent().getClassName());

        CallOutActivity c = Robolectric.buildActivity(CallOutActivity.class, next).setup().get();
        idle();
        EditText bubble = (EditText) c.findViewById(R.id.edCallOut);
        bubble.setText("Hi");
        // The bubble is moved 30 px right and 40 px down from a touch that starts at (5, 5).
        drag(bubble, 30, 40);
        idle();
        // The check point lies 8 px inside the bubble's right edge, at half its height, with the
        // drag offset added to its laid-out position.
        int x = bubble.getLeft() + 30 + bubble.getWidth() - 8, y = bubble.getTop() + 40 + bubble.getHeight() / 2;
        // Read before Apply, so the frame does not yet contain the bubble; the two pixel checks
        // show the bubble was drawn into Utils.tempbitmap and was not already in the frame.
        Bitmap frame = ImageEditorActivity.getFrameBitmap();
        c.findViewById(R.id.btnCallOutApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(Color.WHITE, Utils.tempbitmap.getPixel(x, y));
        assertNotEquals(Color.WHITE, frame.getPixel(x, y));

        // Delivers RESULT_OK to the editor's onActivityResult, which must take Utils.tempbitmap
        // itself as its bitmap, the same object and not a copy.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
        assertSame(Utils.tempbitmap, a.bitmap);
    }

    /**
     * Sends down, move and up events 50 and 60 ms apart; down and up are at (5, 5) and at (5 + dx,
     * 5 + dy), in the view's own coordinates.
     */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }
}
