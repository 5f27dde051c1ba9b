// Stand-in for the AdMob SDK's interstitial: loads when the ad unit id is non-empty, reports to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {

	public static final List<String> shown = new ArrayList<String>();
	private String adUnitId = "";
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean ok = adUnitId.trim().length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = ok;
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(1);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Records a show even when nothing loaded and leaves loaded set; the real SDK shows a loaded
	 * ad once.
	 */
	public void show() {
		shown.add(adUnitId);
		System.out.println("stand-in AdMob: full-screen ad shown " + adUnitId);
	}
}
