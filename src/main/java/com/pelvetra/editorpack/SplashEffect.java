/*
 * The public constructor makes a grey copy of Utils.tempbitmap, and the base class edits a copy of
 * that grey picture. Two shader paints read either the colour original or the grey copy at the
 * same coordinates, so a stroke copies those source pixels into the edited bitmap. setMode swaps
 * the paint, and the next stroke uses it.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.pelvetra.BitmapUtils.Utils;

/**
 * Colour splash: the photo turns grey, and strokes Utils.splashstrokeWidth wide paint its colour
 * back (mode true, the start) or grey again (mode false).
 */
public class SplashEffect extends SpotTouchTool {

	private final Paint colourPaint, greyPaint;
	private Paint paint;

	public SplashEffect(Context context, ImageView view) {
		this(view, Utils.tempbitmap, grey(Utils.tempbitmap));
	}

	/**
	 * The grey bitmap is made once and goes both to the base class, which copies it, and to
	 * greyPaint. Painting grey therefore reads that untouched copy.
	 */
	private SplashEffect(ImageView view, Bitmap colour, Bitmap grey) {
		super(view, grey);
		colourPaint = strokePaint(colour);
		greyPaint = strokePaint(grey);
		paint = colourPaint;
	}

	/** true paints the colour back, false paints grey. */
	public void setMode(boolean colour) {
		paint = colour ? colourPaint : greyPaint;
	}

	@Override
	void touch(float fromX, float fromY, float x, float y, float scale) {
		// On ACTION_DOWN the two points are equal, so the circle marks the spot. Each move then
		// adds a round-capped line from the last point, which fills the gap between touch samples.
		paint.setStrokeWidth(Utils.splashstrokeWidth * scale);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, Utils.splashstrokeWidth * scale / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(fromX, fromY, x, y, paint);
	}

	private static Bitmap grey(Bitmap colour) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		return LightenEffect.filter(colour, cm);
	}

	private static Paint strokePaint(Bitmap source) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeJoin(Paint.Join.ROUND);
		return p;
	}
}
