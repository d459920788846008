package com.ixvimex.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;

import java.util.ArrayList;

/**
 * Paints translucent strokes into an offscreen bitmap and collects every stroke in allPath for
 * bounds.
 */
@TargetApi(11)
public class PaintAndCropView extends View {

    private static final float TOUCH_TOLERANCE = 4;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private float mX, mY;
    /**
     * Copied from the activity's statics at construction; a zero makes createBitmap below throw.
     */
    public int height = PaintAndCropActivity.bHeight;
    public int width = PaintAndCropActivity.bWidth;
    Context context;
    private Paint mPaint;
    boolean isTouchUp = false;
    Path allPath, tempPath;
    PorterDuffXfermode clearMode;

    public PaintAndCropView(Context c) {
        super(c);
        context = c;

        mPath = new Path();
        allPath = new Path();
        tempPath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.RED);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(20);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);
        mPaint.setColor(0x6611EE00);

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Erase mode sets colorCode to 0, so an erase stroke gets no live preview.
        if (!isTouchUp && colorCode != 0) {
            canvas.drawPath(mPath, mPaint);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

    }

    /**
     * Width is chosen per stroke, so a size change applies from the next stroke.
     */
    private void touch_start(float x, float y) {

        // mode 0 draws, any other mode erases
        if (MODE == 0) {
            mPaint.setStrokeWidth(brushSize);
        } else {
            mPaint.setStrokeWidth(eraserSize);
        }

        mPath.reset();
        mPath.moveTo(x, y);
        allPath.moveTo(x, y);
        mX = x;
        mY = y;

        // After a finished stroke the bitmap is replaced with a blank one, so only the latest
        // stroke shows; allPath still holds the earlier ones.
        if (isTouchUp) {
            mBitmap.recycle();
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        isTouchUp = false;

    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 px on both axes are skipped; curves end at midpoints, e.g. (0,0) to (10,0)
        // ends at (5,0).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }

        mCanvas.drawPath(mPath, mPaint);
    }

    int MODE;

    private void touch_up() {

        // Reaches the last touch point, which the midpoint curves stop short of.
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);
        // Same Path object as mPath, so the next touch_start resets it too.
        tempPath = mPath;

        mCanvas.drawPath(mPath, mPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh buffer per stroke; ACTION_MOVE relies on this one.
                Utils.PointBuffer = new ArrayList<GesturePoint>();
                Utils.PointBuffer.add(new GesturePoint(x, y));
                touch_start(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                Utils.PointBuffer.add(new GesturePoint(x, y));
                touch_move(x, y);

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true keeps the move and up events coming.
        return true;
    }

    /**
     * Bounds cover path geometry only, not stroke width, and include erase strokes.
     */
    public void setRectF() {
        allPath.computeBounds(PaintAndCropActivity.rect, true);

    }

    int brushSize = 10;
    int colorCode = 0x6611EE00;

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setMode(int mode) {
        MODE = mode;
        if (mode == 0) {
            colorCode = 0x6600AA00;
            mPaint.setColor(0x6600AA00);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);

        } else {
            colorCode = 0x0000000;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);

        }
    }

    int eraserSize = 10;

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;

    }

    public void undoPath() {

    }

    public void redoPath() {

    }
}
