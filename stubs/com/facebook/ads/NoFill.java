// Stand-in base for the Facebook Audience Network ads: no ad ever fills, so every load reports
// AdError.NO_FILL to its listener on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFill<L extends AdListener> implements Ad {
    private L listener;

    public void setAdListener(L adListener) {
        listener = adListener;
    }

    public void loadAd() {
        report(this, listener);
    }

    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
