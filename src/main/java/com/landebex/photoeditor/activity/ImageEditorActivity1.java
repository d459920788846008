/*
 * Runs a single-screen photo editor. It loads an image from a path given in the launching intent,
 * or from a placeholder file it writes itself. The user picks tools from a thumbnail strip; each
 * tool records its index in backPage, shows its own panel and works on the shared working bitmap
 * Utils.tempbitmap. Apply or Back then calls performActivityChange, which keeps the result in
 * bitmap or restores bitmap, and returns to the main strip. Some tools start other activities and
 * read their result back from Utils.tempbitmap. Apply on the main strip writes a capture of the
 * editor frame as a JPEG to the output path and finishes.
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
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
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
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.utils.CommonUtilities;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click, gesture, seek bar and touch listener, so each handler tells its
 * source apart by view identity or id. backPage holds the state: 99 means the main strip, and
 * other values name the open tool.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageEditorActivity1 extends Activity implements
		OnClickListener,
		OnGesturePerformedListener, OnSeekBarChangeListener , OnTouchListener {
	/**
	 * Values for mode in the shape-crop touch handler. They are only compared with each other, so
	 * only their distinctness matters.
	 */
	static final int NONE = 5;
	static final int DRAG = 6;
	static final int ZOOM = 7;
	LinearLayout llPaperResult, llblurStrokeList, llShapeCrop, llShapeList;
	ImageView ivImgPhoto, ivExtraSupport, ivExtraSupport1, btnLeftRotate,
			btnRightRotate, btnHorizantalFlip, btnVerticalFlip, btnBlurRect,
			btnBlurCir, btnFreeColor, btnRemoveColor,
			btnDoneText;
	Button btnApply, btnFontText, btnColorText, btnDeleteText, btnAddText,
			btnEditText, btnMinimize;
	LinearLayout hsThumbList, llThumb, llText, llSplash, hsThumbPaper,
			hsThumbResult, llCrop,
			llContrast, llRotate, llCropAspectRatio, llDraw, llDrawView,
			llDrawStroke, llDrawColor, llBlemish, llFocus;
	/**
	 * Starts as the placeholder file written in onCreate. loadImage replaces it with the intent's
	 * "mpath" file when that extra is present.
	 */
	public static File mFileTemp;
	public static final String OUTPUT_X = "outputX";
	public static final String OUTPUT_Y = "outputY";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * bitmap is the committed image that Back restores. previewBitmap is the third-size copy shown
	 * after loading. tmp receives crop and filter results.
	 */
	Bitmap bitmap, previewBitmap, tmp;
	/**
	 * Static so that the static getFrameBitmap can capture it. findById also copies it into
	 * ImageEditorActivity.flImgEditor.
	 */
	static FrameLayout flImgEditor;
	FrameLayout fl_main;
	CropImageView croppedView;
	/**
	 * Request code for the paper, color and blur filter activities opened from the popup.
	 * onActivityResult accepts it together with the other request codes.
	 */
	private int REQ_CROP_IMAGE = 777;
	/**
	 * backPage is the open tool, and 99 makes Back finish with RESULT_CANCELED and Apply save.
	 * counter is the index of the next effect thumbnail that addThumbToHs builds.
	 */
	int backPage = 99, counter = 0;

	SeekBar sbContrast;
	TextView txtHeader;
	PhotoThumb photoThumb;

	SplashEffect splashEffect;
	drawCircle drawcircle;
	boolean flag = false;
	DrawingView dv, drawView;
	FrameLayout flExtraSupport, flExtraSupport1;
	public static final String IMAGE_PATH = "path";
	int framePosition = 0;
	LightenEffect lightenEffect;
	RotationAdjust rotationAdjust;
	Blemish blemish;
	BlemishEffect blemishEffect;
	RedEyeEffect redeyeEffect;

	// text contenor
	// EditText contenor
	FrameLayout flTextWork;
	LinearLayout rlForText, llForFont;
	/**
	 * Chooses what Done does: true adds a new text item first, false only replaces the text of the
	 * current one.
	 */
	Boolean isAddText = false;
	EditText edText;
	DrawText pictureView;
	ListView lvFont;
	float xTemp, temp;
	Animation rotateLeftAnim;
	/**
	 * isFirst is set on entering Orientation and cleared by the first rotate or flip. isFlip tells
	 * whether the flip view is showing. isFocus sends touches to FocusTouch. isRotate makes
	 * performActivityChange reset the orientation views.
	 */
	boolean isFirst = false, isFlip = false , isFocus = false , 	isImageEffetable = false , isRotate = false;

	/**
	 * REQ_CALLOUT is shared by the Draw, Bokeh and CallOut tools. onActivityResult treats all of
	 * them alike.
	 */
	private static int REQ_CALLOUT = 147 ;
	private static int REQ_MASK = 143 ;
	private static int REQ_STICKERS = 2015 ;
	/**
	 * When true and isFocus is false, onTouch pans and pinch-zooms the shape overlay through
	 * matrix.
	 */
	boolean isShapeCrop = false;
	boolean isapply = false; // for apply button
	FrameLayout flmat;
	GestureOverlayView glView;
	ArrayList<GestureStroke> stroke;
	ImageView ivmat;
	/**
	 * Index of the shape last chosen in shapeCropOverlay.
	 */
	int cropIndex;
	/**
	 * Screen size in pixels from onCreate. It sizes the focus overlay, places the circle mask and
	 * picks the popup width.
	 */
	int width, height;
	int imageWidth, imageHeight;

	/**
	 * These lists hold the views created for each strip, so onClick can find the tapped view by
	 * identity and get its position.
	 */
	ArrayList<ImageView> ivThumb = new ArrayList<ImageView>();
	ArrayList<ImageView> ivThumbColor = new ArrayList<ImageView>();
	ArrayList<ImageView> ivThumbEffect = new ArrayList<ImageView>();
	ArrayList<ImageView> ivThumbPaper = new ArrayList<ImageView>();
	ArrayList<LinearLayout> ivShapeCrop = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llArr = new ArrayList<LinearLayout>();
	public final float length = 0f;
	public final float[] points = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_image_editor);
		// Keeps the display on while the editor is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		// The size is stored both here and in Utils, so helper classes can read it without a
		// Context.
		width = Utils.width = metrics.widthPixels;
		height = Utils.height = metrics.heightPixels;

		findById();
		txtHeader.setText("EDIT");
		// Placeholder path: temp_photo.jpg inside Android/data/<package> on external storage.
		mFileTemp = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/" + getPackageName(), TEMP_PHOTO_FILE_NAME);

		File dir = mFileTemp.getParentFile();

		// Creates the parent folders before the stream below opens, because FileOutputStream fails
		// when the folder is missing.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Writes the launcher icon as a PNG so that loadImage has a decodable file when no "mpath"
		// extra is given. Try-with-resources closes the stream; a failure is only logged.
		try (FileOutputStream out = new FileOutputStream(mFileTemp)) {
			BitmapFactory.decodeResource(getResources(),
					R.mipmap.ic_launcher).compress(
					Bitmap.CompressFormat.PNG, 100,
					out);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// loadImage must follow findById because it sets ivImgPhoto. initHsThumbList fills
		// llThumb, which is also bound there.
		loadImage();
		initHsThumbList();
	}

	private void findById() {
		ivImgPhoto = (ImageView) findViewById(R.id.ivImgPhoto);
		// The same frame is published to the other editor activity's static field, so code there
		// captures this screen's frame.
		flImgEditor = ImageEditorActivity.flImgEditor = (FrameLayout) findViewById(R.id.flIImgEditor);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);


		// Extra drawing view stacked on fl_main. It starts invisible, and performActivityChange
		// hides it again in both branches; the color and blur filter listeners put their results
		// into it.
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
		// Apply uses onclickSave rather than this activity's onClick, so it never enters the thumb
		// dispatch.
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
		// Finished strokes on the overlay reach onGesturePerformed, which blurs along each stroke.
		glView.addOnGesturePerformedListener(this);

		llRotate = (LinearLayout) findViewById(R.id.llRotate);
		btnLeftRotate = (ImageView) findViewById(R.id.btnRotateLeft);
		btnRightRotate = (ImageView) findViewById(R.id.btnRotateRight);
		btnHorizantalFlip = (ImageView) findViewById(R.id.btnFlipHorizantal);
		btnVerticalFlip = (ImageView) findViewById(R.id.btnFlipVertical);
		// The four orientation buttons go to onClick, where the switch on view id handles them.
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
		// Picking a font applies its list position as the typeface index on the current text view
		// and closes the text panels.
		lvFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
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
		ivmat= (ImageView)findViewById(R.id.imageView);
		flmat=(FrameLayout)findViewById(R.id.flmatContenor);
		// Both flmat and ivMatrix send touches to onTouch, which acts only while isFocus or
		// isShapeCrop is set.
		flmat.setOnTouchListener(this);
		btnBlurRect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces any earlier focus overlay so that only one drawCircle sits on the
				// editor frame.
				if (drawcircle != null)
					flImgEditor.removeView(drawcircle);
				drawcircle = new drawCircle(getApplicationContext(), width,
						height, true);
				// The blurred bitmap becomes the working bitmap and fills the photo view under the
				// overlay.
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);

				// Mapping a 50x50 rect into 100x100 with CENTER gives scale 2 and no offset. For
				// example, with height 1920 and effect_bg_size 100 px, the vertical shift is 960 -
				// 200 - 100 = 660.
				RectF drawableRect = new RectF(0, 0, 50, 50);
			    RectF viewRect =  new RectF(0, 0, 100, 100);


				flImgEditor.addView(drawcircle);
				FocusTouch.iview=ivmat;
				FocusTouch.drawcircle=drawcircle;
				FocusTouch.matrix.setRectToRect(drawableRect , viewRect, ScaleToFit.CENTER);
				FocusTouch.matrix.postTranslate(0,height/2-getResources().getDimension(R.dimen.effect_bg_size)*2-100);
				ivmat.setImageMatrix(FocusTouch.matrix);
				float[] matvalues = new float[9];
				FocusTouch.matrix.getValues(matvalues);
				// The overlay rect follows the matrix: the offset is the translation, and the size
				// is the scale times ivmat's size. With scale 2 and a 200 px wide ivmat the rect
				// is 400 px wide.
				drawcircle.setRect((int)matvalues[Matrix.MTRANS_X],(int)matvalues[Matrix.MTRANS_Y],(int)(matvalues[Matrix.MSCALE_X]*ivmat.getWidth()),(int)(matvalues[Matrix.MSCALE_Y]*ivmat.getHeight()));


				FocusTouch.animFadeOut();
				// From now on onTouch forwards gestures to FocusTouch instead of the shape-crop
				// code.
				isFocus=true;
			}
		});
		// Same as the rect focus, but with a round overlay, and the frame also moves right by
		// width/2 - 200. On a 1080 px screen that is 340.
		btnBlurCir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawcircle != null)
					flImgEditor.removeView(drawcircle);
				drawcircle = new drawCircle(getApplicationContext(), width,
						height, false);
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				flImgEditor.addView(drawcircle);
				FocusTouch.iview=ivmat;
				FocusTouch.drawcircle=drawcircle;
				RectF drawableRect = new RectF(0, 0, 50, 50);
			    RectF viewRect =  new RectF(0, 0, 100, 100);
				FocusTouch.matrix.setRectToRect(drawableRect , viewRect, ScaleToFit.CENTER);
				FocusTouch.matrix.postTranslate(width/2- (viewRect.width()*2),height/2-getResources().getDimension(R.dimen.effect_bg_size)*2-100);
				ivmat.setImageMatrix(FocusTouch.matrix);
				float[] matvalues = new float[9];
				FocusTouch.matrix.getValues(matvalues);
				drawcircle.setRect((int)matvalues[Matrix.MTRANS_X],(int)matvalues[Matrix.MTRANS_Y],(int)(matvalues[Matrix.MSCALE_X]*ivmat.getWidth()),(int)(matvalues[Matrix.MSCALE_Y]*ivmat.getHeight()));


				FocusTouch.animFadeOut();
				isFocus=true;

			}
		});


		llContrast = (LinearLayout) findViewById(R.id.llContrast);
		sbContrast = (SeekBar) findViewById(R.id.sbContrast);
		sbContrast.setOnSeekBarChangeListener(this);

		// crop feature
		llCrop = (LinearLayout) findViewById(R.id.llCrop);
		llCropAspectRatio = (LinearLayout) findViewById(R.id.llCropAspectRatio);
		croppedView = (CropImageView) findViewById(R.id.CropImageView);

		llDraw = (LinearLayout) findViewById(R.id.llDraw);
		llDrawView = (LinearLayout) findViewById(R.id.llDrawView);
		llDrawStroke= (LinearLayout)findViewById(R.id.llDrawStroke);
		llDrawColor= (LinearLayout)findViewById(R.id.llDrawColor);
		llSplash=(LinearLayout)findViewById(R.id.llSplash);


		btnFreeColor=(ImageView)findViewById(R.id.btnfreeColor);
		btnRemoveColor=(ImageView)findViewById(R.id.btnRemoveColor);
		// Passes true for free color and false for remove color to the splash effect. splashEffect
		// is assigned only when the Splash tool opens, so that tool must open first.
		btnFreeColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				splashEffect.setMode(true);
			}
		});
		btnRemoveColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				splashEffect.setMode(false);
			}
		});

		llShapeCrop=(LinearLayout)findViewById(R.id.llShapeCrop);
		llShapeList=(LinearLayout)findViewById(R.id.llShapeList);

		flMatrix = (FrameLayout)findViewById(R.id.flmatrixContenor);

		ivMatrix=(ImageView)findViewById(R.id.ivMatrix);

		ivMatrix.setOnTouchListener(this);

}

	/**
	 * Draws the source into a new ARGB_8888 bitmap through a scale matrix, with bitmap filtering
	 * for smoother results. Example: 3000x2000 into 1000x666 gives ratioX 0.333 and ratioY 0.333.
	 * A target width or height of 0 makes createBitmap throw.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
	    Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

	    float ratioX = newWidth / (float) bitmap.getWidth();
	    float ratioY = newHeight / (float) bitmap.getHeight();
	    Matrix scaleMatrix = new Matrix();
	    scaleMatrix.setScale(ratioX, ratioY, 0, 0);

	    Canvas canvas = new Canvas(scaledBitmap);
	    canvas.setMatrix(scaleMatrix);
	    canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

	    return scaledBitmap;
	}
	
	
	private void loadImage() {
		// With an "mpath" extra, the URI and the file come from the same string, and the output
		// path and frame position are read too. Otherwise the placeholder written in onCreate is
		// used.
		if (getIntent().getStringExtra("mpath") != null) {
			mImageUri = Uri.parse(getIntent().getStringExtra("mpath"));
			mFileTemp = new File(getIntent().getStringExtra("mpath"));
			outputPath=getIntent().getStringExtra("outputpath");
			framePosition = getIntent().getIntExtra("frmpos", 0);
		} else
			mImageUri = Uri.parse(mFileTemp.getAbsolutePath());

		// decodeFile returns null for a missing or undecodable file, and the getWidth calls below
		// would then throw. So the path must point to a readable image.
		bitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());

		// The full-size decode is the working bitmap, while the view shows a third-size copy.
		// Tools that read bitmap or capture the frame start from these.
		Utils.tempbitmap = bitmap;
		ivImgPhoto.setImageBitmap(null);

		// Integer division: a 4000x3000 image gives a 1333x1000 preview. Images under 3 pixels on
		// a side give 0 and make scaleBitmap throw.
		previewBitmap=scaleBitmap(bitmap, bitmap.getWidth()/3, bitmap.getHeight()/3);
		
		ivImgPhoto.setImageBitmap(previewBitmap);
	}

	/** initialize the tool thumb list in the horizontal scroller */
	private void initHsThumbList() {
		// Adds one thumb per entry of Utils.mThumbResId. The ivThumb list is passed along, and
		// onClick scans it to map a tap to a tool index.
		final HsBoundRuntime hscall = new HsBoundRuntime(this);
		for (int i = 0, len = Utils.mThumbResId.length; i < len; i++) {
			llThumb.addView(hscall.HSinitThumbList(i,ivThumb));
		}
	}


	/** for crop Aspect-ratio */
	private void initHsCropList() {

		final HsBoundRuntime hscall = new HsBoundRuntime(this);
		// Adds one aspect-ratio entry per Utils.cropArr item. llArr is the list onClick scans to
		// call RotationAdjust.cropView with the tapped index.
		for (int i = 0, len = Utils.cropArr.length; i < len; i++) {
			llCropAspectRatio.addView(hscall.HSCropList(i ,llArr));
		}

	}


	private void initBlurStroke() {
		final HsBoundRuntime hscall = new HsBoundRuntime(this);
		// Starts at 1, so the first entry of Utils.mStrokeSizer gets no button. onClick turns list
		// position i into a width of (i + 1) * 20.
		for (int i = 1, len = Utils.mStrokeSizer.length; i < len; i++) {
			llblurStrokeList.addView(hscall.HSBlurStroke(i,llBlurStroke));
		}
	}

	private void initRedEyeStroke() {
		final HsBoundRuntime hscall = new HsBoundRuntime(this);
		// Red-eye strokes share the llblurStrokeList container but are tracked in llRedeyeStroke,
		// so their taps set Utils.DEFAULT_GESTURE_STROKE_WIDTH instead.
		for (int i = 1, len = Utils.mStrokeSizerRedEye.length; i < len; i++) {
			llblurStrokeList.addView(hscall.HSBlurStroke(i,llRedeyeStroke));
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves isapply as it is, normally false, so the open tool is discarded; on the main
		// strip the activity finishes.
		performActivityChange();
	}

	/**
	 * Hides the open tool's panel, then commits when isapply is set or restores bitmap when it is
	 * not, and finally returns backPage to 99. The header and Apply button are reset first, so
	 * every exit path shows the main-strip look.
	 */
	public void performActivityChange() {
		btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
		txtHeader.setText("EDIT");
		ivImgPhoto.setVisibility(View.VISIBLE);
		Log.d("main", "backpage: " + backPage);
		// Brightness through Sharpness (5 to 9) share llContrast. Ids 10 and 11 share the blemish
		// panel.
		switch (backPage) {
		case 1:
			hsThumbList.setVisibility(View.VISIBLE);
			hsThumbPaper.setVisibility(View.GONE);
			ivThumbPaper.clear();
			llPaperResult.removeAllViews();
			llFocus.setVisibility(View.GONE);
			break;
		case 2:
			hsThumbList.setVisibility(View.VISIBLE);
			hsThumbResult.setVisibility(View.GONE);
			ivThumbEffect.clear();
			llThumbResult.removeAllViews();
			llFocus.setVisibility(View.GONE);
			break;
		case 3:
			hsThumbList.setVisibility(View.VISIBLE);
			llCrop.setVisibility(View.GONE);
			croppedView.setVisibility(View.GONE);
			llArr.clear();
			llCropAspectRatio.removeAllViews();
			break;
		case 4:
			hsThumbList.setVisibility(View.VISIBLE);
			llRotate.setVisibility(View.GONE);
			ivImgPhoto.setVisibility(View.VISIBLE);
			break;
		case 5:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 6:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 7:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			// Saturation raised the seek bar maximum to 512, so leaving it restores 100 for the
			// other sliders.
			sbContrast.setMax(100);
			break;
		case 8:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 9:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 10:
		case 11:// blemish
			hsThumbList.setVisibility(View.VISIBLE);
			llBlemish.setVisibility(View.GONE);
			llBlurStroke.clear();
			llblurStrokeList.removeAllViews();
			break;
		case 12:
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
			isFocus=false;
			break;
		case 16:
			hsThumbList.setVisibility(View.VISIBLE);
			llShapeCrop.setVisibility(View.GONE);
			flmat.setVisibility(View.GONE);
			ivmat.setVisibility(View.GONE);
			llShapeList.removeAllViews();
			isShapeCrop=false;
			break;
		// On the main strip Back cancels the whole editor. The shared cleanup below still runs
		// before the activity goes away.
		case 99:
				setResult(RESULT_CANCELED);
				finish();
			break;
		default:
			break;
		}

		// Runs whatever the tool: the strip comes back, the blemish panel hides, and the red-eye
		// stroke buttons are dropped so the next red-eye session adds fresh ones.
		hsThumbList.setVisibility(View.VISIBLE);
		llBlemish.setVisibility(View.GONE);
		llRedeyeStroke.clear();
		llblurStrokeList.removeAllViews();

		if (isapply) {
			// A 0-degree rotation and a 1-to-1 scale with fillAfter replace the transforms left by
			// the last orientation animations, so the extra views are no longer rotated or
			// mirrored.
			if (isRotate) {
				ivImgPhoto.setImageBitmap(null);
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				RotateAnimation anim = new RotateAnimation(0, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				ivExtraSupport.startAnimation(anim);
				ScaleAnimation anim4 = new ScaleAnimation(1, 1, 1, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim4.setDuration(500);
				anim4.setFillAfter(true);
				anim4.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim4);

			}
			// If the crop view cannot produce an image, isapply is cleared and onBackPressed runs
			// performActivityChange again as a cancel, which ends this call.
			if (backPage == 3) {// crop
				try {
					tmp = croppedView.getCroppedImage();
					Utils.tempbitmap = tmp;
				} catch (Exception e) {
					isapply = false;

					onBackPressed();
					return;
				}
			}
			// Draw-style tools (10, 11, 13, 14) commit a capture of the editor frame, which
			// includes the drawing overlay, and then remove the overlay.
			if (backPage == 10 || backPage == 11 || backPage == 14
					|| backPage == 13) {

				Utils.tempbitmap = getFrameBitmap();
				
				
				llDrawView.setVisibility(View.GONE);
				if (drawView != null) {
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			} else if (backPage == 12) {

				
				// The text view is refreshed before the frame is captured, so the capture holds
				// the text as placed.
				if (pictureView != null){
					pictureView.refreshViewForDraw();
				}
				
				Utils.tempbitmap = getFrameBitmap();
				
				if (pictureView != null) {
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
				llDrawView.setVisibility(View.GONE);
			}
			else if(backPage==15){
				// The focus outline is hidden before the capture so it is left out, and then the
				// overlay is removed.
				if (drawcircle != null) {
					drawcircle.sethideRect(true);
				}
                Utils.tempbitmap=getFrameBitmap();
                flImgEditor.removeView(drawcircle);
			}
			else if(backPage==16){
				// Reads the pan offset and scale of the shape overlay and masks the photo view's
				// drawing cache with it. getCroppedBitmapWithBorder returns null when the shape
				// reaches past the screen or starts at a negative offset.
				float[] f = new float[9];
				matrix.getValues(f);
				float leftMarg = f[Matrix.MTRANS_X];
		        float TopMarg = f[Matrix.MTRANS_Y];
		        float ScaleX = f[Matrix.MSCALE_X];
		        float ScaleY = f[Matrix.MSCALE_Y];

		        ivImgPhoto.setDrawingCacheEnabled(true);
		        	Utils.tempbitmap = getCroppedBitmapWithBorder(ivImgPhoto.getDrawingCache(),leftMarg,TopMarg,ScaleX,ScaleY);
			}

			// Turning the cache off and on discards the old cache, so getDrawingCache rebuilds it
			// from fl_main's current content. createBitmap copies it because the view owns the
			// cache.
			fl_main.setDrawingCacheEnabled(false);
			fl_main.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
			isapply = false;
			ivImgPhoto.setImageBitmap(bitmap);
			dv.setVisibility(View.INVISIBLE);

			// These tools show and keep Utils.tempbitmap. The others, such as Brightness through
			// Sharpness, keep the fl_main capture above, which already shows their adjusted image.
			if (backPage == 2
					|| backPage == 3 // crop
					|| backPage == 4 || backPage == 10 || backPage == 11 //
					|| backPage == 12// edit text
					|| backPage == 13 || backPage == 14 // red eye //splash
			|| backPage==15)// focus
				
            {
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				bitmap = Utils.tempbitmap;

			}

		} else {

			 // Cancel path. The orientation views are reset as in the commit path, but the photo
			 // view is not cleared first, because it gets bitmap again below.
			 if(isRotate){
				
				 
					ivExtraSupport.setImageBitmap(null);
					ivExtraSupport1.setImageBitmap(null);
					flExtraSupport.setVisibility(View.GONE);
					flExtraSupport1.setVisibility(View.GONE);
					isRotate = false;
					
					RotateAnimation rotateAnimation = new RotateAnimation(0, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(300);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setFillEnabled(true);
					ivExtraSupport.startAnimation(rotateAnimation);
					ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(500);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setFillEnabled(true);
					flExtraSupport1.startAnimation(scaleAnimation);
					flExtraSupport.setVisibility(View.GONE);
				 
				}
			
			// undo for previous image.
			dv.setVisibility(View.INVISIBLE);
			// Restores the committed image as the working bitmap and clears the shared focus
			// bitmap and point buffers, so the next tool starts clean.
			ivImgPhoto.setImageBitmap(bitmap);
			Utils.tempbitmap = bitmap;
			Utils.bmp = null;
			Utils.mPointBuffer.clear();
			Utils.PointBuffer.clear();
			// Overlays are removed as in the commit branch, but nothing is captured.
			if (backPage == 10 || backPage == 11 || backPage == 13) {

				llDrawView.setVisibility(View.GONE);
				if (drawView != null) {
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			} else if (backPage == 12) {
				llDrawView.setVisibility(View.GONE);
				if (pictureView != null) {
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			}
			else if(backPage==15){
                flImgEditor.removeView(drawcircle);
			}
			

		}
		// Every path ends back on the main strip, including the crop failure, which reaches this
		// line through onBackPressed.
		backPage = 99;
	}

	@Override
	public void onClick(View v) {
		// Any tap switches Apply to its apply style. Tools that finish at once or open another
		// activity set the done style back.
		btnApply.setBackgroundResource(R.drawable.apply_btn_selector);
		// ////////////////////// Thumb list on click listener
		for (int i = 0; i < ivThumb.size(); i++) {
			if (v == ivThumb.get(i)) {
				// The strip position is the default backPage. Crop changes it to 3, and the tools
				// that act at once or hand off set it back to 99.
				backPage = i;

				switch (i) {
				case 0:		///// crop
					txtHeader.setText("CROP");
					backPage = 3;
					// Crop starts from the bitmap shown in the photo view, which after loading is
					// the third-size preview, and copies it into bitmap.
					ivImgPhoto.postInvalidate();
					ivImgPhoto.setDrawingCacheEnabled(true);
					bitmap = ((BitmapDrawable) ivImgPhoto.getDrawable())
							.getBitmap();
					croppedView.setImageBitmap(bitmap);

					// Clears aspect buttons left from an earlier crop session, so initHsCropList
					// does not add them twice.
					if (llArr.size() > 0) {
						llArr.clear();
						llCropAspectRatio.removeAllViews();
					}
					initHsCropList();
					croppedView.setVisibility(View.VISIBLE);
					// Toggling visibility again on the next UI pass, after the view has been laid
					// out, makes the crop view lay out again with the new bitmap.
					croppedView.post(new Runnable() {

						@Override
						public void run() {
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

					// Stores a frame capture for other screens without opening a panel. backPage
					// stays 99.
					CommonUtilities.FinalBitmap = getFrameBitmap();

					break;
				case 2://///Color effect
					hsThumbList.setVisibility(View.GONE);
					hsThumbResult.setVisibility(View.VISIBLE);
					// Effect previews are built from a 100x100 thumbnail. addThumbHs starts the
					// chain that adds 16 effect thumbs one at a time.
					photoThumb = new PhotoThumb(getApplicationContext(),
							ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
					new addThumbHs().execute();
					break;
				case 3:
					// Shows the crop panel but leaves backPage at 99, so Apply and Back act as
					// they do on the main strip.
					backPage = 99;
					txtHeader.setText("CROP");
					hsThumbList.setVisibility(View.GONE);
					llCrop.setVisibility(View.VISIBLE);
					Utils.tempbitmap = getFrameBitmap();
					if (llArr.size() > 0) {
						llArr.clear();
						llCropAspectRatio.removeAllViews();
					}
					initHsCropList();
					break;

				case 4:	///Orientation
					txtHeader.setText("ORIENTATION");
					hsThumbList.setVisibility(View.GONE);
					llRotate.setVisibility(View.VISIBLE);
					isRotate = true;
					// The rotation animation state is reset: angles 0 and 90 and scale factors of
					// plus and minus 1. The photo view hides while ivExtraSupport shows the image.
					rotationAdjust = new RotationAdjust(this);

					ivImgPhoto.setVisibility(View.GONE);
					flExtraSupport.setVisibility(View.VISIBLE);

					isFirst = true;

					Utils.tempbitmap = bitmap;
					rotateLeftAnim = AnimationUtils.loadAnimation(this,
							R.anim.r_left);
					p_starting = 0f;
					p_current = 90f;
					pY1 = 1f;
					pY2 = -1f;
					pX1 = 1f;
					pX2 = -1f;
					ivExtraSupport.setImageBitmap(bitmap);

					break;
				case 5://///Brightness
					txtHeader.setText("BRIGHTNESS");
					// The slider starts in the middle, 50 of 100. The working bitmap is reset to
					// the committed one before the effect is created.
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;
				case 6://///Contrast
					txtHeader.setText("CONTRAST");
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;
				case 7://///Saturation
					txtHeader.setText("SATURATION");
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					// Saturation uses a 0 to 512 range whose middle, 256, maps to a factor of 256
					// / 256 = 1.0 in setLightenonSeekBar.
					sbContrast.setMax(512);
					sbContrast.setProgress(256);
					lightenEffect = new LightenEffect(this);

					break;
				
				case 8:	/////Warmth
					txtHeader.setText("WARMTH");
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					// 50 falls in the 45 to 55 band where Warmth shows the untouched image.
					sbContrast.setProgress(50);
					lightenEffect = new LightenEffect(this);
					break;
				case 9://////Sharpness
					txtHeader.setText("SHARPNESS");
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(this);
					break;
				case 10://////Draw
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					// Draw hands off to another activity. onActivityResult then takes the result
					// from Utils.tempbitmap.
					startActivityForResult(new Intent(getApplicationContext(), DrawActivity.class), REQ_CALLOUT);
					overridePendingTransition(0, 0);
					break;
				case 11://///Blemish
					txtHeader.setText("BLEMISH");
					hsThumbList.setVisibility(View.GONE);
					llBlemish.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);
					Utils.tempbitmap = getFrameBitmap();
					blemishEffect = new BlemishEffect(getApplicationContext());
					initBlurStroke();
					// 20 matches the first blur stroke button, since position 0 gives (0 + 1) *
					// 20.
					Utils.BLUR_STORKE_WIDTH = 20;
					blemish = new Blemish(getApplicationContext(), ivImgPhoto);
					// A new drawing view replaces the old one so that no strokes from an earlier
					// session remain.
					if (drawView != null) {
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
					}
					drawView = new DrawingView(this);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);
                  break;
				case 12: //////Edit text
					txtHeader.setText("EDIT TEXT");
					hsThumbList.setVisibility(View.GONE);
					llText.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					if (pictureView != null) {
						llDrawView.removeAllViews();
						pictureView.destroyDrawingCache();
					}
					// Each Edit Text session gets a new text view over the photo. The text
					// listeners below act on this pictureView.
					pictureView = new DrawText(this);
					pictureView.setDrawingCacheEnabled(true);

					llDrawView.addView(pictureView);
					break;
				case 13://////Red eye
					txtHeader.setText("RED EYE");
					hsThumbList.setVisibility(View.GONE);
					llDrawView.setVisibility(View.VISIBLE);
					llBlemish.setVisibility(View.VISIBLE);
					initRedEyeStroke();
					Utils.tempbitmap = getFrameBitmap();
					redeyeEffect = new RedEyeEffect(getApplicationContext(), ivImgPhoto);
					if (drawView != null) {
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();
					}
					drawView = new DrawingView(this);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);

					break;
				case 14:///splash
					txtHeader.setText("SPLASH");
						hsThumbList.setVisibility(View.GONE);
						llSplash.setVisibility(View.VISIBLE);
						llDrawView.setVisibility(View.VISIBLE);

						Utils.tempbitmap=getFrameBitmap();
						splashEffect=new SplashEffect(getApplicationContext(), ivImgPhoto);
						if (drawView != null) {
							llDrawView.removeAllViews();
							drawView.destroyDrawingCache();
						}
						drawView = new DrawingView(this);
						drawView.setDrawingCacheEnabled(true);
						llDrawView.addView(drawView);
						break;
				case 15://Focus
						txtHeader.setText("FOCUS");
						hsThumbList.setVisibility(View.GONE);
						llFocus.setVisibility(View.VISIBLE);
						flmat.setVisibility(View.VISIBLE);
						// The focus tool captures the frame into Utils.bmp and resets the shared
						// FocusTouch matrix before an overlay is chosen.
						Utils.bmp =getFrameBitmap();
						FocusTouch.matrix.reset();
						break;

				case 16:// Bokeh
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					startActivityForResult(new Intent(getApplicationContext(), BokehActivity.class), REQ_CALLOUT);
					break;
					
				case 17:
					//CallOuts
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					startActivityForResult(new Intent(getApplicationContext(), CallOutActivity.class), REQ_CALLOUT);
					break;
				case 18:// ShapeMask
					btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
					backPage = 99;
					startActivityForResult(new Intent(getApplicationContext(), ShapeMaskActivity.class), REQ_MASK);
					break;

				default:
					break;
				}
				return;
			}
		}
		// ////////////////////// Thumb effect on click listener
		for (int i = 0; i < ivThumbEffect.size(); i++) {
			// Applies effect i to the image held by photoThumb. That image is the 100x100
			// thumbnail until loadEffectBitmap replaces it with the full bitmap. The result
			// becomes both the committed and the working bitmap.
			if (v == ivThumbEffect.get(i)) {
				ivImgPhoto.setImageBitmap(null);
				Bitmap bm = photoThumb.ApplyEfffectToImg(i);
				ivImgPhoto.setImageBitmap(bm);
				bitmap = bm;
				Utils.tempbitmap = bm;
				return;
			}
		}

		// Highlights the tapped stroke button and clears the rest. Position i sets a blur width of
		// (i + 1) * 20, so the third button gives 60.
		for (int i = 0; i < llBlurStroke.size(); i++) {
			if (v == llBlurStroke.get(i)) {
				llBlurStroke.get(i).setBackgroundResource(
						R.drawable.crop_selection);
				Utils.BLUR_STORKE_WIDTH = ((i + 1) * 20);
			} else
				llBlurStroke.get(i).setBackgroundResource(
						R.drawable.crop_deselection);
		}

		for (int i = 0; i < llArr.size(); i++) {
			if (v == llArr.get(i)) {
				// The aspect choice is handed to RotationAdjust.cropView by index, and only the
				// tapped button stays highlighted.
				RotationAdjust.cropView(i, croppedView);
				llArr.get(i).setBackgroundResource(R.drawable.crop_selection);
			} else {
				llArr.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
		for (int i = 0; i < llStroke.size(); i++) {
			if (v == llStroke.get(i)) {
				llStroke.get(i).setBackgroundResource(
						R.drawable.crop_selection);
			} else
				llStroke.get(i).setBackgroundResource(
						R.drawable.crop_deselection);
		}
		
		for (int i = 0; i < llColor.size(); i++) {
			if (v == llColor.get(i)) {
				llColor.get(i).setBackgroundResource(
						R.drawable.crop_selection);
			} else
				llColor.get(i).setBackgroundResource(
						R.drawable.crop_deselection);
		}

		for (int i = 0; i < llRedeyeStroke.size(); i++) {
			if (v == llRedeyeStroke.get(i)) {
				llRedeyeStroke.get(i).setBackgroundResource(
						R.drawable.crop_selection);
				// Red-eye widths come from Utils.mstrokeWidth at the same position as the tapped
				// button.
				Utils.DEFAULT_GESTURE_STROKE_WIDTH = Utils.mstrokeWidth[i];
			} else
				llRedeyeStroke.get(i).setBackgroundResource(
						R.drawable.crop_deselection);
		}

		for (int i = 0; i < ivShapeCrop.size(); i++) {
			if (v == ivShapeCrop.get(i)) {
				ivShapeCrop.get(i).setBackgroundResource(
						R.drawable.crop_selection);
				shapeCropOverlay(i);
			} else
				ivShapeCrop.get(i).setBackgroundResource(
						R.drawable.crop_deselection);
		}

		// ////////////////////////////// Orientation Items
		switch (v.getId()) {
		case R.id.btnRotateLeft:

			// If the flip view is showing, rotation switches back to ivExtraSupport with the
			// current working bitmap and the angles reset to 0 and 90.
			isFirst = false;
			if (isFlip) {
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;

				p_starting = 0f;
				p_current = 90f;
			}
			// Both angles drop by 90, and the animation runs from p_current to p_starting. From
			// 0/90 this gives -90/0 and an animation from 0 to -90; the next tap animates from -90
			// to -180.
			p_starting = p_starting - 90f;
			p_current = p_current - 90f;
			RotateAnimation anim1 = new RotateAnimation(p_current, p_starting,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim1.setDuration(300);
			anim1.setFillAfter(true);
			anim1.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim1);

			// Left rotation passes 2 to RotationAdjust.RotateBitmap and right rotation passes 1.
			// The returned bitmap becomes the working bitmap.
			Utils.tempbitmap = RotationAdjust.RotateBitmap(2);

			break;
		case R.id.btnRotateRight:
			isFirst = false;
			if (isFlip) {
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;

				p_starting = 0f;
				p_current = 90f;

			}
			// The animation runs from p_starting to p_current, and then both move forward by 90.
			// From 0/90 it animates 0 to 90 and leaves 90/180, so the next tap animates 90 to 180.
			RotateAnimation anim2 = new RotateAnimation(p_starting, p_current,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim2.setDuration(300);
			anim2.setFillAfter(true);
			p_starting = p_starting + 90f;
			p_current = p_starting + 90f;
			anim2.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim2);
			Utils.tempbitmap = RotationAdjust.RotateBitmap(1);

			break;
		case R.id.btnFlipHorizantal:

			// The flip view is set up only if it is not already showing after an earlier tap. It
			// then shows the working bitmap with the scale factors reset to plus and minus 1.
			if ((isFlip && isFirst == false)) {

			} else {
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);
				isFirst = false;
				isFlip = true;

				pX1 = 1f;
				pX2 = -1f;
				pY1 = 1f;
				pY2 = -1f;
			}

			// The x scale runs from pX1 to pX2 while y stays at 1 (pY1 to -pY2). Swapping pX1 and
			// pX2 afterwards makes the next horizontal flip animate back, from -1 to 1.
			ScaleAnimation anim3 = new ScaleAnimation(pX1, pX2, pY1, -pY2,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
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

			if ((isFlip && isFirst == false)) {
			} else {
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);

				isFirst = false;
				isFlip = true;

				pX1 = 1f;
				pX2 = -1f;
				pY1 = 1f;
				pY2 = -1f;
			}

			// The x scale runs from pX1 to -pX2, so a horizontal mirror is kept. After one
			// horizontal flip (pX1 -1, pX2 1) this animates x from -1 to -1 while y goes from 1 to
			// -1.
			ScaleAnimation anim4 = new ScaleAnimation(pX1, -pX2, pY1, pY2,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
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

	/**
	 * Initialize thumb list
	 */
	private void initEffectThumbList() {
		// Starts the first addThumbToHs task. Each task starts the next one until 16 thumbs exist.
		new addThumbToHs().execute();
	}

	/**
	 * Returns the effect thumbnail for the given index.
	 * 
	 * @param i
	 *            - index of item.
	 * @return the effect bitmap
	 */
	public Bitmap addViewToHS(int i) {
		// Called from addThumbToHs on a background thread. It returns photoThumb's render of
		// effect i.
		return photoThumb.ApplyEfffectToImg(i);
	}

	/**
	 * Captures the editor frame as a bitmap.
	 */
	public static Bitmap getFrameBitmap() {

		// Builds the frame's drawing cache and copies it before destroying the cache, so the
		// returned bitmap stays valid after the cache is freed.
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();
		return bm;

	}

	public void getFrameBitmapRedeye() {

		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		// Same capture as getFrameBitmap, but the copy goes into the shared Utils.bmp.
		Utils.bmp = Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();
	}

	public Bitmap getRelBitmap() {

		flExtraSupport.postInvalidate();
		flExtraSupport.setDrawingCacheEnabled(true);
		flExtraSupport.buildDrawingCache();
		// Captures only the orientation frame, flExtraSupport, in the same copy-then-destroy
		// order.
		Bitmap bm = Bitmap.createBitmap(flExtraSupport.getDrawingCache());
		flExtraSupport.destroyDrawingCache();
		return bm;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {

		float touchX;
		float touchY;
		RectF r = new RectF();
		// Each stroke starts from a new frame capture, so the blur from earlier strokes, which is
		// on screen in the photo view, is included. blemishEffect must come from the Blemish tool.
		for (final GestureStroke ges : gesture.getStrokes()) {
			Utils.tempbitmap = getFrameBitmap();
			Bitmap overlayBitmap = Bitmap.createBitmap(Utils.tempbitmap.getWidth(),
					Utils.tempbitmap.getHeight(), Config.ARGB_4444);
			Canvas canvas = new Canvas(overlayBitmap);

			canvas.drawBitmap(Utils.tempbitmap, 0, 0, null);
			// Points are stored as x, y pairs. Each pair gets a 2x2 rect that fastblur renders and
			// that is drawn back at the same spot.
			final float pts[] = ges.points;
			for (int i = 0; i < pts.length; i += 2) {
				touchX = pts[i];
				touchY = pts[i + 1];
				r.set(touchX, touchY, touchX + 2, touchY + 2);
				TextView tv = new TextView(getApplicationContext());
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP);
				params.setMargins((int) r.left, (int) r.top, 0, 0);
				tv.setText("  ");
				flImgEditor.addView(tv, params);
				canvas.drawBitmap(blemishEffect.fastblur(r, 2), r.left, r.top,
						null);
			}

			ivImgPhoto.setImageBitmap(overlayBitmap);
			// A new BlemishEffect is created after each stroke before the next one is processed.
			blemishEffect = new BlemishEffect(getApplicationContext());

		}

	}

	Uri mImageUri;
	String outputPath = "";

	/**
	 * Returns whether the jpg was written whole.
	 */
	private boolean saveImage() {

		File file = new File(outputPath);
		FileOutputStream fos;

		try {
			// The result URI is set before the file opens, so it always names the output path even
			// when the save fails.
			mImageUri = Uri.parse("file://" + outputPath);
			fos = new FileOutputStream(file);
		} catch (Exception e) {
			Log.d("main" , "Error :"+e);
			return false;
		}

		try {

			// Saves what the editor frame shows, not bitmap, so the JPEG has the on-screen size.
			// compress returns false when encoding fails, and that is returned as is.
			Utils.tempbitmap = getFrameBitmap();

			boolean saved = Utils.tempbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();
			return saved;

		} catch (Exception e) {
			// Closes the stream on failure. An error while closing is ignored, since false is
			// returned anyway.
			try {
				fos.close();
			} catch (IOException ignored) {
			}
			return false;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// lighten effect
		new dolightenBg(seekBar.getProgress()).execute();
	}

	/** do lighten operation over image */
	public void setLightenonSeekBar(int p) {
		// Only tools 5 to 9 change the working bitmap here. Any other backPage leaves it
		// unchanged.
		switch (backPage) {
		case 5:
			/* do Brightness */
			Utils.tempbitmap = lightenEffect.doBrightness(p);

			break;
		case 6:
			/* for contrast */
			Utils.tempbitmap = lightenEffect.adjustedContrast(p);
			break;
		case 7:
			/* for saturation */
			Utils.tempbitmap = lightenEffect.setSaturation((float) p / 256);
			break;
		case 8:
			// Below 45 the second and third values fall with p through integer division: p = 20
			// gives createSepiaToningEffect(3, 10, 2, 1.0). Above 55 the last value grows: p = 80
			// gives (3, 1.0, 1.0, 20). From 45 to 55 nothing is computed.
			if (p < 45) {
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3,
						p / 2, p / 8, 1.0);
			} else if (p > 55) {

				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3,
						1.0, 1.0, p / 4);
			}
			break;

		case 9:
			/* Sharpen */
			Utils.tempbitmap = lightenEffect.sharpenImage(p);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/*
	 * for Shape Crop and Zoom
	 */
	int mode = DRAG;
	Matrix savedMatrix =new Matrix();
	PointF start = new PointF();
	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix m = new Matrix();
	PointF mid = new PointF();
	private float oldDist = 1f;
	float[] lastEvent = null;
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
      // Focus mode takes priority. FocusTouch handles every phase and the shared matrix is
      // reapplied to ivmat after each event.
      if(isFocus)
      {
    	  ivmat.setVisibility(View.VISIBLE);
    	  
    	  switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
              FocusTouch.touchstart(v, event);
      		

              break;
              
          case MotionEvent.ACTION_POINTER_DOWN:
              FocusTouch.pointerDown(v, event);
              break;
              
          case MotionEvent.ACTION_MOVE:
              FocusTouch.touchmove(v, event);
              break;
              
          case MotionEvent.ACTION_UP:
        	  FocusTouch.touchup(v, event);
        	  
              break;
              
          case MotionEvent.ACTION_POINTER_UP:
        	  FocusTouch.pointerup(v, event);
        	  break;
      }
     
       
       
      
      ivmat.setImageMatrix(FocusTouch.matrix);
      // Returning true consumes the event so later move and up events keep arriving. Returning
      // false when no mode is active lets the touch go on.
      return true;
      }
      
      else if(isShapeCrop){
		ivmat.setVisibility(View.VISIBLE);
		 // Handle touch events here...
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            // One finger down snapshots the matrix and records the start point for dragging.
	            savedMatrix.set(matrix);
	            start.set(event.getX(), event.getY());
	            mode = DRAG;
	            lastEvent = null;
	            break;
	            
	        case MotionEvent.ACTION_POINTER_DOWN:
	            // A second finger switches to zoom, storing the starting finger distance, the
	            // midpoint and both pointers' coordinates.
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
	        case MotionEvent.ACTION_UP:
				break;
	        case MotionEvent.ACTION_POINTER_UP:
	            // Lifting one of two fingers ends the zoom. Later moves fall to translation,
	            // measured from the first finger's start point.
	            mode = NONE;
	            lastEvent = null;
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	   // Zoom scales the snapshot by the ratio of finger distances around the
	        	   // midpoint. Fingers that start 200 px apart and move to 300 give 1.5. A
	        	   // distance of 10 px or less falls through to translation.
	        	   if (mode == ZOOM && event.getPointerCount() == 2) {
	   	            float newDist = spacing(event);
	   	            
	   	            matrix.set(savedMatrix);
	   	            if (newDist > 10f) {
	   	                float scale = newDist / oldDist;
	   	                matrix.postScale(scale, scale, mid.x, mid.y);
	   	                break;
	   	            }
	   	        }
	        	   // otherwise translate by the finger movement
	   	        matrix.set(savedMatrix);
	   	        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); 
	   	        break;
	    }
	 
	    ivmat.setImageMatrix(matrix);
	    return true;

      
      }
      else
    	  return false;
}

	/*
	 * Method: spacing Parameters: MotionEvent Returns: float Description:
	 * distance between the first two touches
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1. Offsets of 3 and 4 give 5. There must be at
		// least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/*
	 * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
	 * Description: calculates the midpoint between the two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Average of the two pointer positions. Points (100, 200) and (300, 400) give (200, 300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}

	private void shapeCropOverlay(int i) {
		// Shows shape i as the overlay and remembers its index.
		ivmat.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utils.mCropShapeResId[i]));
		cropIndex = i;
		
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from one of the four handed-off request codes is taken. The
		// other activity must leave its output in Utils.tempbitmap, which becomes the committed
		// image.
		if(resultCode == RESULT_OK && (requestCode == REQ_CROP_IMAGE || requestCode == REQ_CALLOUT || requestCode==REQ_STICKERS || requestCode==REQ_MASK)){
			btnApply.setBackgroundResource(R.drawable.img_done_btn_selector);
			ivImgPhoto.setScaleType(ScaleType.FIT_CENTER);
			bitmap = Utils.tempbitmap;

			ivImgPhoto.setImageBitmap(bitmap);
			backPage = 99;
		}
	}

	/**
	 * Renders a slider adjustment on a background thread behind a full-screen progress dialog,
	 * then shows the result.
	 */
	private class dolightenBg extends AsyncTask<Void, Void, Bitmap> {
		ProgressDialog pd = null;
		int progressValue;

		public dolightenBg(int progress) {
			progressValue = progress;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ImageEditorActivity1.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			View v = getLayoutInflater().inflate(R.layout.progress_dialog, null);
			// The custom layout is set after show, because ProgressDialog installs its own content
			// while it is shown.
			pd.show();
			pd.setContentView(v);
			AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v
					.findViewById(R.id.imageView1)).getDrawable();

			// Start the animation
			frameAnimation.start();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The result is not returned. setLightenonSeekBar leaves it in Utils.tempbitmap, which
			// onPostExecute reads.
			setLightenonSeekBar(progressValue);
			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap value) {
			// For Warmth, values from 45 to 55 show the untouched bitmap. Every other tool, and
			// Warmth outside that band, shows the result left in Utils.tempbitmap.
			if (backPage != 8) {
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
			} else if (progressValue >= 45 && progressValue <= 55) {
				ivImgPhoto.setImageBitmap(bitmap);
			} else
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);

			pd.dismiss();
		}
	}

	/** rebuild the photo thumb effects from the full bitmap in asyncTask */
	private class loadEffectBitmap extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
				photoThumb = new PhotoThumb(getApplicationContext(), bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap value) {
		}
	}

	/** add effect thumb in asyncTask */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			
			return addViewToHS(counter);
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {

			LinearLayout frame = new LinearLayout(getApplicationContext());
			frame.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			frame.setGravity(Gravity.CENTER);
			frame.setPadding(10, 10, 10, 10);
		

			ImageView iv = new ImageView(getApplicationContext());
			// Each thumb is a 10x10 px view with a rounded background inside a padded frame.
			// onClick finds it through ivThumbEffect.
			iv.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageBitmap(bmp);
			iv.setBackgroundResource(R.drawable.image_thumb_round);

			frame.addView(iv);
			ivThumbEffect.add(iv);

			iv.setOnClickListener(ImageEditorActivity1.this);

			llThumbResult.addView(frame);

			counter++;
			// Thumbs 0 to 15 are built. Then counter returns to 0 for the next session and the
			// full-size rebuild starts.
			if (counter < 16) {
				new addThumbToHs().execute();

			} else {
				counter = 0;
				new loadEffectBitmap().execute();
			}
			
		}
	}


	/**
	 * Starts the thumbnail chain from its background step.
	 */
	private class addThumbHs extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			initEffectThumbList();
			
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {

		}
	}

	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// On the main list Apply saves and finishes with RESULT_OK, or RESULT_CANCELED when the
			// jpg could not be written. In a tool isapply is set, so performActivityChange takes its
			// commit branch.
			if (backPage == 99) {
				
				boolean saved = saveImage();
				Intent in = new Intent();
				// Returns the file URI of the output path and the frame position received at
				// start.
				in.putExtra("muri", mImageUri.toString());
				in.putExtra("frmpos", framePosition);
				setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, in);
				finish();
				return;
			}
			isapply = true;
			performActivityChange();
		}
	};


	/**
	 * The view's tag is an index into Utils.mColors. The merged bitmap is shown in dv and kept in
	 * tmp.
	 */
	class ColorFilterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = Integer.parseInt(String.valueOf(v.getTag()));
			Bitmap merged = new BitmapUtils().mergeBitmapColorEffect(bitmap,
					Utils.mColors[id]);
			dv.setImageBitmap(merged);
			tmp = merged;
		}
	}
	
	
	

	OnClickListener onBlurclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped view's tag picks the blur. The work runs in the background behind a
			// dialog the user cannot cancel.
			final int id = Integer.parseInt(String.valueOf(v.getTag()));
			new AsyncTask<Void, Void, Bitmap>() {

				ProgressDialog pd;

				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(ImageEditorActivity1.this);
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					// Prepares a Looper only when the pool thread lacks one, since Looper.prepare
					// throws if called twice on the same thread.
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}

					Bitmap image;
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();

					switch (id) {
					// 0 keeps the image; 1 is a fast blur of radius 10. Cases 2 to 4 run
					// MotionBlurOp on the pixel array with one or two parameters set, case 3
					// centred at (0, 0.5). Case 5 is a smart blur with radius 10 and threshold 25.
					// An unknown tag gives null.
					case 0:
						image = bitmap;
						break;
					case 1:
						image = new PIPUtils(ImageEditorActivity1.this)
								.fastblur(bitmap, 10);
						break;
					case 2:
						 MotionBlurOp opR = new MotionBlurOp(20.0f, 0.0f, 0.0f,0.0f);
       			       // The filtered int array is turned back into an ARGB_4444 bitmap of the
       			       // source size.
       			       image =
       			               Bitmap.createBitmap(opR.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height, Config.ARGB_4444);
						break;
					case 3:
						MotionBlurOp opRad = new MotionBlurOp(-30.0f, 0.0f, 20f, 0.0f);
						opRad.setCentre(.0f,0.5f);
		                image =
		                        Bitmap.createBitmap(opRad.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),width, height, Config.ARGB_4444);
		                break;
					case 4:
						MotionBlurOp opZ = new MotionBlurOp(0f, 0.0f, 0.0f, 0.2f);
						image = Bitmap.createBitmap(opZ.filter(AndroidUtils.bitmapToIntArray(bitmap),width, height), width, height, Config.ARGB_4444);
						break;
					case 5:
					
						SmartBlurFilter fSmart=new SmartBlurFilter();
					        fSmart.setRadius(10);
					        fSmart.setThreshold(25);
					        image=Bitmap.createBitmap(fSmart.filter(AndroidUtils.bitmapToIntArray(bitmap),width, height), width, height, Config.ARGB_4444);

						break;
					

					default:
						image = null;
						break;
					}

					return image;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					pd.dismiss();
					dv.setImageBitmap(result);
					tmp = result;
				}
			}.execute();

		}
	};


	class PopupItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			popup.dismiss();
			// List positions 0, 1 and 2 open the paper, color and blur filter activities. All use
			// REQ_CROP_IMAGE, so onActivityResult treats them alike.
			switch (position) {
			case 0:
				
				startActivityForResult(new Intent(getApplicationContext(), PaperFilterActivity.class) , REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;
			case 1:
				startActivityForResult(new Intent(getApplicationContext(), ColorFilterActivity.class) , REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;
			case 2:
				
				startActivityForResult(new Intent(getApplicationContext(), BlurFilterActivity.class) , REQ_CROP_IMAGE);
				overridePendingTransition(0, 0);
				break;

			}

		}
	}

	AdapterView.OnItemClickListener itemclick = new PopupItemClickListener();
	PopupWindow popup;

	private void showPopUp(final View v) {

		ArrayList<String> al = new ArrayList<String>();
		al.add("Paper ");
		al.add("Color ");
		al.add("Blur ");

		// The labels are copied into an array in the same order as the icons passed to the
		// adapter.
		String[] p_contents = new String[al.size()];
		al.toArray(p_contents);

		popup = new PopupWindow(this);
		popup.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
				.decodeResource(getResources(), R.drawable.popup_bg)));
		LinearLayout llO = new LinearLayout(getApplicationContext());
		llO.setPadding(5, 5, 5, 40);

		ListView lv = new ListView(getApplicationContext());
		lv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		lv.setOnItemClickListener(itemclick);
		lv.setAdapter(new MahCropListAdapter(this, p_contents, new int[] {
				 R.drawable.paper_icon
				, R.drawable.color_icon , R.drawable.blur_icon }));
		llO.addView(lv);

		popup.setFocusable(true);
		// The default width is 230 px, 260 on screens taller than 1000 px and 150 on screens
		// shorter than 490 px. A height of 800 keeps 230.
		popup.setWidth(230);
		if (height > 1000)
			popup.setWidth(260);
		else if (height < 490) {
			popup.setWidth(150);
		}
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setContentView(llO);
		popup.showAsDropDown(v, 5, 5);

	}

	OnClickListener onColorclickListener = new ColorFilterClickListener();
	ArrayList<LinearLayout> llColor = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llBlurStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llRedeyeStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llStroke = new ArrayList<LinearLayout>();
	LinearLayout llThumbResult;
	FrameLayout flMatrix;
	ImageView ivMatrix;

	class TextColorClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.GONE);
			// The picker opens with opaque blue. Only OK changes the current text color.
			final AmbilWarnaDialog dialog = new AmbilWarnaDialog(
					ImageEditorActivity1.this, 0xff0000FF,
					new AmbilWarnaListener());
			dialog.show();
		}

		class AmbilWarnaListener implements
				AmbilWarnaDialog.OnAmbilWarnaListener {
			// Executed when the Cancel button is clicked
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}

			// Executed when the OK button is clicked
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				pictureView.setTextColor(color);
			}
		}

	}

	class HideTextPanelClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
		}

	}

	class ShowFontPanelClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.VISIBLE);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							R.dimen.middle_fortextfont_height),
					Gravity.BOTTOM));

			llForFont.setVisibility(View.VISIBLE);
			rlForText.setVisibility(View.GONE);

			lvFont.setAdapter(new fontlistAdapter(ImageEditorActivity1.this));
		}
	}

	class DeleteTextClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			pictureView.removeText();

		}
	}

	class DoneTextClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);

			// A new item is added before its text is set. Otherwise the typed text replaces the
			// current item's text.
			if (isAddText) {
				pictureView.addText();
				pictureView.setTypeText(String.valueOf(edText.getText()));
			} else {
				pictureView.setTypeText(String.valueOf(edText.getText()));
			}

			// Clears the field and hides the soft keyboard once the text is applied.
			edText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

		}
	}

	class EditTextClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			isAddText = false;
			flTextWork.setVisibility(View.VISIBLE);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.middle_fortext_height),
					Gravity.BOTTOM));
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.VISIBLE);

			// Loads the current item's text into the field and places the cursor at the end.
			edText.setText(pictureView.edval);
			edText.setSelection(edText.getText().length());
		}
	}

	class AddTextClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			flTextWork.setVisibility(View.VISIBLE);
			flTextWork.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) getResources()
							.getDimension(R.dimen.middle_fortext_height),
					Gravity.BOTTOM));
			rlForText.setVisibility(View.VISIBLE);
			llForFont.setVisibility(View.GONE);
			// Marks the next Done as adding a new text item.
			isAddText = true;

		}
	}

	// Text Effects
	OnClickListener onclickbtnColor = new TextColorClickListener();
	OnClickListener onclickbtnMinimizeText = new HideTextPanelClickListener();
	OnClickListener onclickbtnFontText = new ShowFontPanelClickListener();
	OnClickListener onclickbtnDeleteText = new DeleteTextClickListener();
	OnClickListener onclickbtnDoneText = new DoneTextClickListener();
	OnClickListener onclickbtnEditText = new EditTextClickListener();
	OnClickListener onclickbtnaddText = new AddTextClickListener();
	int OpX, OpY;

	

	/**
	 * Animation state for the orientation tool. The scale factors start at plus and minus 1 and
	 * swap after each flip; the angles track where the next rotation starts and ends.
	 */
	float pX1 = 1f, pX2 = -1f, pY1 = 1f, pY2 = -1f, p_current,
			p_starting;

	/**
	 * Cuts the photo to the heart shape placed at (left, top) with the given scale. The result is
	 * the shape's bounding box plus 5 px, or null if the shape reaches past the screen or starts
	 * at a negative offset.
	 */
	public Bitmap getCroppedBitmapWithBorder(Bitmap bmp,float left, float top, float scaleX , float scaleY) {
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		// Draws into an offscreen layer, so SRC_IN below blends the photo against the heart alone.
		canvas.saveLayer(0, 0, bmp.getWidth(), bmp.getHeight(), null, Canvas.ALL_SAVE_FLAG);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.shape_heart);
		// The heart's scaled size sets the mask area. A 200x180 heart at scale 1.5 covers 300x270
		// from (left, top).
		canvas.drawBitmap(Bitmap.createScaledBitmap(b, (int)(b.getWidth()*scaleX), (int)(b.getHeight()*scaleY), false),left,top, paint);
	      
		// SRC_IN keeps photo pixels only where the heart is opaque, so everything outside the
		// shape stays transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		paint.setXfermode(null);
		
		//Set margin policy here
		 DisplayMetrics outMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

	        int screenWidth = outMetrics.widthPixels;
	        int screenHeight = outMetrics.heightPixels;

	        // The check uses the current screen size, so a shape placed at (900, 50) with width
	        // 300 on a 1080 px wide screen gives null.
	        if( ((int)(b.getWidth()*scaleX) + left>screenWidth) 
	         || ((int)(b.getHeight()*scaleY)+top>screenHeight)
	         || left < 0f
	         || top < 0f)
	        	return null;
	        else{
	   		Bitmap bb=BitmapFactory.decodeResource(getResources(), R.drawable.border_heart);
			Paint paint1 = new Paint();
			// The border image is tinted solid blue through a SRC_IN color filter and drawn at the
			// mask's size and position.
			paint1.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)); 
			canvas.drawBitmap(Bitmap.createScaledBitmap(bb,(int)(b.getWidth()*scaleX),(int)(b.getHeight()*scaleY), false), left,top, paint1);
			canvas.restore();
			
			// For the 300x270 heart at (100, 50), this returns the region from (100, 50) with size
			// 305x275.
			return Bitmap.createBitmap(output, (int)left, (int)top, (int)(b.getWidth()*scaleX)+5, (int)(b.getHeight()*scaleY) + 5);
	        }
	}
	
}
