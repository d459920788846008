/*
 * Shows full-screen interstitial ads from three networks in fallback order before moving from one
 * activity to another. Facebook is requested first, an error there starts an AdMob request, and an
 * AdMob load failure starts a StartApp request. AdShowQue shows whichever ad is ready, or
 * navigates at once if none is. Closing any shown ad performs the stored navigation and starts a
 * new Facebook request. All state is static and shared, so the context, source, destination and
 * fail string from the latest AdShowQue call are the ones used when an ad later closes.
 */
package com.landebex.photoeditor.appUsage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.landebex.photoeditor.gateway.AdmobKeys;
import com.landebex.photoeditor.gateway.FbKeys;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class InterstitialAds {
	static Context mContext;
	/**
	 * AdRequestFlag is true while a request chain is running or an ad may be waiting. It is
	 * cleared when an ad is shown or StartApp fails to receive one. AdLoadingFlag is cleared as
	 * soon as any network delivers an ad.
	 */
	public static boolean AdRequestFlag=false,AdLoadingFlag=false;
	private static Activity source;
	private static Class destination;
	private static StartAppAd startAppAd;
	private static com.google.android.gms.ads.InterstitialAd AmInterstitialAd=null;
	private static InterstitialAd FbInterstitialAd;
	private static String Fail;
	
	/**
	 * Starts the Facebook-first chain only if none is pending; a repeated call while AdRequestFlag
	 * is true only replaces mContext.
	 */
	public static void AdRequestQue(Context context){
		mContext=context;
			if(!AdRequestFlag){
				AdRequestFlag=true;
				AdLoadingFlag=true;
				loadFbInterstitialAd();
			}
	}
	
	/**
	 * Ads are tried in the order Facebook, AdMob, then StartApp. When an ad is shown, navigation
	 * is deferred to that ad's close callback, which sets both flags true again.
	 */
	public static void AdShowQue(Context context,Activity source,Class destination,String fail){
		mContext=context;
		InterstitialAds.source=source;
	    InterstitialAds.destination=destination;
	    Fail=fail;
		if(AdRequestFlag){
			try {
				if(FbInterstitialAd.isAdLoaded()){
					FbInterstitialAd.show();
					AdRequestFlag=false;
					AdLoadingFlag=false;
					Fail=fail;
				}
				else if(AmInterstitialAd!=null && AmInterstitialAd.isLoaded()){
					AmInterstitialAd.show();
					AdRequestFlag=false;
					AdLoadingFlag=false;
					Fail=fail;
				}else if(startAppAd!=null && startAppAd.isReady()) {
					AdRequestFlag=false;
					AdLoadingFlag=false;
					StartAppShowAds();
				}
				else{
					// No network has an ad ready, so the user moves on without one. The flags stay
					// true, so the next call checks the networks again.
					changeActivity(source,destination);
				}
			} catch (Exception e) {
				e.printStackTrace();	
			}
		}else{
				// No chain is pending, for example after StartApp failed to receive an ad. A fresh
				// Facebook request starts and navigation happens immediately without an ad.
				Fail=fail;
				AdRequestFlag=true;
				AdLoadingFlag=true;
				loadFbInterstitialAd();
				changeActivity(source,destination);
		}
	}

	

	/*============================================ FACEBOOK INTERSTITIAL AD =====================================================*/
	
	private static void loadFbInterstitialAd() {
		// Each call replaces the previous Facebook ad object and its listener.
		FbInterstitialAd = new InterstitialAd(mContext, FbKeys.FbInter);
		FbInterstitialAd.setAdListener(new InterstitialAdListener() {

		      @Override
		      public void onInterstitialDisplayed(Ad ad) {
		      }
		      
		      @Override
		      public void onInterstitialDismissed(Ad ad) {
		    	// The flags go back to true because a new request starts two lines below.
		    	AdRequestFlag=true;
					AdLoadingFlag=true;
		    	changeActivity(source,destination);
				loadFbInterstitialAd();
		      }

		      @Override
		      public void onError(Ad ad, AdError adError) {
		    	  Log.e("Facebook", "Ad failed to load");
		    	  // A Facebook error hands over to AdMob instead of retrying Facebook.
		    	  displayAdmobInter();
		      }

		      @Override
		      public void onAdLoaded(Ad ad) {
		          AdLoadingFlag=false;
		    	  Log.e("Facebook", "Ad Loaded successfully");
		      }

		      @Override
		      public void onAdClicked(Ad ad) {
		      }

				@Override
				public void onLoggingImpression(Ad ad) {
				}

		    });
		FbInterstitialAd.loadAd();

}
	
	
	/*============================================ ADMOB INTERSTITIAL AD =====================================================*/
	private static void displayAdmobInter() {
	try{
		// A new AdMob ad object replaces any earlier one each time Facebook reports an error.
		AmInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
		AmInterstitialAd .setAdUnitId(AdmobKeys.AMINTERTITIAL);
	}catch(NullPointerException npe){
		npe.printStackTrace();
	}catch(Exception e){
		e.printStackTrace();
	}
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdmobKeys.AdmobTestKey).build();
	
	try{
	AmInterstitialAd .loadAd(adRequest);
	AmInterstitialAd .setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequestFlag=true;
				AdLoadingFlag=true;
				changeActivity(source,destination);
				loadFbInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				try{
					// An AdMob load failure moves the chain on to StartApp, the last network
					// tried.
					StartAppLoadAds();
				}catch(Exception e){
					e.printStackTrace();
				}
				Log.e("Admob", "Ad failed to load");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				AdLoadingFlag=false;
				Log.e("AM", "Ad Loaded successfully");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		}catch(Exception e){}
}
	
	/**
	 * Starts the destination through mContext, so mContext must be able to start activities. Fail
	 * must be non-null, so AdShowQue has to run first. Only "FAIL" in any letter case, e.g.
	 * "fail", finishes the source; any other value leaves it on the back stack.
	 */
	private static void changeActivity(Activity source,Class destination){
		Intent mainIntent= new Intent(source,destination);
		mContext.startActivity(mainIntent);
			if(Fail.equalsIgnoreCase("FAIL")){
				source.finish();
			}
	 }

	 /*============================================ STARTAPP INTERSTITIAL AD =====================================================*/
		private static void StartAppLoadAds(){
			// Replaces any earlier StartApp ad. Only onReceiveAd makes it ready for AdShowQue.
			startAppAd = new StartAppAd(mContext);
			startAppAd.loadAd(new AdEventListener() {
			    @Override
			    public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
			    	AdLoadingFlag=false;
					Log.e("Start", "onReceiveAd");
			    }

			    @Override
			    public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
			    // Clearing AdRequestFlag sends the next AdShowQue call to its else branch, which
			    // restarts the chain from Facebook.
			    AdRequestFlag=false;
			    AdLoadingFlag=false;
				Log.e("Start", "onFailedToReceiveAd");
			    }
			});
		}
		private static void StartAppShowAds(){
			// Needs startAppAd to be non-null and ready, which AdShowQue checks before calling.
			startAppAd.showAd(new AdDisplayListener() {
				@Override
				public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
					Log.e("Start", "adClicked");
				}

				@Override
				public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
					Log.e("Start", "adDisplayed");
				}

				@Override
				public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
					Log.e("Start", "adHidden");
					AdRequestFlag=true;
					AdLoadingFlag=true;
					changeActivity(source,destination);
					loadFbInterstitialAd();
					}

				@Override
				public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
					Log.e("Start", "adNotDisplayed");
				}
			});		
		}	
	}
