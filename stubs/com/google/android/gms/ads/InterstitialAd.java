// Stand-in for Google Mobile Ads' InterstitialAd: loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd extends NoFill {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "not shown: no ad loaded for " + adUnitId);
    }
}
