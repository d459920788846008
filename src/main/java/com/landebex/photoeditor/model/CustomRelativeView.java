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
import android.widget.RelativeLayout;

/**
 * Renders its children into an offscreen bitmap, then paints that bitmap as a rounded rectangle
 * with a white outline.
 */
public class CustomRelativeView extends RelativeLayout
{
    private RectF bounds, bounds1;
    Bitmap bitmap = null;
    public int mCornerRadius = 50;
    Paint paint = new Paint();      // Area inside border
    BitmapShader shader;

    Paint paintborder = new Paint();        // Border paint

    public CustomRelativeView(Context c)
    {
        super(c);
        setWillNotDraw(false);
    }

    public CustomRelativeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bounds and bitmap are rebuilt when the width or the height changes. ARGB_4444 takes 2
        // bytes per pixel, so 1080x1080 is about 2.3 MB.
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
        // bitmap and bounds must already exist from onSizeChanged; the children below are drawn
        // into bitmap, which the rounded rectangle then paints onto the view's canvas.
        super.dispatchDraw(new Canvas(bitmap));

        shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Area
        paint.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
        paint.setColor( Color.CYAN );
        paint.setAntiAlias( true );
        paint.setShader(shader);

        // Border
        paintborder.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
        paintborder.setColor(Color.WHITE);
        paintborder.setAntiAlias( true );
        paintborder.setStyle(Paint.Style.STROKE);
        paintborder.setStrokeWidth(15);

        // mCornerRadius is both the x and y radius. The 15px stroke is centred on the edge, so
        // half of it falls outside bounds.
        canvas.drawRoundRect( this.bounds, this.mCornerRadius, this.mCornerRadius, paint );
        canvas.drawRoundRect( this.bounds1, this.mCornerRadius, this.mCornerRadius, paintborder );
    }
}
