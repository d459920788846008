package com.pelvetra.editorpack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.edmodo.cropper.CropImageView;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Orientation and crop-ratio tools. Rotations and flips take Utils.tempbitmap and return the
 * turned copy, which the editor stores back in Utils.tempbitmap.
 */
public class RotationAdjust {

	public RotationAdjust(Activity activity) {
		// Nothing to keep: every tool works on Utils.tempbitmap.
	}

	/** 1 turns a quarter clockwise, 2 a quarter anticlockwise. */
	public static Bitmap RotateBitmap(int direction) {
		Matrix m = new Matrix();
		m.postRotate(direction == 1 ? 90 : -90);
		return transform(m);
	}

	/** 2 mirrors left to right, 1 top to bottom. */
	public Bitmap flipImage(int type) {
		Matrix m = new Matrix();
		if (type == 2) {
			m.preScale(-1, 1);
		} else {
			m.preScale(1, -1);
		}
		return transform(m);
	}

	/**
	 * Sets the crop window to the ratio named by Utils.cropArr[index]: "Custom" is free,
	 * "Square" is 1:1 and the others read as "x:y".
	 */
	public static void cropView(int index, CropImageView view) {
		String name = Utils.cropArr[index].trim();
		if (name.equals("Custom")) {
			view.setFixedAspectRatio(false);
			return;
		}
		int x = 1, y = 1;
		if (!name.equals("Square")) {
			String[] parts = name.split(":");
			x = Integer.parseInt(parts[0].trim());
			y = Integer.parseInt(parts[1].trim());
		}
		view.setAspectRatio(x, y);
		view.setFixedAspectRatio(true);
	}

	private static Bitmap transform(Matrix m) {
		Bitmap src = Utils.tempbitmap;
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
	}
}
