// Stand-in for the Facebook Audience Network SDK's interstitial: loads when the placement id is non-empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a show even without a loaded ad and never calls onInterstitialDisplayed, unlike the real
 * SDK.
 */
public class InterstitialAd implements Ad {

	public static final List<String> shown = new ArrayList<String>();
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final boolean ok = placementId.trim().length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onAdLoaded(InterstitialAd.this);
				} else {
					listener.onError(InterstitialAd.this, new AdError(1, "empty placement id"));
				}
			}
		});
	}

	public void show() {
		shown.add(placementId);
		System.out.println("stand-in Facebook: full-screen ad shown " + placementId);
	}
}
