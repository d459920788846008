/*
 * Lets the user paint a colour effect onto the current editor frame and return the result.
 * onCreate shows the frame taken from ImageEditorActivity and stacks a TestInverseDrawingView over
 * it in fl_main. It then starts a background task that adds one tappable thumbnail per entry in
 * Utils.mColors. Tapping a thumbnail merges that colour into the frame and hands dv both the
 * original and the merged bitmap. The brush popup and its dialog set dv's brush size and hardness,
 * and the main seek bar sets its alpha. Apply stores a snapshot of fl_main in Utils.tempbitmap and
 * finishes with RESULT_OK; close finishes with RESULT_CANCELED.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;

public class ColorFilterActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener {

	private FrameLayout fl_main;
	private LinearLayout llPaperResult;
	private Bitmap bitmap;
	ImageView iv;
	PhotoThumb photoThumb;
	/**
	 * Created in onCreate before seekBar1 gets its listener; every listener in this class
	 * dereferences it, so it must exist before any of them can fire.
	 */
	TestInverseDrawingView dv;
	/**
	 * brushSize and hardnessSize keep the last dialog values so that reopening the size dialog
	 * restores them. hardnessSize holds 21 minus the hardness bar's progress.
	 */
	int brushSize = 20;
	int hardnessSize = 20;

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
			// Inverts the bar: progress 20 gives hardness 1 and progress 0 gives 21. openDialog
			// applies the same 21 - x mapping in reverse, so the value round-trips.
			hardnessSize = 21 - progress;
			dv.setHardnessSize(hardnessSize);
		}
	};

	View.OnClickListener onColorclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			BitmapUtils bitmapUtils = new BitmapUtils();
			// Each thumbnail's tag is its loop index boxed as an Integer; String.valueOf followed
			// by parseInt turns it back into the index into Utils.mColors. The merge runs on the
			// UI thread against the full-size frame on every tap.
			Bitmap merged = bitmapUtils.mergeBitmapColorEffect(bitmap,
					Utils.mColors[Integer.parseInt(String.valueOf(v.getTag()))]);

			// In inverse mode dv displays the untouched frame, otherwise the merged one.
			// setBitmaps then hands dv both bitmaps whichever mode is active.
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.ivpaper);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		// Cleared so that the strip holds only the views the background task adds.
		llPaperResult.removeAllViews();

		bitmap = ImageEditorActivity.getFrameBitmap();
		iv.setImageBitmap(bitmap);

		// extractThumbnail centre-crops the frame to 100x100; PhotoThumb builds each strip preview
		// from that, not from the full bitmap.
		photoThumb = new PhotoThumb(this,
				ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
		new addColorThumbToHs().execute();

		dv = new TestInverseDrawingView(this);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		// dv is added without layout params, so FrameLayout gives it match-parent size. Because it
		// is added last, it draws above fl_main's existing children.
		fl_main.addView(dv);

		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.setOnSeekBarChangeListener(this);
		// The listener is attached first, so this call runs onProgressChanged and pushes alpha 255
		// into dv before any touch.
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
			// The snapshot captures everything fl_main draws, including dv's painted result, and
			// is left in a shared static for whoever started this activity.
			Utils.tempbitmap=getFrameBitmap();
			finish();

		} else if (id == R.id.undo_btn) {
			dv.onClickUndo();

		} else if (id == R.id.redo_btn) {
			dv.onClickRedo();

		} else if (id == R.id.brush_btn) {

			PopupWindow pop = new PopupWindow(this);

			View view = getLayoutInflater().inflate(
					R.layout.popup_line_popup, null);
			pop.setContentView(view);
			pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// An empty background is set so that touches outside the popup dismiss it; PopupWindow
			// relies on having a background for that.
			pop.setBackgroundDrawable(new BitmapDrawable());
			// ll2 toggles inverse painting; ll1 opens the size dialog.
			LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
			LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);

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

			// The screen location is only logged. The popup's placement comes from
			// showAsDropDown's fixed offset of 35 px left and 5 px down from the button.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Log.d("main", "V.x: " + location[0] + "  " + location[1]);
			pop.showAsDropDown(v, -35, 5);
		}

	}

	private Bitmap getFrameBitmap() {
		// The copy is taken before the cache is disabled, because disabling it destroys the cached
		// bitmap that getDrawingCache returned.
		fl_main.setDrawingCacheEnabled(true);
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
		// Set before the hardness listener is attached, so it does not call back; the default
		// hardnessSize of 20 shows as progress 1. The later setMax(20) limits progress to 0..20,
		// which maps to hardness 21..1.
		hardness.setProgress(21 - hardnessSize);
		Button b = (Button) v.findViewById(R.id.buttonOk);
		size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		// Unlike the hardness bar, this runs after its listener is attached, so it re-sends the
		// current brushSize to dv.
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

	private class addColorThumbToHs extends
			AsyncTask<Void, Void, Bitmap> {
		/**
		 * Side length in pixels of each square thumbnail cell.
		 */
		int hMinus;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			final Options opt = new Options();

			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, opt);
			// inJustDecodeBounds reads only the border drawable's dimensions, without decoding
			// pixels, and its width becomes the cell size. On screens where Utils.height is under
			// 1000 the size shrinks by 15, for example 120 becomes 105.
			hMinus = opt.outWidth;

			if (Utils.height < 1000) {

				hMinus = hMinus - 15;
			}

			for (int i = 0; i < Utils.mColors.length; i++) {
				final int pos = i;

				// Each preview is rendered on the worker thread, and only the view building is
				// posted to the UI thread. One Runnable is posted per colour, so cells are
				// appended in index order.
				final Bitmap thumb = photoThumb.getPaperColorThumb(i);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						layout.setLayoutParams(lp);
						// The margins still apply even though they are set after setLayoutParams,
						// because the layout keeps the same lp object.
						lp.setMargins(5, 5, 5, 5);
						layout.setPadding(1, 1, 1, 1);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						final ImageView imageView = new ImageView(
								getApplicationContext());
						imageView
								.setLayoutParams(new android.view.ViewGroup.LayoutParams(
										hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(thumb);
						// onColorclickListener reads this index back to choose the colour.
						imageView.setTag(pos);
						layout.addView(imageView);
						imageView.setOnClickListener(onColorclickListener);

						llPaperResult.addView(layout);

					}
				});

			}
			// Nothing is returned because every result reaches the UI through runOnUiThread;
			// onPostExecute is empty.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The main seek bar drives both dv's overall alpha and its paint alpha. paintAlpha is
		// assigned before updatePaintAlpha so that call sees the new value.
		dv.setAlpha(progress);
		dv.paintAlpha = progress;
		dv.updatePaintAlpha();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
