/*
 * Lets the user pick a crop rectangle over a video and a start and end point on a slice seek bar.
 * It then stores the crop origin, crop size, start second and duration into Utils.collageData at
 * the frame position passed in, and returns RESULT_OK with the path and that position. onCreate
 * sizes a square container, reads the extras, wires the buttons and prepares the video, and
 * setVideoCropLayout fits the crop view to the video's displayed shape. On Done, setRealPosition
 * scales the crop edges into the temp fields, and CompressTask turns those into the stored
 * rectangle according to the rotation. StateObserver moves the playback thumb.
 */
package com.landebex.photoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.utils.Utils;

public class VideoCropAndCutActivity extends Activity {
	/**
	 * Video size in pixels as read from the file's metadata, before any rotation is applied.
	 */
	int oVWidth, oVHeight;
	/**
	 * Corners of the crop rectangle in video pixels, filled by CompressTask from the temp fields;
	 * only the left-top corner and the derived width and height are stored.
	 */
	int leftTopX, rightTopX, leftBottomX, rightBottomX;
	int leftTopY, rightTopY, leftBottomY, rightBottomY;
	/**
	 * Crop edges scaled to video pixels by setRealPosition; for rotated video they are still in
	 * screen orientation until CompressTask swaps the axes.
	 */
	int tempLeft, tempRight, tempTop, tempBottom;
	int ScreenHeight;
	CropImageView cropView;
	VideoView videoView;
	String path;
	/**
	 * Rotation tag from the metadata; only 90 and 270 are treated as rotated, and any other value
	 * takes the unrotated path.
	 */
	int rotatiobDegree = 0;
	ProgressDialog progress;
	String startTime = "00";
	String endTime;
	/**
	 * Index into Utils.collageData that receives the result; the same index is sent back as
	 * frmpos.
	 */
	int framePosition;
	VideoSliceSeekBar videoSliceSeekBar;
	/**
	 * Text views which display start point and end point of trimming
	 */
	private TextView textViewLeft;
	private TextView textViewRight;
	ImageView ivScreen;
	View videoControlBtn;
	int screenWidth;
	/**
	 * Aspect ratio from the extras, applied when the screen opens and again by the square button.
	 */
	int ratio_x;
	int ratio_y;

	/**
	 * Holds the video's state; it is retained across configuration changes
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	/**
	 * Updates the playing-progress thumb of {@link #videoSliceSeekBar} while the video is played
	 */
	private StateObserver videoStateObserver = new StateObserver();

	OnClickListener onclickCreate = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
			
			

