package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.pelvetra.BitmapUtils.Utils;

/**
 * The slider tools (brightness, contrast, saturation, warmth, sharpness). Each call works on
 * Utils.tempbitmap as it was when this object was made, so moving a slider twice does not add
 * the two moves up; each returns a new bitmap.
 */
public class LightenEffect {

	private final Bitmap source;

	public LightenEffect(Context context) {
		source = Utils.tempbitmap;
	}

	/** 0..100; 50 leaves the image as it is, 0 darkens by half the range and 100 lightens. */
	public Bitmap doBrightness(int value) {
		float offset = (value - 50) * 2.55f;
		return filter(source, tone(1, 1, 1, offset));
	}

	/** 0..100; 50 leaves the image as it is, lower flattens towards mid grey, higher spreads. */
	public Bitmap adjustedContrast(int value) {
		float scale = value / 50f;
		return filter(source, tone(scale, scale, scale, 128 * (1 - scale)));
	}

	/** 1 leaves the image as it is, 0 is grey, 2 doubles the colour. */
	public Bitmap setSaturation(float value) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(value);
		return filter(source, cm);
	}

	/** Grey image tinted by depth times the given amount on each channel. */
	public Bitmap createSepiaToningEffect(int depth, double red, double green, double blue) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		float[] m = cm.getArray();
		m[4] = (float) (depth * red);
		m[9] = (float) (depth * green);
		m[14] = (float) (depth * blue);
		return filter(source, cm);
	}

	/**
	 * 50 leaves the image as it is; above it the centre of a 3x3 cross kernel is raised against
	 * its neighbours (sharper), below it the neighbours are mixed in (softer).
	 */
	public Bitmap sharpenImage(int value) {
		float k = (value - 50) / 50f;
		if (k < 0) {
			k *= 0.2f;
		}
		int w = source.getWidth(), h = source.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		source.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int[] n = { in[y * w + Math.max(x - 1, 0)], in[y * w + Math.min(x + 1, w - 1)],
						in[Math.max(y - 1, 0) * w + x], in[Math.min(y + 1, h - 1) * w + x] };
				int argb = c & 0xff000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int sum = 0;
					for (int p : n) {
						sum += (p >> shift) & 0xff;
					}
					float v = ((c >> shift) & 0xff) * (1 + 4 * k) - k * sum;
					argb |= Math.max(0, Math.min(255, Math.round(v))) << shift;
				}
				out[y * w + x] = argb;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Scales the three colour channels and adds offset to each. */
	static ColorMatrix tone(float red, float green, float blue, float offset) {
		return new ColorMatrix(new float[] { red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0 });
	}

	/** A new bitmap of src drawn through the colour matrix. */
	static Bitmap filter(Bitmap src, ColorMatrix cm) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
