/*
 * Lets the user lay a see-through bokeh overlay over the frame image and bakes the result into the
 * shared bitmap. On creation, the asset names in the bokeh folder are listed, and a background
 * task posts one bordered thumbnail per asset into a horizontal strip. Tapping a thumbnail decodes
 * that asset at screen size into the mask view, whose opacity follows the seek bar. A second
 * listener fills the strip again with the files of one bokeh subfolder. Apply snapshots the
 * content layout into Utils.tempbitmap and finishes with RESULT_OK.
 */
package com.velnovo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class BokehActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	ImageView ivImage,ivMask;
	/**
	 * hMinus is the square cell size for strip thumbnails; w and h are the screen size that bounds
	 * the full mask decode.
	 */
	int bmWidth,bmHeight,w,h,hMinus;
	HorizontalScrollView hs;
	LinearLayout ll;
	Bitmap mask;
	/**
	 * Each thumbnail's tag is an index into names, and folderName is the folder those names were
	 * listed from.
	 */
	String[] names;
	SlidingDrawer sd;
	String folderName;
	RelativeLayout rl_content;
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bokeh);
		
		ivMask=(ImageView)findViewById(R.id.iv_mask);
		SeekBar sb=(SeekBar)findViewById(R.id.seekBar1);
		sb.incrementProgressBy(5);
		sb.setOnSeekBarChangeListener(this);
		// The listener is attached first, so this initial value already reaches onProgressChanged
		// and sets the mask's starting opacity.
		sb.setProgress(200);
		
		
		sd=(SlidingDrawer)findViewById(R.id.slidingDrawer1);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		w =  metrics.widthPixels;
		h = metrics.heightPixels;
		
		ivImage=(ImageView)findViewById(R.id.ivImage);
		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());
		bmWidth=Utils.tempbitmap.getWidth();
		bmHeight=Utils.tempbitmap.getHeight();
		hs=(HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		ll=(LinearLayout)findViewById(R.id.llh);
		ll.setPadding(10, 10, 10, 10);
		
		folderName="bokeh";
		names=getNames(folderName);
		
		rl_content=(RelativeLayout)findViewById(R.id.rl_content);
		new addThumbsToHs().execute();
		((Button) findViewById(R.id.btn_apply)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cache is on only for this capture. The bitmap is copied before the cache is
				// turned off, because turning it off discards the cached bitmap.
				rl_content.setDrawingCacheEnabled(true);
				Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
				rl_content.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	/**
	 * Returns the asset file names under the given folder, or null when listing throws.
	 */
	private String[] getNames(String folderName) {
		String[] names = null;
		try {
			names=getAssets().list(folderName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}
	View.OnClickListener onMaskClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the index the strip task gave this thumbnail, so it picks the matching
			// entry in names.
			int tag=Integer.parseInt(String.valueOf(v.getTag()));
			sd.setVisibility(View.VISIBLE);
			try (InputStream bounds = getAssets().open(folderName+"/"+names[tag]);
					InputStream in = getAssets().open(folderName+"/"+names[tag])) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				mask = BitmapFactory.decodeStream(bounds, new Rect(), opt);
				// Example: on a 1080x1920 screen, the bounds in opt are sampled toward a 1080x1820
				// target.
				opt.inSampleSize = BitmapCompression.calculateInSampleSize(opt,w,h-100);
				opt.inJustDecodeBounds = false;
				if(h < 480){
				}else if(h >= 480 && h < 800){
					
				}else if(h >= 800 && h < 1000){
					
				}
				// A second stream, because the bounds pass used up the first one.
				mask = BitmapFactory.decodeStream(in, new Rect(), opt);
				
				ivMask.setImageBitmap(mask);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress goes straight to the integer setAlpha, which takes 0 (transparent) to 255
		// (opaque).
		ivMask.setAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	class addThumbsToHs extends AsyncTask<Void, Void, Void>{
		Bitmap bmp=null;
		int tag,margin;
		
		@Override
		protected Void doInBackground(Void... pars) {
			// Gives the worker thread a looper if it has none, before any decoding starts.
			if (Looper.myLooper() == null)
	        {
	            Looper.prepare();
	        }
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			// Only the border drawable's bounds are decoded, and its width becomes the cell size.
			// Example: a width of 120 gives 120, or 105 when Utils.height is below 1000.
			BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, options);
			hMinus = options.outWidth;
			if(Utils.height < 1000)
				hMinus -= 15;
			for (final String name : names) {
				// Decoding happens inside the posted runnable, so it runs on the UI thread.
				// Runnables run in posting order, so tag++ matches each name's index.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try (InputStream in = getAssets().open(folderName+"/"+name)) {
							bmp=BitmapFactory.decodeStream(in);
						} catch (IOException e) {
							e.printStackTrace();
						}
						LinearLayout cell=new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(hMinus, hMinus);
						params.setMargins(5, 5, 5, 5);
						cell.setPadding(1, 1, 1, 1);
						cell.setGravity(Gravity.CENTER);
						cell.setLayoutParams(params);
						cell.setBackgroundResource(R.drawable.hs_image_border);
						
						ImageView iv=new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(hMinus,hMinus));
						// CENTER_INSIDE shrinks larger assets to fit the square cell without
						// cropping.
						iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						iv.setImageBitmap(bmp);
						iv.setTag(tag++);
						iv.setOnClickListener(onMaskClick);
						cell.addView(iv);
						ll.addView(cell);
					}
				});
			}
			return null;
		}
	}

	private class addMasksToHs extends AsyncTask<Void, Void, Void>{
		
		int tag,sampleSize;
		Bitmap bmp;
		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null)
	        {
	            Looper.prepare();
	        }
			BitmapFactory.Options opt=new BitmapFactory.Options();
			opt.inJustDecodeBounds=true;
			// One sample size is taken from the first file's bounds and reused for every file in
			// the folder.
			try (InputStream in = getAssets().open("bokeh/"+folderName+"/"+names[0])) {
				BitmapFactory.decodeStream(in, new Rect(), opt);
				opt.inSampleSize=BitmapCompression.calculateInSampleSize(opt, hMinus, hMinus);
				sampleSize=opt.inSampleSize;
			}catch(IOException e){
				e.printStackTrace();
			}
			BitmapFactory.Options ops=new BitmapFactory.Options();
			ops.inSampleSize=sampleSize;
			for(String name:names){
				try (InputStream in = getAssets().open("bokeh/"+folderName+"/"+name)) {
					bmp=BitmapFactory.decodeStream(in,new Rect(), ops);
					// After sampling, each bitmap is stretched to exactly hMinus square without
					// filtering, ignoring its aspect ratio.
					bmp=Bitmap.createScaledBitmap(bmp, hMinus, hMinus, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LinearLayout cell=new LinearLayout(getApplicationContext());
						android.widget.LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(hMinus,hMinus);
						params.setMargins(5, 5, 5, 5);
						cell.setLayoutParams(params);
						cell.setBackgroundResource(R.drawable.hs_image_border);
						cell.setPadding(1, 1, 1, 1);
						cell.setGravity(Gravity.CENTER);
						ImageView iv=new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(hMinus,hMinus));
						iv.setImageBitmap(bmp);
						// tag starts at zero in each new task, so the new tags index the newly
						// listed names.
						iv.setTag(tag++);
						iv.setOnClickListener(onMaskClick);
						cell.addView(iv);
						ll.addView(cell);
					}
				});
			}
			return null;
		}
	}
	
	View.OnClickListener onThumbClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The strip is cleared first, so the subfolder's thumbnails replace the old ones
			// instead of being appended.
			ll.removeAllViews();
			int tag=Integer.parseInt(String.valueOf(v.getTag()));
			try {
				// The tag indexes the listing of the bokeh folder. The chosen entry becomes
				// folderName, which addMasksToHs joins under bokeh/ when opening files.
				folderName=getAssets().list("bokeh")[tag];
				names=getNames("bokeh/"+folderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			new addMasksToHs().execute();
		}
	};
}
