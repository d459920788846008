// Stand-in for the Facebook Audience Network's InterstitialAd: loads never fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFill<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether an ad was shown: only a loaded one could be. */
    public boolean show() {
        return isAdLoaded();
    }
}