			// The temp fields must be filled here on the main thread before CompressTask starts,
			// because doInBackground reads only these fields and never the crop view.
			setRealPosition();
			new CompressTask().execute();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_video_crop);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RelativeLayout rlcontainer = (RelativeLayout) findViewById(R.id.rl_container);
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) rlcontainer.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;
		// The container is forced to a square as wide as the screen; setVideoCropLayout fits the
		// crop view inside a square of this same size.
		lparams.width = screenWidth;
		lparams.height = screenWidth;

		rlcontainer.setLayoutParams(lparams);

		path = getIntent().getStringExtra("videopath");

		cropView = (CropImageView) findViewById(R.id.cropperView);

		FindByID();
		TextView textName = (TextView) findViewById(R.id.textfilename);
		// After a configuration change the retained player state replaces the new one. The frame,
		// the ratio and the name come from the extras either way.
		Object lastState = getLastNonConfigurationInstance();
		Bundle extras = getIntent().getExtras();
		framePosition = extras.getInt("frmpos");
		ratio_x = extras.getInt("ratio_x");
		ratio_y = extras.getInt("ratio_y");
		// The name shown is the last path segment, so a/b/clip.mp4 shows clip.mp4.
		String[] pathParts = path.split("/");
		textName.setText(pathParts[pathParts.length - 1]);
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {
			path = extras.getString("videopath");
			videoPlayerState.setFilename(path);
		}
		initVideoView();
		// The crop window starts locked to the ratio from the extras; the O button can free it
		// later.
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(ratio_x, ratio_y);

	}

	@Override
	public void onBackPressed() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
		// Leaves collageData untouched and reports RESULT_CANCELED, so the caller can tell this
		// apart from a finished crop.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The object returned here comes back through getLastNonConfigurationInstance in onCreate
		// and FindByID, keeping the trim points and position across a configuration change.
		return videoPlayerState;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position saved here is restored by onResume with a seek, so the frame shown after
		// returning matches the one left.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	private void FindByID() {
		Button btn_back = (Button) findViewById(R.id.btnBack);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// video offsets texts
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		// Video Slice bar.
		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
		// Screen
		ivScreen = (ImageView) findViewById(R.id.ivScreen);

		// Play / pause button
		videoControlBtn = findViewById(R.id.buttonply);
		videoControlBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and the still image are switched by the state before the toggle, so
				// this check must run before performVideoViewClick changes isPlaying.
				if (videoView != null && videoView.isPlaying()) {
					ivScreen.setVisibility(View.VISIBLE);
					videoControlBtn.setBackgroundResource(R.drawable.play);
				}

				else {
					videoControlBtn.setBackgroundResource(R.drawable.pause);
					ivScreen.setVisibility(View.GONE);
				}
				performVideoViewClick();
			}
		});

		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {
			videoPlayerState.setFilename(path);
		}

		Button btn_done = (Button) findViewById(R.id.btnDone);
		btn_done.setOnClickListener(onclickCreate);

		// Free and fixed aspect ratio of cropview

		ImageButton imgbtnO = (ImageButton) findViewById(R.id.imbtn_o);
		// The O button frees the crop window's ratio; the square button locks it back to
		// ratio_x:ratio_y from the extras, which is not necessarily 1:1.
		imgbtnO.setOnClickListener(setRatioOriginal());
		ImageButton imgbtnSquare = (ImageButton) findViewById(R.id.imgbtn_square);
		imgbtnSquare.setOnClickListener(setRatioFixed());

	}

	/**
	 * Sets up the video view and initializes the slice seek bar once the video is prepared
	 */
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(path);

		endTime = getTimeForTrackFormat(videoView.getDuration(), true);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

					@Override
					public void SeekBarValueChanged(int leftThumb, int rightThumb) {
						// The video follows the left thumb only while it is being dragged, so the
						// frame shown matches the start point.
						if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBar.SELECT_THUMB_LEFT) {
							videoView.seekTo(videoSliceSeekBar.getLeftProgress());
						}
						textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
						textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
						startTime = getTimeForTrackFormat(leftThumb, true);
						videoPlayerState.setStart(leftThumb);
						endTime = getTimeForTrackFormat(rightThumb, true);
						videoPlayerState.setStop(rightThumb);
					}
				});
				// set seekbar progress.
				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

			}
		});

		// Metadata that cannot be parsed makes setVideoCropLayout throw; the screen then shows a
		// toast and closes without a result intent.
		try {
			// Crop possible video size.
			setVideoCropLayout();
		} catch (Exception e1) {
			Toast.makeText(getApplicationContext(), "Not supported video...", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	
	/*
	 * Fits the crop view to the video's aspect ratio inside a square of screen width
	 */
	
	private void setVideoCropLayout1() throws Exception{
		
		// -------- get video width and height information
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource((path));
				oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
				if (Build.VERSION.SDK_INT > 16) {
					rotatiobDegree = Integer.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
				} else {
					rotatiobDegree = 0;
				}
			
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
				int surfaceView_Width = screenWidth;
				int surfaceView_Height = screenWidth;

				float video_Width = oVWidth, video_Height = oVHeight;
				float ratio_width = surfaceView_Width / video_Width;
				float ratio_height = surfaceView_Height / video_Height;
				float aspectratio = video_Width / video_Height;


				// The tighter side limits the scale: for a 1080 square and a 1080x1920 video,
				// ratio_width 1.0 beats ratio_height 0.5625, so the view becomes 607x1080.
				if (ratio_width > ratio_height) {
					lp.width = (int) (surfaceView_Height * aspectratio);
					lp.height = surfaceView_Height;
				} else {
					lp.width = surfaceView_Width;
					lp.height = (int) (surfaceView_Width / aspectratio);
				}
				Log.d("===Width layout param", "Width=" + lp.width + "  height=" + lp.height);

				cropView.setLayoutParams(lp);
				Bitmap bmImage = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
				cropView.setImageBitmap(bmImage);

				try {
					SearchVideo(getApplicationContext(), path, lp.width, lp.height);
				} catch (Exception e) {
				}	
	}
	
	private void setVideoCropLayout() throws Exception {

		// -------- get video width and height information
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Integer.valueOf throws NumberFormatException when extractMetadata returns null for a
		// key; the finally still releases the retriever and the exception reaches initVideoView.
		try {
			retriever.setDataSource((path));
			oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			Log.d("Width", "Width=" + oVWidth + "  height=" + oVHeight);
			// The rotation key is read only above API 16; older devices always use 0.
			if (Build.VERSION.SDK_INT > 16) {
				rotatiobDegree = Integer.valueOf(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotatiobDegree = 0;
			}
		} finally {
			retriever.release();
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropView.getLayoutParams();

		// With a 90 or 270 tag the frame is shown turned, so the long side runs vertically: a
		// 1920x1080 video on a 1080 wide screen gets 607x1080 here, while at 0 degrees it gets
		// 1080x607.
		if (rotatiobDegree == 90 || rotatiobDegree == 270) {
			if (oVWidth >= oVHeight) {
				// Height must be align
				lp.height = screenWidth;
				lp.width = (int) (screenWidth / ((float) oVWidth / oVHeight));
			} else {
				// Width must be align
				lp.width = screenWidth;
				lp.height = (int) (screenWidth / ((float) oVHeight / oVWidth));
			}
		} else {

			if (oVWidth >= oVHeight) {
				// Width must be align
				lp.width = screenWidth;
				lp.height = (int) (screenWidth / ((float) oVWidth / oVHeight));
			
			} else {
				// Height must be align
				lp.width = (int) (screenWidth / ((float) oVHeight / oVWidth));
				lp.height = screenWidth;
			}

		}
		Log.d("===Width layout param", "Width=" + lp.width + "  height=" + lp.height);

		cropView.setLayoutParams(lp);
		// A blank bitmap of exactly the view's size gives the crop view an image covering the
		// whole sized area.
		Bitmap bmImage = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);
		cropView.setImageBitmap(bmImage);

		// A failed thumbnail lookup is ignored; the layout is already set, so cropping still works
		// without the preview image.
		try {
			SearchVideo(getApplicationContext(), path, lp.width, lp.height);
		} catch (Exception e) {
		}

	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The constructor runs on the thread that creates the task, here the Done click on the
		 * main thread, so the dialog is shown before doInBackground starts and kept in the
		 * activity's progress field for onPostExecute.
		 */
		public CompressTask() {
			progress = new ProgressDialog(VideoCropAndCutActivity.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int w, h;
			// For 90 degrees the screen's vertical edges become the video's x axis. Example: temp
			// left 100, right 300, top 50, bottom 450 give x 50, y 100, w 400, h 200; with
			// oVHeight 1080, y is then mirrored to 1080 - (200 + 100) = 780.
			if (rotatiobDegree == 90) {
				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = leftBottomX - leftTopX;
				h = rightTopY - leftTopY;
				// Set orientation

				leftTopY = oVHeight - (h + leftTopY);

			} else if (rotatiobDegree == 270) {
				// For 270 degrees the same swap applies but the mirror is on x: with oVWidth 1920
				// and the same edges, x becomes 1920 - (400 + 50) = 1470 while y stays 100.
				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = leftBottomX - leftTopX;
				h = rightTopY - leftTopY;

				// Set orientation
				leftTopX = oVWidth - (w + leftTopX);
			} else {
				// Unrotated video keeps the screen axes; width is right minus left and height is
				// bottom minus top.
				leftTopX = tempLeft;
				leftTopY = tempTop;
				rightTopX = tempRight;
				rightTopY = tempTop;
				leftBottomX = tempLeft;
				leftBottomY = tempBottom;
				rightBottomX = tempRight;
				rightBottomY = tempBottom;
				w = rightTopX - leftTopX;
				h = leftBottomY - leftTopY;
			}

			// The start is stored as a string of whole seconds, truncated: a left thumb at 12750
			// ms is saved as 12. The duration is likewise divided by 1000.
			String startVTime = String.valueOf(videoPlayerState.getStart()/1000);

			Utils.collageData.get(framePosition).setStartTime(startVTime);
			Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration()/1000);
			Utils.collageData.get(framePosition).setCrop_X(leftTopX);
			Utils.collageData.get(framePosition).setCrop_Y(leftTopY);
			Utils.collageData.get(framePosition).setCrop_width(w);
			Utils.collageData.get(framePosition).setCrop_height(h);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the values are stored, so RESULT_OK is sent only once
			// collageData holds the new crop.
			progress.dismiss();
			Intent intent = new Intent();
			intent.putExtra("videopath", path);
			intent.putExtra("frmpos", framePosition);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Play or Pause basing on the current state of {@link #videoView}
	 * <p>
	 * If a video is played then also the progress of video will be shown in {@link #videoSliceSeekBar}
	 * </p>
	 */
	private void performVideoViewClick() {
		// Pausing unblocks the slice bar and removes the playback thumb. Playing always restarts
		// from the left thumb rather than the pause point, and the observer stops it at the right
		// thumb, so only the selected slice plays.
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Turns milliseconds into minutes and seconds; seconds are always two digits, minutes only
	 * when the flag is set. 75500 gives 1 minute and 15 seconds, so 01:15; 3725000 gives 62
	 * minutes, printed as 62 % 60, so 2:05, with no zero pad since 62 is not below 10.
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
		String result = "";
		int minutes = (timeInMills / (1000 * 60));
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		if (display2DigitsInMinsSection && minutes < 10) {
			result += "0";
		}
		result += (minutes % 60) + ":";
		if (seconds < 10) {
			result += "0";
		}
		result += seconds;
		Log.e("", "Display Result" + result);
		return result;
	}

	/**
	 * Maps the crop rectangle from crop view coordinates to video pixel coordinates
	 */
	private void setRealPosition() {
		// Each edge is scaled by video size over crop view size. Example: a 1920x1080 video in a
		// 1080x607 view with the left edge at 540 gives tempLeft 540 * 1920 / 1080 = 960.
		if (rotatiobDegree != 90 && rotatiobDegree != 270) {
			float videowidth = oVWidth;
			float videoheight = oVHeight;
			float videoviewwidth = cropView.getWidth();
			float videoviewheight = cropView.getHeight();
			tempLeft = (int) (Edge.LEFT.getCoordinate() * videowidth / videoviewwidth);
			tempRight = (int) (Edge.RIGHT.getCoordinate() * videowidth / videoviewwidth);
			tempTop = (int) (Edge.TOP.getCoordinate() * videoheight / videoviewheight);
			tempBottom = (int) (Edge.BOTTOM.getCoordinate() * videoheight / videoviewheight);
		} else {
			// Rotated video: width and height are swapped on screen
			float videowidth = oVHeight;
			float videoheight = oVWidth;
			// Here the view's width stands for the stored height: for a 1920x1080 clip shown 607
			// wide, a left edge at 303 maps to 303 * 1080 / 607, truncated to 539.
			float videoviewwidth = cropView.getWidth();
			float videoviewheight = cropView.getHeight();
			tempLeft = (int) (Edge.LEFT.getCoordinate() * videowidth / videoviewwidth);
			tempRight = (int) (Edge.RIGHT.getCoordinate() * videowidth / videoviewwidth);
			tempTop = (int) (Edge.TOP.getCoordinate() * videoheight / videoviewheight);
			tempBottom = (int) (Edge.BOTTOM.getCoordinate() * videoheight / videoviewheight);
		}
	}

	public OnClickListener setRatioOriginal() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(false);
			}
		};
	}

	public OnClickListener setRatioFixed() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(ratio_x, ratio_y);
			}
		};
	}

	/**
	 * Each of these factories locks the crop window to a constant ratio of width to height; 8:16
	 * is twice as tall as wide and 16:8 twice as wide as tall.
	 */
	public OnClickListener setRatioPort() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(8, 16);
			}
		};
	}

	public OnClickListener setRatioLand() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 8);
			}
		};
	}

	public OnClickListener setRatioThree() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3, 2);
			}
		};
	}

	public OnClickListener setRatioFive() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4);
			}
		};
	}

	public OnClickListener setRatioSeven() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(7, 5);
			}
		};
	}

	public OnClickListener setRatioEight() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9);
			}
		};
	}

	/**
	 * Looks up the video in the media store and shows its thumbnail, scaled to the given size, in {@link #ivScreen}
	 */
	public void SearchVideo(Context c, String videoPath, int lwidth, int lheight) {
		// Matches any media store row whose path contains videoPath. Newest _id comes first and
		// only the first row is used. With no match, ivScreen is left unchanged.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "_id" },
				"_data  like ?", new String[] { "%" + videoPath + "%" }, " _id DESC");
		int count = cursor.getCount();
		Log.e("", "count" + count);
		if (count > 0) {
			cursor.moveToFirst();
			long videoId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			// The thumbnail is stretched to the crop view's exact size without keeping its own
			// ratio, and ivScreen is resized to match, so both share one size.
			Bitmap scaled = Bitmap.createScaledBitmap(thumbnail, lwidth, lheight, false);
			ViewGroup.LayoutParams ll = ivScreen.getLayoutParams();
			ll.width = lwidth;
			ll.height = lheight;
			ivScreen.setLayoutParams(ll);
			ivScreen.setImageBitmap(scaled);
			cursor.moveToNext();
		}
	}

	/**
	 * Updates the playing-progress thumb every 50 millis while the video plays and pauses the video once it reaches
	 * the right progress of {@link #videoSliceSeekBar}
	 */
	private class StateObserver extends Handler {
		/**
		 * Set while a message is queued, so repeated start calls during playback do not stack
		 * extra update loops; handleMessage clears it first so the delayed runnable can queue the
		 * next one.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {

			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
			// The loop repeats every 50 ms only while playing and before the right thumb. With the
			// right thumb at 8000 ms, an update at 8020 ms pauses the video, shows the play icon
			// and the still image, and ends the loop.
			if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
				postDelayed(observerWork, 50L);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					ivScreen.setVisibility(View.VISIBLE);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}
}
