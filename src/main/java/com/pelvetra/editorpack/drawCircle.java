package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;

/**
 * The focus overlay: over the blurred photo it draws the sharp frame Utils.bmp (taken when Focus
 * opened) inside a rectangle or a circle, with an outline that sethideRect(true) leaves out.
 */
public class drawCircle extends View {

	private final Context context;
	private final boolean isRect;
	private boolean hideRect;
	private final RectF rect = new RectF();
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * isRect picks the rectangle, otherwise the circle. The overlay takes the photo frame's size,
	 * not the w and h (the screen's) that the editors pass.
	 */
	public drawCircle(Context context, int w, int h, boolean isRect) {
		super(context);
		this.context = context;
		this.isRect = isRect;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3);
		outline.setColor(Color.WHITE);
	}

	/** Asks for no room of its own, so the frame keeps the photo's size and gives it to the overlay. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	/** A blurred copy of Utils.bmp, the background outside the focus shape. */
	public Bitmap fastblur(int radius) {
		return new PIPUtils(context).fastblur(Utils.bmp, radius);
	}

	/** Places the focus shape: top-left corner x, y and size w, h. */
	public void setRect(int x, int y, int w, int h) {
		rect.set(x, y, x + w, y + h);
		invalidate();
	}

	public void sethideRect(boolean hide) {
		hideRect = hide;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path shape = new Path();
		if (isRect) {
			shape.addRect(rect, Path.Direction.CW);
		} else {
			shape.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(shape);
		canvas.drawBitmap(Utils.bmp, 0, 0, null);
		canvas.restore();
		if (!hideRect) {
			canvas.drawPath(shape, outline);
		}
	}
}
