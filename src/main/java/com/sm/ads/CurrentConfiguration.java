/*
 * Process-wide static ad settings: on/off strings and repeat counts, ids for each ad network, and
 * arrays giving the order in which networks are preferred. Strings start empty, counts start at
 * zero, and the arrays start null.
 */
package com.sm.ads;

public class CurrentConfiguration {

	// Settings
	public static String SupersonicTracking = "";
	public static String MoreApps = "";
	public static String adsFree = "";
	public static String SliderAds = "";
	public static int FullAdsRepeat = 0;
	public static int VedioRepeat = 0;
	public static String VedioRewaredable = "";
	public static int SurveyRepeat = 0;
	public static String SurveyRewaredable = "";

	// Ads vendors
	public static String AppOdeal = "";
	public static String AdMobBannerID = "";
	public static String AdMobFullID = "";
	public static String SMServer = "";
	public static String RevMob = "";
	public static String AdColonyAppId = "";
	public static String AdColonyZoneId = "";
	public static String AppNext = "";
	public static String PollFish = "";
	public static String StartAppAppId = "";
	public static String StartAppDevelopeerId = "";
	public static String FB_PLACEMENT_ID_Banner = "";
	public static String FB_PLACEMENT_ID_FULL = "";

	// Ads policy: network ids in order of preference
	public static int[] splashPrefrence;
	public static int[] FullAdsPrefrence;
	public static int[] BannerPrefrence;
}
