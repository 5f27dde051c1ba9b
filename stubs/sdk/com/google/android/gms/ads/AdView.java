// Stand-in for the AdMob SDK's banner: an empty View; loadAd shows it when the ad unit id is non-empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {

	public static final List<String> shown = new ArrayList<String>();
	private String adUnitId = "";

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Ignored here; real AdMob requires it.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
		if (adUnitId.trim().length() > 0) {
			shown.add(adUnitId);
			System.out.println("stand-in AdMob: banner shown " + adUnitId);
		}
	}
}
