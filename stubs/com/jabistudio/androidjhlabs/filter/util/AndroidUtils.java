// Stand-in for the Android port of the JH Labs filters (androidjhlabs): its AndroidUtils, with
// the filters' int-array work handed on to com.jhlabs.image through a BufferedImage.
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class AndroidUtils {

    /** The bitmap's ARGB pixels, row by row. */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** Runs a JH Labs filter over w x h ARGB pixels and returns the filtered pixels. */
    public static int[] filter(BufferedImageOp op, int[] pixels, int w, int h) {
        BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, w, h, pixels, 0, w);
        return op.filter(src, null).getRGB(0, 0, w, h, null, 0, w);
    }
}
