/*
 * Lets the user paint blurred, round-capped strokes over an image, each stroke filled from one of
 * two bitmaps supplied by setBitmaps. Touch events grow the live path in mPath, and on lift it is
 * saved with its own Paint in paths. onDraw paints the view's image, then fillBMp in inverse mode,
 * then every saved path and finally the live one. inversePaint flips between the two modes,
 * swapping the shown image and re-shading every saved stroke, while undo and redo move strokes
 * between paths and undonePaths.
 */
package com.example.fotoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.soldaNex.PathModel;

import java.util.ArrayList;

public class TestInverseDrawingView extends ImageView {

    /**
     * The stroke under the finger; touch_up replaces it with a new Path because the finished
     * instance now belongs to a saved PathModel.
     */
    private Path mPath;
    private Paint mBitmapPaint;
    Context context;
    private Paint fillPaint;
    private BitmapShader fillBMPshader, eraseBMPShader;
    /**
     * Screen-sized offscreen bitmap; moves, finished strokes and the mode bitmaps on each toggle
     * are drawn into it through mCanvas.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Last accepted touch point: touch_move measures movement from it and uses it as the curve's
     * control point.
     */
    private float mX, mY;
    public int height, width;
    /**
     * Pixel blur radius and stroke width, read again at each touch-up, so changes reach later
     * strokes only; earlier strokes keep their own Paint.
     */
    int blurSize = 20, brushSize = 20, eraserSize = 20;

    Bitmap fillBMp, eraseBmp;


    /**
     * Saved strokes in drawing order; undonePaths works as a stack, so the last undone stroke is
     * the first redone.
     */
    private ArrayList<PathModel> paths = new ArrayList<PathModel>();
    private ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();
    /**
     * True: the image is fillBMp and strokes are shaded from eraseBmp; false: the image is
     * eraseBmp and strokes are shaded from fillBMp.
     */
    public boolean isInverse;
    public int paintAlpha = 255;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TestInverseDrawingView(Activity c) {
        super(c);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;

        context = c;
        mPath = new Path();
        mBitmapPaint = new Paint();

        // A software layer, since hardware drawing ignores the strokes' BlurMaskFilter.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mBitmapPaint);

        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);


        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(brushSize);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        // The live paint has no shader until setBitmaps, through inversePaint, gives it the
        // current mode's one.
        fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (isInverse) {
            // Drawn at the origin at the bitmap's own size, so fillBMp must be set before inverse
            // mode is drawn.
            canvas.drawBitmap(fillBMp, 0, 0, null);
        }
        for (PathModel fp : paths) {
            canvas.drawPath(fp.path, fp.p);
        }
        // The live path comes last, so it stays on top of the saved strokes.
        canvas.drawPath(mPath, fillPaint);
    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Small moves are skipped without updating mX/mY, so they add up: from (10,10), a move to
        // (12,13) is ignored, but a later one to (14,13) passes because dx reaches 4.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The curve ends halfway to the new point with the last point as control, e.g. from mX
            // 10 to x 20 it ends at 15, which smooths the line.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            mCanvas.drawPath(mPath, fillPaint);
        }
    }

    private void touch_up() {
        // Closes the stroke at the last accepted point, so a tap with no accepted move still ends
        // at the down point.
        mPath.lineTo(mX, mY);

        // Each stroke gets its own Paint because PathModel keeps a reference to it. Brush size,
        // blur and shader are fixed here at touch-up, and in inverse mode the alpha too.
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(brushSize);
        if (isInverse) {
            strokePaint.setShader(eraseBMPShader);
            strokePaint.setAlpha(paintAlpha);
        } else {
            strokePaint.setShader(fillBMPshader);
        }
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        // commit the path to our offscreen
        mCanvas.drawPath(mPath, strokePaint);
        paths.add(new PathModel(mPath, strokePaint));
        // kill this so we don't double draw
        mPath = new Path();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the move and up events
        // coming to this view.
        return true;
    }

    /**
     * Clears only the live stroke; saved strokes and the offscreen bitmap keep theirs.
     */
    public void resetPath(boolean withInvalidate) {
        mPath.reset();
        if (withInvalidate) {
            invalidate();
        }
    }

    public void inversePaint() {
        // The image is chosen from the old mode before the flip: leaving inverse shows eraseBmp,
        // entering it shows fillBMp.
        if (isInverse) {
            setImageBitmap(eraseBmp);
        } else {
            setImageBitmap(fillBMp);
        }
        isInverse = !isInverse;
        // Every saved stroke gets a new shader over the new mode's bitmap plus paintAlpha, in both
        // modes, so old strokes follow the switch.
        for (PathModel fp : paths) {
            if (isInverse) {
                mCanvas.drawBitmap(fillBMp, 0, 0, null);
                fp.p.setAlpha(paintAlpha);
                fp.p.setShader(new BitmapShader(eraseBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                mCanvas.drawBitmap(eraseBmp, 0, 0, null);
                fp.p.setShader(new BitmapShader(fillBMp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                fp.p.setAlpha(paintAlpha);
            }
        }
        if (isInverse) {
            // The live paint reuses the shared shader fields instead of building new ones.
            fillPaint.setShader(eraseBMPShader);
        } else {
            fillPaint.setShader(fillBMPshader);
        }
        invalidate();
    }

    /**
     * The stroke takes the current mode's shader and alpha, as inversePaint gives the kept ones.
     */
    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            PathModel fp = undonePaths.remove(undonePaths.size() - 1);
            fp.p.setShader(isInverse ? eraseBMPShader : fillBMPshader);
            fp.p.setAlpha(paintAlpha);
            paths.add(fp);
            invalidate();
        }
    }

    public void onClickUndo() {
        // Does nothing on an empty list; otherwise the top stroke is re-shaded for the current
        // mode before it moves to undonePaths.
        if (paths.size() > 0) {
            if (isInverse) {
                paths.get(paths.size() - 1).p.setShader(new BitmapShader(eraseBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                paths.get(paths.size() - 1).p.setShader(new BitmapShader(fillBMp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    /**
     * Only the live paint and strokes finished later get the new width.
     */
    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        fillPaint.setStrokeWidth(this.brushSize);
    }

    public void setHardnessSize(int blurSize) {
        this.blurSize = blurSize;
        fillPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Flipping isInverse before inversePaint cancels that method's own flip: with isInverse false
     * it becomes true, inversePaint shows eraseBmp and flips back to false, and strokes are shaded
     * from fillBMp, so the mode is kept and only the new bitmaps apply.
     */
    public void setBitmaps(Bitmap fillBmp, Bitmap eraseBmp) {
        this.fillBMp = fillBmp;
        this.eraseBmp = eraseBmp;
        fillBMPshader = new BitmapShader(fillBMp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        eraseBMPShader = new BitmapShader(eraseBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        isInverse = !isInverse;
        inversePaint();
        invalidate();
    }

    // Reapplies paintAlpha and the erase shader to every path while inverted
    public void updatePaintAlpha() {
        // Only inverse mode changes anything; in normal mode the loop leaves every stroke as it is
        // and only the redraw happens.
        for (PathModel fp : paths) {
            if (isInverse) {

                mCanvas.drawBitmap(fillBMp, 0, 0, null);
                fp.p.setAlpha(paintAlpha);
                fp.p.setShader(new BitmapShader(eraseBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        }
        invalidate();
    }
}
