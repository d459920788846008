/*
 * Lets the user draw over the frame bitmap taken from ImageEditorActivity and hands back the
 * result. The bitmap is shown in an ImageView, and a DrawWithUndoRedoView of the same size is
 * added on top inside rl_main. Two rows of thumbnails pick paint color and stroke size, two
 * seekbars set brush and eraser size, and buttons switch between draw and erase, undo and redo.
 * Apply snapshots rl_main, which holds both layers, into Utils.tempbitmap and finishes with
 * RESULT_OK; close finishes with RESULT_CANCELED.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixvimex.customViews.DrawWithUndoRedoView;
import com.pelvetra.BitmapUtils.Utils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;

import java.util.ArrayList;

public class DrawActivity extends Activity implements OnClickListener{

	DrawWithUndoRedoView drawView;

	Bitmap bitmap;


	Button brush, erase;

	int DRAW = 0;
	int ERASE = 1;
	/**
	 * Mode codes passed straight to drawView.setMode: 0 draws, 1 erases.
	 */
	int MODE = DRAW;

	public LinearLayout llh;
	public LinearLayout llh2;

	/**
	 * These sizes follow seekbar progress as it moves but reach drawView only when tracking stops
	 * or a size thumbnail is tapped.
	 */
	int brushSize;
	int eraserSize;
	RelativeLayout rl_main;
	SeekBar brushSeekbar;
	SeekBar eraserSeekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_draw);

		bitmap = ImageEditorActivity.getFrameBitmap();

		drawView = new DrawWithUndoRedoView(this);
		drawView.setLayoutParams(new LayoutParams(bitmap.getWidth(), bitmap.getHeight()));

		ImageView iv = (ImageView)findViewById(R.id.imageView1);
		rl_main = (RelativeLayout)findViewById(R.id.rl_main);
		iv.setImageBitmap(bitmap);
		rl_main.addView(drawView);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);

		brush = (Button) findViewById(R.id.draw_btn);
		brush.setOnClickListener(this);


		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
		// The thumbnail rows are filled by AsyncTasks that post back to the UI thread, so llh and
		// llh2 may still be empty when onCreate returns.
		new addColorThumbsToHs().execute();

		llh2 = (LinearLayout) findViewById(R.id.llh2);
		llh2.setGravity(Gravity.CENTER);
		new addThumbsToHs().execute();

		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);

		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);

		// setProgress calls onProgressChanged only when the value changes, which sets brushSize
		// and eraserSize to 10 without calling drawView's setters, since onStopTrackingTouch does
		// not run.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);

		Button redo  = (Button)findViewById(R.id.redo_btn);
		Button undo  = (Button)findViewById(R.id.undo_btn);
		undo.setOnClickListener(this);
		redo.setOnClickListener(this);
	}

	OnSeekBarChangeListener brushSeekChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setBrushSize(brushSize);		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
			brushSize = pro;
		}
	};

	OnSeekBarChangeListener eraserSeekChangeListener= new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setEraserSize(eraserSize);		
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
			eraserSize = pro;
		}
	};


	/**
	 * Highlights the tapped color thumbnail and clears the rest, then turns its tag, the int
	 * position set when the row was built, back into an index into Utils.mpaintColor; tag 1
	 * selects the second color.
	 */
	OnClickListener onColorThumbClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (LinearLayout ll : thumbColorList) {
				if(v == ll)
				{
					ll.setBackgroundResource(R.drawable.color_ll_presed);
				}
				else
				{
					ll.setBackgroundResource(R.drawable.color_ll_unpresed);
				}
			}	
			int color = Utils.mpaintColor[Integer.parseInt(String.valueOf(v.getTag()))];
			drawView.setColor(color);
		}
	};

	/**
	 * Maps a stroke thumbnail's position to a size of (position + 1) * 10, so tag 0 gives 10 and
	 * tag 6 gives 70, and applies it to both brush and eraser. Moving the seekbars afterwards
	 * keeps them in step; their change listeners write the same value back into the fields.
	 */
	OnClickListener onThumbClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (LinearLayout ll : thumbList) {
				if(v == ll)
				{
					ll.setBackgroundResource(R.drawable.stroke_ll_presed);
				}
				else
				{
					ll.setBackgroundResource(R.drawable.stroke_ll_unpresed);
				}
			}	

			int size = (Integer.parseInt(String.valueOf(v.getTag())) + 1 )*10;
			brushSize = size;
			eraserSize = size;
			drawView.setBrushSize(brushSize);
			drawView.setEraserSize(brushSize);
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	};


	/**
	 * These hold only the thumbnail layouts, not the dividers, so the click handlers loop over
	 * just the clickable items.
	 */
	ArrayList<LinearLayout> thumbColorList = new ArrayList<LinearLayout>(); 
	ArrayList<LinearLayout> thumbList = new ArrayList<LinearLayout>(); 

	/**
	 * doInBackground only prepares a Looper if the worker thread lacks one and posts the building
	 * work to the UI thread, because the new views are added to the attached layout, which must
	 * happen on that thread.
	 */
	private class addColorThumbsToHs extends AsyncTask<Void , Void , Void>
	{
		int i=0;
		@Override
		protected Void doInBackground(Void... pars) {
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			runOnUiThread(new Runnable() {
				public void run() {

					final int len = Utils.mDrawColor.length;

					// The loop counter i is a task field and becomes each thumbnail's tag, its
					// index into mDrawColor and mpaintColor; a divider image follows every
					// thumbnail in llh.
					for(i=0;i<len;i++)
					{
						LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						ll.setLayoutParams(param);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.color_ll_unpresed);
						ll.setGravity(Gravity.CENTER);
						ll.setTag(i);
						ll.setOnClickListener(onColorThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mDrawColor[i]);

						ImageView iv2 = new ImageView(getApplicationContext());
						iv2.setImageResource(R.drawable.ll_divider);

						ll.addView(iv);
						thumbColorList.add(ll);
						llh.addView(ll);
						llh.addView(iv2);
					}	
				}
			});

			return null;
		}
	}

	private class addThumbsToHs extends AsyncTask<Void , Void , Void>
	{
		int i=0;
		@Override
		protected Void doInBackground(Void... pars) {
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			runOnUiThread(new Runnable() {
				public void run() {

					final int len = Utils.mStrokeSizer.length;

					// Each stroke thumbnail gets its position as tag, which onThumbClick turns
					// into a size.
					for(i=0;i<len;i++)
					{
						LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						ll.setLayoutParams(param);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.stroke_ll_unpresed);
						ll.setGravity(Gravity.CENTER);
						ll.setTag(i);
						ll.setOnClickListener(onThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mStrokeSizer[i]);

						ImageView iv2 = new ImageView(getApplicationContext());
						iv2.setImageResource(R.drawable.ll_divider);

						ll.addView(iv);
						thumbList.add(ll);
						llh2.addView(ll);
						llh2.addView(iv2);
					}	
				}
			});

			return null;
		}
	}



	@Override
	public void onClick(View v) {
		int id  = v.getId();
		if(id == R.id.close_btn)
		{
			this.setResult(RESULT_CANCELED);
			finish();
		}
		else if(id == R.id.apply_btn)
		{
			Utils.tempbitmap = getFrameBitmap();
			this.setResult(RESULT_OK);
			finish();
		}
		else if(id == R.id.draw_btn)
		{
			// brush is the draw button itself, so it is hidden while drawing and shown again in
			// erase mode as the way back.
			brush.setVisibility(View.GONE);
			MODE = DRAW;
			drawView.setMode(MODE);
		}
		else if(id == R.id.erase_btn)
		{
			brush.setVisibility(View.VISIBLE);
			MODE=ERASE;
			drawView.setMode(MODE);
		}
		else if(id == R.id.undo_btn)
		{
			drawView.onClickUndo();
		}
		else if(id == R.id.redo_btn)
		{
			drawView.onClickRedo();
		}
	}

	private Bitmap getFrameBitmap() {
		// Capture the current content of the layout through its drawing cache
		rl_main.setDrawingCacheEnabled(true);
		// createBitmap copies the cache before it is disabled, since disabling the cache may free
		// the bitmap it returned.
		Bitmap tmp = Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.setDrawingCacheEnabled(false);

		return tmp;
	}

}
