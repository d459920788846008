package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.example.utils.BitmapUtils;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Renders the effect, colour and paper versions of one bitmap, for the thumbnail strips and, when
 * built from the full image, for the result itself.
 */
public class PhotoThumb {

	private final Context context;
	private final Bitmap bitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	/** Colour effect i of 0..15 as a new bitmap; 0 is the original. */
	public Bitmap ApplyEfffectToImg(int i) {
		ColorMatrix cm = new ColorMatrix();
		switch (i) {
		case 1: cm.setSaturation(0); break;
		case 2: cm.setSaturation(0); cm.postConcat(LightenEffect.tone(1.1f, 0.95f, 0.75f, 0)); break;
		case 3: cm.set(LightenEffect.tone(-1, -1, -1, 255)); break;
		case 4: cm.setSaturation(1.8f); break;
		case 5: cm.setSaturation(0.5f); cm.postConcat(LightenEffect.tone(0.8f, 0.8f, 0.8f, 40)); break;
		case 6: cm.set(LightenEffect.tone(0.85f, 0.95f, 1.2f, 0)); break;
		case 7: cm.set(LightenEffect.tone(1.2f, 1.05f, 0.85f, 0)); break;
		case 8: cm.set(LightenEffect.tone(1, 1, 1, 40)); break;
		case 9: cm.set(LightenEffect.tone(0.7f, 0.7f, 0.7f, 0)); break;
		case 10: cm.set(LightenEffect.tone(1.5f, 1.5f, 1.5f, -64)); break;
		case 11: cm.setSaturation(0); cm.postConcat(LightenEffect.tone(1.25f, 0.85f, 0.85f, 0)); break;
		case 12: cm.setSaturation(0); cm.postConcat(LightenEffect.tone(0.85f, 1.2f, 0.85f, 0)); break;
		case 13: cm.setSaturation(0); cm.postConcat(LightenEffect.tone(0.85f, 0.9f, 1.3f, 0)); break;
		case 14: cm.set(new float[] { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0 }); break;
		case 15: cm.setSaturation(0); cm.postConcat(LightenEffect.tone(1.6f, 1.6f, 1.6f, -90)); break;
		default: break;
		}
		return LightenEffect.filter(bitmap, cm);
	}

	/** The bitmap under the translucent colour Utils.mColors[i]. */
	public Bitmap getPaperColorThumb(int i) {
		return new BitmapUtils().mergeBitmapColorEffect(bitmap, Utils.mColors[i]);
	}

	/** The bitmap blended with the paper texture Utils.mPaperResId[i], decoded near its size. */
	public Bitmap getPaperSketchThumb(int i) {
		Bitmap paper = BitmapCompression.decodeSampledBitmapFromResource(context.getResources(), Utils.mPaperResId[i], bitmap.getWidth(), bitmap.getHeight());
		return new BitmapUtils().mergeBitmapEffect(bitmap, paper);
	}
}
