// Stand-in for the Facebook Audience Network's NativeBannerAdView: renders an empty view taking no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        View view = new View(context);
        view.setVisibility(View.GONE);
        return view;
    }
}
