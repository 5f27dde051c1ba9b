// Stand-in for the StartApp SDK's banner: an empty View that loads when StartAppSDK.init got a non-empty app id.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.StartAppSDK;

public class Banner extends View {

	public Banner(Context context, final BannerListener listener) {
		super(context);
		final boolean ok = StartAppSDK.appId.trim().length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					listener.onReceiveAd(Banner.this);
				} else {
					listener.onFailedToReceiveAd(Banner.this);
				}
			}
		});
	}
}
