package com.landebex.photoeditor.utils;

import android.graphics.Bitmap;

/**
 * Bitmaps the photo editor shares in memory.
 */
public class CommonUtilities {

	/** The image ImageEditorActivity edits; its saves replace it. */
	public static Bitmap Orizanal;

	/** The last frame the editor stored on apply. */
	public static Bitmap FinalBitmap;
}
