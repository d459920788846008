/*
 * A FrameLayout that outlines its own four edges using two paints that share color and alpha. Each
 * edge is drawn either with mPaint at the full stroke width, or with borderPaint at half that
 * width if the matching flag is set in Utils.borderParam. The view's tag must hold the integer
 * index of its entry in that list. The horizontal edges are inset at each end by half the stroke
 * of the vertical edge they meet. setStrokeWidth must be called before the insets mean anything,
 * because width stays 0 until then.
 */
package com.landebex.photoeditor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BorderFrameLayout extends FrameLayout
{

    Paint mPaint = new Paint();
    /**
     * It is re-set to width/2 before every flagged edge, so the full width given by setStrokeWidth
     * never reaches the canvas through this paint.
     */
    Paint borderPaint;
    /**
     * The insets below are width/2 and width/4, so while this is 0 every line runs from edge to
     * edge and flagged edges get a zero-width hairline stroke.
     */
    int width; //Variable to store border width

    public BorderFrameLayout(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setAlpha(255);
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        borderPaint.setAlpha(255);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setAlpha(255);
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        borderPaint.setAlpha(255);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // getTag() must be non-null and read as an integer within Utils.borderParam's range; a
        // null tag becomes the string "null", and Integer.parseInt throws on it.
        int pos = Integer.parseInt(String.valueOf(getTag()));

        if(Utils.borderParam.get(pos).getBorderTop()) //Draw thick top border
        {
            borderPaint.setStrokeWidth(width/2);
            if(Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/4, 1, getWidth()-width/4, 0, borderPaint);
            else if(Utils.borderParam.get(pos).getBorderLeft())
                canvas.drawLine(width/4, 1, getWidth()-width/2, 0, borderPaint);
            else if(Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/2, 1, getWidth()-width/4, 0, borderPaint);
            else
                canvas.drawLine(width/2, 1, getWidth()-width/2, 0, borderPaint);
        }
        else
        {   //top border
            if(Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/4, 1, getWidth()-width/4, 0, mPaint);
            else if(Utils.borderParam.get(pos).getBorderLeft())
                canvas.drawLine(width/4, 1, getWidth()-width/2, 0, mPaint);
            else    if(Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/2, 1, getWidth()-width/4, 0, mPaint);
            else            canvas.drawLine(width/2, 1, getWidth()-width/2, 0, mPaint);
        }
        // The stroke is centred on x≈0, so only its inner half is visible inside the view; a
        // flagged left edge therefore shows 5 pixels when width is 20, and an unflagged one shows
        // 10.
        if(Utils.borderParam.get(pos).getBorderLeft()) //Draw thick left border
        {
            borderPaint.setStrokeWidth(width/2);
            canvas.drawLine(1, 0, 0, getHeight(), borderPaint);
        }
        else
            canvas.drawLine(1, 0, 0, getHeight(), mPaint);    //left top to left bottom

        if(Utils.borderParam.get(pos).getBorderRight()) //Draw thick right border
        {
            borderPaint.setStrokeWidth(width/2);
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight(), borderPaint); //top right to right bottom
        }
        else
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight(), mPaint);

        // The bottom edge uses the same inset rules as the top edge, drawn one pixel above the
        // view's bottom.
        if(Utils.borderParam.get(pos).getBorderBottom())//Draw thick bottom border
        {
            borderPaint.setStrokeWidth(width/2);
            if(Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/4, getHeight()-1, getWidth()-width/4, getHeight()-1, borderPaint);
            else if(Utils.borderParam.get(pos).getBorderLeft())
                canvas.drawLine(width/4, getHeight()-1, getWidth()-width/2, getHeight()-1, borderPaint);
            else if(Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/2, getHeight()-1, getWidth()-width/4, getHeight()-1, borderPaint);
            else
            canvas.drawLine(width/2, getHeight()-1, getWidth()-width/2, getHeight()-1, borderPaint);
        }
        else
        {   //bottom border
            if(Utils.borderParam.get(pos).getBorderLeft() && Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/4, getHeight()-1, getWidth()-width/4, getHeight()-1, mPaint);
            else if(Utils.borderParam.get(pos).getBorderLeft())
                canvas.drawLine(width/4, getHeight()-1, getWidth()-width/2, getHeight()-1, mPaint);
            else if(Utils.borderParam.get(pos).getBorderRight())
                canvas.drawLine(width/2, getHeight()-1, getWidth()-width/4, getHeight()-1, mPaint);
            else
                canvas.drawLine(width/2, getHeight()-1, getWidth()-width/2, getHeight()-1, mPaint);
        }
    }
    /**
     * Both paints get the color so flagged and unflagged edges match. Paint.setColor also replaces
     * the alpha, so any earlier setColorAlpha is lost unless it is called again afterwards.
     */
    public void setColor(int color)
    {
        mPaint.setColor(color);
        borderPaint.setColor(color);
        invalidate();   // invalidates this whole view and its descendants
    }

    /**
     * The getters read only mPaint; because the setters change both paints together, this also
     * reflects borderPaint's color.
     */
    public int getColor()
    {
        return mPaint.getColor();
    }


    /**
     * Alpha is 0 to 255. Calling it after setColor keeps the RGB and overrides only the opacity.
     */
    public void setColorAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidate();   // invalidates this whole view and its descendants
    }

    public int getColorAlpha()
    {
        return mPaint.getAlpha();
    }


    /**
     * It stores the value for onDraw's insets and sets both paints to it, but onDraw halves
     * borderPaint's width for flagged edges.
     */
    public void setStrokeWidth(int width)
    {
        this.width = width;
        mPaint.setStrokeWidth(width);
        borderPaint.setStrokeWidth(width);
        invalidate();   // invalidates this whole view and its descendants
    }

    /**
     * The value is truncated to an int, so a fractional width set directly on the paint is rounded
     * down here.
     */
    public int getStrokeWidth()
    {
        return (int) mPaint.getStrokeWidth();
    }

}
