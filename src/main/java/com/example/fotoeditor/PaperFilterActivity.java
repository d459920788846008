/*
 * Lets the user paint a paper-texture effect onto the current editor frame and return the result.
 * onCreate shows the frame from ImageEditorActivity and also stores it in Utils.tempbitmap. It
 * then overlays a centred TestInverseDrawingView in fl_main and starts a background task that adds
 * one thumbnail per entry in Utils.mPaperResId. Tapping a thumbnail decodes that paper, scales it
 * to the frame, merges the two and hands dv both bitmaps; entry 0 instead hides dv. The brush
 * popup, size dialog and alpha seek bar tune dv. Apply replaces Utils.tempbitmap with a snapshot
 * of fl_main and finishes with RESULT_OK; close finishes with RESULT_CANCELED.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;

public class PaperFilterActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener {

	private LinearLayout llPaperResult;
	private Bitmap bitmap;
	ImageView iv;
	PhotoThumb photoThumb;
	/**
	 * Holds the most recent paper composite, replaced on every thumbnail tap.
	 */
	Bitmap merged;
	TestInverseDrawingView dv;
	int brushSize = 20;
	int hardnessSize = 20;
	private FrameLayout fl_main;
	/**
	 * Cell size in pixels, written by the background task and read by the UI-thread runnables it
	 * posts.
	 */
	int hMinus;

	SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 20 maps to hardness 1 and progress 0 maps to 21; openDialog reverses this
			// mapping.
			hardnessSize = 21 - progress;
			dv.setHardnessSize(hardnessSize);

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);

		findViewById(R.id.close_btn).setOnClickListener(this);
		((Button) findViewById(R.id.brush_btn)).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		iv = (ImageView) findViewById(R.id.ivpaper);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();

		bitmap = ImageEditorActivity.getFrameBitmap();
		// Until apply overwrites it, the shared static holds the unedited frame, so it still holds
		// that frame after close.
		Utils.tempbitmap = bitmap;
		iv.setImageBitmap(bitmap);

		photoThumb = new PhotoThumb(this,
				ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
		new addPaperThumbToHs().execute();

		dv = new TestInverseDrawingView(this);

		// dv wraps its content, is centred in fl_main and crops to fill its bounds.
		dv.setScaleType(ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		dv.setLayoutParams(params);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		fl_main.addView(dv);

		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.setOnSeekBarChangeListener(this);
		// The listener is already attached, so this call pushes alpha 255 into dv immediately.
		sb.setProgress(255);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The snapshot includes everything drawn in fl_main, including dv's painted overlay.
			Utils.tempbitmap = getFrameBitmap();
			finish();

		} else if (id == R.id.undo_btn) {
			dv.onClickUndo();

		} else if (id == R.id.redo_btn) {
			dv.onClickRedo();

		} else if (id == R.id.brush_btn) {
			showPopup(v);
		}
	}

	/* Shows the brush popup with the size and inverse options */

	private void showPopup(View v) {
		PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popup_line_popup,
				null);
		pop.setContentView(view);
		pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// Setting a background lets touches outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2); // Invert layout from popup
		LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1); // Size layout from popup

		ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();

			}
		});

		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dv.inversePaint();

			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		Log.d("main", "V.x: " + location[0] + "  " + location[1]);
		// The logged location plays no part in placement; the popup drops 35 px left and 5 px
		// below the button.
		pop.showAsDropDown(v, -35, 5);
	}

	private Bitmap getFrameBitmap() {
		fl_main.setDrawingCacheEnabled(true);
		// The copy is made before the cache is disabled, since disabling it destroys the cached
		// bitmap.
		Bitmap bm = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return bm;
	}

	public void openDialog() {
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final View v = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(v);
		SeekBar size = (SeekBar) v.findViewById(R.id.size_seekBar);
		SeekBar hardness = (SeekBar) v.findViewById(R.id.hardness_seekBar);
		// Applied before the listener is attached, so it does not call back; the default of 20
		// shows as progress 1. setMax(20) then bounds progress to 0..20.
		hardness.setProgress(21 - hardnessSize);
		Button b = (Button) v.findViewById(R.id.buttonOk);
		size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		// This runs after its listener is attached, so it re-sends brushSize to dv.
		size.setProgress(brushSize);
		hardness.setMax(20);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	View.OnClickListener onPaperclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the thumbnail's loop index and also the index into Utils.mPaperResId.
			// Index 0 hides dv so that only ivpaper shows, but the merge below still runs for
			// entry 0.
			int id = Integer.parseInt(String.valueOf(v.getTag()));
			BitmapUtils bitmapUtils = new BitmapUtils();
			if (id == 0) {
				dv.setVisibility(View.INVISIBLE);
			} else
				dv.setVisibility(View.VISIBLE);
			// The paper is decoded with sampling toward the frame size and then scaled exactly to
			// the frame's width and height. A 1080x1440 frame, for example, gets a 1080x1440
			// texture, so mergeBitmapEffect receives two bitmaps of equal size.
			merged = bitmapUtils.mergeBitmapEffect(
					bitmap,
					Bitmap.createScaledBitmap(BitmapCompression
							.decodeSampledBitmapFromResource(getResources(),
									Utils.mPaperResId[id], bitmap.getWidth(),
									bitmap.getHeight()), bitmap.getWidth(),
							bitmap.getHeight(), false));

			// In inverse mode dv displays the plain frame, otherwise the composite; setBitmaps
			// gives dv both bitmaps in either case.
			if (dv.isInverse) {
				dv.setImageBitmap(bitmap);
			} else {
				dv.setImageBitmap(merged);
			}
			dv.setBitmaps(bitmap, merged);

		}
	};

	SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;
			dv.setBrushSize(progress);

		}
	};

	private class addPaperThumbToHs extends
			AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			final Options opt = new Options();

			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, opt);
			// Only the border drawable's bounds are decoded, and its width sets the cell size.
			// When Utils.height is under 1000 it is reduced by 15, for example 120 becomes 105.
			hMinus = opt.outWidth;

			if (Utils.height < 1000) {

				hMinus = hMinus - 15;
			}
			
			for (int i = 0; i < Utils.mPaperResId.length; i++) {
				final int pos = i;
				final Bitmap thumb; 
			// Thumbnail 0 is the photo itself, centre-cropped to the cell size, which matches that
			// entry hiding the overlay. The other thumbnails come from getPaperSketchThumb.
			if(i==0){
				thumb=ThumbnailUtils.extractThumbnail(bitmap,hMinus,hMinus);
			}
			else{
				thumb = photoThumb.getPaperSketchThumb(i);
			}
				// Views may only be built on the UI thread; hMinus and thumb are final by the time
				// this runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						LinearLayout layout = new LinearLayout(
								getApplicationContext());

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						lp.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(lp);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);
						final ImageView imageView = new ImageView(
								getApplicationContext());
						imageView
								.setLayoutParams(new android.view.ViewGroup.LayoutParams(
										hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(thumb);
						// onPaperclickListener parses this index back out to choose the paper.
						imageView.setTag(pos);
						layout.addView(imageView);
						imageView.setOnClickListener(onPaperclickListener);
						llPaperResult.addView(layout);

					}
				});

			}
			// Nothing is returned because the views are delivered through runOnUiThread;
			// onPostExecute does nothing.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// paintAlpha is set before updatePaintAlpha so dv applies the new value to its paint,
		// while setAlpha changes the whole view's opacity.
		dv.paintAlpha = progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
