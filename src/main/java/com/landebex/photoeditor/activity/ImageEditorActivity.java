/*
 * Runs a photo editing screen that shows the image from CommonUtilities.Orizanal, offers a strip
 * of tool thumbnails, and for each chosen tool swaps the bottom panels and records a tool code in
 * backPage. The working image moves between tool helpers, AsyncTasks and child activities through
 * the static Utils.tempbitmap, while the bitmap field holds the last committed image. The apply
 * button saves and finishes when backPage is 99; otherwise it sets isapply and calls
 * performActivityChange, which commits the tool's result, mostly by capturing views into bitmaps.
 * Back calls the same method without isapply, which reverts the view to bitmap. A banner ad loads
 * into adViewContainer, with two fallbacks if it fails.
 */
package com.landebex.photoeditor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.Evralix.MahCropListAdapter;
import com.velnovo.BokehActivity;
import com.callouts.CallOutActivity;
import com.soldaNex.DrawingView;
import com.quanorel.DrawActivity;
import com.edmodo.cropper.CropImageView;
import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.canvastext.DrawText;
import com.pelvetra.canvastext.fontlistAdapter;
import com.pelvetra.editorpack.Blemish;
import com.pelvetra.editorpack.BlemishEffect;
import com.pelvetra.editorpack.FocusTouch;
import com.pelvetra.editorpack.HsBoundRuntime;
import com.pelvetra.editorpack.LightenEffect;
import com.pelvetra.editorpack.PhotoThumb;
import com.pelvetra.editorpack.RedEyeEffect;
import com.pelvetra.editorpack.RotationAdjust;
import com.pelvetra.editorpack.SplashEffect;
import com.pelvetra.editorpack.drawCircle;
import com.example.fotoeditor.BlurFilterActivity;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.example.shapemask.ShapeMaskActivity;
import com.example.utils.BitmapUtils;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.gateway.AdmobKeys;
import com.landebex.photoeditor.gateway.FbKeys;
import com.landebex.photoeditor.utils.CommonUtilities;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click, gesture, seek bar and touch listener, so one onClick handles tool
 * thumbnails, effect thumbnails, stroke, crop and shape items, and the rotate and flip buttons.
 * Tool thumbnails are matched by position in a list, selection items by identity, and buttons by
 * view id.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageEditorActivity extends Activity implements OnClickListener,OnGesturePerformedListener,OnSeekBarChangeListener,OnTouchListener
{
	/**
	 * TEMP_PHOTO_FILE_NAME names the file that onCreate writes under the app's external data
	 * folder.
	 */
	public static final String IMAGE_PATH = "path",OUTPUT_X = "outputX",OUTPUT_Y = "outputY",TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	ImageView  ivImgPhoto,ivExtraSupport,ivExtraSupport1,btnHorizantalFlip,btnVerticalFlip,btnRightRotate,btnLeftRotate,ivMatrix,ivmat,btnBlurCir,btnBlurRect;
	FrameLayout fl_main, flExtraSupport,flExtraSupport1,flTextWork, flMatrix,flmat;
	/**
	 * Static so the static getFrameBitmap can reach it; each findById call binds it again to the
	 * current layout's frame.
	 */
	static FrameLayout flImgEditor;
	RelativeLayout adViewContainer;
	LinearLayout llContrast, llSplash,llShapeCrop, llShapeList, llFocus, llBlemish, llblurStrokeList, llRotate, llCrop, llCropAspectRatio, llDraw, llDrawView, llDrawStroke, llDrawColor, llPaperResult, llText, llForFont, rlForText, llThumbResult;
	LinearLayout llThumb,hsThumbResult, hsThumbList,hsThumbPaper;
	TextView txtHeader;
	Button btnApply,btnEditText,btnAddText,btnDeleteText,btnColorText,btnFontText,btnMinimize;
	ImageView btnDoneText,btnFreeColor,btnRemoveColor;
	ListView lvFont;
	/**
	 * bitmap is the committed image that a cancelled tool goes back to. tmp receives the blur,
	 * color-filter and crop results. b is set once, in loadImage.
	 */
	Bitmap bitmap,b,tmp;
	PhotoThumb photoThumb;
	SeekBar sbContrast;
	LightenEffect lightenEffect;
	SplashEffect splashEffect;
	BlemishEffect blemishEffect;
	Blemish blemish;
	DrawingView dv,drawView;
	DrawText pictureView;
	CropImageView croppedView;
	RotationAdjust rotationAdjust;
	/**
	 * backPage holds the open tool's code, 99 when none is open.
	 */
	int backPage = 99,counter = 0,height,width,mode = DRAG;
	RedEyeEffect redeyeEffect;
	PopupWindow popup;
	EditText edText;
	/**
	 * isapply is set only by the apply button just before performActivityChange, and cleared
	 * there. It picks the commit branch over the revert branch.
	 */
	boolean flag = false,isapply = false;
	GestureOverlayView glView;
	ArrayList<GestureStroke> stroke;
	int OpX,OpY;
	int cropIndex;
	/**
	 * Request code for the paper, color and blur filter activities started from the popup;
	 * onActivityResult treats it like the other editor request codes.
	 */
	private int REQ_CROP_IMAGE = 777;
	Uri mImageUri;
	String outputPath = "";
	
	/**
	 * Values for mode in the shape-crop touch handler. They are only compared with each other, so
	 * only their being distinct matters.
	 */
	static final int NONE = 5;
	static final int DRAG = 6;
	static final int ZOOM = 7;
	
	
	/**
	 * REQ_CALLOUT is shared by the draw, bokeh and callout activities, and onActivityResult
	 * handles every one of these codes the same way.
	 */
	private static int REQ_CALLOUT = 147,REQ_MASK = 143,REQ_STICKERS = 2015;
	Boolean isAddText = false;
	/**
	 * isRotate marks the orientation panel as open. isFirst stays true until the first rotate or
	 * flip after opening it. isFlip records that the flip preview frame flExtraSupport1 is
	 * showing. isFocus and isShapeCrop decide which branch of onTouch handles a touch.
	 */
	boolean isRotate = false,isFirst = false,isFlip= false,isShapeCrop=false,isFocus = false,isImageEffetable = false;
	int framePosition = 0,imageHeight,imageWidth;
	Animation  r_l;
	/**
	 * p_starting and p_current are the rotation preview's start and end angles in degrees. pX1,
	 * pX2, pY1 and pY2 are the signed scale factors that the flip animations run between.
	 */
	float  p_starting,p_current,temp,pY1=1,pY2=-1,pX1=1,pX2=-1,xTemp;
	/**
	 * Lists of dynamically added item views. onClick compares the clicked view with each entry to
	 * find its index and highlight it.
	 */
	ArrayList<LinearLayout> llArr = new ArrayList<LinearLayout>(),llBlurStroke= new ArrayList<LinearLayout>(),llColor = new ArrayList<LinearLayout>(),llRedeyeStroke = new  ArrayList<LinearLayout>(),llStroke= new ArrayList<LinearLayout>(); 
	ArrayList<LinearLayout> ivShapeCrop=new ArrayList<LinearLayout>();
	ArrayList<ImageView> ivThumb = new ArrayList<ImageView>(),ivThumbColor = new ArrayList<ImageView>(),ivThumbEffect = new ArrayList<ImageView>(),ivThumbPaper=new ArrayList<ImageView>();
	AdapterView.OnItemClickListener itemclick = new PopupItemClickListener();
	drawCircle drawcircle;
	/**
	 * matrix is the shape overlay's current transform in shape-crop mode. savedMatrix is a
	 * snapshot taken when a gesture starts, and each move rebuilds matrix from it.
	 */
	Matrix m = new Matrix();
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	private float oldDist = 1f;
	public final float[] points = null;
	float[] lastEvent = null;
	public final float length = 0;
	public static File mFileTemp;
	ConnectionDetector cd;
	Activity activity;
	private AdView adView;
	com.google.android.gms.ads.AdView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must come before loadBannerAd and findById, since both look up views from
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_image_editor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		activity= this;
		cd = new ConnectionDetector(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		AdSettings.addTestDevice(FbKeys.FbTestKey);
		loadBannerAd();
		// The screen size is recorded before findById. The focus-button listeners registered there
		// use width and height to place the focus overlay.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = Utils.width = metrics.widthPixels;
		height = Utils.height = metrics.heightPixels;
		findById();
		txtHeader.setText("EDIT");
		// The temp file sits in the app's folder under external storage, and its parent folders
		// are created when they are missing.
		mFileTemp = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName(), TEMP_PHOTO_FILE_NAME);
		File dir = mFileTemp.getParentFile();
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		
		// try-with-resources closes the stream even if compress fails. An IOException is only
		// printed, and onCreate carries on.
		try (FileOutputStream out = new FileOutputStream(mFileTemp))
		{
			BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher).compress(CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// loadImage needs ivImgPhoto, so it runs after findById. The thumbnail strip is built
		// last.
		loadImage();
		initHsThumbList();
		
		
	}

	/**
	 * Requests a banner from the Facebook ads library. The view is added to the container only
	 * once an ad loads, and a load error hands over to displayAdmobBanner.
	 */
	private void loadBannerAd()
	{
		adViewContainer = (RelativeLayout) this.findViewById(R.id.adViewContainer);
		// Create an ad view with a certain size
		adView = new AdView(activity, FbKeys.FbBanner, AdSize.BANNER_HEIGHT_50);
		// The click and impression callbacks are empty; only load success and error change the
		// layout.
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError)
			{
				displayAdmobBanner();
			}
			@Override
			public void onAdLoaded(Ad ad)
			{
				adViewContainer.addView(adView);
			}
			@Override
			public void onAdClicked(Ad ad)
			{
				
			}
			@Override
			public void onLoggingImpression(Ad ad)
			{
				
			}
		});
		adView.loadAd();	
	}
	
	/**
	 * Fallback banner from the Google Mobile Ads library. On load it replaces whatever the
	 * container holds. On failure it clears the container and puts a startapp Banner view there
	 * instead.
	 */
	private void displayAdmobBanner()
	{
		mAdView = new com.google.android.gms.ads.AdView(activity);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdmobKeys.AdmobTestKey).build();
		mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		mAdView.setAdUnitId(AdmobKeys.AMBANNERONHOME);
		mAdView.loadAd(adRequest);
		// The listener is attached after loadAd is called, so it only sees callbacks that are
		// delivered after this point.
		mAdView.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				adViewContainer.removeAllViews();
				adViewContainer.addView(mAdView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				adViewContainer.removeAllViews();
				Banner banner = new Banner(activity);
				adViewContainer.addView(banner);
			}

			@Override
			public void onAdOpened()
			{
				
			}

			@Override
			public void onAdLeftApplication()
			{
				
			}

			@Override
			public void onAdClosed()
			{
				
			}
		});
	
	}
	
	/**
	 * Binds every view and attaches the listeners. It also creates dv, a DrawingView hidden inside
	 * fl_main, which later shows the blur and color-filter previews over the photo.
	 */
	private void findById() {
		
		ivImgPhoto = (ImageView) findViewById(R.id.ivImgPhoto);
		flImgEditor = (FrameLayout) findViewById(R.id.flIImgEditor);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		dv = new DrawingView(this);
		dv.setScaleType(ScaleType.CENTER_CROP);
		fl_main.addView(dv);
		dv.setVisibility(View.INVISIBLE);
		ivExtraSupport = (ImageView) findViewById(R.id.ivExtraSupport);
		flExtraSupport = (FrameLayout) findViewById(R.id.flExtraSupport);
		ivExtraSupport1 = (ImageView) findViewById(R.id.ivExtraSupport1);
		flExtraSupport1 = (FrameLayout) findViewById(R.id.flExtraSupport1);
		txtHeader = (TextView) findViewById(R.id.txtedHeader);
		btnApply = (Button) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(onclickSave);
		hsThumbList = (LinearLayout) findViewById(R.id.hsThumbImage);
		llThumb = (LinearLayout) findViewById(R.id.llhorizonList);	
		hsThumbResult = (LinearLayout) findViewById(R.id.hsThumbResult);
		llThumbResult = (LinearLayout) findViewById(R.id.llhorizonresut);
		hsThumbPaper = (LinearLayout) findViewById(R.id.hsThumbPaper);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		llBlemish = (LinearLayout) findViewById(R.id.llBlemish);
		llblurStrokeList = (LinearLayout) findViewById(R.id.llblurStrokeList);
		glView = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
		glView.addOnGesturePerformedListener(this);
		llRotate = (LinearLayout) findViewById(R.id.llRotate);
		btnLeftRotate = (ImageView) findViewById(R.id.btnRotateLeft);
		btnRightRotate = (ImageView) findViewById(R.id.btnRotateRight);
		btnHorizantalFlip = (ImageView) findViewById(R.id.btnFlipHorizantal);
		btnVerticalFlip = (ImageView) findViewById(R.id.btnFlipVertical);
		btnLeftRotate.setOnClickListener(this);
		btnRightRotate.setOnClickListener(this);
		btnHorizantalFlip.setOnClickListener(this);
		btnVerticalFlip.setOnClickListener(this);
		llText = (LinearLayout) findViewById(R.id.llText);
		edText = (EditText) findViewById(R.id.edText);
		btnAddText = (Button) findViewById(R.id.btnAddText);
		btnAddText.setOnClickListener(onclickbtnaddText);
		btnEditText = (Button) findViewById(R.id.btnEditText);
		btnEditText.setOnClickListener(onclickbtnEditText);
		btnDeleteText = (Button) findViewById(R.id.btnDeleteText);
		btnDeleteText.setOnClickListener(onclickbtnDeleteText);
		btnDoneText = (ImageView) findViewById(R.id.btnTextDone);
		btnDoneText.setOnClickListener(onclickbtnDoneText);
		btnFontText = (Button) findViewById(R.id.btnFontText);
		btnFontText.setOnClickListener(onclickbtnFontText);
		btnColorText = (Button) findViewById(R.id.btnColoText);
		btnColorText.setOnClickListener(onclickbtnColor);
		rlForText = (LinearLayout) findViewById(R.id.rlForText);
		llForFont = (LinearLayout) findViewById(R.id.llForFont);
		flTextWork = (FrameLayout) findViewById(R.id.flTextWork);
		lvFont = (ListView) findViewById(R.id.lvTextFont);
		// Picking a font applies it by list position to the current DrawText, then hides the whole
		// text panel.
		lvFont.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pictureView.setTextTypeface(position);
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.GONE);
			}
		});
		btnMinimize = (Button) findViewById(R.id.btnMinimize);
		btnMinimize.setOnClickListener(onclickbtnMinimizeText);
		
		llFocus = (LinearLayout) findViewById(R.id.llFocus);
		btnBlurRect = (ImageView) findViewById(R.id.btnBlurRect);
		btnBlurCir = (ImageView) findViewById(R.id.btnBlurCircle);
		ivmat = (ImageView) findViewById(R.id.imageView);
		flmat = (FrameLayout) findViewById(R.id.flmatContenor);
		flmat.setOnTouchListener(this);
		// Starts a rectangular focus: it drops any earlier drawCircle overlay, shows the overlay's
		// fastblur result as the photo, and positions the focus frame through the static
		// FocusTouch matrix. The last constructor argument is true here and false in the circle
		// handler.
		btnBlurRect.setOnClickListener(new OnClickListener()
		{
		
			@Override
			public void onClick(View v)
			{
				if (drawcircle != null)
				{
					flImgEditor.removeView(drawcircle);
				}
				drawcircle = new drawCircle(getApplicationContext(), width, height, true);
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				RectF drawableRect = new RectF(0,0,50,50);
				RectF viewRect = new RectF(0,0,100,100);
				flImgEditor.addView(drawcircle);
				FocusTouch.iview = ivmat ;
				FocusTouch.drawcircle = drawcircle;
				// Mapping a 50x50 rect onto a 100x100 rect with CENTER gives a scale of 2 and no
				// translation. The postTranslate that follows alone sets the position.
				FocusTouch.matrix.setRectToRect(drawableRect,viewRect,Matrix.ScaleToFit.CENTER);
				// Vertical offset is height/2 minus twice effect_bg_size minus 100. For example,
				// with height 1920 and effect_bg_size 60 px the frame starts at y = 960 - 120 -
				// 100 = 740.
				FocusTouch.matrix.postTranslate(0, height/2-getResources().getDimension(R.dimen.effect_bg_size)*2 - 100);
				ivmat.setImageMatrix(FocusTouch.matrix);
				float matvalues[] = new float[9];
				FocusTouch.matrix.getValues(matvalues);	
				// The rect size is the matrix's scale times ivmat's current size.
				drawcircle.setRect((int)matvalues[Matrix.MTRANS_X],(int)matvalues[Matrix.MTRANS_Y],(int)(matvalues[Matrix.MSCALE_X]*ivmat.getWidth()),(int)(matvalues[Matrix.MSCALE_Y]*ivmat.getHeight()));
				// FocusTouch shares its matrix and view with onTouch, so isFocus is set last.
				// Touches on flmat then go to FocusTouch.
				FocusTouch.animFadeOut();
				isFocus = true;
			}
		});
		
		btnBlurCir.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if (drawcircle != null)
				{
					flImgEditor.removeView(drawcircle);
				}
				drawcircle = new drawCircle(getApplicationContext(), width, height, false);
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				flImgEditor.addView(drawcircle);			
				FocusTouch.iview = ivmat;
				FocusTouch.drawcircle = drawcircle;
				RectF drawableRect = new RectF(0,0,50,50);
				RectF viewRect = new RectF(0,0,100,100);
				FocusTouch.matrix.setRectToRect(drawableRect,viewRect,Matrix.ScaleToFit.CENTER);
				// The circle is also centred horizontally: x = width/2 - 2 * 100. With a width of
				// 1080 the frame starts at x = 340.
				FocusTouch.matrix.postTranslate(width/2 - viewRect.width()*2, height/2-getResources().getDimension(R.dimen.effect_bg_size)*2 - 100);
				ivmat.setImageMatrix(FocusTouch.matrix);
				float matvalues[] = new float[9];
				FocusTouch.matrix.getValues(matvalues);
				drawcircle.setRect((int)matvalues[Matrix.MTRANS_X],(int)matvalues[Matrix.MTRANS_Y],(int)(matvalues[Matrix.MSCALE_X]*ivmat.getWidth()),(int)(matvalues[Matrix.MSCALE_Y]*ivmat.getHeight()));
				FocusTouch.animFadeOut();
				isFocus = true;
			}
		}); 
		
		llContrast = (LinearLayout) findViewById(R.id.llContrast);
		sbContrast = (SeekBar) findViewById(R.id.sbContrast);
		sbContrast.setOnSeekBarChangeListener(this);
		llCrop = (LinearLayout) findViewById(R.id.llCrop);
		llCropAspectRatio = (LinearLayout) findViewById(R.id.llCropAspectRatio);
		croppedView = (CropImageView) findViewById(R.id.CropImageView);
		llDraw = (LinearLayout) findViewById(R.id .llDraw);
		llDrawView = (LinearLayout) findViewById(R.id.llDrawView);
		llDrawStroke = (LinearLayout) findViewById(R.id.llDrawStroke);
		llDrawColor = (LinearLayout) findViewById(R.id.llDrawColor);
		llSplash = (LinearLayout) findViewById(R.id.llSplash);
		btnFreeColor = (ImageView) findViewById(R.id.btnfreeColor);
		btnRemoveColor = (ImageView) findViewById(R.id.btnRemoveColor);
		// The two splash buttons switch splashEffect's mode, true for the free-color button and
		// false for the remove-color button. splashEffect exists only after the splash tool (code
		// 14) has been opened.
		btnFreeColor.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				splashEffect.setMode(true);
			}
		});
		btnRemoveColor.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				splashEffect.setMode(false);
			}
		});
		llShapeCrop = (LinearLayout) findViewById(R.id.llShapeCrop);
		llShapeList = (LinearLayout) findViewById(R.id.llShapeList);
		flMatrix = (FrameLayout) findViewById(R.id.flmatrixContenor);
		ivMatrix = (ImageView) findViewById(R.id.ivMatrix);
		ivMatrix.setOnTouchListener(this); 	
	}
	
	/**
	 * Stretches the source to exactly wantedWidth by wantedHeight, with separate x and y factors,
	 * into a new ARGB_8888 bitmap. For example, a 400x200 source scaled to 200x200 uses factors
	 * 0.5 and 1.0. FILTER_BITMAP_FLAG smooths the resampling.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) 
	{
	    Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    Matrix m = new Matrix();
	    m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
	    canvas.setMatrix(m);
	    canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	    return output;
	}

	private void loadImage()
	{
		// bitmap, b and Utils.tempbitmap all point to the same Bitmap object taken from the static
		// CommonUtilities.Orizanal.
		bitmap = CommonUtilities.Orizanal;
		Utils.tempbitmap = bitmap;
		ivImgPhoto.setImageBitmap(null);
		b = bitmap;
		ivImgPhoto.setImageBitmap(b);
	}

	/**
	 * Adds one tool thumbnail per entry in Utils.mThumbResId and passes ivThumb to the helper.
	 * onClick treats a thumbnail's position in ivThumb as the tool it opens.
	 */
	private void initHsThumbList()
	{
		HsBoundRuntime hscall = new HsBoundRuntime(this);
		int len = Utils.mThumbResId.length;
		for (int i = 0; i < len; i++)
		{
			llThumb.addView(hscall.HSinitThumbList(i , ivThumb));
		}
	}

	/**
	 * Builds the crop aspect-ratio items through llArr. onClick passes a clicked item's position
	 * to RotationAdjust.cropView.
	 */
	private void initHsCropList()
	{
		HsBoundRuntime hscall = new HsBoundRuntime(this);
		int len = Utils.cropArr.length;
		for (int i = 0; i < len; i++)
		{
			llCropAspectRatio.addView(hscall.HSCropList(i, llArr));
		}
	}
	
	/**
	 * The listener objects are created during field initialisation, before onCreate. They touch
	 * views only when clicked, which is after findById has bound them.
	 */
	OnClickListener onclickbtnaddText = new AddTextClickListener();
	OnClickListener onclickbtnEditText = new EditTextClickListener();
	OnClickListener onclickbtnDeleteText = new DeleteTextClickListener();
	OnClickListener onclickbtnMinimizeText = new MinimizeTextClickListener();
	OnClickListener onclickbtnDoneText = new DoneTextClickListener();
	OnClickListener onclickbtnFontText = new FontTextClickListener();
	OnClickListener onclickbtnColor = new TextColorClickListener();
	OnClickListener onColorclickListener = new ColorFilterClickListener();
	
	// Applies the blur variant selected by the view's tag to the image in the background
	OnClickListener onBlurclickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The clicked view's tag must be a numeric string that picks the blur variant; a
			// non-numeric tag throws NumberFormatException.
			final int id = Integer.parseInt(String.valueOf(v.getTag()));
			new AsyncTask<Void, Void, Bitmap>()
			{
				ProgressDialog pd;

				@Override
				protected void onPreExecute()
				{
					pd = new ProgressDialog(ImageEditorActivity.this);
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Bitmap doInBackground(Void... params)
				{
					// AsyncTask reuses pool threads and Looper.prepare throws if a thread already
					// has a looper, hence the check before preparing one.
					if (Looper.myLooper() == null)
					{
						Looper.prepare();
					}
					Bitmap source = bitmap;
					int w = source.getWidth();
					int h = source.getHeight();
					Bitmap blurred;
					// Case 0 passes the original bitmap through unchanged, and an unknown id
					// yields null. Cases 2 to 5 convert pixels to an int array, filter them and
					// rebuild the bitmap as ARGB_4444.
					switch (id)
					{
					case 0:
						blurred = bitmap;
						break;
					case 1:
						blurred = new PIPUtils(ImageEditorActivity.this).fastblur(bitmap, 10);
						break;
					case 2:
						blurred = Bitmap.createBitmap(new MotionBlurOp(20f, 0f, 0f, 0f).filter(AndroidUtils.bitmapToIntArray(bitmap), w, h), w, h, Config.ARGB_4444);
						break;
					case 3:
						MotionBlurOp opRad = new MotionBlurOp(-30f, 0f, 20f, 0f);
						// The centre is given relative to the image: x 0 and y 0.5, the middle of
						// the left edge.
						opRad.setCentre(0f, 0.5f);
						blurred = Bitmap.createBitmap(opRad.filter(AndroidUtils.bitmapToIntArray(bitmap), w, h), w, h, Config.ARGB_4444);
						break;
					case 4:
						blurred = Bitmap.createBitmap(new MotionBlurOp(0f, 0f, 0f, 0.2f).filter(AndroidUtils.bitmapToIntArray(bitmap), w, h), w, h, Config.ARGB_4444);
						break;
					case 5:
						SmartBlurFilter fSmart = new SmartBlurFilter();
						fSmart.setRadius(10);
						fSmart.setThreshold(25);
						blurred = Bitmap.createBitmap(fSmart.filter(AndroidUtils.bitmapToIntArray(bitmap), w, h), w, h, Config.ARGB_4444);
						break;
					default:
						blurred = null;
						break;
					}
					return blurred;
				}

				@Override
				protected void onPostExecute(Bitmap result)
				{
					pd.dismiss();
					dv.setImageBitmap(result);
					tmp = result;
				}
			}.execute();
		}
	};
	
	/**
	 * The loop starts at 1, so the first Utils.mStrokeSizer entry gets no item. onClick sets the
	 * stroke width from the item's list position i as (i+1)*20; the second item, i = 1, gives 40.
	 */
	private void initBlurStroke() 
	{
		HsBoundRuntime hscall = new HsBoundRuntime(this);
		int len = Utils.mStrokeSizer.length;
		for (int i = 1; i < len ; i++)
		{
			llblurStrokeList.addView(hscall.HSBlurStroke(i, llBlurStroke));
		}
	}

	/**
	 * Uses the same container as the blur strokes but registers items in llRedeyeStroke. onClick
	 * reads the width for position i from Utils.mstrokeWidth[i].
	 */
	private void initRedEyeStroke()
	{
		HsBoundRuntime hscall = new HsBoundRuntime(this);
		int len = Utils.mStrokeSizerRedEye.length;
		for (int i = 1; i < len; i++)
		{
			llblurStrokeList.addView(hscall.HSBlurStroke(i, llRedeyeStroke));
		}
	}

	@Override
	public void onBackPressed()
	{
		performActivityChange();		
	}
	
	/**
	 * Closes the open tool: it resets the header and done button, hides the panel for the current
	 * backPage code and clears that tool's dynamic items. It then commits the tool's result when
	 * isapply is set, or goes back to bitmap when it is not. It ends by setting backPage to 99, so
	 * a second back press with no tool open cancels the activity.
	 */
	public void performActivityChange()
	{
		btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
		txtHeader.setText("EDIT");	
		ivImgPhoto.setVisibility(View.VISIBLE);
		Log.d("main","backpage: "+backPage);
		switch (backPage)
		{
		case 1 :
			hsThumbList.setVisibility(View.VISIBLE);
			hsThumbPaper.setVisibility(View.GONE);
			ivThumbPaper.clear();
			llPaperResult.removeAllViews();
			llFocus.setVisibility(View.GONE);	
			break;

		case 2 :
			hsThumbList.setVisibility(View.VISIBLE);
			hsThumbResult.setVisibility(View.GONE);
			ivThumbEffect.clear();
			llThumbResult.removeAllViews();
			llFocus.setVisibility(View.GONE);
			break;
			
		case 3 :
			hsThumbList.setVisibility(View.VISIBLE);
			llCrop.setVisibility(View.GONE);
			croppedView.setVisibility(View.GONE);
			llArr.clear();
			llCropAspectRatio.removeAllViews();
			break;
			
		case 4 :
			hsThumbList.setVisibility(View.VISIBLE);
			llRotate.setVisibility(View.GONE);
			ivImgPhoto.setVisibility(View.VISIBLE);
			break;
			
		case 5 :
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
			
		case 6 :
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
			
		case 7 :
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			// The saturation tool raised the seek bar maximum to 512, so closing it restores 100
			// for the other slider tools.
			sbContrast.setMax(100);
			break;
			
		case 8 :
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
			
		case 9 :
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
			
		case 10 :
		case 11 :
			hsThumbList.setVisibility(View.VISIBLE);
			llBlemish.setVisibility(View.GONE);
			llBlurStroke.clear();
			llblurStrokeList.removeAllViews();
			break;
			
		case 12 :
			hsThumbList.setVisibility(View.VISIBLE);
			llText.setVisibility(View.GONE);
			break;

		case 14:
			hsThumbList.setVisibility(View.VISIBLE);
			llSplash.setVisibility(View.GONE);
			llDrawView.setVisibility(View.GONE);
			break;
			
		case 15:
			hsThumbList.setVisibility(View.VISIBLE);
			llFocus.setVisibility(View.GONE);
			flmat.setVisibility(View.GONE);
			isFocus = false;
			break;
			
		case 16:
			hsThumbList.setVisibility(View.VISIBLE);
			llShapeCrop.setVisibility(View.GONE);
			flmat.setVisibility(View.GONE);
			ivmat.setVisibility(View.GONE);
			llShapeList.removeAllViews();
			isShapeCrop = false;
			break;
		// Leaving with no tool open cancels the screen. The common resets below still run on the
		// finishing activity.
		case 99:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}		
		// These resets run for every code, so the blemish and red-eye stroke items are cleared
		// whichever tool was open.
		hsThumbList.setVisibility(View.VISIBLE);
		llBlemish.setVisibility(View.GONE);
		llRedeyeStroke.clear();	
		llblurStrokeList.removeAllViews();
		
		if(isapply)		
		{
			if (isRotate)
			{
				ivImgPhoto.setImageBitmap(null);
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate=false;
				// A 0 to 0 rotation and a 1 to 1 scale, both with fillAfter, replace the
				// filled-after transforms left by the rotate and flip previews, so the support
				// frames return to their identity transform.
				RotateAnimation anim = new RotateAnimation(0, 0,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				ivExtraSupport.startAnimation(anim);
				ScaleAnimation anim4 = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				anim4.setDuration(500);
				anim4.setFillAfter(true);
				anim4.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim4);
			}
			// A failed crop clears isapply and re-enters through onBackPressed. That call runs the
			// revert branch and resets backPage, and the return stops the rest of the commit.
			if (backPage == 3)
			{
				try
				{
					tmp = croppedView.getCroppedImage();
					Utils.tempbitmap = tmp;
				} 
				catch (Exception e) 
				{
					isapply = false;
					this.onBackPressed();
					return;
				}
			}
			
			// For the drawing-style codes, the result is whatever flImgEditor shows, overlays
			// included, so the frame is captured before the overlay views are removed.
			if(backPage == 10 || backPage == 11 || backPage == 14 || backPage == 13)
			{
				Utils.tempbitmap = getFrameBitmap();
				llDrawView.setVisibility(View.GONE);
				if(drawView != null){
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			} 
			else if(backPage == 12)
			{
				// The text view is refreshed before the capture so the captured frame shows its
				// final drawing state.
				if(pictureView != null){
					pictureView.refreshViewForDraw();	
				}	
				Utils.tempbitmap = getFrameBitmap();
				if(pictureView != null){
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
				llDrawView.setVisibility(View.GONE);
			}
			else if (backPage == 15)
			{
				// drawcircle, once a shape is chosen, is told sethideRect(true) before the frame is
				// captured, and is then taken out of flImgEditor.
				if (drawcircle != null)
				{
					drawcircle.sethideRect(true);
				}
				Utils.tempbitmap = getFrameBitmap();
				flImgEditor.removeView(drawcircle);
			}
			else if (backPage == 16)
			{
				// In shape-crop mode, the overlay matrix's translation and scale give the position
				// and size of the mask that getCroppedBitmapWithBorder cuts out of the photo's
				// drawing cache.
				float f[] = new float[9];
				matrix.getValues(f);
				
				float leftMarg = f[Matrix.MTRANS_X];
				float TopMarg = f[Matrix.MTRANS_Y];
				float ScaleX = f[Matrix.MSCALE_X];
				float ScaleY = f[Matrix.MSCALE_Y];
				ivImgPhoto.setDrawingCacheEnabled(true);
				Utils.tempbitmap = getCroppedBitmapWithBorder(ivImgPhoto.getDrawingCache(), leftMarg, TopMarg, ScaleX, ScaleY);
			}
			// Turning the cache off and on drops any stale cache, so getDrawingCache builds a
			// fresh capture of fl_main as it is drawn now.
			fl_main.setDrawingCacheEnabled(false);
			fl_main.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
			isapply = false;
			ivImgPhoto.setImageBitmap(bitmap);
			dv.setVisibility(View.INVISIBLE);
			// For these codes the fl_main capture is replaced by the tool's own result in
			// Utils.tempbitmap. Codes not listed, such as 5 to 9, keep the fl_main capture, which
			// shows the preview set by dolightenBg.
			if (backPage==2 || backPage==3 || backPage==4 || backPage==10||backPage==11|| backPage==12 || backPage==13||backPage==14||backPage==15)
			{
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				bitmap = Utils.tempbitmap;
			}
		}
		else
		{
			// Revert: the photo goes back to bitmap, and the shared Utils state (tempbitmap, bmp
			// and both point buffers) is reset so the next tool starts clean.
			if(isRotate)
			{
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				RotateAnimation anim = new RotateAnimation(0, 0,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				ivExtraSupport.startAnimation(anim);
				ScaleAnimation anim4 = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
				anim4.setDuration(500);
				anim4.setFillAfter(true);
				anim4.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim4);
				flExtraSupport.setVisibility(View.GONE);
			}
			dv.setVisibility(View.INVISIBLE);
			ivImgPhoto.setImageBitmap(bitmap);
			Utils.tempbitmap = bitmap;
			Utils.bmp=null;
			Utils.mPointBuffer.clear();
			Utils.PointBuffer.clear();
			if(backPage == 10 || backPage == 11 || backPage == 13){
				llDrawView.setVisibility(View.GONE);
				if(drawView != null){
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				} 
			} else if(backPage == 12){
				llDrawView.setVisibility(View.GONE);
				if(pictureView != null){
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			}
			else if (backPage == 15)
			{
				flImgEditor.removeView(drawcircle);
			}
		}
		backPage = 99;
	}
	
	/**
	 * The three popup entries are in the order PopupItemClickListener expects: position 0 paper, 1
	 * color, 2 blur. The popup width depends on screen height: 260 px above 1000, 150 px below
	 * 490, otherwise 230; for example, a height of 800 gives 230.
	 */
	private void showPopUp(View v)
	{			
		ArrayList<String> al = new ArrayList<String>();
		al.add("Paper ");
		al.add("Color ");
		al.add("Blur ");
		String p_contents[] = new String[al.size()];
		al.toArray(p_contents);

		popup = new PopupWindow(this);
		popup.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.popup_bg)));
		LinearLayout llO = new LinearLayout(getApplicationContext());
		llO.setPadding(5, 5, 5, 40);
		ListView lv = new ListView(getApplicationContext());
		lv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		lv.setOnItemClickListener(itemclick);
		lv.setAdapter(new MahCropListAdapter(this, p_contents, new int[] { R.drawable.paper_icon, R.drawable.color_icon, R.drawable.blur_icon }));
		llO.addView(lv);
		popup.setFocusable(true);
		popup.setWidth(230);
		if(height > 1000)
		{
			popup.setWidth(260);
		}
		else if (height < 490)
		{
			popup.setWidth(150);
		}
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setContentView(llO);
		popup.showAsDropDown(v, 5, 5);
	}
	
	/**
	 * Order matters here. A tool thumbnail or an effect thumbnail is handled and returns. Any
	 * other view then runs through every selection list, each of which re-highlights all of its
	 * items, and finally through the rotate and flip button ids.
	 */
	@Override
	public void onClick(View v)
	{
		btnApply.setBackgroundResource(R.drawable.apply_btn_selector);
		for (int i = 0; i < ivThumb.size(); i++)
		{
			if (v == ivThumb.get(i))
			{
				// The thumbnail's position becomes the tool code. Some cases below overwrite it,
				// for example crop (position 0) uses code 3, and tools that launch another
				// activity or act at once use 99.
				backPage = i;
				switch (i)
				{
				case 0:
					txtHeader.setText("CROP");					
					backPage = 3;
					ivImgPhoto.postInvalidate();
					ivImgPhoto.setDrawingCacheEnabled(true);
					bitmap = ((BitmapDrawable) ivImgPhoto.getDrawable()).getBitmap();
					croppedView.setImageBitmap(bitmap);	
					if(llArr.size() > 0)
					{
						llArr.clear();
						llCropAspectRatio.removeAllViews();
					}
					initHsCropList();
					croppedView.setVisibility(View.VISIBLE);
					// Once the pending layout pass has run, the crop view is hidden and shown
					// again so it draws with its measured size.
					croppedView.post(new Runnable()
					{
						@Override
						public void run() 
						{
							croppedView.setVisibility(View.GONE);
							croppedView.setVisibility(View.VISIBLE);
						}
					});
					hsThumbList.setVisibility(View.GONE);
					llCrop.setVisibility(View.VISIBLE);
					break;
					
				case 1:	
					backPage = 99;
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					// Acts at once: the current frame is captured into CommonUtilities.FinalBitmap
					// and no panel opens.
					CommonUtilities.FinalBitmap = getFrameBitmap();
					break;

				case 2:
					hsThumbList.setVisibility(View.GONE);
					hsThumbResult.setVisibility(View.VISIBLE);
					// Effect previews are computed on a 100x100 thumbnail of the current image;
					// addThumbHs then starts the chain of tasks that fills the result strip.
					photoThumb = new PhotoThumb(getApplicationContext(), ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
					new addThumbHs().execute();
					break;

				case 3:
					backPage = 99;
					txtHeader.setText("CROP");					
					hsThumbList.setVisibility(View.GONE);
					llCrop.setVisibility(View.VISIBLE);
					Utils.tempbitmap = getFrameBitmap();
					if(llArr.size() > 0)
					{
						llArr.clear();
						llCropAspectRatio.removeAllViews();
					}
					initHsCropList();
					break;

				case 4:
					txtHeader.setText("ORIENTATION");					
					hsThumbList.setVisibility(View.GONE);
					llRotate.setVisibility(View.VISIBLE);					
					// The rotate and flip previews animate flExtraSupport and flExtraSupport1
					// while ivImgPhoto is hidden. The angles and scale signs start at 0 to 90
					// degrees and 1 to -1.
					isRotate=true;
					rotationAdjust = new RotationAdjust(this);
					ivImgPhoto.setVisibility(View.GONE);
					flExtraSupport.setVisibility(View.VISIBLE);					
					isFirst = true;
					Utils.tempbitmap = bitmap;
					r_l = AnimationUtils.loadAnimation(this, R.anim.r_left);
					p_starting = 0;
					p_current = 90;
					pY1 = 1;
					pY2 = -1;
					pX1 = 1;
					pX2 = -1;
					ivExtraSupport.setImageBitmap(bitmap);
					break;

				case 5:
					txtHeader.setText("BRIGHTNESS");
					// 50 is the slider midpoint that the brightness, contrast, warmth and
					// sharpness tools start from.
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);	
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;

				case 6:
					txtHeader.setText("CONTRAST");
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);	
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;

				case 7:
					txtHeader.setText("SATURATION");
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					// Saturation uses a range of 0 to 512 starting at 256; setLightenonSeekBar
					// divides by 256, so the start is a factor of 1.0.
					sbContrast.setMax(512);
					sbContrast.setProgress(256);
					lightenEffect = new LightenEffect(this);
					break;

				case 8:
					txtHeader.setText("WARMTH");
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					sbContrast.setProgress(50);
					lightenEffect = new LightenEffect(this);
					break;

				case 9:
					txtHeader.setText("SHARPNESS");
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);	
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;

				case 10:
					backPage = 99;
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					Intent in = new Intent(getApplicationContext(), DrawActivity.class);
					startActivityForResult(in, REQ_CALLOUT);
					 overridePendingTransition(0, 0);
					break;
					
				case 11:
					txtHeader.setText("BLEMISH");
					hsThumbList.setVisibility(View.GONE);
					llBlemish.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);					
					// Blemish starts from a capture of the current frame with a 20 px blur stroke.
					// A fresh DrawingView replaces any earlier one in llDrawView.
					Utils.tempbitmap = getFrameBitmap();
					blemishEffect = new BlemishEffect(getApplicationContext());
					initBlurStroke();
					Utils.BLUR_STORKE_WIDTH = 20;
					blemish = new Blemish(getApplicationContext(), ivImgPhoto);
					if(drawView != null){
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
					}
					drawView = new DrawingView(this);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);
					break;
	
				case 12:
					txtHeader.setText("EDIT TEXT");
					hsThumbList.setVisibility(View.GONE);
					llText.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					if(pictureView != null){
						llDrawView.removeAllViews();
						pictureView.destroyDrawingCache();
					}
					pictureView = new DrawText(this);
					pictureView.setDrawingCacheEnabled(true);
					llDrawView.addView(pictureView);
					break;
					
				case 13:
					txtHeader.setText("RED EYE");
					hsThumbList.setVisibility(View.GONE);
					llDrawView.setVisibility(View.VISIBLE);
					llBlemish.setVisibility(View.VISIBLE);
					initRedEyeStroke();
					Utils.tempbitmap = getFrameBitmap();
					redeyeEffect = new RedEyeEffect(getApplicationContext(), ivImgPhoto);
					if(drawView != null){
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
					}
					drawView = new DrawingView(this);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);
					break;
					
				case 14:
					txtHeader.setText("SPLASH");
					hsThumbList.setVisibility(View.GONE);
					llSplash.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);
					Utils.tempbitmap = getFrameBitmap();
					splashEffect = new SplashEffect(getApplicationContext(), ivImgPhoto);
					if(drawView != null){
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
					}
					drawView = new DrawingView(this);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);
					break;
				
				case 15:
					txtHeader.setText("FOCUS");
					hsThumbList.setVisibility(View.GONE);
					llFocus.setVisibility(View.VISIBLE);
					flmat.setVisibility(View.VISIBLE);
					// Focus stores a capture of the frame in Utils.bmp and resets the shared
					// FocusTouch matrix. The rect and circle buttons then create the overlay and
					// set isFocus.
					Utils.bmp = getFrameBitmap();
					FocusTouch.matrix.reset();
					break;
					
				case 16:
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					Intent intent = new Intent(getApplicationContext(), BokehActivity.class);
					startActivityForResult(intent, REQ_CALLOUT);
					break;
					
				case 17:
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					Intent intent1 = new Intent(getApplicationContext(), CallOutActivity.class);
					startActivityForResult(intent1, REQ_CALLOUT);
					break;
					
				case 18:
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					Intent intent2 = new Intent(getApplicationContext(), ShapeMaskActivity.class);
					startActivityForResult(intent2, REQ_MASK);
					break;
					
				default:
					break;
				}
				
				return;
			}	
		}
		// Effect thumbnails commit directly: the i-th effect is applied through photoThumb and
		// becomes both bitmap and Utils.tempbitmap, without the apply step.
		for(int i =0; i < ivThumbEffect.size(); i++)
		{
			if (v == ivThumbEffect.get(i))
			{
				ivImgPhoto.setImageBitmap(null);
				Bitmap bm = photoThumb.ApplyEfffectToImg(i);
				ivImgPhoto.setImageBitmap(bm);
				bitmap = bm;		
				Utils.tempbitmap = bm;
				return;
			}
		}
		
		for (int i = 0; i < llBlurStroke.size(); i++)
		{
			if (v == llBlurStroke.get(i))
			{
				llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
				// The width grows by 20 px per position: position 0 gives 20 and position 2 gives
				// 60.
				Utils.BLUR_STORKE_WIDTH = (i+1)*20;
			} else 
			{
				llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		for(int i = 0; i < llArr.size(); i++)
		{
			if(v == llArr.get(i)){
				RotationAdjust.cropView(i, croppedView);
				llArr.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else
			{
				llArr.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}

		for(int i = 0; i < llStroke.size(); i++)
		{
			if(v == llStroke.get(i)){				
				llStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else{
				llStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		for(int i = 0; i < llColor.size(); i++)
		{
			if(v == llColor.get(i)){
				
				llColor.get(i).setBackgroundResource(R.drawable.crop_selection);
			}
			else
			{
				llColor.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		
		for (int i = 0; i < llRedeyeStroke.size(); i++)
		{
			if (v == llRedeyeStroke.get(i))
			{
				llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
				// Red-eye stroke widths come from a table by position rather than a formula.
				Utils.DEFAULT_GESTURE_STROKE_WIDTH = Utils.mstrokeWidth[i];
			}
			else
			{
				llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		for (int i = 0; i < ivShapeCrop.size(); i++)
		{
			if (v == ivShapeCrop.get(i))
			{
				ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_selection);
				shapeCropOverlay(i);
				
			}else
			{
				ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		switch (v.getId()) {
			
	
		// If a flip preview is showing, this switches back to the rotate frame with the flipped
		// Utils.tempbitmap and resets the angles. Both angles then drop by 90 and the preview
		// animates from p_current to p_starting. From the start state (0, 90) this gives (-90, 0)
		// and an animation from 0 to -90; a second press animates from -90 to -180.
		case R.id.btnRotateLeft:
			
			isFirst = false;
			if (isFlip) {
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;
				p_starting = 0;
				p_current = 90;
			}
			
			p_starting -= 90;
			p_current -= 90;
			RotateAnimation anim2 = new RotateAnimation(p_current, p_starting,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			anim2.setDuration(300);
			anim2.setFillAfter(true);
			anim2.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim2);
			Utils.tempbitmap = RotationAdjust.RotateBitmap(2);
			break;
			
		case R.id.btnRotateRight:
		
			isFirst = false;
			if(isFlip)
			{
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;
				p_starting = 0;
				p_current = 90;
			}
			// The animation is built before the angles advance: from (0, 90) it animates 0 to 90,
			// then the angles become (90, 180) for the next press. After a left rotation to (-90,
			// 0) it animates -90 to 0 and returns to (0, 90).
			RotateAnimation anim = new RotateAnimation(p_starting, p_current,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			anim.setDuration(300);
			anim.setFillAfter(true);
			p_starting += 90;
			p_current = p_starting + 90;		
			anim.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim);
			Utils.tempbitmap = RotationAdjust.RotateBitmap(1);
			break;
			
		case R.id.btnFlipHorizantal:
			
			// Switches to the flip frame with the current Utils.tempbitmap when coming from a
			// rotation or when the tool was just opened, and resets every scale sign to 1 and -1.
			if (!isFlip || isFirst)
			{
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);	
				isFirst = false;
				isFlip = true;
				pX1 = 1;
				pX2 = -1;
				pY1 = 1;
				pY2 = -1;
			}
			// The x scale runs from pX1 to pX2 and the y scale stays at pY1 to -pY2. The first
			// press animates x from 1 to -1 with y held at 1, and the swap below makes the next
			// press run x from -1 back to 1.
			ScaleAnimation anim3 = new ScaleAnimation(pX1, pX2, pY1, -pY2, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			anim3.setDuration(500);
			anim3.setFillAfter(true);
			anim3.setFillEnabled(true);
			flExtraSupport1.startAnimation(anim3);
			flExtraSupport1.setSaveEnabled(true);
			xTemp = pX2;
			pX2 = pX1;
			pX1 = xTemp;			
			Utils.tempbitmap = rotationAdjust.flipImage(2);
			break;
			
		case R.id.btnFlipVertical:
			
			if (!isFlip || isFirst)
			{
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);
				isFirst = false;
				isFlip = true;
				pX1 = 1;
				pX2 = -1;
				pY1 = 1;
				pY2 = -1;
			}
			// The y scale runs from pY1 to pY2 while x stays at pX1 to -pX2. After one horizontal
			// flip pX1 is -1 and pX2 is 1, so x stays at -1 and the mirroring is kept during a
			// vertical flip.
			ScaleAnimation anim4 = new ScaleAnimation(pX1, -pX2, pY1, pY2, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			anim4.setDuration(500);
			anim4.setFillAfter(true);
			anim4.setFillEnabled(true);
			flExtraSupport1.startAnimation(anim4);
			flExtraSupport1.setSaveEnabled(true);	
			
			temp = pY2;
			pY2 = pY1;
			pY1 = temp;			
			Utils.tempbitmap = rotationAdjust.flipImage(1);
			break;
		}
	}
	
	private void initEffectThumbList()
	{
		new addThumbToHs().execute();
	}
	
	public Bitmap addViewToHS(int i) 
	{
		return photoThumb.ApplyEfffectToImg(i);
	}
	
	/**
	 * Static so helper classes can take a capture of the editor frame. buildDrawingCache draws the
	 * frame synchronously, and the copy must be made before destroyDrawingCache releases the cache
	 * bitmap.
	 */
	public static Bitmap getFrameBitmap()
	{
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flImgEditor.getDrawingCache());	
		flImgEditor.destroyDrawingCache();
		return bm;
	}
	
	/**
	 * Same capture as getFrameBitmap, but the result goes into the static Utils.bmp.
	 */
	public void getFrameBitmapRedeye()
	{
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Utils.bmp = Bitmap.createBitmap(flImgEditor.getDrawingCache());	
		flImgEditor.destroyDrawingCache();
	}
	
	/**
	 * Same capture applied to the rotation preview frame flExtraSupport.
	 */
	public Bitmap getRelBitmap()
	{
		flExtraSupport.postInvalidate();
		flExtraSupport.setDrawingCacheEnabled(true);
		flExtraSupport.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flExtraSupport.getDrawingCache());	
		flExtraSupport.destroyDrawingCache();
		return bm;
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Handles a stroke on the gesture overlay. Each stroke captures the frame, and each (x, y)
	 * pair in its points array gets a 2x2 rect blurred through blemishEffect and drawn back at
	 * that spot. A points array of length 6 gives three spots, at i = 0, 2 and 4. blemishEffect is
	 * created only when the blemish tool (code 11) opens, so it must exist before a gesture
	 * arrives.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlayView, Gesture gesture)
	{
		Bitmap overlay;
		Canvas canvas;
		RectF r = new RectF();
		for (GestureStroke ges : gesture.getStrokes())
		{
			Utils.tempbitmap = getFrameBitmap();
			overlay = Bitmap.createBitmap(Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight(), Config.ARGB_4444);
			canvas = new Canvas(overlay);
			canvas.drawBitmap(Utils.tempbitmap, 0, 0, null);
			final float[] pts = ges.points;
			for (int i = 0; i < pts.length; i += 2)
			{
				float x = pts[i];
				float y = pts[i + 1];
			    r.set(x, y, x + 2, y + 2);
			    TextView tv = new TextView(getApplicationContext());
			    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			    params.setMargins((int)r.left, (int)r.top, 0, 0);
			    tv.setText("  ");
			    // Each point also adds an empty two-space TextView to flImgEditor at that
			    // position. These views stay in the frame and appear in later captures.
			    flImgEditor.addView(tv, params);
			    canvas.drawBitmap(blemishEffect.fastblur(r, 2), r.left, r.top, null);
			}
			ivImgPhoto.setImageBitmap(overlay);		
			// A new BlemishEffect is made after each stroke is drawn.
			blemishEffect = new BlemishEffect(getApplicationContext());
		}
	}

	private void saveImage(){
		// The capture becomes the new CommonUtilities.Orizanal, which loadImage reads when the
		// editor opens next.
		CommonUtilities.Orizanal = getFrameBitmap();
	}
	
	
	// Lighten effects driven by the SeekBar
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{	
		// The effect runs once, when the user lets go of the slider, using the final progress.
		new dolightenBg(seekBar.getProgress()).execute();
	}
	
	private class dolightenBg extends AsyncTask<Void, Void, Bitmap>
	{
		/**
		 * progress is captured when the task is created, so later slider moves do not change a
		 * task already running.
		 */
		ProgressDialog pd = null;
		int progress;
		public dolightenBg(int p)
		{
			progress = p;
		}
		
		@Override
		protected void onPreExecute()
		{
			// A translucent full-screen dialog whose content is swapped for the progress layout
			// after show, with its frame animation started.
			pd = new ProgressDialog(ImageEditorActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			LayoutInflater mInflater = getLayoutInflater();  
			View v = mInflater.inflate(R.layout.progress_dialog, null);
			pd.show();
			pd.setContentView(v);
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
			ad.start();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// Runs the effect on the worker thread. The result comes back through the static
			// Utils.tempbitmap rather than the task's return value, which is always null.
			setLightenonSeekBar(progress);		
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result)
		{
			// For backPage 8, setLightenonSeekBar leaves Utils.tempbitmap untouched in the 45..55
			// dead zone, so the unmodified bitmap is shown instead.
			if (backPage != 8)
			{
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
			}
			else
			{
				if (progress >= 45 && progress <= 55)
				{
					ivImgPhoto.setImageBitmap(bitmap);
				}
				else
				{
					ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				}
			}
				
			pd.dismiss();
		}
	}
	
	/**
	 * Runs the effect for the open tool code on the original held by lightenEffect and stores it
	 * in Utils.tempbitmap. Codes other than 5 to 9 leave it as it was.
	 */
	public void setLightenonSeekBar(int p)
	{
		switch (backPage)
		{
		case 5:
			Utils.tempbitmap = lightenEffect.doBrightness(p);
			break;

		case 6:
			Utils.tempbitmap = lightenEffect.adjustedContrast(p);
			break;
			
		case 7:
			// The 0 to 512 slider maps to a saturation factor: progress 384 gives 384/256 = 1.5.
			Utils.tempbitmap = lightenEffect.setSaturation((float)p/256);
			break;
			
		case 8:
			// Warmth uses integer division. Progress 20 gives createSepiaToningEffect(3, 10, 2,
			// 1), and progress 80 gives (3, 1, 1, 20). Progress from 45 to 55 leaves
			// Utils.tempbitmap unchanged.
			if (p < 45){
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, p/2, p/8, 1);
			}
			else if (p > 55)
			{
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, 1, 1, p/4);
			}	
			break;

		case 9:
			Utils.tempbitmap = lightenEffect.sharpenImage(p);
			break;
		}
	}

	/**
	 * Handles touches on flmat and ivMatrix. Focus mode takes priority over shape crop. With
	 * neither active it returns false, so the event is not consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (isFocus)
		{
			ivmat.setVisibility(View.VISIBLE);
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				// FocusTouch's static handlers update FocusTouch.matrix, which is copied onto
				// ivmat after the switch.
				FocusTouch.touchstart(v, event);
			
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				FocusTouch.pointerDown(v, event);
				break;	
			
			case MotionEvent.ACTION_UP :
				FocusTouch.touchup(v, event);
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				FocusTouch.pointerup(v, event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				FocusTouch.touchmove(v, event);
				break;
			}
			ivmat.setImageMatrix(FocusTouch.matrix);
			return true;
		}
		else if(isShapeCrop)
		{

			ivmat.setVisibility(View.VISIBLE);
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					// Each drag starts from a snapshot of the matrix and the first touch point.
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					lastEvent = null;
					break;
	
				case MotionEvent.ACTION_POINTER_DOWN:			
					// A second finger switches to zoom and records the starting finger distance
					// and midpoint. lastEvent stores both pointers' coordinates.
					oldDist = spacing(event);
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
	
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					break;
				
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					lastEvent = null;
					break;
				case MotionEvent.ACTION_UP:
					break;
	
				case MotionEvent.ACTION_MOVE:
				
					// Two-finger zoom scales; any other move drags the shape
					if (mode == ZOOM && event.getPointerCount() == 2)
					{
						float newDist = spacing(event);
						matrix.set(savedMatrix);
						// Distances of 10 px or less are ignored, and the move falls through to a
						// drag. Otherwise the scale is relative to the start: fingers moving from
						// 200 px to 300 px apart scale by 1.5 around the midpoint.
						if (newDist > 10f)
						{
							float scale = newDist / oldDist;
							matrix.postScale(scale,scale, mid.x, mid.y);
							break;
						}					
					}
					matrix.set(savedMatrix);
					// Dragging moves the snapshot by the first pointer's offset from where the
					// gesture started.
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					break;
			}
			ivmat.setImageMatrix(matrix);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Distance between the first two pointers, so it needs at least two pointers: points (0,0) and
	 * (30,40) give 50.
	 */
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Midpoint of the first two pointers, written into the given point: (0,0) and (100,40) give
	 * (50,20).
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	
	
	private void shapeCropOverlay(int i)
	{
		// Shows the chosen shape on ivmat for positioning and records its index in cropIndex.
		ivmat.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utils.mCropShapeResId[i]));
		cropIndex = i;
	}
	
	/**
	 * Masks bmp with the shape_heart drawable scaled by scaleX and scaleY at (left, top): SRC_IN
	 * keeps only the pixels of bmp where the mask is opaque. If the scaled mask fits on screen
	 * with non-negative offsets, a blue border is drawn and the result is cut to the mask's size
	 * plus 5 px; otherwise it returns null. A 200x180 mask at scale 1.5 placed at (100,50) becomes
	 * 300x270 and gives a 305x275 crop.
	 */
	public Bitmap getCroppedBitmapWithBorder(Bitmap bmp, float left, float top, float scaleX, float scaleY)
	{    
	    Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Config.ARGB_4444);
	    Canvas canvas = new Canvas(output);
	    canvas.saveLayer(0, 0, bmp.getWidth(), bmp.getHeight(), null, Canvas.ALL_SAVE_FLAG);
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	    paint.setAntiAlias(true);
	    //Will draw a transparent background
	    canvas.drawARGB(0, 0, 0, 0);
	    //A color value for the shape
	    paint.setColor(0xFF424242);
	    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.shape_heart);
	    canvas.drawBitmap(Bitmap.createScaledBitmap(b, (int)(b.getWidth()*scaleX), (int)(b.getHeight()*scaleY), false), left, top, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bmp, rect, rect, paint);
	    paint.setXfermode(null);
	    Bitmap bitmap = null;
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    int screenWidth=outMetrics.widthPixels;
	    int screenHeihgt=outMetrics.heightPixels;
	    if ((int)(b.getWidth()*scaleX) + left > screenWidth || (int)(b.getHeight()*scaleY) + top > screenHeihgt || left < 0 || top < 0)
	    {
	    }
	    else
	    {
	    	Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.border_heart);
	    	paint = new Paint();
		    // A SRC_IN color filter paints the border's opaque pixels solid blue and keeps their
		    // alpha.
		    paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(Bitmap.createScaledBitmap(bb, (int)(b.getWidth()*scaleX), (int)(b.getHeight()*scaleY), false), left, top, paint);
		    
	    	canvas.restore();
	    	bitmap = Bitmap.createBitmap(output, (int)left, (int)top, (int)(b.getWidth()*scaleX) + 5, (int)(b.getHeight()*scaleY) + 5);
	    }
	    return bitmap;
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The child editors leave their result in Utils.tempbitmap. For any of the editor request
		// codes it becomes the committed bitmap and no tool stays open.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQ_CROP_IMAGE || requestCode == REQ_CALLOUT || requestCode == REQ_STICKERS || requestCode == REQ_MASK)
			{
				btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
				ivImgPhoto.setScaleType(ScaleType.FIT_CENTER);
				
				bitmap = Utils.tempbitmap;
				ivImgPhoto.setImageBitmap(bitmap);
				backPage = 99;			
			}			
			
			// Request code 77 shows CommonUtilities.FinalBitmap instead.
			if (requestCode == 77)
			{
				ivImgPhoto.setImageBitmap(CommonUtilities.FinalBitmap);
			}
		}
	}
	
	class TextColorClickListener implements OnClickListener 
	{
		/**
		 * Opens the color picker with an opaque initial color. Only OK changes the text color;
		 * cancel does nothing.
		 */
		public void onClick(final View v) 
		{
			flTextWork.setVisibility(View.GONE);
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(ImageEditorActivity.this, 0xFF0000FF, new ColorPickerListener());
			dialog.show();
		}

		class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener
		{
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color)
			{
				pictureView.setTextColor(color);
			}
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog){}
		}
	}

	class EditTextClickListener implements OnClickListener 
	{
		/**
		 * Edit mode: the field is filled with the current text from pictureView.edval, with the
		 * caret at the end, and isAddText is cleared so Done updates the text rather than adding a
		 * new one.
		 */
		public void onClick(final View v1) 
			{
	
				isAddText   = false;
				flTextWork.setVisibility(View.VISIBLE);
				flTextWork.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.middle_fortext_height), Gravity.BOTTOM));
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.VISIBLE);
				edText.setText(pictureView.edval);
				edText.setSelection(edText.getText().length());
				
			}	
	}
	
	class AddTextClickListener implements OnClickListener 
	{
		@Override
		public void onClick(final View v)
		{
			// Add mode: Done will add a new text item before setting its content.
			flTextWork.setVisibility(View.VISIBLE);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.middle_fortext_height), Gravity.BOTTOM));
			rlForText.setVisibility(View.VISIBLE);
			llForFont.setVisibility(View.GONE);
			isAddText = true;
		}	
	}
	
	class DeleteTextClickListener implements OnClickListener 
	{
		@Override
		public void onClick(final View v)
			{
			pictureView.removeText();			
			}
	}
	
	class MinimizeTextClickListener implements OnClickListener 
	{
		@Override
		public void onClick(final View v)
		{
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
		}	
	}
	
	class DoneTextClickListener implements OnClickListener 
	{
		@Override
		public void onClick(final View v)
		{
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
			// In both modes the typed text goes to setTypeText. Add mode first calls addText so a
			// new item receives it.
			if(isAddText )
			{
				pictureView.addText();
				pictureView.setTypeText(String.valueOf(edText.getText()));
			}
			else
			{
				pictureView.setTypeText(String.valueOf(edText.getText()));
			}
			// The field is cleared and the soft keyboard hidden so the next add or edit starts
			// empty.
			edText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
		}	
	}
	
	class FontTextClickListener implements OnClickListener 
	{
		@Override
		public void onClick(final View v)
		{
			// The font panel uses a taller height than the text-entry panel, and a new font
			// adapter is set on every open.
			flTextWork.setVisibility(View.VISIBLE);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.middle_fortextfont_height), Gravity.BOTTOM));
			llForFont.setVisibility(View.VISIBLE);
			rlForText.setVisibility(View.GONE);
			lvFont.setAdapter(new fontlistAdapter(ImageEditorActivity.this));
				
		}	
	}
	
	class ColorFilterClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			BitmapUtils bu = new BitmapUtils();
			// The view's tag indexes Utils.mColors. The merged preview goes to the dv overlay and
			// tmp, like the blur results.
			Bitmap merged = bu.mergeBitmapColorEffect(bitmap, Utils.mColors[Integer.parseInt(String.valueOf(v.getTag()))]);
			dv.setImageBitmap(merged);
			tmp = merged;	
			}
	
		}
	
	class PopupItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
			// Each entry opens its filter activity with REQ_CROP_IMAGE, so onActivityResult picks
			// up the filtered Utils.tempbitmap.
			popup.dismiss();
			Intent in = null;
			switch (position) {
			case 0:
				
				in = new Intent(getApplicationContext(), PaperFilterActivity.class);
				startActivityForResult(in, REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;
			case 1:
			
				in = new Intent(getApplicationContext(), ColorFilterActivity.class);
				startActivityForResult(in, REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;
			case 2:
			
				in = new Intent(getApplicationContext(), BlurFilterActivity.class);
				startActivityForResult(in, REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;
			default:
				break;
			}
			
		}
	}
	
	OnClickListener onclickSave = new OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			// With no tool open, apply saves the frame as the new original and finishes with
			// RESULT_OK. Otherwise it commits the open tool.
			if(backPage == 99){
				saveImage();
				Intent in = new Intent();
				setResult(RESULT_OK, in);
				finish();					
				return;
			}
			isapply = true;
			performActivityChange();
		}
		
	};

	/**
	 * Builds the effect strip one thumbnail per task. Each task renders the effect at index
	 * counter in the background, adds its view in onPostExecute and starts the next task, until 16
	 * are done. counter is then reset and loadEffectBitmap rebuilds photoThumb from the full-size
	 * bitmap, so clicks on effect thumbnails apply to the whole image.
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return addViewToHS(counter);
		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			LinearLayout layout = new LinearLayout(getApplicationContext());
			layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(10, 10, 10, 10);
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));	
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(result);
			imageView.setBackgroundResource(R.drawable.image_thumb_round);
			layout.addView(imageView);
			// Registering the view in ivThumbEffect is what lets onClick map a click to effect
			// index i.
			ivThumbEffect.add(imageView);			
			imageView.setOnClickListener(ImageEditorActivity.this);
			llThumbResult.addView(layout);
			counter++;
			if (counter < 16)
			new addThumbToHs().execute();
			else
			{
				counter=0;
				new loadEffectBitmap().execute();
			}
		}	
	}
	
	private class addThumbHs extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Bitmap doInBackground(Void... params) {	
			 // The chain of thumbnail tasks is started from this task's worker thread.
			 initEffectThumbList();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
		}
	}
	
	
	private class loadEffectBitmap extends AsyncTask<Void,Void,Bitmap>{

		
		
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			// Replaces the thumbnail-sized PhotoThumb with one built on the full-size bitmap,
			// after the preview strip has finished.
			photoThumb = new PhotoThumb(getApplicationContext(), bitmap);
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
		}
	}
	
}
