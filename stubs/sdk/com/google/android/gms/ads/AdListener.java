// Stand-in for the AdMob SDK's interstitial listener, subclassed by the caller.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
