/*
 * Holds shared static state and lookup tables for the editor: brush, eraser, blur and splash
 * settings, color and stroke palettes, crop labels, paper and thumbnail drawable ids, gesture
 * point buffers and a bitmap passed between screens. The tables are read by position, so arrays
 * used together must keep the same length and order. Fonts are loaded by copying a raw resource to
 * a temporary file on external storage and building a Typeface from that file.
 */
package com.pelvetra.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;

import com.pelvetra.gesture.GesturePoint;
import com.landebex.photoeditor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils 
{
	public static int height,width;
	public static Bitmap bmp;
	public static int color =Color.GREEN;
	public static int strokeWidth;
	public static float STROKE_WIDTH=5.0f;
	/**
	 * Palette read by index; the first entry is fully transparent.
	 */
	public static Integer[] mColors = new Integer[] { Color.TRANSPARENT , 0x55009933 , 0x55CCCC00 , 0x55CC3300, 0x55FF0066 , 0x559966FF , 0x5566FFFF , 0x55003366 , 0x55999966 , 0x55339966 ,0x55990000 , 0x55996633 , 0x559900CC , 0x55FF9900 , 0x55191919  };

	public static String[] cropArr=new String[]{"Custom","Square"," 2:3 "," 3:2 "," 3:4 "," 3:5 "," 4:5 "};

	public static Integer[] mPaperResId = new Integer[] { R.mipmap.ic_launcher, R.drawable.paper15, R.drawable.paper4, R.drawable.paper17,R.drawable.paper18,R.drawable.paper1, R.drawable.paper5, R.drawable.paper6, R.drawable.paper7, R.drawable.paper8,R.drawable.paper9, R.drawable.paper10, R.drawable.paper11,R.drawable.paper12, R.drawable.paper13,R.drawable.paper14, R.drawable.paper0, R.drawable.paper16, R.drawable.paper2, R.drawable.paper4, R.drawable.paper19, R.drawable.paper20, R.drawable.paper21, R.drawable.paper22, R.drawable.paper23};

	public static Integer[] mDrawColor=new Integer[]{R.drawable.red_color,R.drawable.skyblue_color,R.drawable.lightgreen_color,R.drawable.blue_color,R.drawable.pink_color,R.drawable.white_color};

	public static int DEFAULT_GESTURE_COLOR=Color.WHITE;
	public static int DEFAULT_GESTURE_STROKE_WIDTH=15;
	@SuppressLint("NewApi")
	public static PorterDuff.Mode mode=PorterDuff.Mode.ADD;
	public static float ERASER_WIDTH=5.0f;

	public static int redeyecolor=Color.WHITE;
	public static int blemishcolor=Color.WHITE;
	public static int BLUR_STORKE_WIDTH;
	public static int BLUR_STORKE_SIZE=20;

	public static int splashstrokeWidth=35;
	public static int splashcolor=Color.BLUE;


	public static String[] arrayString={"MyRaid Pro","Curlz MT","Chiller","Forte","Gigi Regular","Harrington"};
	/**
	 * Raw font resources, six entries like arrayString; FileStreamTypeface reads them by position,
	 * so pos must be 0 to 5.
	 */
	static int[] fontArray={R.raw.myriad_pro,R.raw.curlz,R.raw.chiller,R.raw.forte,R.raw.gigi,R.raw.harington};


	/**
	 * Set by DrawActivity on apply, just before it finishes with RESULT_OK.
	 */
	public static Bitmap tempbitmap;

	/**
	 * Returns the first font in fontArray, or null when FileStreamTypeface cannot produce it.
	 */
	public static Typeface getTypeface(Context activity) {

		// fontArray[0] is the raw myriad_pro font.
		Typeface typeface=FileStreamTypeface(activity, 0);

		return typeface;
	}
	
	/**
	 * Builds the Typeface through a file: the raw resource is streamed into tmp.raw under a folder
	 * on external storage, loaded with Typeface.createFromFile, and the file is then deleted.
	 * Returns null when the folder neither exists nor can be created, or when an IO step throws;
	 * the input stream is closed on both paths.
	 */
	public static Typeface FileStreamTypeface(Context context,int pos) {
		InputStream inputStream = context.getResources().openRawResource(fontArray[pos]);
		String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gmg_underground_tmp";
		Typeface typeface = null;
		File outputDirFile = new File(outputDir);
		if (outputDirFile.exists() ||  outputDirFile.mkdirs()) {
			String temtOutputFile = outputDir + "/" + "tmp.raw";
			try {
				// The buffer is sized from available(), and the loop writes each chunk until read
				// returns zero or -1, so a resource needing several reads is still copied whole.
				byte[] buffer = new byte[inputStream.available()];
				try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(temtOutputFile))) {
					int l = 0;
					while ((l = inputStream.read(buffer) ) > 0) {
						outputStream.write(buffer, 0, l);
					}
				}
				typeface = Typeface.createFromFile(temtOutputFile);
				// Every call reuses the same file name, so each load overwrites and then removes
				// the previous copy.
				new File(temtOutputFile).delete();
			} catch (IOException e) {
			}
		}
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		return typeface;
	}
	
	
	public static Integer[] mStrokeSizer ={R.drawable.stroke_a,R.drawable.stroke_b,R.drawable.stroke_c,R.drawable.stroke_d,R.drawable.stroke_e,R.drawable.stroke_f,R.drawable.stroke_g}; 
	/**
	 * Widths for the seven mStrokeSizer thumbnails, 5 to 65 in steps of 10.
	 */
	public static int[] mstrokeWidth ={5,15,25,35,45,55,65};
	
	/**
	 * Same order and count as the six mDrawColor thumbnails; DrawActivity reads this array with a
	 * thumbnail's position.
	 */
	public static int[] mpaintColor ={0xffc72525,0xff2bc3df,0xff2cae50,0xff3b37f9,0xffd324b4,0xffffffff};
	
	public static int[] mstrokeWidthRedEye ={5,15,25,35,45,55,65};
	public static Integer[] mStrokeSizerRedEye ={R.drawable.stroke_a,R.drawable.stroke_b,R.drawable.stroke_c,R.drawable.stroke_d,R.drawable.stroke_e,R.drawable.stroke_f,R.drawable.stroke_g}; 
	
	public static Integer[] mCropShapeResId={R.drawable.crop_shape1,R.drawable.crop_shape2,R.drawable.crop_shape3,R.drawable.crop_shape4,R.drawable.crop_shape5};
	/**
	 * Read by position; entries of 0 carry no drawable id.
	 */
	public static Integer[] mThumbResId = {R.drawable.crop_btn_selector,0,0,0,R.drawable.orientation_btn_selector,0,0,0,0,0,R.drawable.draw_btn_selector,0,R.drawable.text_btn_selector ,0,0,0,0,0,R.drawable.shape_btn_selector};
	/**
	 * Static lists outlive any one screen, so points stay here until a caller clears them.
	 */
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();

	public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();
}
