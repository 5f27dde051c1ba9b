/*
 * Routes requests for full-screen, splash and "more apps" ads to ad SDKs, choosing them from
 * server-driven preference arrays in CurrentConfiguration. showFullScreenAds throttles requests
 * with a shared counter, then starts a waterfall in fullAdsWifi. That waterfall tries
 * FullAdsPrefrence entries in order, and a network's failure callback recurses to the next index.
 * The static isFullAdsInPRocess flag is set while a network loads and cleared in its callbacks;
 * showFullScreenAds does nothing while it is set. showSpalshAds runs a similar waterfall over
 * splashPrefrence, and RevMob requests on both paths share the fullscreen object cached in
 * SMAdsConfig.smAdsConfig.
 */
package com.sm.fullAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.dortavex.moreapps.MoreAppsListView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.link.RevMobLink;
import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;
import com.sm.banner.Connectivity;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.supersonicads.sdk.SSAAdvertiser;
import com.supersonicads.sdk.SSAFactory;

/**
 * 
 * Networks Details :  
 * 
 * AdMob ID 				: 	102
 * Self Server ID 			:  	103
 * Startapp Networks ID 	:  	101
 * AppNext Networks ID 		:	104
 * RevMob Networks ID 		: 	105
 * Facebook Networks ID 	: 	109
 * 	
 * **/

public class FullAdsBridge {

	/**
	 * Activity of the current waterfall step, kept so the AdMob and Facebook failure callbacks can
	 * recurse with it after fullAdsWifi has returned.
	 */
	private Activity globalactivity;
	/**
	 * Static and shared by every bridge: the last Activity passed to showFullScreenAds. The
	 * AppNext step, the own-server fetch and RevMob fullscreen creation use it instead of the
	 * step's own activity.
	 */
	public static Activity iActivity;
	private InterstitialAd interstitialADMob;
	/**
	 * Static count of showFullScreenAds calls accepted while no ad was in process; it grows by one
	 * per accepted call, so the modulo test spaces ads evenly across calls.
	 */
	public static int fullAdsCounter = 0;
	/**
	 * Static busy flag shared by all bridge instances and by the SDK callbacks; while it is true,
	 * showFullScreenAds drops the request without counting it.
	 */
	public static boolean isFullAdsInPRocess = false;
	public com.facebook.ads.InterstitialAd interstitialAd;
	/**
	 * globalIndex and fullIdIndex both hold the waterfall position: the AdMob and Facebook
	 * callbacks advance globalIndex, and the StartApp callback advances fullIdIndex.
	 */
	private int globalIndex = 0;
	int fullIdIndex = 0;
	Appnext appnext;


