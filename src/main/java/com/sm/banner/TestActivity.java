/*
 * Demo screen that puts a top banner in a LinearLayout and sets zone 2005 right after building it.
 * It stops the banner's refresh timer in onPause and restarts it in onResume.
 */
package com.sm.banner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class TestActivity extends Activity {
	private SMBannerAdsView smView;
	public static TestActivity testActivity;
	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		testActivity = this;
		
		LinearLayout linearLayout = new LinearLayout(this);
		smView = new SMBannerAdsView(this,this,SMBannerAdsView.ADONTOP);
		linearLayout.addView(smView);
		smView.setBannerId("2005");
		
		this.setContentView(linearLayout);
		
	}
	
	@Override
	protected void onPause() {
		smView.pauseBannerAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		smView.resumeBannerAd();
		super.onResume();
	}
	
	

}
