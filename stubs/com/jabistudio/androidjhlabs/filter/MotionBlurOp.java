// Stand-in for androidjhlabs' MotionBlurOp: com.jhlabs.image.MotionBlurOp on int arrays.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class MotionBlurOp extends com.jhlabs.image.MotionBlurOp {

    public MotionBlurOp(float distance, float angle, float rotation, float zoom) {
        super(distance, angle, rotation, zoom);
    }

    /** The centre of rotation and zoom, as fractions of the width and height. */
    public void setCentre(float x, float y) {
        setCentreX(x);
        setCentreY(y);
    }

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(this, src, w, h);
    }
}
