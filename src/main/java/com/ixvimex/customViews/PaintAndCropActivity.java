/*
 * Shows the frame bitmap with a DrawWithUndoRedoView of the same pixel size over it, where the
 * user paints a mask using draw, erase, undo, redo and brush-size controls. Apply uses the view's
 * rendered strokes as a mask over the bitmap and crops the result to the strokes' bounds. That
 * bounds rectangle passes through the static rect, which drawView.setRectF must fill before the
 * crop reads it. The crop goes back through Utils.tempbitmap with RESULT_OK, and close returns
 * RESULT_CANCELED.
 */
package com.ixvimex.customViews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;

import java.util.ArrayList;

@TargetApi(11)
public class PaintAndCropActivity extends Activity implements View.OnClickListener {

	RelativeLayout lastVG;
	Button draw, erase;

	int DRAW = 0, ERASE = 1;
	int MODE = DRAW;
	DrawWithUndoRedoView drawView;
	SeekBar brushSeekbar, eraserSeekbar;
	Bitmap bitmap;
	/**
	 * Static so the view can write the painted strokes' bounds into it through computeBounds.
	 */
	public static RectF rect = new RectF();

	/**
	 * Both the view and the output bitmap use these sizes, so each mask pixel lines up with the
	 * image pixel under it.
	 */
	public static int bWidth = 0, bHeight = 0;
	public LinearLayout llh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_paint_and_crop);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		bitmap = ImageEditorActivity.getFrameBitmap();

		bWidth = bitmap.getWidth();
		bHeight = bitmap.getHeight();
		drawView = new DrawWithUndoRedoView(PaintAndCropActivity.this);
		// Because the view is sized to the bitmap, its onSizeChanged makes a stroke bitmap of that
		// size, and touch coordinates map straight to bitmap pixels.
		drawView.setLayoutParams(new RelativeLayout.LayoutParams(bWidth, bHeight));
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);

		imageView1.setImageBitmap(bitmap);
		rl_main.addView(drawView);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		draw = (Button) findViewById(R.id.draw_btn);
		draw.setOnClickListener(this);

		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
		new addThumbsToHs().execute();

		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);

		// The view's own brush and eraser sizes also start at 10, so the bars match it without
		// calling setBrushSize.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);

		Button undo = (Button) findViewById(R.id.undo_btn);
		Button redo = (Button) findViewById(R.id.redo_btn);

		undo.setOnClickListener(this);
		redo.setOnClickListener(this);

	}

	int screenHeight = Utils.height;
	int screenWidth = Utils.width;
	int brushSize, eraserSize;
	/**
	 * The size picked while dragging is only kept in brushSize, and the view receives it when the
	 * drag ends.
	 */
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setBrushSize(brushSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;
		}
	};

	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setEraserSize(eraserSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			eraserSize = progress;

		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.apply_btn) {
			drawView.setRectF();
			Bitmap bmp = Bitmap
					.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);

			drawView.setDrawingCacheEnabled(true);
			Paint p = new Paint();
			// The drawing cache holds what the view's onDraw rendered, mainly the stroke bitmap,
			// which becomes the mask.
			c.drawBitmap(drawView.getDrawingCache(), 0, 0, p);

			// With SRC_IN, the result alpha is the image alpha times the mask alpha. With the
			// default draw colour's 0x66 alpha, an opaque image pixel comes out at 0x66.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			c.drawBitmap(bitmap, 0, 0, p);

			// The float bounds are truncated, so a left of 12.7 becomes 12.
			int left = (int) rect.left;
			int top = (int) rect.top;
			int w = (int) (rect.right - rect.left);
			int h = (int) (rect.bottom - rect.top);

			Log.d("main", "REct size: " + left + "   " + top + "   " + w + "  "
					+ h);

			// keep the crop area inside the bitmap
			top = top > 0 ? top : 0;
			left = (left > 0) ? left : 0;
			// With bWidth 500, left 450 and w 80, 530 is not below 500, so w becomes 50. Height is
			// clamped the same way.
			w = (left + w) < bWidth ? w : (bWidth - left);
			h = (top + h) < bHeight ? h : (bHeight - top);

			Log.d("main", "bbbH: " + bHeight + " He: " + h);
			// Nothing painted, or a single tap, leaves no area to crop; the screen stays open.
			if (w <= 0 || h <= 0) {
				return;
			}

			// The crop returns through the static field, and setResult carries no intent.
			Utils.tempbitmap = Bitmap.createBitmap(bmp, left, top, w, h);

			setResult(RESULT_OK);
			finish();

		} else if (id == R.id.draw_btn) {

			// The draw button is visible only in erase mode, and the erase button is never hidden
			// here.
			draw.setVisibility(View.GONE);
			MODE = DRAW;
			drawView.setMode(MODE);

		} else if (id == R.id.erase_btn) {

			draw.setVisibility(View.VISIBLE);

			MODE = ERASE;
			drawView.setMode(MODE);

		} else if (id == R.id.undo_btn) {
			drawView.onClickUndo();

		} else if (id == R.id.redo_btn) {
			drawView.onClickRedo();

		}
	}

	ArrayList<LinearLayout> listLayouts = new ArrayList<LinearLayout>();
	View.OnClickListener onThumbClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			for (LinearLayout llFilter : listLayouts) {

				llFilter.setBackgroundResource(R.drawable.crop_deselection);
			}

			v.setBackgroundResource(R.drawable.crop_selection);

			int position = Integer.parseInt(String.valueOf(v.getTag()));
			// Each thumb's tag is its index, so the third thumb (index 2) gives 20 and index 0
			// gives 0. The setProgress calls below set the size fields again to the same value.
			brushSize = eraserSize = (position) * 10;

			drawView.setBrushSize(brushSize);
			drawView.setEraserSize(brushSize);

			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	};

	/**
	 * The thumb row is built by a Runnable posted with runOnUiThread, because views must be
	 * changed on the UI thread.
	 */
	private class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final int thumbLength = Utils.mStrokeSizer.length;
					// The list must hold only this row's layouts, because onThumbClick resets each
					// of their backgrounds before highlighting the one clicked.
					listLayouts.clear();
					for (index = 0; index < thumbLength - 1; index++) {
						LinearLayout layout = new LinearLayout(
								getApplicationContext());

						layout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						layout.setBackgroundResource(R.drawable.crop_deselection);
						layout.setGravity(Gravity.CENTER);
						// onThumbClick reads this index back with String.valueOf and parseInt to
						// get the size.
						layout.setTag(index);
						layout.setOnClickListener(onThumbClick);

						ImageView image = new ImageView(getApplicationContext());

						image.setImageResource(Utils.mStrokeSizer[index]);
						layout.addView(image);

						listLayouts.add(layout);
						llh.addView(layout);
					}
				}
			});

			return null;
		}

		/**
		 * This field is the loop counter of the posted Runnable.
		 */
		int index = 0;

	}
}
