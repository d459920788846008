// Stand-in for Google Mobile Ads' banner AdView: an empty view taking no room; loads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final NoFill ads = new NoFill();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        ads.setAdUnitId(unitId);
    }

    public void setAdListener(AdListener adListener) {
        ads.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        ads.loadAd(adRequest);
    }
}
