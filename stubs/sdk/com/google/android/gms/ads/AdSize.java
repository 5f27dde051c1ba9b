// Stand-in for the AdMob SDK's banner sizes.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize FULL_BANNER = new AdSize();

	private AdSize() {
	}
}
