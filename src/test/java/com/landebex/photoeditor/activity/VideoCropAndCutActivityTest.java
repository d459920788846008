/*
 * Tests VideoCropAndCutActivity and its VideoSliceSeekBar. The activity reads the video's size and
 * rotation through MediaMetadataRetriever and shows the video in a VideoView. The user trims with
 * the two-thumb bar and crops with a window of the given ratio. On Done it writes start, duration
 * and crop in video pixels into the Utils.collageData cell named by frmpos. setUp runs AsyncTask
 * work inline and puts two 100x100 cells in the shared list, so frmpos 1 names the second cell.
 * start seeds the shadow retriever for each path before launch; assertEntry presses Done and reads
 * the crop fields by reflection, allowing 2 px of rounding.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.model.CollageData;
import com.landebex.photoeditor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoCropAndCutActivityTest {

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// collageData is static, so it is emptied first and cells from an earlier test cannot
		// shift the index.
		Utils.collageData.clear();
		Utils.collageData.add(new CollageData(0, 0, 100, 100));
		Utils.collageData.add(new CollageData(100, 0, 100, 100));
	}

	/** A 1920x1080 video as the device reports it; the default screen is 320 pixels wide. */
	private ActivityController<VideoCropAndCutActivity> start(String path, String rotation, int ratioX, int ratioY) {
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
		// Metadata is keyed by path; a path with nothing added has no size to read, which the last
		// case of the first test relies on.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropAndCutActivity.class)
				.putExtra("videopath", path).putExtra("frmpos", 1).putExtra("ratio_x", ratioX).putExtra("ratio_y", ratioY);
		ActivityController<VideoCropAndCutActivity> controller = Robolectric.buildActivity(VideoCropAndCutActivity.class, intent).setup();
		// Runs the work posted during setup, such as laying out the crop window, before any check.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private Activity open(String path, String rotation, int ratioX, int ratioY) {
		return start(path, rotation, ratioX, ratioY).get();
	}

	/**
	 * Touches at mid-height of the view and at the given x; the event is recycled once it has been
	 * dispatched.
	 */
	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void assertEntry(Activity activity, int x, int y, int w, int h) {
		activity.findViewById(R.id.btnDone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("frmpos", -1));
		CollageData entry = Utils.collageData.get(1);
		// The crop fields are private, so they are read by name through reflection.
		int[] crop = { ReflectionHelpers.getField(entry, "crop_X"), ReflectionHelpers.getField(entry, "crop_Y"),
				ReflectionHelpers.getField(entry, "crop_width"), ReflectionHelpers.getField(entry, "crop_height") };
		int[] expected = { x, y, w, h };
		for (int i = 0; i < 4; i++) {
			// A delta of 2 px absorbs rounding in the screen-to-video scale, which is 6 here
			// because 1920 / 320 = 6.
			assertEquals(expected[i], crop[i], 2);
		}
	}

	@Test
	public void doneWritesTrimAndCropInVideoPixels() throws Exception {
		String path = "/sdcard/DCIM/holiday.mp4";
		Activity activity = open(path, "0", 1, 1);
		assertEquals("holiday.mp4", ((TextView) activity.findViewById(R.id.textfilename)).getText().toString());
		VideoView videoView = activity.findViewById(R.id.videoview);
		// The VideoView is given no duration of its own, so the prepared callback is fired by hand
		// with a player reporting 60000 ms; this sets the bar's range and the right label.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		shadowOf(videoView).getOnPreparedListener().onPrepared(player);
		assertEquals("01:00", ((TextView) activity.findViewById(R.id.right_pointer)).getText().toString());

		// Trim: the left thumb dragged to a quarter, the right one to three quarters.
		VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
		// A touch down at x 0 picks the left thumb, and while it is dragged the video seeks to the
		// left progress.
		touch(bar, MotionEvent.ACTION_DOWN, 0);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f);
		assertEquals(1, bar.getSelectedThumb());
		assertEquals(bar.getLeftProgress(), videoView.getCurrentPosition());
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 4f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f);
		int left = bar.getLeftProgress(), right = bar.getRightProgress();
		// A quarter and three quarters of 60000 are 15000 and 45000; the bounds leave room for the
		// thumb insets at the ends of the bar.
		assertTrue(left > 10000 && left < 15000 && right > 45000 && right < 50000);
		assertEquals(VideoCropAndCutActivity.getTimeForTrackFormat(left, true),
				((TextView) activity.findViewById(R.id.left_pointer)).getText().toString());

		// Play starts from the left thumb.
		activity.findViewById(R.id.buttonply).performClick();
		// Play seeks to the left thumb before it starts.
		assertTrue(videoView.isPlaying());
		assertEquals(left, videoView.getCurrentPosition());

		// Square window in the 320x180 view: 180 wide from x 70, that is 1080 wide from 420 in the video.
		assertEntry(activity, 420, 0, 1080, 1080);
		// Done stops playback.
		assertFalse(videoView.isPlaying());
		// startTime is stored as whole seconds in a string, for example 12000 ms gives "12", and
		// durationTime as the trimmed length in whole seconds.
		assertEquals(String.valueOf(left / 1000), ReflectionHelpers.getField(Utils.collageData.get(1), "startTime"));
		assertEquals((right - left) / 1000, (int) ReflectionHelpers.getField(Utils.collageData.get(1), "durationTime"));

		// Turned 90 degrees the frame stands 180x320 on screen; a 2:1 window 180x90 at y 115 is, in the
		// stored frame, x 690 to 1230 over the whole height.
		assertEntry(open("/sdcard/DCIM/upright.mp4", "90", 2, 1), 690, 0, 540, 1080);

		// No size to read: the screen closes.
		Activity unknown = Robolectric.buildActivity(VideoCropAndCutActivity.class,
				new Intent().putExtra("videopath", "/sdcard/x.mp4").putExtra("ratio_x", 1).putExtra("ratio_y", 1)).setup().get();
		// With no width or height in the metadata, the activity shows this toast and finishes
		// instead of opening.
		assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());
	}

	/** A configuration change that rebuilds the screen keeps its name, ratio and cell. */
	@Test
	public void rebuiltScreenWritesTheSameCell() {
		ActivityController<VideoCropAndCutActivity> controller = start("/sdcard/DCIM/holiday.mp4", "0", 1, 1);
		// recreate rebuilds the activity from its saved state; the name and the crop written on
		// Done must match a fresh start.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("holiday.mp4", ((TextView) controller.get().findViewById(R.id.textfilename)).getText().toString());
		assertEntry(controller.get(), 420, 0, 1080, 1080);
	}

	@Test
	public void timeIsShownAsMinutesAndSeconds() {
		// 125000 ms is 2 min 5 s. The flag pads minutes to two digits, 12500 ms truncates to 12 s,
		// and a negative time shows as zero.
		assertEquals("02:05", VideoCropAndCutActivity.getTimeForTrackFormat(125000, true));
		assertEquals("00:12", VideoCropAndCutActivity.getTimeForTrackFormat(12500, true));
		assertEquals("2:05", VideoCropAndCutActivity.getTimeForTrackFormat(125000, false));
		assertEquals("10:00", VideoCropAndCutActivity.getTimeForTrackFormat(600000, true));
		assertEquals("00:00", VideoCropAndCutActivity.getTimeForTrackFormat(-1, true));
	}

	@Test
	public void seekBarKeepsThumbsInRangeAndApart() {
		VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
		bar.layout(0, 0, 220, 40); // 10 px thumbs: x = 10 + progress / 5
		int[] reported = new int[2];
		// The listener keeps the last pair the bar reported, so it can be checked after the drags.
		bar.setSeekBarChangeListener((l, r) -> { reported[0] = l; reported[1] = r; });
		bar.setMaxValue(1000);
		bar.setProgressMinDiff(100);
		// Progress is clamped to 0..max: 5000 becomes 1000 and -50 becomes 0.
		bar.setRightProgress(5000);
		bar.setLeftProgress(-50);
		assertEquals(0, bar.getLeftProgress());
		assertEquals(1000, bar.getRightProgress());
		// The left thumb must stay at least 100 below the right one, so 950 stops at 1000 - 100 =
		// 900.
		bar.setLeftProgress(950);
		assertEquals(900, bar.getLeftProgress());

		// The right thumb dragged past the left stops 100 after it, the left one dragged off the bar stops at 0.
		touch(bar, MotionEvent.ACTION_DOWN, 210);
		assertEquals(2, bar.getSelectedThumb());
		touch(bar, MotionEvent.ACTION_MOVE, 0);
		// With the left thumb at 900 and the minimum gap of 100, the right thumb cannot move below
		// 1000.
		assertEquals(1000, bar.getRightProgress());
		touch(bar, MotionEvent.ACTION_UP, 0);
		bar.setLeftProgress(300);
		// x 70 = 10 + 300 / 5 lies on the left thumb; dragging it to 250 stops at 1000 - 100.
		touch(bar, MotionEvent.ACTION_DOWN, 70);
		touch(bar, MotionEvent.ACTION_MOVE, 250);
		assertEquals(900, bar.getLeftProgress());
		touch(bar, MotionEvent.ACTION_MOVE, -30);
		assertEquals(0, bar.getLeftProgress());
		touch(bar, MotionEvent.ACTION_UP, -30);
		// Releasing clears the selection to 0, and the listener last received (0, 1000).
		assertEquals(0, bar.getSelectedThumb());
		assertEquals(0, reported[0]);
		assertEquals(1000, reported[1]);

		// While the video plays the thumbs stay, until the player unblocks the slice.
		bar.videoPlayingProgress(500);
		touch(bar, MotionEvent.ACTION_DOWN, 100);
		assertEquals(0, bar.getLeftProgress());
		bar.setSliceBlocked(false);
		// Once unblocked, a touch at x 100 moves the left thumb to (100 - 10) * 5 = 450.
		touch(bar, MotionEvent.ACTION_DOWN, 100);
		assertEquals(450, bar.getLeftProgress());
	}
}
