// Stand-in for StartApp's Banner: an empty view taking no room, as no ad ever fills.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
