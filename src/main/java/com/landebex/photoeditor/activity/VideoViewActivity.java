/*
 * Shows one saved file whose path, and whose back target, come from AppPreferances. A name ending
 * in ".jpg" is shown as a still image. Any other name is played in a VideoView with a custom
 * play/pause button, a seek bar measured in milliseconds, and elapsed and total time labels.
 * isPlay and isFirstPlay track the button state. A thumbnail decoded off the main thread fills the
 * image view until the first play. While the video plays, seekrunnable polls the position every
 * 500 ms to move the bar. A native banner is loaded into MainContainer independently of the
 * player.
 */
package com.landebex.photoeditor.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.appevents.AppEventsLogger;
import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.gateway.FbKeys;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	VideoView videoview;

	Button btnShare, btnBack, btnPlayVideo;
	SeekBar seekVideo;
	LinearLayout ll_seekbar;
	FrameLayout MainContainer;
	TextView tvStartVideo, tvEndVideo, tvVideoName;
	/**
	 * Length of the video in milliseconds. It stays 0 until onPrepared sets it, and it is also
	 * used as the seek bar's maximum.
	 */
	int duration = 0;
	AppPreferances pref;
	ImageView ivScreen;

	Handler handler = new Handler();

	Activity activity;

	/**
	 * True while the thumbnail is in front. The first tap on play hides the thumbnail, and
	 * completion sets this back to true.
	 */
	boolean isFirstPlay = true;

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Set in onCreate when the stored flag equals "true", ignoring case; it decides whether back
	 * goes to MyCollageActivity or StartMenu.
	 */
	boolean isFromlist = false;
	/**
	 * Selects the image branch in onCreate and the image MIME type when sharing.
	 */
	boolean isImage = false;
	/**
	 * Flipped at the end of every play-button tap; onStopTrackingTouch reads it to decide whether
	 * playback resumes after a seek.
	 */
	boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_videoview_layout);
		activity = this;

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(VideoViewActivity.this);
		AdSettings.addTestDevice(FbKeys.FbTestKey);
		loadNativeBanner();
		pref = new AppPreferances(activity);
		// Replaces the empty default of videoPath; the preferences are read before any view is
		// touched.
		videoPath = pref.getFilePath();

		// Any other stored value, such as "false", makes back go to StartMenu.
		if (pref.getPassBool().equalsIgnoreCase("true")) {
			isFromlist = true;
		} else {
			isFromlist = false;
		}
		// Must run before the code below, because tvVideoName, ivScreen, ll_seekbar and videoview
		// are all used next.
		FindbyID();
		isFirstPlay = true;

		File f = new File(videoPath);
		// A missing file only blanks the title; the extension test below still decides between the
		// image and video branches.
		if (f.exists()) {
			tvVideoName.setText(f.getName());
		} else {
			tvVideoName.setText("");
		}

		// Only a lowercase ".jpg" ending counts as an image, so "a.JPG" or "a.png" takes the video
		// branch.
		if (f.getName().endsWith(".jpg")) {
			isImage = true;
			ivScreen.setImageURI(Uri.parse("file://" + videoPath));
			ll_seekbar.setVisibility(View.GONE);
		} else {
			ll_seekbar.setVisibility(View.VISIBLE);
			// Decodes a frame in the background and puts it in ivScreen, which covers the video
			// until the first play.
			new LoadVideoThumbnail().execute();
			videoview.setVisibility(View.VISIBLE);
			videoview.setVideoPath(videoPath);
			// Marks a loaded video, which onDestroy suspends.
			videoview.setActivated(true);

			// Media player controls set on video view
			seekVideo.setProgress(0);
			// Keeps the player and the bar both at position 0 before playback starts.
			videoview.seekTo(0);

			videoview.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(getApplicationContext(),
							"Video Player Not Supproting", Toast.LENGTH_SHORT)
							.show();
					// Returning true marks the error as handled, so VideoView shows no dialog of
					// its own and the completion listener is not called.
					return true;
				}
			});
			videoview.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Setting the bar's maximum to the duration makes every progress value a
					// position in milliseconds that seekTo can use directly.
					duration = videoview.getDuration();
					seekVideo.setMax(duration);
					tvStartVideo.setText("00:00");
					try {
						tvEndVideo.setText(formatTimeUnit(duration));
					} catch (ParseException e) {

						e.printStackTrace();
					}
				}
			});

			videoview.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resets to the first-play state: play icon, bar and label at zero, polling
					// stopped, thumbnail shown and video hidden.
					btnPlayVideo.setBackgroundResource(R.drawable.play);
					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);
					isPlay = false;
					ivScreen.setVisibility(View.VISIBLE);
					videoview.setVisibility(View.GONE);
					isFirstPlay = true;

				}
			});
		}
	}

	private void FindbyID() {
		videoview = (VideoView) findViewById(R.id.vvScreen);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		btnShare = (Button) findViewById(R.id.btnShare);

		btnShare.setOnClickListener(onclickbtnshareall);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickBack);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		btnPlayVideo = (Button) findViewById(R.id.btnPlayVideo);
		btnPlayVideo.setOnClickListener(onclickplayvideo);
		tvVideoName = (TextView) findViewById(R.id.tvVideoTitle);
		ll_seekbar = (LinearLayout) findViewById(R.id.ll_seekbar);
	}

	OnClickListener onclickBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	OnClickListener onclickbtnshareall = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Pauses playback and stops polling before the chooser opens; isPlay is left
			// unchanged.
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			if (isImage) {
				shareIntent.setType("image/*");
			} else {
				shareIntent.setType("video/*");
			}
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file:///" + videoPath));
			startActivity(Intent.createChooser(shareIntent, "Share this"));
		}

	};

	OnClickListener onclickbtnshareinstagram = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getPackageManager().getLaunchIntentForPackage(
					"com.instagram.android") != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.instagram.android");
				try {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + videoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isImage) {
					shareIntent.setType("image/*");
				} else {
					shareIntent.setType("video/*");
				}
				startActivity(shareIntent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Please download Instagram App", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	OnClickListener onclickplayvideo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first tap swaps the thumbnail for the video surface; later taps only toggle
			// playback.
			if (isFirstPlay) {
				ivScreen.setVisibility(View.GONE);
				videoview.setVisibility(View.VISIBLE);
				isFirstPlay = false;
			}
			if (isPlay) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlayVideo.setBackgroundResource(R.drawable.play);
			} else {
				// Resuming seeks to the bar's position first, so playback starts wherever the bar
				// shows, for example 0 after completion or the spot where the user released the
				// thumb. Polling begins 500 ms later.
				videoview.seekTo(seekVideo.getProgress());
				videoview.start();
				handler.postDelayed(seekrunnable, 500);
				btnPlayVideo.setBackgroundResource(R.drawable.pause);
			}
			isPlay = !isPlay;
		}
	};
	OnClickListener onclicksharevideo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
			}
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Collage Maker");
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(videoPath)));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(runnable);
		}
	};

	/**
	 * While the video plays, this copies the position into the bar and label and reschedules
	 * itself every 500 ms. For example, curPos 65000 shows "01:05". It stops when the position
	 * exactly equals duration. Once playback is no longer running, it sets the bar and label to
	 * the full duration and stops.
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {

			if (videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvStartVideo.setText(formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (curPos == duration) {
					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				} else {
					handler.postDelayed(seekrunnable, 500);
				}
			} else {
				seekVideo.setProgress(duration);
				try {
					tvStartVideo.setText(formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);
			}
		}
	};

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String formatTimeUnit(long millis) throws ParseException {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millis)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeking happens only when the thumb is released, because onProgressChanged does nothing
	 * during a drag. Playback resumes only if isPlay says it was playing.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		videoview.seekTo(progress);
		try {
			tvStartVideo.setText(formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (isPlay)
			videoview.start();

	}

	@Override
	public void onBackPressed() {
		// Playback is paused before the next screen is chosen by isFromlist; both branches finish
		// this activity.
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
		}
		if (isFromlist) {
			startActivity(new Intent(VideoViewActivity.this, MyCollageActivity.class));
			finish();
		} else {
			startActivity(new Intent(VideoViewActivity.this, StartMenu.class));
			finish();
		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only the video branch of onCreate sets the view as activated, so an image view skips
		// suspend.
		if (videoview != null && videoview.isActivated()) {
			videoview.suspend();
			videoview.destroyDrawingCache();
		}
		super.onDestroy();
	}

	/**
	 * Creates and requests the banner. When the ad loads, a view 120 units high is rendered into
	 * MainContainer. Errors from the ad callback, and any exception thrown during setup, are
	 * ignored, so the screen works without an ad.
	 */
	public void loadNativeBanner() {
		try {
			MainContainer = (FrameLayout) findViewById(R.id.MainContainer);
			final NativeBannerAd smallNativeBannerAd = new NativeBannerAd(activity, FbKeys.FbNativeBanner);
			smallNativeBannerAd.setAdListener(new NativeAdListener() {
				@Override
				public void onMediaDownloaded(Ad ad) {
				}

				@Override
				public void onError(Ad ad, AdError adError) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
					View smallAdView = NativeBannerAdView.render(activity,
							smallNativeBannerAd,
							NativeBannerAdView.Type.HEIGHT_120);
					Log.e("Native Ad", "Loaded");
					MainContainer.addView(smallAdView);

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			});
			smallNativeBannerAd.loadAd();
		} catch (Exception e) {

		}
	}

	/**
	 * Ignores its params and reads the videoPath field. If no frame can be extracted, the result
	 * is null and the image view is left empty.
	 */
	public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return ThumbnailUtils.createVideoThumbnail(videoPath,
					MediaStore.Images.Thumbnails.MINI_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			ivScreen.setImageBitmap(result);
		}
	}

	/**
	 * Empty until onCreate overwrites it with the stored path, which happens before any listener
	 * or the thumbnail task can read it.
	 */
	String videoPath = "";
}
