// Stand-in for the Appnext SDK's bubble ad: shows when the app id is non-empty.
package com.appnext.appnextsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Appnext {

	public static final List<String> shown = new ArrayList<String>();
	private String appId = "";

	public Appnext(Activity activity) {
	}

	public void setAppID(String appId) {
		this.appId = appId;
	}

	public void showBubble() {
		if (appId.trim().length() > 0) {
			shown.add(appId);
			System.out.println("stand-in Appnext: bubble shown " + appId);
		}
	}
}
