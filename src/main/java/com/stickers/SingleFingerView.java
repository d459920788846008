package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker over the collage. One finger drags it; the handle at its bottom-right corner turns
 * and scales it about its centre. The view is the image plus a margin of half a handle on every
 * side, so the image's place in the parent is the view's place moved in by that margin.
 */
public class SingleFingerView extends View
{
	private static final int MIN_SIZE = 24;
	private Drawable mDrawable;
	private int mImageWidth, mImageHeight;
	private int mHandle; // radius of the corner handle, also the margin around the image
	private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean isTurning;
	private float downRawX, downRawY, downX, downY, downRotation, downAngle, downDistance;
	private int downWidth, downHeight;
	private float centerRawX, centerRawY;

	public SingleFingerView(Context context, Drawable drawable, int imageWidth)
	{
		super(context);
		mDrawable = drawable;
		mImageWidth = imageWidth;
		mImageHeight = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		mHandle = (int) (12 * context.getResources().getDisplayMetrics().density);
		handlePaint.setColor(Color.WHITE);
		setLayoutParams(new ViewGroup.LayoutParams(mImageWidth + 2 * mHandle, mImageHeight + 2 * mHandle));
	}

	/** Left of the turned image's bounding box in the parent, where DrawImageCanvas draws it. */
	public float getImageX() {
		return getX() + mHandle + (mImageWidth - turnedSize(mImageWidth, mImageHeight)) / 2f;
	}

	/** Top of the turned image's bounding box in the parent. */
	public float getImageY() {
		return getY() + mHandle + (mImageHeight - turnedSize(mImageHeight, mImageWidth)) / 2f;
	}

	private float turnedSize(int along, int across) {
		double r = Math.toRadians(getRotation());
		return (float) (Math.abs(along * Math.cos(r)) + Math.abs(across * Math.sin(r)));
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public Drawable getBitmapDrawable() {
		return mDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mDrawable.setBounds(mHandle, mHandle, mHandle + mImageWidth, mHandle + mImageHeight);
		mDrawable.draw(canvas);
		canvas.drawCircle(mHandle + mImageWidth, mHandle + mImageHeight, mHandle, handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Local coordinates are those of the unturned view, so the handle test needs no maths.
			isTurning = Math.hypot(event.getX() - (mHandle + mImageWidth), event.getY() - (mHandle + mImageHeight)) <= 2 * mHandle;
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = getX();
			downY = getY();
			downRotation = getRotation();
			downWidth = mImageWidth;
			downHeight = mImageHeight;
			if (isTurning)
			{
				int[] loc = new int[2];
				((View) getParent()).getLocationOnScreen(loc);
				centerRawX = loc[0] + getX() + getWidth() / 2f;
				centerRawY = loc[1] + getY() + getHeight() / 2f;
				downAngle = angle(downRawX, downRawY);
				downDistance = Math.max(1f, (float) Math.hypot(downRawX - centerRawX, downRawY - centerRawY));
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (isTurning)
			{
				float scale = (float) Math.hypot(event.getRawX() - centerRawX, event.getRawY() - centerRawY) / downDistance;
				mImageWidth = Math.max(MIN_SIZE, (int) (downWidth * scale));
				mImageHeight = Math.max(MIN_SIZE, (int) (downHeight * scale));
				ViewGroup.LayoutParams lp = getLayoutParams();
				lp.width = mImageWidth + 2 * mHandle;
				lp.height = mImageHeight + 2 * mHandle;
				setLayoutParams(lp);
				// Keep the centre where it was.
				float cx = downX + (downWidth + 2 * mHandle) / 2f;
				float cy = downY + (downHeight + 2 * mHandle) / 2f;
				setX(cx - lp.width / 2f);
				setY(cy - lp.height / 2f);
				setRotation(downRotation + angle(event.getRawX(), event.getRawY()) - downAngle);
			}
			else
			{
				setX(downX + event.getRawX() - downRawX);
				setY(downY + event.getRawY() - downRawY);
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private float angle(float rawX, float rawY) {
		return (float) Math.toDegrees(Math.atan2(rawY - centerRawY, rawX - centerRawX));
	}
}
