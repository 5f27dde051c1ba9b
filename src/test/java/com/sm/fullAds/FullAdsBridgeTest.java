package com.sm.fullAds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.appnext.appnextsdk.Appnext;
import com.dortavex.moreapps.MoreAppsListView;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.revmob.ads.link.RevMobLink;
import com.sm.Launch;
import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;
import com.sm.banner.WebViewActivity;
import com.sm.smadslib_v2.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.supersonicads.sdk.SSAAdvertiser;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FullAdsBridgeTest {
	/**
	 * Ordered as codes 101, 102, 104, 105 and 109 are used in the waterfall test, followed by
	 * RevMob links and Supersonic tracking.
	 */
	static final List<?>[] SHOWN = { StartAppAd.shown, com.google.android.gms.ads.InterstitialAd.shown, Appnext.shown, RevMobFullscreen.shown,
			com.facebook.ads.InterstitialAd.shown, RevMobLink.shown, SSAAdvertiser.shown };
	static StandInServer s;
	Activity a;

	@BeforeClass
	public static void start() throws Exception {
		s = StandInServer.start(Launch.data());
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	@Before
	public void reset() throws Exception {
		// Background work left from the previous test is settled first, and only then are the
		// shared statics cleared.
		Launch.settle();
		FullAdsBridge.fullAdsCounter = 0;
		FullAdsBridge.isFullAdsInPRocess = SMAdsConfig.startappInitilized = false;
		FullScreenAdvertisment.fullAdsBitmap = null;
		for (List<?> l : SHOWN)
			l.clear();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Settling lets the policy check finish before the bridge reads the configuration.
	 */
	FullAdsBridge config() throws Exception {
		new SMAdsConfig(a, "15221", l -> {});
		Launch.settle();
		return new FullAdsBridge();
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonShowsAnAdPassingTheOwnServerWhileItsImageLoads() throws Exception {
		FullAdsTestActivity t = Robolectric.buildActivity(FullAdsTestActivity.class).setup().get();
		Launch.settle();
		// The first button asks for an ad before the own server's image has loaded, so the AdMob
		// id is what gets shown.
		t.linearLayout.getChildAt(0).performClick();
		assertTrue(Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null, 5000));
		assertEquals(List.of("YOUR_ADMOB_FULL_ID"), SHOWN[1]);
	}

	@Test
	public void triesAnAdOnEveryRepeatthCallNotCountingCallsWhileOneIsInProcess() {
		// With a repeat of 3 and calls 1 to 6, Appnext shows on call 3. Call 4 is made while an ad
		// is in process and is not counted. Calls 5 and 6 are the fourth and fifth counted calls
		// and show nothing, giving "001111".
		CurrentConfiguration.FullAdsRepeat = 3;
		CurrentConfiguration.FullAdsPrefrence = new int[] { 104 };
		CurrentConfiguration.AppNext = "n";
		String sizes = "";
		for (int i = 1; i < 7; i++) {
			// Setting the flag on every pass also clears whatever the previous show left in it.
			FullAdsBridge.isFullAdsInPRocess = i == 4;
			new FullAdsBridge().showFullScreenAds(a);
			sizes += Appnext.shown.size();
		}
		assertEquals("001111", sizes);
	}

	@Test
	public void aRepeatOfZeroShowsNoAdAndDoesNotCrash() throws Exception {
		CurrentConfiguration.FullAdsRepeat = 0;
		CurrentConfiguration.FullAdsPrefrence = new int[] { 104 };
		CurrentConfiguration.AppNext = "n";
		// The call runs on a worker thread. The main looper is then idled so anything the call
		// posted has run before the count is read.
		Thread t = new Thread(() -> new FullAdsBridge().showFullScreenAds(a));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Appnext.shown.size());
	}

	@Test
	public void eachNetworkShowsAndTheWaterfallFallsThroughToTheNext() throws Exception {
		FullAdsBridge b = config();
		int[] ids = { 101, 102, 104, 105, 109 };
		// Each code on its own must show through its SDK and clear the in-process flag.
		for (int i = 0; i < 5; i++) {
			CurrentConfiguration.FullAdsPrefrence = new int[] { ids[i] };
			b.showFullScreenAds(a);
			List<?> l = SHOWN[i];
			assertTrue(Launch.idleUntil(() -> l.size() == 1 && !FullAdsBridge.isFullAdsInPRocess, 5000));
		}
		CurrentConfiguration.FullAdsPrefrence = new int[] { 102, 109, 101, 103, 105 };
		// Blanking these ids and swapping in a new StartApp ad makes 102, 109 and 101 fail. 103 is
		// passed while its image loads, so RevMob (105) shows a second time.
		CurrentConfiguration.AdMobFullID = CurrentConfiguration.FB_PLACEMENT_ID_FULL = StartAppSDK.appId = "";
		SMAdsConfig.smAdsConfig.startAppAd = new StartAppAd(a);
		b.showFullScreenAds(a);
		assertTrue(Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null && !FullAdsBridge.isFullAdsInPRocess, 5000));
		assertEquals(2, SHOWN[3].size());
		// The image has now loaded, so 103 starts FullAddScreen and RevMob is not called.
		b.showFullScreenAds(a);
		assertTrue(Launch.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
		assertEquals(FullAddScreen.class.getName(), started(a));
		assertEquals(2, SHOWN[3].size());
	}

	@Test
	public void startAppShowsOneAdAndFreesTheNextRequestWhenItsPreloadFailsOrItIsMissing() throws Exception {
		FullAdsBridge b = config();
		// With a blank id, the ad readied by config still shows once, and Appnext is never
		// reached.
		StartAppSDK.appId = "";
		CurrentConfiguration.FullAdsPrefrence = new int[] { 101, 104 };
		b.showFullScreenAds(a);
		assertTrue(Launch.idleUntil(() -> !FullAdsBridge.isFullAdsInPRocess, 5000));
		assertEquals("1 0", StartAppAd.shown.size() + " " + Appnext.shown.size());
		// Without a StartApp ad object, the call returns with the flag already cleared.
		SMAdsConfig.smAdsConfig.startAppAd = null;
		CurrentConfiguration.FullAdsPrefrence = new int[] { 101 };
		b.showFullScreenAds(a);
		assertFalse(FullAdsBridge.isFullAdsInPRocess);
	}

	@Test
	public void ownServersAdShowsItsImageOpensItsClickUrlOnTouchAndSkips() throws Exception {
		// The "in" section puts 103 first, so once the bitmap loads the show starts FullAddScreen.
		shadowOf(a.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
		FullAdsBridge b = config();
		assertTrue(Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null, 5000));
		b.showFullScreenAds(a);
		Intent i = shadowOf(a).getNextStartedActivity();
		FullAddScreen f = Robolectric.buildActivity(FullAddScreen.class, i).setup().get();
		ImageView img = f.findViewById(R.id.fulladd);
		assertNotNull(img.getDrawable());
		// Clearing the bitmap lets the wait below see the one reloaded after the touch rather than
		// the old one.
		FullScreenAdvertisment.fullAdsBitmap = null;
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent w = shadowOf(f).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName() + " http://ads-config.example/click/full.html", w.getComponent().getClassName() + " " + w.getStringExtra("urlToOpen"));
		assertTrue(f.isFinishing() && Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null, 5000));
		f = Robolectric.buildActivity(FullAddScreen.class, i).setup().get();
		// Skipping also finishes the screen and clears the bitmap, and the next image loads after
		// it.
		f.findViewById(R.id.imageskip).performClick();
		assertTrue(f.isFinishing() && FullScreenAdvertisment.fullAdsBitmap == null);
		assertTrue(Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null, 5000));
	}

	@Test
	public void splashShowsStartApp() throws Exception {
		config().showSpalshAds(a, null);
		assertEquals(List.of("splash"), SHOWN[0]);
	}

	@Test
	public void splashStartsStartAppIfNeededAndPassesTheOwnServerWhileItsImageLoads() throws Exception {
		FullAdsBridge b = config();
		SMAdsConfig.startappInitilized = false;
		// With StartApp not started and a blank id, the splash still starts it and shows one ad.
		StartAppSDK.appId = "";
		b.showSpalshAds(a, null);
		assertEquals(1, SHOWN[0].size());
		// 103 is passed while its image loads, so RevMob shows; once the image is ready, the same
		// call opens FullAddScreen.
		CurrentConfiguration.splashPrefrence = new int[] { 103, 105 };
		b.showSpalshAds(a, null);
		assertEquals(1, SHOWN[3].size());
		assertTrue(Launch.idleUntil(() -> FullScreenAdvertisment.fullAdsBitmap != null, 5000));
		b.showSpalshAds(a, null);
		assertEquals(FullAddScreen.class.getName(), started(a));
	}

	@Test
	public void moreAppsOpensTheOfferListOrARevMobLinkOrAsksForInternet() throws Exception {
		FullAdsBridge b = config();
		b.showMoreApps(a);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The default more-apps code opens the offer list with the policy's Appnext id, category
		// and count.
		assertEquals(MoreAppsListView.class.getName() + " YOUR_APPNEXT_ID Entertainment 100",
				i.getComponent().getClassName() + " " + i.getStringExtra("id") + " " + i.getStringExtra("cat") + " " + i.getStringExtra("count"));
		// Code 105 opens a RevMob link. Code 101 with no active network shows a toast instead.
		CurrentConfiguration.MoreApps = "105";
		b.showMoreApps(a);
		assertEquals(1, SHOWN[5].size());
		CurrentConfiguration.MoreApps = "101";
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		b.showMoreApps(a);
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void superSonicReportsTheStartOnlyWhenOn() throws Exception {
		FullAdsBridge b = config();
		// The loaded policy allows tracking, so the first call reports; "Off" makes the second
		// call do nothing.
		b.addSuperSonicTracking(a);
		CurrentConfiguration.SupersonicTracking = "Off";
		b.addSuperSonicTracking(a);
		assertEquals(1, SHOWN[6].size());
	}

	@Test
	public void keyHashIsTheBase64Sha1OfTheSignatureOrNull() throws Exception {
		// No signatures gives null. Signature "abcd" is the hex for bytes 0xab 0xcd, and the
		// expected hash is their SHA-1 in Base64, with the trailing newline of Android's default
		// Base64 flag.
		assertNull(FullAdsTestActivity.printKeyHash(a));
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = new Signature[] { new Signature("abcd") };
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] { (byte) 0xab, (byte) 0xcd })) + "\n",
				FullAdsTestActivity.printKeyHash(a));
	}
}
