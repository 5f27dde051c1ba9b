// Stand-in for the RevMob SDK's session: its banner, fullscreen and link always succeed.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.revmob.ads.link.RevMobLink;

import java.util.ArrayList;
import java.util.List;

public class RevMob {

	public static final List<String> shown = new ArrayList<String>();

	private RevMob() {
	}

	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public void showBanner(Activity activity, int gravity, String placementId, RevMobAdsListener listener) {
		shown.add("banner");
		System.out.println("stand-in RevMob: banner shown, gravity " + gravity);
	}

	/**
	 * Always reports onRevMobAdReceived and never onRevMobAdNotReceived, where the real SDK can
	 * fail to get an ad.
	 */
	public RevMobFullscreen createFullscreen(Activity activity, final RevMobAdsListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onRevMobAdReceived();
				}
			});
		}
		return new RevMobFullscreen();
	}

	public RevMobLink createAdLink(Activity activity, RevMobAdsListener listener) {
		return new RevMobLink();
	}
}
