// Stand-in for the Facebook Audience Network's NativeBannerAd: loads never fill.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NoFill<NativeAdListener> {
    public NativeBannerAd(Context context, String placementId) {
    }
}
