// Stand-in for the StartApp SDK's full-screen ad: loads when StartAppSDK.init got a non-empty app id, shows only when ready.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class StartAppAd implements Ad {

	public static final List<String> shown = new ArrayList<String>();
	private boolean ready;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		loadAd(null);
	}

	/**
	 * Succeeds whenever the app id is non-empty; the real SDK fetches an ad.
	 */
	public void loadAd(final AdEventListener listener) {
		final boolean ok = StartAppSDK.appId.trim().length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					ready = true;
				}
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onReceiveAd(StartAppAd.this);
				} else {
					listener.onFailedToReceiveAd(StartAppAd.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) {
			return;
		}
		ready = false;
		shown.add(StartAppSDK.appId);
		System.out.println("stand-in StartApp: full-screen ad shown " + StartAppSDK.appId);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only records; the real SDK shows a splash screen.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		if (StartAppSDK.appId.trim().length() > 0) {
			shown.add("splash");
			System.out.println("stand-in StartApp: splash ad shown " + StartAppSDK.appId);
		}
	}
}
