/*
 * A manual test screen for the ad bridge. onCreate builds a layout with one button and starts
 * SMAdsConfig with a fixed id, and each tap asks FullAdsBridge for a full-screen ad, which is
 * throttled by the configured repeat count. It also creates a RevMob fullscreen directly and
 * computes a digest of the app's signing certificates.
 */
package com.sm.fullAds;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.revmob.RevMob;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.sm.ads.AdsLoadingListner;
import com.sm.ads.SMAdsConfig;
import com.sm.banner.SMBannerAdsView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FullAdsTestActivity extends Activity {
	
	FullAdsBridge fullAdsBridge;
	LinearLayout linearLayout;
	private SMBannerAdsView smView;
	/**
	 * Static reference to the latest instance, passed to the bridge by the click handler.
	 */
	public static FullAdsTestActivity fuActivity;
    public Bundle bundle;
    public RevMobFullscreen fullscreen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		linearLayout = new LinearLayout(this);
	    RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    linearLayout.setLayoutParams(linLayoutParam);
	    setContentView(linearLayout);
		
		// Holds the saved-state bundle, which Android passes as null on a fresh launch.
		this.bundle = savedInstanceState;
		fuActivity =this ;
		new SMAdsConfig(fuActivity, "15221", new AdsLoadingListner() {

			@Override
			public void libLoaded(boolean loaded) {
				System.out.println("ads_v2 libLoaded " + loaded);
			}
		});
		
		Button btnStart = new Button(getApplicationContext());
	    btnStart.setText("Button");
	    linearLayout.addView(btnStart);
	    
	    btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			fullAdsBridge.showFullScreenAds(fuActivity);
			}
		});
		
		// The bridge is assigned after the click listener is set; this works because the listener
		// reads the field only when tapped.
		fullAdsBridge = new FullAdsBridge();
		setContentView(linearLayout);
		
		RevMob revmob =RevMob.start(this);  
		fullscreen = revmob.createFullscreen(this, null);
		
		printKeyHash(this);
    }
    
	/**
	 * Returns the Base64 SHA-1 digest of the app's signing certificate, or null if the package
	 * lookup or digest fails.
	 */
	public static  String printKeyHash(Activity context) {
	    PackageInfo packageInfo;
	    String key = null;
	    try {
	        //getting application package name, as defined in manifest
	        String packageName = context.getApplicationContext().getPackageName();

	        //Retriving package info
	        packageInfo = context.getPackageManager().getPackageInfo(packageName,
	            PackageManager.GET_SIGNATURES);

	       	// Each signature overwrites key, so with several signatures only the last one's hash
	       	// is returned.
	       	for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // Base64.DEFAULT adds a line break at the end; a 20-byte digest encodes to 28
	            // characters before it.
	            key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e1) {
	    }
	    catch (NoSuchAlgorithmException e) {
	    } catch (Exception e) {
	    }

	    return key;
	}

}
