// Stand-in for the Facebook Audience Network SDK's banner: an empty View; loadAd shows it when the placement id is non-empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View implements Ad {

	public static final List<String> shown = new ArrayList<String>();
	private final String placementId;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public void loadAd() {
		if (placementId.trim().length() > 0) {
			shown.add(placementId);
			System.out.println("stand-in Facebook: banner shown " + placementId);
		}
	}
}
