/*
 * Callback that MoreAppsBanner invokes when a shown offer is tapped.
 */
package com.sm.moreappsbanner;

public interface MoreAppBannerListner {

	void onAdsClick();

}
