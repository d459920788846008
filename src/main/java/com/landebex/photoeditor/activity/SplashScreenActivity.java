/*
 * Splash screen that starts the StartApp and Facebook SDKs, requests an interstitial only when a
 * connection is detected, and after one second replaces itself with AdvtActivity.
 */
package com.landebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;
import com.landebex.photoeditor.appUsage.InterstitialAds;
import com.landebex.photoeditor.gateway.FbKeys;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashScreenActivity extends Activity {

	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_mainsplash_screen);
		cd = new ConnectionDetector(SplashScreenActivity.this);

		StartAppSDK.init(SplashScreenActivity.this, FbKeys.startAppKey, true);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(SplashScreenActivity.this);
		AdSettings.addTestDevice(FbKeys.FbTestKey);

		// When there is no connection no request is queued, and the splash still moves on after
		// the delay.
		if (cd.isConnectingToInternet()) {
			InterstitialAds.AdRequestQue(SplashScreenActivity.this);
		}

		// The handler belongs to the main thread, so the runnable runs there after a fixed 1000
		// ms, whether or not an ad has loaded. Calling finish keeps the splash out of the back
		// stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreenActivity.this, AdvtActivity.class));
				finish();
			}
		}, 1000);

	}

}
