/*
 * Hosts one ad banner inside a RelativeLayout and picks the ad network from
 * CurrentConfiguration.BannerPrefrence. init measures the screen, adds a hidden WebView and starts
 * at the first preference. bannerAdsPrefrence builds that network's view, and a setup exception or
 * a StartApp load failure moves on through nextBannerNetwork. For the own server, a Timer fires
 * RefreshAds every defaultRefreshTime ms, which asks SMAdsController for ads on the UI thread. The
 * interface callback AdsRecived draws the returned image into the WebView, and touching it opens
 * ClickUrl in WebViewActivity; pauseBannerAd and resumeBannerAd stop and restart that timer.
 */
package com.sm.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.revmob.RevMob;
import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;
import com.sm.fullAds.NetwrokId;
import com.sm.moreappsbanner.MoreAppsBanner;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used for adding the Banners like the admob Banners , revmob Banners etc . 
 * 
 *
 */
public class SMBannerAdsView extends RelativeLayout implements SMAdsControllerInterface {
	// Position of Banners 
	public static final int ADONTOP=0;
	/**
	 * A position other than ADONTOP or ADONBOTTOM adds no WebView in init and no StartApp, Google
	 * or RevMob banner in bannerAdsPrefrence.
	 */
	public static final int ADONBOTTOM=1;
	
	// We are using this for Banner Timming 
	private Timer timer;
	
