/*
 * Renders a whole collage into one offscreen bitmap. The constructor allocates the bitmap at
 * layout size and copies color, stroke width and alpha from the first BorderFrameLayout in
 * Utils.borderlayout into two paints. drawCanvas then takes each entry of Utils.collageData in
 * order. It decodes that entry's image file, scales it to the cell size and draws it at the cell's
 * position. It then draws the cell's four edges with the same flag and inset rules that
 * BorderFrameLayout uses, read from Utils.borderParam at the same index. Finally it draws every
 * sticker in Utils.clgstickerviewsList on top, scaled and rotated. Utils.borderlayout must be
 * non-empty, and borderParam must have at least as many entries as collageData.
 */
package com.landebex.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.stickers.SingleFingerView;

public class DrawImageCanvas
{
    Context mContext;
    Bitmap mBitmap;
    Paint cPaint = new Paint();
    Paint mPaint = new Paint();
    Paint borderPaint;


    public DrawImageCanvas(Context context, int mLayoutWidth, int mLayoutHeight)
    {
        mContext = context;
        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1080 layout needs about 4.7 MB; both sizes
        // must be positive or createBitmap throws.
        mBitmap = Bitmap.createBitmap(mLayoutWidth,mLayoutHeight, Bitmap.Config.ARGB_8888);

        // setAlpha runs after setColor because setColor would overwrite the alpha; the stored
        // alpha from the layout wins.
        mPaint.setColor(Utils.borderlayout.get(0).getColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        mPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
        borderPaint = new Paint();
        borderPaint.setColor(Utils.borderlayout.get(0).getColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth());
        borderPaint.setAlpha(Utils.borderlayout.get(0).getColorAlpha());
    }

    public Bitmap drawCanvas()
    {
        // The Canvas writes into the mBitmap field and nothing clears it, so a second call draws
        // over what the first call left.
        Canvas canvas = new Canvas(mBitmap);
        int length = Utils.collageData.size();
        for (int i = 0; i < length; i++)
        {
            int mImageWidth = Utils.collageData.get(i).getWidth();
            int mImageHeight = Utils.collageData.get(i).getHeight();
            int xPostion = Utils.collageData.get(i).getXPoint();
            int yPosition = Utils.collageData.get(i).getYPoint();
            // getVideoUrl's value is used as an image file path. decodeFile returns null for a
            // file it cannot decode, and createScaledBitmap then fails. With filter false, the
            // scaling uses nearest-neighbour sampling.
            Bitmap storeBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Utils.collageData.get(i).getVideoUrl()), mImageWidth, mImageHeight, false);
            // The image is drawn before its border lines, so the lines sit on top of its edges.
            canvas.drawBitmap(storeBitmap, xPostion, yPosition, null);

            // Example with a stroke of 20: unflagged lines are 20 pixels wide and flagged ones 10.
            // A top edge with both sides flagged runs from x+5 to x+width-5, and with neither side
            // flagged from x+10 to x+width-10.
            int strokewidth = Utils.borderlayout.get(0).getStrokeWidth();
            if(Utils.borderParam.get(i).getBorderTop()) //Draw thick top border
            {
                // The width is set again before each flagged edge; once halved it is never
                // restored, which does no harm because borderPaint is used only for flagged edges.
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth()/2);
                if(Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition, xPostion + (mImageWidth)-strokewidth/4, yPosition, borderPaint);
                else if(Utils.borderParam.get(i).getBorderLeft())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition, xPostion + (mImageWidth)-strokewidth/2, yPosition, borderPaint);
                else if(Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/2, yPosition, xPostion + (mImageWidth)-strokewidth/4, yPosition, borderPaint);
                else
                    canvas.drawLine(xPostion + strokewidth/2, yPosition, xPostion + (mImageWidth)-strokewidth/2, yPosition, borderPaint);
            }
            else
            {   //top border
                if(Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition, xPostion + (mImageWidth)-strokewidth/4, yPosition, mPaint);
                else if(Utils.borderParam.get(i).getBorderLeft())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition, xPostion + (mImageWidth)-strokewidth/2, yPosition, mPaint);
                else if(Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/2, yPosition, xPostion + (mImageWidth)-strokewidth/4, yPosition, mPaint);
                else
                    canvas.drawLine(xPostion + strokewidth/2, yPosition, xPostion + (mImageWidth)-strokewidth/2, yPosition, mPaint);
            }
            if(Utils.borderParam.get(i).getBorderLeft()) //Draw thick left border
            {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth()/2);
                // Unlike BorderFrameLayout, nothing clips this stroke to the cell, so half of it
                // spills onto the neighbouring area of the output bitmap.
                canvas.drawLine(xPostion, yPosition, xPostion, yPosition + (mImageHeight)-1, borderPaint);
            }
            else
                canvas.drawLine(xPostion, yPosition, xPostion, yPosition + (mImageHeight)-1, mPaint);

            if(Utils.borderParam.get(i).getBorderRight())  //Draw thick right border
            {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth()/2);
                canvas.drawLine(xPostion + (mImageWidth)-1, yPosition, xPostion + (mImageWidth)-1, yPosition + (mImageHeight)-1, borderPaint);
            }
            else
                canvas.drawLine(xPostion+(mImageWidth)-1, yPosition, xPostion+(mImageWidth)-1, yPosition + (mImageHeight)-1, mPaint);

            if(Utils.borderParam.get(i).getBorderBottom())  //Draw thick bottom border
            {
                borderPaint.setStrokeWidth(Utils.borderlayout.get(0).getStrokeWidth()/2);
                if(Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/4, yPosition + (mImageHeight)-1, borderPaint);
                else if(Utils.borderParam.get(i).getBorderLeft())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/2, yPosition + (mImageHeight)-1, borderPaint);
                else if(Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/2, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/4, yPosition + (mImageHeight)-1, borderPaint);
                else
                    canvas.drawLine(xPostion + strokewidth/2, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/2, yPosition + (mImageHeight)-1, borderPaint);
            }
            else
            {
                if(Utils.borderParam.get(i).getBorderLeft() && Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/4, yPosition + (mImageHeight)-1, mPaint);
                else if(Utils.borderParam.get(i).getBorderLeft())
                    canvas.drawLine(xPostion + strokewidth/4, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/2, yPosition + (mImageHeight)-1, mPaint);
                else if(Utils.borderParam.get(i).getBorderRight())
                    canvas.drawLine(xPostion + strokewidth/2, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/4, yPosition + (mImageHeight)-1, mPaint);
                else
                    canvas.drawLine(xPostion + strokewidth/2, yPosition + (mImageHeight)-1, xPostion + (mImageWidth)-strokewidth/2, yPosition + (mImageHeight)-1, mPaint);
            }
        }

        // Stickers are drawn after every cell and border, so they always cover them; list order
        // decides which sticker lies on top.
        for(int i = 0; i < Utils.clgstickerviewsList.size(); i++)
        {
            SingleFingerView dsv = Utils.clgstickerviewsList.get(i).singlefview;
            int x = (int) dsv.getImageX();
            int y = (int) dsv.getImageY();
            int wi =dsv.getImageWidth();
            int hi = dsv.getImageHeight();
            // The rotation is truncated to whole degrees before it goes into the matrix.
            int rot = (int) dsv.getRotation();
            // The cast requires the sticker's drawable to be a BitmapDrawable; any other drawable
            // type throws ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) dsv.getBitmapDrawable();

            if(bitmapDrawable.getBitmap() != null)
            {
                Bitmap img = bitmapDrawable.getBitmap();
                Matrix matrix = new Matrix();

                // The image is scaled first and then rotated, so the rotation turns the final
                // size. Rotating grows the bounding box (100x100 at 45 degrees becomes about
                // 141x141), and the box's top-left is placed at (x, y).
                matrix.postRotate(rot);
                img = Bitmap.createScaledBitmap(img, wi,hi, true);
                img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img
                        .getHeight(), matrix, true);
                canvas.drawBitmap(img, x, y, null);
            }
        }
        // The same mBitmap object is returned on every call.
        return mBitmap;
    }
}
