// Stand-in for the StartApp SDK's entry point: keeps the app id that later loads need.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	public static String appId = "";

	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
	}
}
