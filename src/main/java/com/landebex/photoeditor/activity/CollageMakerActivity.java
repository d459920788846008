/*
 * Each tapped cell runs a chain of results: gallery pick, copy to a temporary jpg,
 * ImageEditorActivity1, then decode into the cell's ImageView. Saving renders the cells into
 * CommonUtilities.Orizanal and writes it once ImageEditorActivity returns OK. Cell state lives in
 * three static Utils lists that share one index per cell: geometry and photo path in collageData,
 * edge flags in borderParam and views in borderlayout. layoutCells must fill those lists before
 * setBorderWidth, onclickCell or any result can use them.
 */
package com.landebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.json.CollageFrameJson;
import com.landebex.photoeditor.json.FrameInfo;
import com.landebex.photoeditor.model.BorderAttribute;
import com.landebex.photoeditor.model.CollageData;
import com.landebex.photoeditor.utils.BorderFrameLayout;
import com.landebex.photoeditor.utils.CommonUtilities;
import com.landebex.photoeditor.utils.DrawImageCanvas;
import com.landebex.photoeditor.utils.Utils;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.stickers.SingleFingerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Lays out the frame stored by CollageFrameSelectionActivity as cells, fills each cell with a
 * gallery photo edited in ImageEditorActivity1, and saves the collage through ImageEditorActivity
 * as a jpg in the app folder.
 */
