// Stand-in base for Google Mobile Ads: no ad ever fills, so every load reports
// AdRequest.ERROR_CODE_NO_FILL on the main looper to the listener set by then (the app sets it
// right after loadAd).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    private AdListener listener;
    String adUnitId;

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