	/**
	 * The work is posted to the UI thread, where the SDK objects are created and shown. The try
	 * only covers posting the Runnable, so exceptions thrown inside run() are not caught here.
	 */
	public void showFullScreenAds(Activity act) {
		try {
			System.out.println("ads_v2 showFullScreenAds "+act+" isFullAdsInPRocess "+isFullAdsInPRocess);
			iActivity = act;
			iActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFullAdsInPRocess == false ) {
						fullAdsCounter++;
						// With FullAdsRepeat 3 the ad is attempted on calls 3, 6, 9 and so on. A
						// FullAdsRepeat of 0 attempts none.
						if (CurrentConfiguration.FullAdsRepeat > 0 && fullAdsCounter % CurrentConfiguration.FullAdsRepeat == 0) 
						{
							// Each accepted attempt starts the waterfall from the first preference
							// entry, index 0.
							fullAdsWifi(iActivity,CurrentConfiguration.FullAdsPrefrence[0],0);			
						}else{
							System.out.println("ads_v2 showFullScreenAds counter not match ");
							System.out.println("fullAdsCounter "+fullAdsCounter+" server "+CurrentConfiguration.FullAdsRepeat);
						}

					}else{
						System.out.println("ads_v2 showFullScreenAds false");
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Opens MoreAppsListView with the AppNext id, a fixed category and a count of "100" passed as
	 * a string; when offline, only a toast is shown.
	 */
	private void callMoreApsAppNext(final Activity activity) {
		try {
			if (!Connectivity.isConnected(activity)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Please check internet connection", Toast.LENGTH_SHORT).show();						
					}
				});
			} else {
				Intent intent = new Intent(activity, MoreAppsListView.class);
				intent.putExtra("id", CurrentConfiguration.AppNext);
				intent.putExtra("cat", "Entertainment");
				intent.putExtra("count", "100");
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a full-screen ad from network networkId (one of NetwrokId), then on failure moves to
	 * FullAdsPrefrence[index + 1] until the last entry is tried. Both index fields are overwritten
	 * on every call, so only one waterfall can be tracked per bridge.
	 */
	private void fullAdsWifi(final Activity activity, int networkId,int index) {
		try {
			System.out.println("ads_v2 fullAdsWifi"+CurrentConfiguration.FullAdsRepeat);
			System.out.println("ads_v2 NetwrokId"+networkId);
			// Both indices and the activity are stored before the switch, so callbacks that arrive
			// later know which entry this step used.
			globalIndex = index;
			fullIdIndex = index;
			globalactivity = activity;
			// Logged once per step, so a waterfall that falls through three networks logs the
			// request three times; success logs move the "1" to the third position and failure
			// logs to the fourth.
			SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "1", "0", "0");
			switch (networkId) {
			case NetwrokId.startApp:
				try {
					isFullAdsInPRocess = true;
					if (SMAdsConfig.smAdsConfig.startAppAd!=null) {
						// Readiness is captured before loadAd. The failure callback falls through
						// only when nothing was shown, so a shown ad never triggers a second
						// network.
						final boolean shown = SMAdsConfig.smAdsConfig.startAppAd.isReady();
						if(shown){
							SMAdsConfig.smAdsConfig.startAppAd.showAd();
						}
						// A fresh ad is loaded after showing, so the next call can show
						// immediately; the first call on a network with nothing cached shows
						// nothing, and only then does a failed load fall through to the next.
						SMAdsConfig.smAdsConfig.startAppAd.loadAd(new AdEventListener() {
							@Override
							public void onReceiveAd(Ad ad) {
								isFullAdsInPRocess = false;
								SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
							}
							@Override
							public void onFailedToReceiveAd(Ad arg0) {
								SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "0", "1");
								isFullAdsInPRocess = false;
								// Example: with four preferences and fullIdIndex 1, a failed load
								// moves to index 2; once at index 3, the waterfall stops.
								if (!shown && fullIdIndex<CurrentConfiguration.FullAdsPrefrence.length-1) {
									fullIdIndex = fullIdIndex + 1;
									fullAdsWifi(activity,CurrentConfiguration.FullAdsPrefrence[fullIdIndex],fullIdIndex);
								}						
							}
						});	
					}else{
						// With no StartApp ad object, the step is skipped at once and the next
						// preference is tried synchronously.
						isFullAdsInPRocess = false;
						if (index<CurrentConfiguration.FullAdsPrefrence.length-1) {
							int i = index+1 ;
							fullAdsWifi(activity,CurrentConfiguration.FullAdsPrefrence[i],i);
						}
					}
				} catch (Exception e) {
					isFullAdsInPRocess = false;
					e.printStackTrace();
				}
				break;

			case NetwrokId.adMob:
				try {
					isFullAdsInPRocess = true;
					// A new AdMob interstitial is built for every attempt and kept in the field,
					// so displayInterstitial can show it once onAdLoaded fires.
					interstitialADMob = new InterstitialAd(activity);
					// Set the adUnitId from the server configuration
					interstitialADMob.setAdUnitId(CurrentConfiguration.AdMobFullID.trim());
					System.out.println("ads_v2 CurrentConfiguration"+CurrentConfiguration.AdMobFullID);

					// Create ad request
					AdRequest adRequest = new AdRequest.Builder().build();

					// Begin loading your interstitial
					interstitialADMob.loadAd(adRequest);
					interstitialADMob.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							isFullAdsInPRocess = false;
							System.out.println("ads_v2 "+" Loading Seccess");
							SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
							displayInterstitial();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							System.out.println("ads_v2 "+" Loading Failed Code"+errorCode);
							isFullAdsInPRocess = false;
							SMAdsConfig.debugLog(SMAdsConfig.SMID, "0","0","0","1");
							// Failure advances from globalIndex, which the recursive fullAdsWifi
							// call then overwrites with the same new value.
							if (globalIndex<CurrentConfiguration.FullAdsPrefrence.length-1) {
								globalIndex = globalIndex +1;
								fullAdsWifi(globalactivity,CurrentConfiguration.FullAdsPrefrence[globalIndex],globalIndex);
							}
						}
					});
				} catch (Exception e) {
					isFullAdsInPRocess = false;
					e.printStackTrace();
				}
				break;

