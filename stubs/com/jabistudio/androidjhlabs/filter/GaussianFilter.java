// Stand-in for androidjhlabs' GaussianFilter: com.jhlabs.image.GaussianFilter on int arrays.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/**
 * Runs on java.awt images, which Android lacks.
 */
public class GaussianFilter extends com.jhlabs.image.GaussianFilter {

    public GaussianFilter(float radius) {
        super(radius);
    }

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(this, src, w, h);
    }
}
