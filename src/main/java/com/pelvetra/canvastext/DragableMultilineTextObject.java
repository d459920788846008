/*
 * One draggable, resizable block of text drawn onto a shared canvas. draw lays the string out with
 * a DynamicLayout wrapped at Width and records its padded bounding box in tempRect. drawRect
 * outlines that box and places the resize handle r at its bottom-right corner. handleTouch uses
 * both rectangles to move the text or change its size. Both rectangles start empty, so draw must
 * run before grab can hit anything, and drawRect must run before the handle can be touched.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.pelvetra.BitmapUtils.Utils;

public class DragableMultilineTextObject {

	Path path;

	/**
	 * dx and dy hold the finger's offset from the text origin during a move; rX and rY hold the
	 * last handle position during a resize.
	 */
	int dx = 0, dy = 0, rX, rY;
	boolean isActionMove = false, isRectTouch = false, isTextTouched = false;

	TextPaint mTextPaint = null;
	String typeString;

	Context ctx;
	Paint transparentPaint;
	int Width, Height;
	boolean moveflag = true;
	int scaleX = 1, scaleY = 1;
	Rect r = new Rect();

	Rect tempRect = new Rect(), textRect = new Rect();

	float textSize = 40;
	int text_x = 0, text_y = 0, theight = 0, twidth = 0, txtColor = Color.BLACK;

	public DragableMultilineTextObject(Context context, int w, int h) {
		ctx = context;
		typeString = "Type...";

		Width = w;
		Height = h;

		mTextPaint = new TextPaint();
		
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);

		transparentPaint = new Paint();
		transparentPaint.setColor(Color.YELLOW);
		transparentPaint.setStyle(Paint.Style.STROKE);
		transparentPaint.setStrokeWidth(5);

		// The text's top-left corner starts at the centre of the given size, for example 400,300
		// for 800x600.
		text_x = Width / 2;
		text_y = Height / 2;
	}

	public void setTextSize(float integer) {
		
		textSize = integer;
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int txtColor) {
		mTextPaint.setColor(txtColor);
	}
	public void setTextTypeface(int pos)
	{
		mTextPaint.setTypeface(Utils.FileStreamTypeface(ctx,pos));
	}

	public void draw(Canvas c) {

		if (mTextPaint != null) {
			// A new layout is built on every draw, so changes to typeString or the paint show at
			// once. Lines wrap at the full Width, not at the space left to the right of text_x.
			DynamicLayout mTextLayout = new DynamicLayout(typeString,
					mTextPaint, Width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

			c.save();
			c.translate(text_x, text_y);

			mTextLayout.draw(c);

			// getDesiredWidth measures the widest line without wrapping. For example, text at x
			// 400 with a desired width of 120 gives twidth 520 and a box from 395 to 525.
			twidth = (int) DynamicLayout.getDesiredWidth(typeString, mTextPaint)
					+ text_x;
			
			theight = mTextLayout.getHeight() + text_y;
			tempRect.set(text_x - 5, text_y - 5, twidth+5, theight+5);
			c.restore();
		}

	}

	public void drawRect(Canvas c) {

		c.drawRoundRect(new RectF(tempRect), 10, 10, transparentPaint);

		// Resize handle at the bottom-right corner of the text
		r = new Rect(twidth - 30, theight - 30, twidth + 20, theight + 20);

		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(r, p);

	}

	/**
	 * While the handle is being dragged, this always returns true, so the object keeps the touch
	 * even outside its box; lifting the finger ends the drag.
	 */
	public boolean grab(int touchX, int touchY) {
		if (isRectTouch) {
			return true;
		}

		return tempRect.contains(touchX, touchY);
	}

	public void handleTouch(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (r.contains(x, y)) {
				isRectTouch = true;
				rX = x;
				rY = y;

			} else {
				isRectTouch = false;
			}

			if (grab(x, y)) {

				// The stored offset keeps the finger on the same point of the text while dragging.
				// A handle touch also passes grab, so isTextTouched is set too; the move branch
				// tests isRectTouch first.
				dx = (int) event.getX() - text_x;
				dy = (int) event.getY() - text_y;
				isTextTouched = true;
			} else {
				isTextTouched = false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (isRectTouch) {

				// Dragging the handle outward grows the text, inward shrinks it
				if (x > rX || y > rY) {
					// Every move event changes the size by a fixed 2.2 (for example 40 to 42.2),
					// whatever the distance moved. A move right but upward still grows the text,
					// because this branch is tested first.
					setTextSize(textSize + 2.2f);
					rX = x;
					rY = y;
				} else if (x < rX || y < rY) {
					setTextSize(textSize - 2.2f);
					rX = x;
					rY = y;
				}
			} else if (isTextTouched) {
				isActionMove = true;
				text_x = (int) (event.getX() - dx);
				text_y = (int) (event.getY() - dy);

			}

			break;
		case MotionEvent.ACTION_UP:
			if (isTextTouched) {
				isActionMove = false;
			}
			// Ending the handle drag makes grab depend on tempRect again.
			isRectTouch = false;
			break;

		}

	}

}