	/**
	 * Any exception from init is caught and printed, so building the view never throws because of
	 * a network setup.
	 */
	public SMBannerAdsView(Activity activity, Context context, int position) {
		super(context);
		try {
			this.init(context,activity,position);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes XML attributes as well; an exception from init is dropped here without any output.
	 */
	public SMBannerAdsView(Activity activity, Context context,int position, AttributeSet attrs) {
		super(context, attrs);
		try {
			this.init(context,activity,position);
		} catch (Exception e) {
		
		}
	}
	// Banner height and width 
	private int bannerAdsWidth = 0;
	private int bannerAdsHeigth = 0;

	Context context;
	private SMAdsController smAdsController;

	/**
	 * Read only when getAds first builds the controller, so changing it later does not reach an
	 * existing controller.
	 */
	private String zoneId = "";
	private String AdsUrl = null;
	private String ClickUrl = "";
	/**
	 * Refresh period in milliseconds; 30000 means one own-server request every 30 s, with the
	 * first sent at once.
	 */
	private long defaultRefreshTime = 30000;
	private WebView bannerWebView ;
	private AdView adView;
	
	// false while another network's banner is chosen, so the own server's refresh stays off
	private boolean isStartTime = true;
	private String NetworkId = "";
	private String adType;
	Activity activity;
	RevMob revmob;
	private int adPosition = 0;
	MoreAppsBanner moBanner;
	/**
	 * Index into CurrentConfiguration.BannerPrefrence of the network tried last; nextBannerNetwork
	 * continues from here.
	 */
	int bannerIdIndex = 0;

	/**
	 * Must finish before a network is chosen, because the branches and the click handler use the
	 * activity, position and WebView it stores.
	 */
	private void init(Context context , Activity ac, int adsPosition){
		this.context = context;
		activity = ac;
		adPosition = adsPosition;
		
		// Getting Banner Height and Width from Device
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bannerAdsWidth = dm.widthPixels;
		bannerAdsHeigth = dm.heightPixels;

		// Default zone from SMAdsConfig.SMID; a caller's setBannerId replaces it if it comes
		// before the first refresh builds the controller.
		setBannerId(SMAdsConfig.SMID);
		
		// Setting default set devault if Ads not shown then Banner on Layout not appeared
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));	
		
		bannerWebView = new WebView(this.context);
		// At the bottom the WebView is pinned to the parent's bottom and centred; at the top it
		// gets default params and sits at the top-left.
		LayoutParams smAdview = new LayoutParams(LayoutParams.WRAP_CONTENT,		LayoutParams.WRAP_CONTENT);
		smAdview.addRule(ALIGN_PARENT_BOTTOM);
		smAdview.addRule(CENTER_IN_PARENT,TRUE);		
		// Stays hidden until AdsRecived loads a banner, so the layout shows nothing before then.
		bannerWebView.setVisibility(View.GONE);
		if( adsPosition == ADONTOP)
			addView(bannerWebView);
		else if( adsPosition == ADONBOTTOM)
			addView(bannerWebView,smAdview);
		
		bannerWebView.setClickable(true);
		// Every ACTION_DOWN opens ClickUrl, and returning true keeps the WebView from handling the
		// touch itself. ClickUrl is empty until a banner arrives, and StartWebView ignores an
		// empty url.
		bannerWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:	

	            	System.out.println("bannerAdsClicked");
					StartWebView(ClickUrl);
	                break;
            }
			return true;
	        }
	    });
		// A null or empty preference list leaves only the hidden WebView, with no network and no
		// timer started.
		if( CurrentConfiguration.BannerPrefrence != null && CurrentConfiguration.BannerPrefrence.length > 0)
			bannerAdsPrefrence( CurrentConfiguration.BannerPrefrence[0],0);
	}
	/**
	 * Builds the banner for one network id and records its index, so a later failure resumes from
	 * the next entry; an id matching no case does nothing.
	 */
	private void bannerAdsPrefrence(int networkID, int index)
	{
		try{
			System.out.println("ads_v2 bannerAds networkID"+networkID);
			bannerIdIndex = index;
			// Set before the switch so that startTimer, which resumeBannerAd also calls, schedules
			// only while the own server is the chosen network.
			isStartTime = networkID == NetwrokId.smserver;
			switch (networkID) {
	            case NetwrokId.startApp:
	            	// The SDK is initialised here only when the SMAdsConfig flag reports it has
	            	// not been done yet.
	            	if(!SMAdsConfig.startappInitilized )
	            	{
	            		System.out.println("ads_v2 bannerAds startapps initilize in banner ");
	        			StartAppSDK.init(activity, CurrentConfiguration.StartAppDevelopeerId.trim(), CurrentConfiguration.StartAppAppId.trim(), true);
	        		}
	     			try {
	     				if( adPosition == ADONTOP)
	     				{

	     					System.out.println("ads_v2 bannerAds startapps "+context);
	     					Banner startAppBanner = new Banner(context, new BannerListener() {
	     						
        						@Override
        						public void onReceiveAd(View view) {
        							System.out.println("ads_v2 bannerAds startapps onReceiveAd");
        						}

        						@Override
        						public void onFailedToReceiveAd(View view) {
        							System.out.println("ads_v2 bannerAds startapps onFailedToReceiveAd call another");
        							
        							// A failed StartApp load moves on to the next preferred
        							// network.
        							nextBannerNetwork();

        						}
        						
        						@Override
        						public void onClick(View view) {
        							
        						}
        					});
	     					System.out.println("ads_v2 bannerAds startapps 2 "+startAppBanner);
	     					addView(startAppBanner);
	     					System.out.println("ads_v2 bannerAds startapps 3 ");
	     				}
	     				else if(adPosition == ADONBOTTOM)
	     				{
	     					Banner startAppBanner = new Banner(context,	new BannerListener() {

        						@Override
        						public void onReceiveAd(View view) {
        							
        						}

        						@Override
        						public void onFailedToReceiveAd(View view) {
        							
        							nextBannerNetwork();

        						}
        						
        						@Override
        						public void onClick(View view) {
        							
        						}
        					});
	     					LayoutParams smAdview = new LayoutParams(LayoutParams.WRAP_CONTENT,		LayoutParams.WRAP_CONTENT);
	     					smAdview.addRule(ALIGN_PARENT_BOTTOM);
	     					smAdview.addRule(CENTER_IN_PARENT,TRUE);
	     					addView(startAppBanner,smAdview);
	     				}
     				} catch (Exception e) {
     					System.out.println("ads_v2 bannerAds Exception startapp "+e);
     					// Rethrown so the outer catch falls back to the next network.
     					throw e;
     				}
                break;
	            // This id builds a Google Mobile Ads AdView with the AdMob unit and FULL_BANNER
	            // size. No listener is set, so only a setup exception leads to a fallback.
	            case NetwrokId.appNext:
	            	if( adPosition == ADONTOP)
	            	{
						// Create an ad.
						com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());
					
						AdRequest adRequest = new AdRequest.Builder().build();
	
						mAdView.setAdUnitId(CurrentConfiguration.AdMobBannerID);
						mAdView.setAdSize(AdSize.FULL_BANNER);
						
						mAdView.loadAd(adRequest);
						addView(mAdView);
	            	}
	            	else if( adPosition == ADONBOTTOM)
	            	{
						// Create an ad.
						com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());
						
						AdRequest adRequest = new AdRequest.Builder().build();
						
						mAdView.setAdUnitId(CurrentConfiguration.AdMobBannerID);
						mAdView.setAdSize(AdSize.FULL_BANNER);
						
						mAdView.loadAd(adRequest);
	
						// At the bottom the ad view takes the full parent height and is centred.
						LayoutParams adViewParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,		LayoutParams.FILL_PARENT);
						adViewParams1.addRule(ALIGN_PARENT_BOTTOM);
						adViewParams1.addRule(CENTER_IN_PARENT,TRUE);
	
						addView(mAdView,adViewParams1);
	            	}
	            	
	                break;
	            case NetwrokId.revMob:
	            	if( adPosition == ADONTOP)
	            	{
	            		// RevMob is started once and then reused. The SDK shows its banner against
	            		// the activity at the given gravity; it is not added to this layout.
	            		if(revmob == null)
	            			revmob  = RevMob.start(activity);
	            		
						revmob.showBanner(activity,  Gravity.TOP,null, null);
	            	}
	            	else if( adPosition == ADONBOTTOM)
	            	{
	            		if(revmob == null)
	            			revmob  = RevMob.start(activity);
	            		
	                	revmob.showBanner(activity, Gravity.BOTTOM,null, null);
	            	}
	                break;
	            case NetwrokId.smserver:
	            	// Schedules the polling refresh; because isStartTime was just set to true,
	            	// this starts a timer unless one already exists.
	            	startTimer();
	                break;
	            case NetwrokId.facebook:
	            	// The Facebook banner is built only for the top position.
	            	if( adPosition == ADONTOP)
	            	{
	            		adView =  new AdView(activity,CurrentConfiguration.FB_PLACEMENT_ID_Banner	, com.facebook.ads.AdSize.BANNER_320_50);
	            		addView(adView);
	            		adView.loadAd();
	            	}
					break;
			}

		}catch(Exception ex)
		{
			// setup failed
			nextBannerNetwork();
		}
	}
	// Fall back to the next network in the preference list
	private void nextBannerNetwork() {
		// Stops at the last entry, so nothing more is tried once every network has failed. For
		// example, with 3 entries and index 2 the call returns without doing anything.
		if( bannerIdIndex < CurrentConfiguration.BannerPrefrence.length-1)
		{
			bannerIdIndex ++;
			bannerAdsPrefrence( CurrentConfiguration.BannerPrefrence[bannerIdIndex],bannerIdIndex);
		}
	}
	/**
	 * NEW_TASK is added so the start works even when context is not an Activity. An exception,
	 * such as the one from a null url, is caught.
	 */
	private void StartWebView(final String url){
		try{
			if(url.length() >0){
				final Intent intent = new Intent(this.context, WebViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("urlToOpen", url);
				context.startActivity(intent);
			}
		}catch(Exception e){

		}
	}

	private void startTimer() {
		// This guard stops repeated resumes from creating a second Timer. It also keeps resume
		// from doing anything while another network is chosen.
		if (timer == null && isStartTime){
			timer = new Timer();
			// A delay of 0 sends the first request at once; after that one runs every
			// defaultRefreshTime ms on the Timer's own thread.
			timer.schedule(new RefreshAds(), 0, defaultRefreshTime);
		}
	}
	private void endTimer(){
		if (timer != null){
			timer.cancel();
			// Cleared so startTimer builds a new Timer, because a cancelled java.util.Timer cannot
			// be scheduled again.
			timer = null;
		}
	}
	public void pauseBannerAd(){
		endTimer();
	}
	public void resumeBannerAd(){
		startTimer();
	}
	/**
	 * Restarting makes the new period apply at once, and when the own server is active it also
	 * sends a request straight away.
	 */
	public void setRefreshTime(long refreshTime){
		try{
			defaultRefreshTime = refreshTime;
			endTimer();
			startTimer();
		}catch(Exception e){

		}
	}
	/**
	 * Runs on the Timer thread. Exceptions are swallowed because an uncaught one would end the
	 * Timer thread and stop every later refresh.
	 */
	class RefreshAds extends TimerTask {
		public void run() {
			try{
				getAds();
			}catch(Exception e){
			}
		}
	}

	private void getAds(){
		try{
			System.out.println("getAds 1");
			// Creating the controller and sending the request run on the UI thread, not on the
			// Timer thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// built on the UI thread, so the zone that the caller sets right after building the view is used
					if (smAdsController == null)
						smAdsController = new SMAdsController(zoneId, 0,"DortaVex_Finger_Love_Test_Android", null, SMBannerAdsView.this,activity);
					ConnectivityManager connMgr = (ConnectivityManager ) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					// No request is made while offline; the next tick tries again.
					if (networkInfo != null && networkInfo.isConnected()) {
						System.out.println("getAds 2");
						smAdsController.getAds(false, activity);
					}
				}
			});
		}catch(Exception e){
		}
	}

	public void setBannerId(String bID){		
		zoneId = bID;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void AdsRecived(HashMap<String, String> hashMap) {		
		// A null map leaves the current banner on screen.
		if(hashMap == null) {
			return;
		}
		try{
			adType = hashMap.get("AdsType");
			// Only BannerAds results are shown. A missing AdsType throws, the exception is
			// swallowed, and the banner stays as it was.
			if(adType.equalsIgnoreCase("BannerAds")) {

				AdsUrl = hashMap.get("AdsUrl");
				ClickUrl = hashMap.get("ClickUrl");
				NetworkId = hashMap.get("NetworkId");
				// The image URL is HTML-escaped before it goes into src, and String.valueOf turns
				// a missing URL into the text "null". width 100% scales the image to the WebView's
				// width.
				String html = "<html><body><img src=\"" + TextUtils.htmlEncode(String.valueOf(AdsUrl)) + "\" width=\"100%\" \"/></body></html>";
				bannerWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				bannerWebView.setVisibility(View.VISIBLE);
				return;	
			}
		}catch(Exception e){
		}
	}

	/**
	 * Errors from the controller are ignored; the timer simply tries again on its next tick.
	 */
	public void AdsError(int reason) {		
	}

	public void AdsRedirect(int res) {
	}


}
