/*
 * Lets the user blur a photo obtained from ImageEditorActivity.getFrameBitmap(). A background task
 * renders six small previews of blur styles into a strip of thumbnails. Tapping a preview runs the
 * matching filter on the full bitmap in another task, then hands both the original and the result
 * to the drawing overlay dv, which sits in fl_main. Brush size, hardness and paint alpha for dv
 * come from seek bars, and undo, redo and inverse painting are delegated to it. The preview's tag
 * index is the only link between the two tasks, so both switch statements must list the styles in
 * the same order. Apply snapshots fl_main into Utils.tempbitmap before finishing with RESULT_OK.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class BlurFilterActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Shows the unfiltered source photo.
	 */
	ImageView iv;
	/**
	 * Shared with the size dialog, whose seek bar is restored from this value, so the last chosen
	 * size carries over to the next time the dialog opens.
	 */
	int brushSize = 20;


	private FrameLayout fl_main;
	TestInverseDrawingView dv;

	/**
	 * The source photo: it feeds the 100x100 preview thumbnail and is the input of every full-size
	 * filter in onBlurclickListener.
	 */
	private Bitmap bitmap;
	/**
	 * Receives one bordered cell per blur preview; it is emptied in onCreate before the previews
	 * arrive.
	 */
	private LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	
	@Override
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
		
		
		llPaperResult.removeAllViews();
		
		bitmap=ImageEditorActivity.getFrameBitmap();
		iv.setImageBitmap(bitmap);
		
		// extractThumbnail scales and centre-crops the photo to 100x100, so the preview task
		// filters only 10,000 pixels; the width and height passed must match that crop.
		new addBluredThumbToHs(AndroidUtils.bitmapToIntArray(ThumbnailUtils.extractThumbnail(bitmap, 100, 100)), 100, 100).execute();
				
		
		// dv is added after fl_main's existing children, so it is drawn above them.
		dv = new TestInverseDrawingView(this);
		
		fl_main=(FrameLayout)findViewById(R.id.fl_main);
		fl_main.addView(dv);
		
		SeekBar sb= (SeekBar)findViewById(R.id.seekBar1);
		sb.setOnSeekBarChangeListener(this);
		// The listener is registered before setProgress, so the starting value of 220 passes
		// through onProgressChanged to dv.
		sb.setProgress(220);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The result goes back through the static Utils.tempbitmap. It is a copy of fl_main as
			// currently drawn, so it includes what dv has painted.
			com.pelvetra.BitmapUtils.Utils.tempbitmap = getFrameBitmap();
			finish();
		} else if (id == R.id.undo_btn) {
			dv.onClickUndo();
		} else if (id == R.id.redo_btn) {
			dv.onClickRedo();
		
		} else if (id == R.id.brush_btn) {
			PopupWindow pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
			pop.setContentView(view);
			pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// Gives the focusable popup a background, which PopupWindow needs in order to close
			// when the user touches outside it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			LinearLayout ll2=(LinearLayout) view.findViewById(R.id.ll2);
			
			LinearLayout ll1=(LinearLayout) view.findViewById(R.id.ll1);
			
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDialog();
				}
			});
			
			
			
			ll2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					dv.inversePaint();
					
				}
			});
			
			int[] location=new int[2];
			v.getLocationOnScreen(location);
			
			Log.d("main", "V.x: "+location[0]+"  "+location[1]);
			// Opens the menu under the brush button, shifted 35 px left and 5 px down; the logged
			// screen location plays no part in placing it.
			pop.showAsDropDown(v,-35,5);
		}

	}

	/**
	 * Copies the drawing cache with createBitmap before disabling the cache, because turning the
	 * cache off releases it. The copy keeps the photo and the overlay as rendered.
	 */
	private Bitmap getFrameBitmap() {
		fl_main.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return bm;
	}

	public void openDialog() {
		final Dialog d= new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v=getLayoutInflater().inflate(R.layout.size_dialog,null);
		d.setContentView(v);
		
		SeekBar size=(SeekBar)v.findViewById(R.id.size_seekBar);
		SeekBar hardness =(SeekBar)v.findViewById(R.id.hardness_seekBar);
		
		// Hardness is stored inverted as progress = 21 - hardness, so the default hardness of 20
		// shows as progress 1. This setProgress runs before the listener is attached, so it does
		// not reach dv. The size bar's listener is attached before its setProgress, so restoring
		// brushSize does call dv.setBrushSize.
		hardness.setProgress(21 - hardnessSize);
		size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		size.setProgress(brushSize);
		hardness.setMax(20);
		
		Button b= (Button) v.findViewById(R.id.buttonOk);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				
			}
		});
		
		d.show();
		
		
	}
	
	
	
	/**
	 * Keeps brushSize in step with the size bar, so the value is still there at the next
	 * openDialog call, and pushes every change to dv.
	 */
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
            dv.setBrushSize(brushSize);
            
        }
    };
    /**
     * The hardness that dv receives, from 21 at progress 0 down to 1 at progress 20; for example,
     * progress 5 gives 16.
     */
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
 
        	// The seek bar runs opposite to the hardness value
        	hardnessSize = 21 - progress;
            dv.setHardnessSize(hardnessSize);
            
        }
    };

	/**
	 * Sends the main seek bar's progress (220 at start) to dv as both its paintAlpha field and its
	 * setAlpha value, then has dv refresh its paint.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean changed) {
		dv.paintAlpha=progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
	/**
	 * Builds the six preview thumbnails off the UI thread from a pixel array of the given size.
	 * Each finished thumbnail is posted separately, so the previews appear one at a time. It
	 * returns null and does nothing on completion.
	 */
	private class addBluredThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		int[] pixels;
		/**
		 * hMinus is the side length in pixels of each square preview cell.
		 */
		int width,height,hMinus;
		
		
		public addBluredThumbToHs(int[] pixels,int width, int height) {

			this.pixels = pixels;
			this.width = width;
			this.height = height;
		}
		@Override
		protected void onPreExecute() {


		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the border image's dimensions and allocates no pixels.
			// Its width becomes the cell size, reduced by 15 px when Utils.height is below 1000;
			// for example, a 120 px wide border gives 105 px cells.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, opts);

			Bitmap thumb = null;
			
			hMinus=opts.outWidth;
			
			if (Utils.height<1000) {
				
				hMinus=hMinus-15;
			}
			
			// i is also the preview's tag. Index 0 is the unfiltered thumbnail, 1 a Gaussian blur,
			// 2 to 4 three MotionBlurOp settings with one non-zero parameter each, and 5 a smart
			// blur. This order must match the switch in onBlurclickListener.
			for(int i=0;i<6;i++)
			{
				switch (i) {
				case 0:
					thumb=Bitmap.createBitmap(pixels,width, height,Bitmap.Config.ARGB_4444);
					break;
				case 1:
				
					thumb=Bitmap.createBitmap(new GaussianFilter(20).filter(pixels, width, height),width, height,Bitmap.Config.ARGB_4444);
			
					break;
				case 2:
					
					thumb=	Bitmap.createBitmap(new MotionBlurOp(50, 0,0, 0).filter(pixels, width, height),width, height,Bitmap.Config.ARGB_4444);
										
					break;
				case 3:
	
					thumb=Bitmap.createBitmap(new MotionBlurOp(0,0,80,0).filter(pixels, width, height),width, height,Bitmap.Config.ARGB_4444);
					
					break;
				case 4:
					
					thumb=Bitmap.createBitmap(new MotionBlurOp(0,0,0,.9f).filter(pixels, width, height),width, height,Bitmap.Config.ARGB_4444);
					
					break;
				case 5:
					
					
					SmartBlurFilter fSmart = new SmartBlurFilter();
					fSmart.setRadius(16);
					fSmart.setThreshold(34);
					thumb = Bitmap.createBitmap(fSmart.filter(pixels, width, height),width, height,Bitmap.Config.ARGB_4444);
					break;
				}
				
				// Copied to final locals because the Runnable captures them, while thumb and i
				// change on the next pass.
				final Bitmap b=thumb;
				
				final int pos=i;
				
			
				// Views may only be changed on the UI thread, so each cell is built and added
				// there.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						
						LinearLayout layout=new LinearLayout(getApplicationContext());
						
						// The cell and its image are both hMinus square; the 1 px padding lets the
						// border drawable show around the image.
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(hMinus,hMinus);
						layout.setLayoutParams(lp);
						lp.setMargins(5, 5, 5, 5);
						layout.setPadding(1, 1, 1, 1);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						
						
						ImageView imageView=new ImageView(getApplicationContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus,hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(b);
						// The tag carries the style index, which onBlurclickListener parses back
						// into id.
						imageView.setTag(pos);
						layout.addView(imageView);
						
						
						imageView.setOnClickListener(onBlurclickListener);
						llPaperResult.addView(layout);
					}
				});
				
			}
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {

		}
	}
	
	
	/**
	 * Runs the tapped style's full-size filter in a background task behind a progress dialog that
	 * cannot be cancelled, then hands the original and the result to dv.
	 */
	View.OnClickListener onBlurclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// The tag holds an Integer, which is turned into a string and parsed back.
			final int id=Integer.parseInt(String.valueOf(v.getTag()));
			
			new AsyncTask<Void, Void, Bitmap>()
			{
				ProgressDialog pd;
				@Override
				protected void onPreExecute() {


					pd=new ProgressDialog(BlurFilterActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

					
					View v=getLayoutInflater().inflate(R.layout.progress_dialog,null);
					
					pd.show();
					// The custom view is set after show(), once the dialog has installed its own
					// content, so it replaces that content. imageView1 in progress_dialog must
					// hold an AnimationDrawable, or the cast below throws ClassCastException.
					pd.setContentView(v);
					
					ImageView imageView=(ImageView)v.findViewById(R.id.imageView1);
					
					AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
					frameAnimation.start();
					
					pd.setCancelable(false);
					
				}
				
				@Override
				protected Bitmap doInBackground(Void... params) {
					
					// Looper.prepare throws if the thread already has a looper, so it is called
					// only when myLooper() returns null.
					if(Looper.myLooper() == null)
						Looper.prepare();

					int width=bitmap.getWidth();
					int height=bitmap.getHeight();
					
					// The full-size settings differ from the preview ones (fastblur radius 10 here
					// against a Gaussian radius of 20 in the preview), so a preview only
					// approximates the result. Case 0 returns the source bitmap object itself, and
					// any id outside 0 to 5 gives null.
					switch (id) {
					case 0:
						return bitmap;
						
					case 1:
						
						return  (new PIPUtils(BlurFilterActivity.this)).fastblur(bitmap, 10);
						
					case 2:
						
						return	Bitmap.createBitmap(new MotionBlurOp(20, 0,0, 0).filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height,Bitmap.Config.ARGB_4444);
											
					case 3:
			
						MotionBlurOp opRad=new MotionBlurOp(-30,0,20,0);
						opRad.setCentre(0,0.5f);
						return Bitmap.createBitmap(opRad.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height,Bitmap.Config.ARGB_4444);
						
					case 4:
						
						return Bitmap.createBitmap(new MotionBlurOp(0,0,0,.2f).filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height,Bitmap.Config.ARGB_4444);
						
						
					case 5:
						
						SmartBlurFilter fSmart = new SmartBlurFilter();
						fSmart.setRadius(10);
						fSmart.setThreshold(25);
						return Bitmap.createBitmap(fSmart.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height,Bitmap.Config.ARGB_4444);
						
						
					default:
						
						break;
					}
					
					return null;
				
				}
				// The parameter shadows the field, so the source photo is reached as
				// BlurFilterActivity.this.bitmap. In inverse mode dv shows the source, otherwise
				// the blurred result; either way it receives both bitmaps.
				@Override
				protected void onPostExecute(Bitmap bitmap) {
					
					pd.dismiss();
					
					if (dv.isInverse) {
						dv.setImageBitmap(BlurFilterActivity.this.bitmap);
					}
					else{
						dv.setImageBitmap(bitmap);
					}
					
					dv.setBitmaps(BlurFilterActivity.this.bitmap,bitmap);
				}
				
			}.execute();
			
			
			
		}
		
		
	};
	
}
