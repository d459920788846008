/*
 * Binds rows of a MediaStore video cursor to square grid cells holding a thumbnail, the display
 * name and a delete button. bindView stores the cursor's row position in the tags of the cell and
 * its button. The click handlers parse that tag back and move the shared boundCursor to that row
 * to read the video's file path. A cell tap saves the path to preferences and opens
 * VideoViewActivity, either directly or through InterstitialAds. Delete asks for confirmation,
 * removes the file and asks the media scanner to rescan it.
 */
package com.landebex.photoeditor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.MyCollageActivity;
import com.landebex.photoeditor.activity.VideoViewActivity;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.appUsage.InterstitialAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	Context ctx;
	int width;
	ImageLoader imageLoader;
	/**
	 * Cursor from the latest bindView call; handlers reposition it using a tag position rather
	 * than trusting its current row.
	 */
	Cursor boundCursor;
	AppPreferances pref;
	ConnectionDetector cd;
	Activity activity;

	public MyVideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imgloader) {
		// ResourceCursorAdapter inflates the given layout for each new row and then calls bindView
		// with the cursor on that row.
		super(context, layout, c);
		ctx = context;
		imageLoader = imgloader;

		// The context must be a MyCollageActivity for the cast below, and it is also kept as an
		// Activity so it can be finished.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((MyCollageActivity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		this.width = displaymetrics.widthPixels;

		cd = new ConnectionDetector(context);
		pref = new AppPreferances(context);
		activity = (Activity) context;
	}

	@SuppressLint("NewApi") @Override
	public void bindView(View view, Context context, final Cursor cursor) {

		ImageView videoPreview = ((ImageView) view.findViewById(R.id.ivVideoThumb));
		videoPreview.setScaleType(ImageView.ScaleType.FIT_XY);

		// The content URI is formed by appending the row's _ID to the external video URI, and the
		// loader makes the thumbnail from it.
		Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getId(cursor));

		// A transparent colour shows for an empty URI. Results are cached in memory and on disk,
		// decoded as ARGB_8888, and loading starts after a 100 ms delay.
		imageLoader.displayImage(uri.toString(), videoPreview, new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {

						// Each decoded bitmap is scaled to exactly 100 x 100 px without filtering,
						// whatever its aspect ratio. FIT_XY then stretches it to fill the view.
						return Bitmap.createScaledBitmap(bmp, 100, 100, false);
					}
				}).build());

		final String displayName = getString(cursor, MediaStore.Video.Media.DISPLAY_NAME);

		int padding_in_dp = 6;  // 6 dps
		// Same sizing as the image list: half the screen width less 6 dp rounded up. For example,
		// 1080 px at density 2.0 gives 540 - 12 = 528 px square.
		int padding_in_px = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, ctx.getResources().getDisplayMetrics()));

		RelativeLayout rl_layout = ((RelativeLayout) view.findViewById(R.id.rl_layout));
		
		rl_layout.setLayoutParams(new LinearLayout.LayoutParams((width / 2) - padding_in_px, (width / 2) - padding_in_px));

		((TextView) view.findViewById(R.id.tvVideoTitle)).setText(displayName);
		// The position is stored as an Integer tag; the handlers read it back through
		// String.valueOf and Integer.parseInt.
		view.setTag(cursor.getPosition());

		((Button) view.findViewById(R.id.btnDelete)).setTag(cursor.getPosition());
		boundCursor = cursor;
		((Button) view.findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Takes whatever cursor is bound at click time, not the one from this bindView
				// call.
				final Cursor cursor = boundCursor;

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							// v is the delete button, whose tag holds the position of the row it
							// was bound to.
							int position = Integer.parseInt(String.valueOf(v.getTag()));

							cursor.moveToPosition(position);
							// The DATA column gives the video's file path on storage.
							File file = new File(getString(cursor, MediaStore.Video.Media.DATA));
							// Only a file that is deleted is passed to the media scanner.
							if (file.delete()) {
								/**
								 * Notify Media Scanner to Refresh Media
								 */
								MediaScannerConnection.scanFile(ctx, new String[] { file.getAbsolutePath() }, new String[] { "video/mkv" }, null);

								Toast.makeText(ctx, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
							}

							break;

						case DialogInterface.BUTTON_NEGATIVE:

							break;

						}

					}
				};

				new AlertDialog.Builder(ctx).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			}
		});

		boundCursor = cursor;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// v here is the row view, tagged with its position in bindView.
				boundCursor.moveToPosition(Integer.parseInt(String.valueOf(v.getTag())));

				String filepath = getString(boundCursor, MediaStore.Video.Media.DATA);

				// The chosen path and a "true" flag are saved to preferences before any screen
				// change.
				pref.setFilePath(filepath);
				pref.setPassBool("true");

				// When online with no ad loading, navigation is handed to InterstitialAds.AdShowQue
				// with the target class. Otherwise the video screen starts directly and this
				// activity finishes.
				if (cd.isConnectingToInternet()) {
					if (!InterstitialAds.AdLoadingFlag) {
						InterstitialAds.AdShowQue(ctx, activity, VideoViewActivity.class, "Fail");
					} else {
						ctx.startActivity(new Intent(ctx, VideoViewActivity.class));
						activity.finish();
					}
				} else {
					ctx.startActivity(new Intent(ctx, VideoViewActivity.class));
					activity.finish();
				}
			}
		});
	}

	private String getString(Cursor cursor, String columnName) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the named
		// column.
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}

	private String getId(Cursor cursor) {
		// The _ID is read as a long and turned into text so it can be appended to the content URI.
		return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}
}
