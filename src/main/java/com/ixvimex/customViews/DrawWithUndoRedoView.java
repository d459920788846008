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
 * Paints strokes into an offscreen bitmap and collects every stroke in allPath for bounds; each
 * finished stroke is kept as a PathModel so it can be undone and redone.
 */
@TargetApi(11)
public class DrawWithUndoRedoView extends View {

    private static final float TOUCH_TOLERANCE = 4;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private float mX, mY;
    /**
     * The view's own size, which its callers set to the frame bitmap's; see onSizeChanged.
     */
    public int height;
    public int width;
    Context context;
    private Paint mPaint;
    boolean isTouchUp = false;
    Path allPath, tempPath;
    PorterDuffXfermode clearMode;

    public DrawWithUndoRedoView(Context c) {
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

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        redrawPaths();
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

        // isTouchUp is never set, so every kept stroke stays in the bitmap that the crop masks with.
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

        // A draw stroke shows through onDraw's live preview and is painted once at touch_up, so its
        // translucent colour does not build up; an erase stroke clears as it goes.
        if (colorCode == 0) {
            mCanvas.drawPath(mPath, mPaint);
        }
    }

    int MODE;

    private void touch_up() {

        // Reaches the last touch point, which the midpoint curves stop short of.
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);
        // Same Path object as mPath, so the reset below clears it too.
        tempPath = mPath;

        mCanvas.drawPath(mPath, mPaint);
        // Kept as copies for undo; the live path is cleared so an undone stroke does not show.
        paths.add(new PathModel(new Path(mPath), new Paint(mPaint)));
        undonePaths.clear();
        mPath.reset();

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
            colorCode = drawColor;
            mPaint.setColor(drawColor);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);

        } else {
            colorCode = 0;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);

        }
    }

    int eraserSize = 10;

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;

    }

    int drawColor = 0x6600AA00;

    /**
     * The colour draw mode uses from now on; in draw mode it applies from the next stroke.
     */
    public void setColor(int color) {
        drawColor = color;
        if (MODE == 0) {
            setMode(MODE);
        }
    }

    private ArrayList<PathModel> paths = new ArrayList<PathModel>();
    private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();

    public void onClickUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            redrawPaths();
        }
    }

    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            redrawPaths();
        }
    }

    /**
     * Paints the kept strokes, erase strokes included, into a cleared bitmap in their order, and
     * rebuilds allPath from them.
     */
    private void redrawPaths() {
        mBitmap.eraseColor(Color.TRANSPARENT);
        allPath.reset();
        for (PathModel pm : paths) {
            mCanvas.drawPath(pm.path, pm.p);
            allPath.addPath(pm.path);
        }
        invalidate();
    }
}
