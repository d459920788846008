/*
 * Exit screen with promotional tiles, scrolling captions and ads that ends the whole app when
 * closed. When online it requests a banner through the same Facebook, AdMob and StartApp fallback
 * chain, plus a Facebook native banner; offline neither is requested and their containers stay
 * empty. Each tile opens the store page for a fixed package id through getApp. Both the close
 * button and the back key call finishAffinity where the API level allows it and then end the
 * process.
 */
package com.landebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.gateway.AdmobKeys;
import com.landebex.photoeditor.gateway.FbKeys;
import com.startapp.android.publish.ads.banner.Banner;

public class ExitActivity extends AppCompatActivity {
    /**
     * Caption views that are only given the marquee animation; nothing else reads them.
     */
    TextView txtepf, txtvillage, txtfind, txtsim, txtrto, txtphone;
    Activity activity;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        activity = this;
        cd = new ConnectionDetector(activity);
        /********* Facebook **********/
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(FbKeys.FbTestKey);

        // Offline, ad loading is skipped, so no ad listener runs and no view is added to either ad
        // container.
        if (cd.isConnectingToInternet()) {
            loadBannerAd();
            loadNativeBanner();
        }
        /*************************/


        txtepf = (TextView) findViewById(R.id.txtepf);
        txtvillage = (TextView) findViewById(R.id.txtvillage);
        txtfind = (TextView) findViewById(R.id.txtfind);
        txtsim = (TextView) findViewById(R.id.txtsim);
        txtrto = (TextView) findViewById(R.id.txtrto);
        txtphone = (TextView) findViewById(R.id.txtphone);

        // load the animation
        Animation animMarquee = AnimationUtils.loadAnimation(this,
                R.anim.marquee);
        // start the animation
        txtepf.startAnimation(animMarquee);
        // A single Animation object loaded from R.anim.marquee is started on all six captions.
        txtvillage.startAnimation(animMarquee);
        txtfind.startAnimation(animMarquee);
        txtsim.startAnimation(animMarquee);
        txtrto.startAnimation(animMarquee);
        txtphone.startAnimation(animMarquee);

        // Each tile passes a package id to getApp, so adding a tile needs only a view id and its
        // package id.
        findViewById(R.id.adcolorsplash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.colorsplashphoto");
            }
        });
        findViewById(R.id.adfunnym).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.funnymusically");
            }
        });
        findViewById(R.id.adfunnyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.funnytiktok");
            }
        });
        findViewById(R.id.adkbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.guidecrorepati");
            }
        });
        findViewById(R.id.adsim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.howtosim");
            }
        });
        findViewById(R.id.adphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp("com.landebex.photophone");
            }
        });
        // The close control triggers the same shutdown as the back key.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitapp();
            }
        });

    }
    /**
     * finishAffinity, available from API 16, closes this task's activities; System.exit(0) then
     * ends the process on every version, so older devices rely on it alone.
     */
    private void exitapp(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        System.exit(0);
    }
    private void getApp(String app) {
        // The package id is appended as the id query parameter of the store details page and
        // opened with ACTION_VIEW, leaving the choice of handler to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app));
        startActivity(intent);
    }

    /********
     * NATIVE BANNER
     *********/
    FrameLayout MainContainer;

    /**
     * Requests a native banner of type HEIGHT_120 and adds it to MainContainer once it loads; load
     * errors and any exception during setup are dropped and leave the container empty.
     */
    public void loadNativeBanner() {
        try {
            // Instantiate a NativeAd object.
            MainContainer = findViewById(R.id.MainContainer);
            // Declared final so the load callback can pass this same ad object to render.
            final NativeBannerAd smallNativeBannerAd = new NativeBannerAd(activity, FbKeys.FbNativeBanner);
            smallNativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    View adView = NativeBannerAdView.render(activity, smallNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                    Log.e("Native Ad", "Loaded");
                    // Add the ad view to your activity layout
                    MainContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }
            });
            // Loading is asynchronous; the view appears only through onAdLoaded.
            smallNativeBannerAd.loadAd();
        } catch (Exception e) {
        }
    }
    /********
     * Banner AD
     *********/

    private AdView adView;
    /**
     * AdMob fallback banner, created only if the Facebook banner reports an error.
     */
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Slot shared by the banner tiers.
     */
    RelativeLayout adViewContainer;

    /**
     * First tier of the banner chain; the container receives the Facebook view only after a
     * successful load.
     */
    private void loadBannerAd() {
        adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(activity, FbKeys.FbBanner, AdSize.BANNER_HEIGHT_50);
        // Set listeners for the Ad
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook failure moves on to AdMob instead of leaving the slot empty.
                displayAdmobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        adView.loadAd();
    }

    private void displayAdmobBanner() {
        mAdView = new com.google.android.gms.ads.AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdmobKeys.AdmobTestKey).build();
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(AdmobKeys.AMBANNERONHOME);
        // Start loading the ad.
        mAdView.loadAd(adRequest);
        // Listen to ad event.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Cleared before adding so the slot holds one banner.
                adViewContainer.removeAllViews();
                adViewContainer.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Final tier: a StartApp banner is shown when AdMob also fails, and nothing
                // follows it.
                adViewContainer.removeAllViews();
                Banner banner = new Banner(activity);
                adViewContainer.addView(banner);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Back exits the app exactly as the close button does, rather than returning to an earlier
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        System.exit(0);
    }
}
