// Stand-in for androidjhlabs' SmartBlurFilter: com.jhlabs.image.SmartBlurFilter on int arrays.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class SmartBlurFilter extends com.jhlabs.image.SmartBlurFilter {

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(this, src, w, h);
    }
}
