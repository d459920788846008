package com.landebex.photoeditor.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landebex.photoeditor.R;

/**
 * Trim bar of {@link VideoCropAndCutActivity}: a left and a right thumb over 0..max (milliseconds),
 * kept at least the minimum difference apart, and a mark at the playing position. While the mark
 * is shown the slice is blocked: the thumbs do not move until the player unblocks it.
 */
public class VideoSliceSeekBar extends View {
	public static final int SELECT_THUMB_NONE = 0;
	public static final int SELECT_THUMB_LEFT = 1;
	public static final int SELECT_THUMB_RIGHT = 2;

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private int maxValue = 100;
	private int progressMinDiff;
	private int leftProgress, rightProgress;
	private int selectedThumb = SELECT_THUMB_NONE;
	private boolean sliceBlocked;
	private boolean showVideoStatus;
	private int videoProgress;
	private SeekBarChangeListener listener;
	private final float thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 10 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setLeftProgress(int progress) {
		moveThumb(SELECT_THUMB_LEFT, progress);
	}

	public void setRightProgress(int progress) {
		moveThumb(SELECT_THUMB_RIGHT, progress);
	}

	/** The thumb being dragged, or SELECT_THUMB_NONE. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	/** Shows the playing position and blocks the thumbs while the video plays. */
	public void videoPlayingProgress(int progress) {
		videoProgress = progress;
		showVideoStatus = true;
		sliceBlocked = true;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		showVideoStatus = false;
		invalidate();
	}

	/** Keeps the thumb within 0..max and at least progressMinDiff from the other one. */
	private void moveThumb(int thumb, int progress) {
		if (thumb == SELECT_THUMB_LEFT) {
			leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
		} else {
			rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
		}
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int progress) {
		return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / maxValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked) {
			return true;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; of two thumbs on one spot, the one on the side touched.
			float toLeft = x - toX(leftProgress), toRight = x - toX(rightProgress);
			boolean left = Math.abs(toLeft) < Math.abs(toRight) || (toLeft == toRight && x < toX(leftProgress));
			selectedThumb = left ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
			// the thumb goes to the touched spot at once
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb != SELECT_THUMB_NONE) {
				moveThumb(selectedThumb, Math.round((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedThumb = SELECT_THUMB_NONE;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f, left = toX(leftProgress), right = toX(rightProgress);
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(getResources().getColor(R.color.video_bar));
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(getResources().getColor(R.color.video_slice));
		canvas.drawLine(left, y, right, y, paint);
		canvas.drawCircle(left, y, thumbRadius, paint);
		canvas.drawCircle(right, y, thumbRadius, paint);
		if (showVideoStatus) {
			paint.setColor(getResources().getColor(R.color.video_playing));
			float x = toX(videoProgress);
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
	}
}