			case NetwrokId.smserver:
				try {
					// The own-server ad is shown only when FullScreenAdvertisment already holds a
					// bitmap; this case does not set the busy flag.
					if (FullScreenAdvertisment.fullAdsBitmap!=null) {
						SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
						Intent i = new Intent(activity,
								FullAddScreen.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("caller", "FullScreenAdvertisment");
						activity.startActivity(i);
					}else{
						System.out.println("ownserver full ads calling");
						// With no bitmap, the next preference is tried first, and then a fetch is
						// started so a later request can find the bitmap ready.
						if (index<CurrentConfiguration.FullAdsPrefrence.length-1) {
							int i = index+1 ;
							fullAdsWifi(activity,CurrentConfiguration.FullAdsPrefrence[i],i);
						}
						FullScreenAdvertisment.getFullAddController(iActivity).getFullScreenAdd();
					}
				} catch (Exception e) {
					isFullAdsInPRocess = false;
					e.printStackTrace();
				}
				break;

			case NetwrokId.appNext:
				try {
					isFullAdsInPRocess = true;
					// AppNext shows a bubble synchronously with no load callback, so the busy flag
					// is cleared right away and this step does not fall through to the next
					// preference.
					appnext = new Appnext(iActivity);
					appnext.setAppID(CurrentConfiguration.AppNext);
					appnext.showBubble();
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
					isFullAdsInPRocess = false;
				} catch (Exception e) {
					isFullAdsInPRocess = false;
					e.printStackTrace();
				}
				break;

			case NetwrokId.revMob:
				System.out.println("ads_v2 show rev mob");
				// RevMob has no fallthrough: showRevMob shows a fullscreen, and its listener only
				// prepares the next one.
				showRevMob(activity);
				break;

			case NetwrokId.facebook:
				try {
					System.out.println("NetwrokId"+networkId);
					isFullAdsInPRocess = true;
					// The ad is shown from onAdLoaded, so setAdListener has to be in place before
					// loadAd is called.
					interstitialAd = new com.facebook.ads.InterstitialAd(activity, CurrentConfiguration.FB_PLACEMENT_ID_FULL);
					interstitialAd.setAdListener(new InterstitialAdListener() {

						@Override
						public void onError(com.facebook.ads.Ad arg0, AdError arg1) {
							System.out.println("onError"+arg1.getErrorMessage()+arg1.getErrorCode());
							isFullAdsInPRocess = false;
							SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "0", "1");
							// On error, the waterfall advances exactly as in the AdMob case.
							if (globalIndex<CurrentConfiguration.FullAdsPrefrence.length-1) {
								globalIndex = globalIndex +1;
								fullAdsWifi(globalactivity,CurrentConfiguration.FullAdsPrefrence[globalIndex],globalIndex);
							}
						}

						@Override
						public void onAdLoaded(com.facebook.ads.Ad arg0) {
							SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
							interstitialAd.show();
							isFullAdsInPRocess = false;
							System.out.println("NetwrokId"+isFullAdsInPRocess);
						}

						@Override
						public void onAdClicked(com.facebook.ads.Ad arg0) {
						}

						@Override
						public void onInterstitialDisplayed(com.facebook.ads.Ad arg0) {

						}

						@Override
						public void onInterstitialDismissed(com.facebook.ads.Ad arg0) {
							// The flag was already cleared in onAdLoaded; clearing it again on
							// dismissal keeps it false whichever callback arrives.
							isFullAdsInPRocess = false;
							System.out.println("NetwrokId"+isFullAdsInPRocess);
						}
					}); 
					interstitialAd.loadAd();
				} catch (Exception e) {
					isFullAdsInPRocess = false;
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
		}
	}


	/**
	 * Reports app start to Supersonic only when the server setting SupersonicTracking equals "On"
	 * in any letter case; any exception, including one from a null setting, is swallowed.
	 */
	public void addSuperSonicTracking(Activity activity)
	{

		try
		{
			if (CurrentConfiguration.SupersonicTracking.equalsIgnoreCase("On"))
			{
				SSAAdvertiser mSSAAdvertiser = SSAFactory.getAdvertiserInstance();
				mSSAAdvertiser.reportAppStarted(activity);
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Starts the splash waterfall at splashPrefrence[0] and forwards the caller's bundle to
	 * StartApp's showSplash.
	 */
	public void showSpalshAds(Activity activity, Bundle bundel) {
		try {
			System.out.println("ads_v2 showSpalshAds");
			SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "1", "0", "0");
			SplashAdsPrefrence(activity,CurrentConfiguration.splashPrefrence[0],0,bundel);
		} catch (Exception e) {
			System.out.println("ads_v2 showSpalshAds Ex "+e);
		}
	}

	/**
	 * Only three network ids are handled here. Any other id ends the waterfall silently, and only
	 * the own-server case falls through to the next entry.
	 */
	private void SplashAdsPrefrence(final Activity activity, int networkId, int index, Bundle bundel) {
		try {
			System.out.println("ads_v2 networkID "+networkId);
			switch (networkId) {
			case NetwrokId.startApp:
				// StartApp is initialised lazily with the trimmed server ids the first time a
				// splash is needed, and the shared flag stops later calls from initialising it
				// again.
				if (SMAdsConfig.startappInitilized) {
					System.out.println("ads_v2 paramBundle"+bundel);
					StartAppAd.showSplash(activity, bundel);
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
				}else{
					StartAppSDK.init(activity, CurrentConfiguration.StartAppDevelopeerId.trim(), CurrentConfiguration.StartAppAppId.trim(), true);
					SMAdsConfig.startappInitilized = true;
					StartAppAd.showSplash(activity, bundel);
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
					System.out.println("ads_v2 intilize here splash"+bundel);
				}

				break;
			case NetwrokId.revMob:
				// as on the full-screen path
				showRevMob(activity);
				SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
				break;
			case NetwrokId.smserver:
				if (FullScreenAdvertisment.fullAdsBitmap!=null) {
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
					Intent i = new Intent(activity,FullAddScreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("caller", "FullScreenAdvertisment");
					activity.startActivity(i);
				}else{
					// Here the fetch is started before recursing, the reverse of the order on the
					// full-screen path.
					FullScreenAdvertisment.getFullAddController(activity).getFullScreenAdd();
					if (index<CurrentConfiguration.splashPrefrence.length-1) {
						int i = index+1;
						SplashAdsPrefrence(activity,CurrentConfiguration.splashPrefrence[i],i,bundel);
					}
				}
				break;
			}
		} catch (Exception e) {
			System.out.println("ads_v2 Exc eption in splash"+e);
		}

	}

	/**
	 * If no fullscreen is cached, one is created and shown at once; otherwise the cached one is
	 * shown and a replacement is created for next time. The listener's received and not-received
	 * callbacks clear the busy flag.
	 */
	private void showRevMob(Activity activity) {
		isFullAdsInPRocess = true;
		if (SMAdsConfig.smAdsConfig.revMobFullscreen==null) {
			loadRevMob(activity);
			SMAdsConfig.smAdsConfig.revMobFullscreen.show();
		}else{
			SMAdsConfig.smAdsConfig.revMobFullscreen.show();
			loadRevMob(activity);
		}
	}

	/**
	 * Starts the shared RevMob session if needed and stores a new fullscreen in
	 * SMAdsConfig.smAdsConfig.revMobFullscreen. Its listener recreates the fullscreen after a
	 * failure, dismissal or click, so a later showRevMob finds one cached.
	 */
	private void loadRevMob(final Activity activity) {
		try {
			System.out.println("ads_v2 inside load revmob");
			RevMobAdsListener listener = new RevMobAdsListener() {

				@Override
				public void onRevMobSessionNotStarted(String message) {
					System.out.println("onRevMobSessionNotStarted");
				}

				@Override
				public void onRevMobSessionIsStarted() {
					System.out.println("onRevMobSessionIsStarted");
				}

				@Override
				public void onRevMobEulaWasRejected() {
					System.out.println("onRevMobEulaWasRejected");
				}

				@Override
				public void onRevMobEulaWasAcceptedAndDismissed() {
					System.out.println("onRevMobEulaWasAcceptedAndDismissed");
				}

				@Override
				public void onRevMobEulaIsShown() {
					System.out.println("onRevMobEulaIsShown");
				}

				@Override
				public void onRevMobAdReceived() {
					isFullAdsInPRocess = false;
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "1", "0");
				}

				@Override
				public void onRevMobAdNotReceived(String message) {
					isFullAdsInPRocess = false;
					SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "0", "1");
					System.out.println("ads_v2 get new rev mob");
					// Prepare a fresh fullscreen ad for the next request
					try {
						if (SMAdsConfig.smAdsConfig.revMob==null) {
							SMAdsConfig.smAdsConfig.revMob = RevMob.start(activity);	
						}
						// Passing this keeps the same listener on the replacement, so the refresh
						// repeats after every later failure, dismissal or click.
						SMAdsConfig.smAdsConfig.revMobFullscreen = SMAdsConfig.smAdsConfig.revMob.createFullscreen(iActivity, this);
					} catch (Exception e) {
					}
				}

				@Override
				public void onRevMobAdDisplayed() {
					System.out.println("ads_v2 get new rev mob");
				}

				@Override
				public void onRevMobAdDismiss() {
					System.out.println("onRevMobAdDismiss");
					System.out.println("ads_v2 get new rev mob");
					try {
						if (SMAdsConfig.smAdsConfig.revMob==null) {
							SMAdsConfig.smAdsConfig.revMob = RevMob.start(activity);	
						}
						SMAdsConfig.smAdsConfig.revMobFullscreen = SMAdsConfig.smAdsConfig.revMob.createFullscreen(iActivity, this);
					} catch (Exception e) {
					}
				}

				@Override
				public void onRevMobAdClicked() {
					System.out.println("onRevMobAdClicked");
					System.out.println("ads_v2 get new rev mob click");
					try {
						if (SMAdsConfig.smAdsConfig.revMob==null) {
							SMAdsConfig.smAdsConfig.revMob = RevMob.start(activity);	
						}
						SMAdsConfig.smAdsConfig.revMobFullscreen = SMAdsConfig.smAdsConfig.revMob.createFullscreen(iActivity, this);
					} catch (Exception e) {
					}
				}
			};
			if (SMAdsConfig.smAdsConfig.revMob==null) {
				SMAdsConfig.smAdsConfig.revMob = RevMob.start(activity);	
			}
			SMAdsConfig.smAdsConfig.revMobFullscreen = SMAdsConfig.smAdsConfig.revMob.createFullscreen(iActivity, listener);
		} catch (Exception e) {
			// If creation throws, no listener callback will arrive to clear the busy flag, so it
			// is cleared here.
			isFullAdsInPRocess = false;
		}
	}

	/**
	 * Called from onAdLoaded; the isLoaded check means show is only called on an interstitial that
	 * reports itself ready.
	 */
	private void displayInterstitial() {
		if (interstitialADMob.isLoaded()) {
			interstitialADMob.show();
		}
	}

	/**
	 * Chooses the "more apps" source from the server string MoreApps; any value other than the
	 * three tested does nothing.
	 */
	public void showMoreApps(Activity activity) {
		try {
			System.out.println("showMoreApps "+activity);
			System.out.println("showMoreApps "+CurrentConfiguration.MoreApps);
			// "104" and "101" both open the offer list, or show a toast when offline.
			if (CurrentConfiguration.MoreApps.equalsIgnoreCase("104")) {
				callMoreApsAppNext(activity);
			}else if(CurrentConfiguration.MoreApps.equalsIgnoreCase("105")){
				System.out.println("showMoreApps 3");
				if (SMAdsConfig.smAdsConfig.revMob==null) {
					SMAdsConfig.smAdsConfig.revMob = RevMob.start(activity);	
				}
				RevMobLink revMobLink = SMAdsConfig.smAdsConfig.revMob.createAdLink(activity, null);
				System.out.println("showMoreApps 4"+revMobLink);
				revMobLink.open();
			}else if(CurrentConfiguration.MoreApps.equalsIgnoreCase("101")){
				callMoreApsAppNext(activity);
			}
		} catch (Exception e) {
			System.out.println("showMoreApps Exception"+e);
		}
	}

}
