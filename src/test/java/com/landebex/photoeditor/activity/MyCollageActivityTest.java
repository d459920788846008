/*
 * Tests MyCollageActivity's two tabs, videos and images. Images come from files in the
 * PhotoCollage folder on external storage, which jpg writes as small JPEGs. Videos come only from
 * rows in a MediaStore provider registered for the media authority, which addVideo inserts with a
 * path and a time taken. grid finds the GridView of the tab fragment of a given class, and each
 * test reads its adapter count, items or child views after the main looper has run. Deleting asks
 * for confirmation first, and the list changes only after the positive button is pressed.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.fragment.ImageFragment;
import com.landebex.photoeditor.fragment.SlidingTabLayout;
import com.landebex.photoeditor.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MyCollageActivityTest {
	File appDir;

	@Before
	public void setUp() {
		// Registered before any activity starts, so video queries to the media authority reach
		// this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		appDir = new File(Environment.getExternalStorageDirectory(), "PhotoCollage");
		appDir.mkdirs();
	}

	/**
	 * Writes an 8x8 JPEG, creating missing parent folders first; the stream is closed before the
	 * file is read back.
	 */
	File jpg(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/**
	 * Idles the main looper after setup so work the fragments post to fill their grids has run.
	 */
	MyCollageActivity start() {
		MyCollageActivity activity = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Searches the attached fragments by class; if none matches, the tab was never created and the
	 * test fails with an AssertionError.
	 */
	GridView grid(MyCollageActivity activity, Class<?> tab) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return (GridView) f.getView().findViewById(R.id.gvMyVideo);
			}
		}
		throw new AssertionError(tab + " not shown");
	}

	@Test
	public void bothTabsListAndDeleteAfterConfirm() throws Exception {
		// b.jpg sits in a subfolder and c.png is empty, so the image tab must list both JPEGs and
		// leave out the PNG.
		File a = jpg(appDir, "a.jpg");
		File b = jpg(new File(appDir, "sub"), "b.jpg");
		new File(appDir, "c.png").createNewFile();
		File clip = new File(appDir, "clip.mp4");
		clip.createNewFile();
		// clip.mp4 has both a file and a row, taken at 300; kept.mp4 has only a row, taken at 100.
		addVideo(clip.getPath(), 300);
		addVideo(new File(appDir, "kept.mp4").getPath(), 100);
		MyCollageActivity activity = start();

		// a deleted video goes with its row, as the media scanner drops it
		GridView videos = grid(activity, VideoFragment.class);
		// Newest first, so child 0 is clip.mp4.
		assertEquals(2, videos.getAdapter().getCount());
		videos.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(clip.exists());
		// The row is gone after the delete, so the adapter holds only kept.mp4.
		assertEquals(1, videos.getAdapter().getCount());

		GridView gv = grid(activity, ImageFragment.class);
		assertEquals(2, gv.getAdapter().getCount());
		assertTrue(gv.getAdapter().getItem(0).toString().endsWith(".jpg"));
		assertTrue(gv.getAdapter().getItem(1).toString().endsWith(".jpg"));

		String first = gv.getAdapter().getItem(0).toString();
		gv.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		// Pressing delete only opens the dialog; the file stays until the choice is confirmed.
		assertTrue(new File(first).exists());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(first).exists());
		// Exactly one of the two JPEGs is removed; which one is listed first is not fixed, so the
		// test does not say which.
		assertTrue(a.exists() != b.exists());
		assertEquals(1, gv.getAdapter().getCount());
	}

	/** Rebuilt by the system, as after the process was ended, both tabs list again. */
	@Test
	public void rebuiltTabsListAgain() throws Exception {
		jpg(appDir, "a.jpg");
		addVideo(new File(appDir, "clip.mp4").getPath(), 100);
		// recreate destroys the activity and builds it again from its saved state, so the
		// fragments come back through the fragment manager rather than being created fresh.
		ActivityController<MyCollageActivity> controller = Robolectric.buildActivity(MyCollageActivity.class).setup();
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(1, grid(controller.get(), VideoFragment.class).getAdapter().getCount());
		assertEquals(1, grid(controller.get(), ImageFragment.class).getAdapter().getCount());
	}

	@Test
	public void videosTabListsOnlyAppFolderVideosNewestFirst() {
		addVideo(new File(appDir, "old.mp4").getPath(), 100);
		addVideo(new File(appDir, "new.mp4").getPath(), 300);
		// This row lies outside the app folder and must not be listed, although its time of 200
		// falls between the other two.
		addVideo("/sdcard/Movies/other.mp4", 200);
		GridView gv = grid(start(), VideoFragment.class);
		assertEquals(2, gv.getAdapter().getCount());
		assertEquals("new.mp4", ((TextView) gv.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());
		assertEquals("old.mp4", ((TextView) gv.getChildAt(1).findViewById(R.id.tvVideoTitle)).getText().toString());
	}

	/**
	 * Puts in the columns the video tab reads: path, name, times, a 5000 ms duration and a size of
	 * 1000.
	 */
	void addVideo(String path, long taken) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.DATA, path);
		v.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
		v.put(MediaStore.Video.Media.DATE_TAKEN, taken);
		v.put(MediaStore.Video.Media.DATE_ADDED, taken);
		v.put(MediaStore.Video.Media.DURATION, 5000);
		v.put(MediaStore.Video.Media.SIZE, 1000);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
	}

	@Test
	public void jpgOpensInViewerAsImageAndBackReturnsToList() throws Exception {
		jpg(appDir, "photo.jpg");
		MyCollageActivity list = start();
		// Tapping the thumbnail opens VideoViewActivity for images as well as for videos.
		grid(list, ImageFragment.class).getChildAt(0).findViewById(R.id.ivVideoThumb).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());

		VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
		// For an image the viewer hides the seek bar row, shows the file name and puts a drawable
		// in ivScreen.
		assertEquals(View.GONE, viewer.findViewById(R.id.ll_seekbar).getVisibility());
		assertEquals("photo.jpg", ((TextView) viewer.findViewById(R.id.tvVideoTitle)).getText().toString());
		assertNotNull(((ImageView) viewer.findViewById(R.id.ivScreen)).getDrawable());
		// Back starts MyCollageActivity again and finishes the viewer.
		viewer.findViewById(R.id.btnBack).performClick();
		assertEquals(MyCollageActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void slidingTabsFollowThePagerBothWays() {
		MyCollageActivity activity = start();
		SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("VIDEOS", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("IMAGES", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		// A tab click moves the pager, and a pager change moves the tab selection back; both
		// directions are checked.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());

		pager.setCurrentItem(0, false);
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		// The selected tab's indicator is drawn in yellow on the bottom row of the strip; a pixel
		// 5 px into each tab tells which one is marked.
		Bitmap bmp = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
		tabs.draw(new Canvas(bmp));
		int y = tabs.getHeight() - 1;
		assertEquals(Color.YELLOW, bmp.getPixel(tabs.getChildAt(0).getLeft() + 5, y));
		assertFalse(Color.YELLOW == bmp.getPixel(tabs.getChildAt(1).getLeft() + 5, y));
	}
}