public class CollageMakerActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request codes that tell onActivityResult which of the three result flows has returned.
	 */
	static final int REQ_GALLERY = 1, REQ_EDIT_CELL = 2, REQ_EDIT_COLLAGE = 3;
	int[] stickerId = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4};

	RelativeLayout rlCollage;
	SeekBar sbBorder;
	HorizontalScrollView hsSticker;
	AppPreferances pref;
	/**
	 * Side of the square collage in pixels, taken from the screen width; cell sizes and sticker
	 * sizes derive from it.
	 */
	int collageSize;
	/**
	 * Index of the cell tapped last; it travels to the editor as "frmpos" and comes back in its
	 * result.
	 */
	int cellPos;
	int borderColor = Color.GRAY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_collage_maker);
		pref = new AppPreferances(this);
		rlCollage = (RelativeLayout) findViewById(R.id.rlCollage);
		sbBorder = (SeekBar) findViewById(R.id.sbBorder);
		hsSticker = (HorizontalScrollView) findViewById(R.id.hsSticker);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnBorder).setOnClickListener(this);
		findViewById(R.id.btnColor).setOnClickListener(this);
		findViewById(R.id.btnSticker).setOnClickListener(this);

		collageSize = getResources().getDisplayMetrics().widthPixels;
		rlCollage.getLayoutParams().width = collageSize;
		rlCollage.getLayoutParams().height = collageSize;

		LinearLayout llStickerList = (LinearLayout) findViewById(R.id.llStickerList);
		for (int i = 0; i < stickerId.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(stickerId[i]);
			// The drawable id is kept as the tag so onclickSticker can load the same image.
			iv.setTag(stickerId[i]);
			iv.setOnClickListener(onclickSticker);
			llStickerList.addView(iv);
		}

		// The stored frame position counts from 1, so "3" reads imgInfo index 2; a non-numeric
		// value throws here.
		layoutCells(readFrame(Integer.parseInt(pref.getFramePos()) - 1));

		// Set before the listener exists, so nothing fires; the width is applied explicitly once
		// the cells exist.
		sbBorder.setProgress(10);
		sbBorder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setBorderWidth(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		setBorderWidth(sbBorder.getProgress());
	}

	/** The frame at index pos of the asset JSON. */
	private FrameInfo readFrame(int pos) {
		try {
			// Any failure, whether a missing asset, bad JSON or an index outside imgInfo, is
			// rethrown unchecked and ends onCreate.
			InputStream in = getAssets().open("collage_frames.json");
			CollageFrameJson json = new Gson().fromJson(new InputStreamReader(in), CollageFrameJson.class);
			in.close();
			return json.imgInfo.get(pos);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One cell a row of each column, top to bottom, columns left to right; the last column and row
	 * take what integer division leaves. Edges that touch another cell are flagged.
	 */
	private void layoutCells(FrameInfo frame) {
		// The lists are static, so they would otherwise still hold the cells of an earlier
		// collage.
		Utils.collageData.clear();
		Utils.borderParam.clear();
		Utils.borderlayout.clear();
		Utils.clgstickerviewsList.clear();
		int columns = frame.rcInfo.size();
		for (int c = 0; c < columns; c++) {
			int rows = frame.rcInfo.get(c).numRow;
			// Edges come from (c+1)*size/columns so the cells tile with no gap: size 1000 over 3
			// columns gives x 0, 333, 666 and widths 333, 333, 334.
			int x = c * collageSize / columns;
			int w = (c + 1) * collageSize / columns - x;
			for (int r = 0; r < rows; r++) {
				int y = r * collageSize / rows;
				int h = (r + 1) * collageSize / rows - y;
				BorderAttribute attr = new BorderAttribute();
				// An edge is flagged only where a neighbouring cell touches it; outer edges of the
				// collage stay false.
				attr.setBorderLeft(c > 0);
				attr.setBorderRight(c < columns - 1);
				attr.setBorderTop(r > 0);
				attr.setBorderBottom(r < rows - 1);

				BorderFrameLayout cell = new BorderFrameLayout(this);
				// The tag equals the index this cell gets in all three lists, because it is read
				// before the adds below.
				cell.setTag(Utils.borderlayout.size());
				cell.setWillNotDraw(false);
				cell.setBackgroundColor(getResources().getColor(R.color.collage_empty_cell));
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				cell.setOnClickListener(onclickCell);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.leftMargin = x;
				lp.topMargin = y;
				rlCollage.addView(cell, lp);

				// The photo path stays null until a photo is decoded, and saveCollage treats null
				// as an empty cell.
				Utils.collageData.add(new CollageData(x, y, w, h));
				Utils.borderParam.add(attr);
				Utils.borderlayout.add(cell);
			}
		}
	}

	/** Every cell gets the width; the image sits inside the part of each edge the line covers. */
	private void setBorderWidth(int width) {
		for (int i = 0; i < Utils.borderlayout.size(); i++) {
			BorderAttribute a = Utils.borderParam.get(i);
			BorderFrameLayout cell = Utils.borderlayout.get(i);
			cell.setStrokeWidth(width);
			// Integer division with width 10 gives 2 px on inner edges and 5 px on outer ones; a
			// width of 1 gives no padding at all.
			cell.setPadding(a.getBorderLeft() ? width / 4 : width / 2, a.getBorderTop() ? width / 4 : width / 2,
					a.getBorderRight() ? width / 4 : width / 2, a.getBorderBottom() ? width / 4 : width / 2);
		}
	}

	View.OnClickListener onclickCell = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer index set as the tag in layoutCells.
			cellPos = (Integer) v.getTag();
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
		}
	};

	View.OnClickListener onclickSticker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sized to a quarter of the collage, e.g. 270 for a 1080-pixel collage.
			SingleFingerView sticker = new SingleFingerView(CollageMakerActivity.this,
					getResources().getDrawable((Integer) v.getTag()), collageSize / 4);
			rlCollage.addView(sticker);
			// Centred from the layout params width as (collageSize - width) / 2.
			sticker.setX((collageSize - sticker.getLayoutParams().width) / 2f);
			sticker.setY((collageSize - sticker.getLayoutParams().height) / 2f);
			// Added to the shared sticker list, which layoutCells clears for each new layout.
			Utils.clgstickerviewsList.add(new Utils.ClgSticker(sticker));
			hsSticker.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.btnSave:
			saveCollage();
			break;
		case R.id.btnBorder:
			sbBorder.setVisibility(sbBorder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btnColor:
			// The dialog opens at the last chosen colour. OK recolours every cell, and Cancel
			// leaves them unchanged.
			new AmbilWarnaDialog(this, borderColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					borderColor = color;
					for (BorderFrameLayout cell : Utils.borderlayout)
						cell.setColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {}
			}).show();
			break;
		case R.id.btnSticker:
			hsSticker.setVisibility(hsSticker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always returns to frame selection and closes this screen.
		startActivity(new Intent(this, CollageFrameSelectionActivity.class));
		finish();
	}

	private void saveCollage() {
		// A cell counts as filled only once its photo decoded; at the first empty one a toast is
		// shown and nothing is saved.
		for (CollageData data : Utils.collageData) {
			if (data.getVideoUrl() == null) {
				Toast.makeText(this, R.string.collage_fill_all, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Renders all cells into one collageSize square bitmap that REQ_EDIT_COLLAGE later writes
		// out.
		CommonUtilities.Orizanal = new DrawImageCanvas(this, collageSize, collageSize).drawCanvas();
		startActivityForResult(new Intent(this, ImageEditorActivity.class), REQ_EDIT_COLLAGE);
	}

	private File appFolder(String sub) {
		// The path is external storage plus the app folder name plus sub. The mkdirs result is not
		// checked, so an existing folder works as well.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/"
				+ getResources().getString(R.string.app_folder_name) + sub);
		dir.mkdirs();
		return dir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step simply stops the chain; for example, a cancelled gallery pick leaves
		// the cell empty.
		if (resultCode != RESULT_OK)
			return;
		try {
			if (requestCode == REQ_GALLERY) {
				File tmp = appFolder("/TMPIMG");
				// One timestamp names both the copy and the editor's output, pairing the two
				// files.
				long now = System.currentTimeMillis();
				File photo = new File(tmp, "IMG_" + now + ".jpg");
				// The picked content URI is copied into a real file for the editor; copy closes
				// both streams.
				copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(photo));
				Intent in = new Intent(this, ImageEditorActivity1.class);
				in.putExtra("mpath", photo.getAbsolutePath());
				in.putExtra("outputpath", new File(tmp, "EDIT_" + now + ".jpg").getAbsolutePath());
				in.putExtra("frmpos", cellPos);
				startActivityForResult(in, REQ_EDIT_CELL);
			} else if (requestCode == REQ_EDIT_CELL) {
				// The cell index comes back from the editor; 0 is used if the extra is missing.
				int pos = data.getIntExtra("frmpos", 0);
				// A missing "muri" string throws here and is reported by the catch below.
				String path = Uri.parse(data.getStringExtra("muri")).getPath();
				CollageData cell = Utils.collageData.get(pos);
				// A bounds-only pass first, so the sample size can shrink the decode towards the
				// cell's size.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opt);
				opt.inSampleSize = BitmapCompression.calculateInSampleSize(opt, cell.getWidth(), cell.getHeight());
				opt.inJustDecodeBounds = false;
				Bitmap bmp = BitmapFactory.decodeFile(path, opt);
				// An undecodable file leaves the cell marked empty, so saving is still refused.
				if (bmp == null)
					return;
				cell.setVideoUrl(path);
				((ImageView) Utils.borderlayout.get(pos).getChildAt(0)).setImageBitmap(bmp);
			} else if (requestCode == REQ_EDIT_COLLAGE) {
				File out = new File(appFolder(""), "Collage_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(out);
				// Quality 100.
				CommonUtilities.Orizanal.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				pref.setFilePath(out.getAbsolutePath());
				pref.setPassBool("false");
				startActivity(new Intent(this, VideoViewActivity.class));
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read reports the end of the stream.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		out.close();
	}
}
