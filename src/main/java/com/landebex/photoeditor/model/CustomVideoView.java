/*
 * A VideoView that draws its children twice on each pass: first normally, then into an offscreen
 * bitmap that is painted through a rounded rectangle, followed by a 15-pixel stroked outline.
 * onSizeChanged must run before dispatchDraw, because it creates the bitmap and both bounds
 * rectangles that drawing reads. Both rectangles span the whole view, so the fill and the outline
 * share one outline shape.
 */
package com.landebex.photoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView
{
    private RectF bounds, bounds1;
    Bitmap bitmap = null;
    /**
     * The corner radius in pixels, used as both the x and y radius for the fill and the outline;
     * it is public, so a caller can change it and the next draw picks it up.
     */
    public int mCornerRadius = 20;
    Paint paint = new Paint();      // Area inside border
    BitmapShader shader;

    Paint paintborder = new Paint();        // Border paint

    public CustomVideoView(Context c)
    {
        super(c);
        setWillNotDraw(false);
    }

    public CustomVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // As in CustomRelativeView, bounds and bitmap are recreated when the width or the height
        // changes; ARGB_4444 uses 2 bytes per pixel.
        if (w != oldw || h != oldh)
        {
            bounds = new RectF(0, 0, w, h);
            bounds1 = new RectF(0, 0, w, h);

            this.bitmap = Bitmap.createBitmap(
                    (int) this.bounds.width(),
                    (int) this.bounds.height(),
                    Bitmap.Config.ARGB_4444);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
       // The children are drawn straight onto the view's own canvas first, so the on-screen
       // content is there before any overlay.
       super.dispatchDraw( canvas );

        // The bitmap must already have been created by onSizeChanged, and it is reused on every
        // pass without clearing, so each pass draws over the previous frame's pixels.
        Canvas c1 = new Canvas(bitmap);
        super.dispatchDraw(c1);

        // CLAMP repeats edge pixels past the bitmap's bounds, but here the bounds match the bitmap
        // size exactly.
        shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Area
        paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
        paint.setColor( Color.TRANSPARENT );
        paint.setAntiAlias( true );
        paint.setShader(shader);

        // Border
        paintborder.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
        paintborder.setColor(Color.TRANSPARENT);
        paintborder.setAntiAlias( true );
        paintborder.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the bounds edge, so about 7.5 pixels of the 15 fall outside the
        // view and are clipped.
        paintborder.setStrokeWidth(15);

        canvas.drawRoundRect( this.bounds, this.mCornerRadius, this.mCornerRadius, paint );
        canvas.drawRoundRect( this.bounds1, this.mCornerRadius, this.mCornerRadius, paintborder );
    }
}
