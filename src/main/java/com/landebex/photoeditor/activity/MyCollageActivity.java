/*
 * Lists saved collages in a two-tab pager, VIDEOS then IMAGES, and hands a chosen file to
 * VideoViewActivity. onCreate creates the app folder on external storage, sets up one ImageLoader,
 * and passes that loader and this activity to TabPagerAdapter. callIntent writes the file path and
 * a "true" flag into AppPreferances before any navigation, and VideoViewActivity reads both back
 * in its onCreate. Back always opens StartMenu and finishes this activity, and onDestroy clears
 * the loader's caches.
 */
package com.landebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.appUsage.InterstitialAds;
import com.landebex.photoeditor.fragment.SlidingTabLayout;
import com.landebex.photoeditor.fragment.TabPagerAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

public class MyCollageActivity extends FragmentActivity {
	SlidingTabLayout tabs;
	/**
	 * Tab titles in pager order; their count must match the page count of 2 given to
	 * TabPagerAdapter in onCreate.
	 */
	CharSequence Titles[] = { "VIDEOS", "IMAGES" };
	Activity activity;
	ImageLoader imgLoader;
	Button btnBack;

	ViewPager viewPager;
	TabPagerAdapter adapter;

	AppPreferances pref;
	ImageButton btn_more;
	PopupWindow pwindow;
	LinearLayout lnr_tital;

	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_mycollage);

		activity = this;
		// Shared preferences are the channel to VideoViewActivity: callIntent stores the path and
		// flag here, and the viewer reads them.
		pref = new AppPreferances(activity);
		cd = new ConnectionDetector(activity);

		// Runs before the tabs are built, so the app folder exists by the time the pages are
		// created.
		Create_VideoCollegeMaker();

		tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// The colorizer ignores position, so every tab's indicator and divider are yellow.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.YELLOW;
			}

			@Override
			public int getDividerColor(int position) {
				return Color.YELLOW;
			}

		});

		// Must run before the adapter is created, because imgLoader is passed into it and would
		// still be null otherwise.
		initImageLoader();

		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new TabPagerAdapter(getSupportFragmentManager(), Titles,
				2, this,
				imgLoader);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

	}

	/**
	 * Instead of returning to whatever activity is below, this starts StartMenu and removes itself
	 * from the back stack.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(MyCollageActivity.this, StartMenu.class));
		finish();
	}

	/**
	 * The WeakMemoryCache lets the garbage collector reclaim cached bitmaps. RGB_565 takes 2 bytes
	 * per pixel instead of ARGB_8888's 4, so a 1000x1000 thumbnail needs about 2 MB rather than 4
	 * MB. Images fade in over 400 ms and are cached both in memory and on disk.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder().cacheInMemory()
								.cacheOnDisc()
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(400))
								.build()).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Clears both caches when the activity is destroyed, so the next visit reloads every thumbnail
	 * from its source file.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();

		}
	}

	/**
	 * The folder path is the external storage root, then "/", then the app_folder_name string
	 * resource. mkdirs also creates any missing parent directories.
	 */
	public void Create_VideoCollegeMaker() {
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_folder_name));
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Saves the path and the "true" flag that makes VideoViewActivity return here on back. When
	 * offline, or while an ad is still loading, it opens the viewer directly. When online with no
	 * ad loading, InterstitialAds.AdShowQue gets VideoViewActivity and "Fail" and this activity is
	 * not finished here.
	 */
	public void callIntent(String filepath) {
		pref.setFilePath(filepath);
		pref.setPassBool("true");
		if(cd.isConnectingToInternet())
		{
			if(!InterstitialAds.AdLoadingFlag){
				InterstitialAds.AdShowQue(this,activity, VideoViewActivity.class,"Fail");
			}else{
				startActivity(new Intent(MyCollageActivity.this, VideoViewActivity.class));
				finish();
			}
		}
		else
		{
			startActivity(new Intent(MyCollageActivity.this, VideoViewActivity.class));
			finish();
		}
	}

}
