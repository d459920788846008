/*
 * Lets the user pick a collage frame from a grid, records the choice and opens the collage editor,
 * with a banner ad at the bottom. The chosen frame reaches the editor only through the stored
 * FramePos preference, not through the intent. When online, whether an interstitial step comes
 * before the editor depends on InterstitialAds.AdLoadingFlag. The banner tries Facebook first,
 * then AdMob, then a StartApp banner, and each fallback is started by the previous one's failure
 * callback.
 */
package com.landebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.adapter.FrameSelectAdapter;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.appUsage.InterstitialAds;
import com.landebex.photoeditor.gateway.AdmobKeys;
import com.landebex.photoeditor.gateway.FbKeys;
import com.startapp.android.publish.ads.banner.Banner;

public class CollageFrameSelectionActivity extends Activity {

    GridView grid;
    Button btn_back;
    FrameSelectAdapter adapter;
    AppPreferances pref;
    ConnectionDetector cd;
    Activity activity;
    /**
     * Thumbnails in grid order: grid position p shows imageId[p], so the first cell shows frame_2.
     */
    int[] imageId = {R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9,
            R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12};

    /**
     * Back goes to StartMenu explicitly and finishes, instead of returning to whatever screen was
     * below.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, StartMenu.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_selectframe);
        pref = new AppPreferances(this);
        cd = new ConnectionDetector(this);
        // activity must be set before loadBannerAd runs, because the ad views are created with it.
        activity = this;
        btn_back = (Button) findViewById(R.id.btnBack);
        grid = (GridView) findViewById(R.id.grid);
        adapter = new FrameSelectAdapter(this, imageId);
        grid.setAdapter(adapter);


        cd = new ConnectionDetector(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(FbKeys.FbTestKey);

        loadBannerAd();


        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(
                        CollageFrameSelectionActivity.this,
                        StartMenu.class));
                // Same exit as onBackPressed, so both routes land on StartMenu.
                finish();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Stored one-based: tapping the first cell (position 0, frame_2) saves "1", and
                // tapping the last of the 11 cells saves "11".
                pref.setFramePos(String.valueOf(position + 1));
                if (cd.isConnectingToInternet()) {
                    // When AdLoadingFlag is false, navigation to the target class is handed to
                    // InterstitialAds.AdShowQue. Otherwise this activity starts it itself.
                    if (!InterstitialAds.AdLoadingFlag) {
                        InterstitialAds.AdShowQue(CollageFrameSelectionActivity.this, activity, CollageMakerActivity.class, "Fail");
                    } else {
                        startActivity(new Intent(
                                CollageFrameSelectionActivity.this,
                                CollageMakerActivity.class));
                        finish();
                    }
                } else {
                    // Offline, no ad step is attempted and the editor opens directly.
                    startActivity(new Intent(
                            CollageFrameSelectionActivity.this,
                            CollageMakerActivity.class));
                    finish();
                }
            }
        });

    }

    /**
     * Facebook banner; it is added to the container only after it loads.
     */
    private AdView adView;
    /**
     * AdMob fallback banner, created only after the Facebook banner reports an error.
     */
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Shared slot for whichever banner succeeds.
     */
    RelativeLayout adViewContainer;

    private void loadBannerAd() {
        adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(activity, FbKeys.FbBanner, AdSize.BANNER_HEIGHT_50);
        // Set listeners for the Ad
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                displayAdmobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is not cleared here because this is the first banner the chain
                // places in it.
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

    /**
     * Second tier of the banner chain, reached only from the Facebook error callback.
     */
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
                // Clearing before adding keeps at most one banner in the slot.
                adViewContainer.removeAllViews();
                adViewContainer.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adViewContainer.removeAllViews();
                // Last tier: a StartApp banner replaces whatever the slot held, and there is no
                // further fallback.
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
}
