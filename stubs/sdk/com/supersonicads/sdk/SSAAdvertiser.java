// Stand-in for the Supersonic SDK's advertiser tracking: records each app start reported.
package com.supersonicads.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SSAAdvertiser {

	public static final List<String> shown = new ArrayList<String>();

	SSAAdvertiser() {
	}

	public void reportAppStarted(Activity activity) {
		shown.add("started");
		System.out.println("stand-in Supersonic: app start reported");
	}
}
