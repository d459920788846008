/*
 * Splash-stage activity that tries to show one full-screen ad before moving on to the start menu.
 * With a connection it loads a Facebook interstitial; if that fails it falls back to an AdMob
 * interstitial. The home screen is reached through callHome when a shown ad is closed, when AdMob
 * also fails to load, or at once when there is no connection. Ads are shown from their load
 * callbacks, so this screen stays up until a network answer arrives.
 */
package com.landebex.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.gateway.AdmobKeys;
import com.landebex.photoeditor.gateway.FbKeys;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AdvtActivity extends AppCompatActivity {
    ConnectionDetector cd;
    com.facebook.ads.InterstitialAd interstitialAd;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised before the layout is set; the AdMob failure path later turns off
        // its splash.
        StartAppSDK.init(this, FbKeys.startAppKey, true);
        setContentView(R.layout.lay_mainsplash_screen);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(FbKeys.FbTestKey);

        try {
            cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {
                loadInterstitialAd();
            } else {
                callHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Waits 100 ms on the main thread, then opens StartMenu and finishes this activity, so back
     * does not return to the splash.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AdvtActivity.this, StartMenu.class);
                startActivity(intent);
                AdvtActivity.this.finish();
            }
        }, 100);
    }

    /**
     * First step of the ad chain; the listener decides every next step, so nothing after loadAd
     * navigates.
     */
    public void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(AdvtActivity.this, FbKeys.FbInter);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Home is reached here only after the user closes a Facebook ad that was shown.
                callHome();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook load error hands over to the AdMob interstitial instead of going
                // home.
                Log.e("FB", "Add Error");
                Log.e("FB", adError.getErrorMessage() + "");
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it arrives rather than kept for later.
                interstitialAd.show();
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    //ADMOB INTERSTITIAL AD
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(AdvtActivity.this);
            interstitial.setAdUnitId(AdmobKeys.AMINTERTITIAL);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdmobKeys.AdmobTestKey).build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the AdMob ad is the normal route home on this fallback path.
                callHome();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On AdMob failure the StartApp splash is disabled and the app goes home, ending
                // the chain with no ad shown.
                StartAppAd.disableSplash();
                callHome();
                Log.e("AM", "Add Error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
                interstitial.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
    }

}
