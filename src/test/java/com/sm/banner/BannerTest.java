package com.sm.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.revmob.RevMob;
import com.sm.Launch;
import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;
import com.sm.moreappsbanner.BannerWebViewActivity;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Indexes 0, 1 and 2 collect AdMob, RevMob and Facebook banners. The fallback test expects its
	 * i-th preference to land in the i-th list.
	 */
	static final List<?>[] SHOWN = { com.google.android.gms.ads.AdView.shown, RevMob.shown, com.facebook.ads.AdView.shown };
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

	// a caller's SMAdsConfig, once its policy check (on AsyncTask's serial executor) is done: the server's banners start with 103
	@Before
	public void config() throws Exception {
		// The lists are static, so shows from earlier tests are cleared.
		for (List<?> l : SHOWN)
			l.clear();
		a = Robolectric.buildActivity(Activity.class).setup().get();
		new SMAdsConfig(a, "15221", l -> {});
		Launch.settle();
	}

	@Test
	public void exampleShowsTheOwnServersBannerAndATouchOpensItsClickUrl() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Capturing standard output lets the test read the request address that the banner code
		// prints; the stream is restored right after the wait.
		System.setOut(new PrintStream(log, true));
		ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
		// The web view sits three layouts deep under the content view.
		WebView w = (WebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		boolean shown = Launch.idleUntil(() -> w.getVisibility() == View.VISIBLE, 5000);
		System.setOut(out);
		// the zone that reaches the server, as SMAdsController logs its request
		assertTrue(shown && log.toString().contains("/GetAds?zoneId=2005&"));
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("\"http://ads-config.example/images/banner.png\""));
		// A single touch-down at the origin is enough to open the banner's click address in
		// WebViewActivity.
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName() + " http://ads-config.example/click/banner.html", i.getComponent().getClassName() + " " + i.getStringExtra("urlToOpen"));
		c.pause();
	}

	@Test
	public void showsTheFirstNetworkAndFallsFromStartAppToTheNext() throws Exception {
		// A blank StartApp id makes 101 fail, so the first pass must show the banner of the code
		// after it.
		StartAppSDK.appId = "";
		int[][] prefs = { { 101, 104 }, { 105 }, { 109 } };
		for (int i = 0; i < 3; i++) {
			CurrentConfiguration.BannerPrefrence = prefs[i];
			// i % 2 alternates the position argument between 0 and 1.
			new SMBannerAdsView(a, a, i % 2);
			List<?> l = SHOWN[i];
			assertTrue(Launch.idleUntil(() -> l.size() == 1, 5000));
		}
	}

	@Test
	public void resumeStartsNoOwnServersBannerBesideAnotherNetworksBanner() throws Exception {
		CurrentConfiguration.BannerPrefrence = new int[] { 104 };
		SMBannerAdsView v = new SMBannerAdsView(a, a, SMBannerAdsView.ADONTOP);
		v.resumeBannerAd();
		// The own server's view must not become visible within 1.5 seconds. The banner is paused
		// again before the test ends.
		assertFalse(Launch.idleUntil(() -> v.getChildAt(0).getVisibility() == View.VISIBLE, 1500));
		v.pauseBannerAd();
	}

	@Test
	public void ownServersBannerRefreshesAtTheSetTimeStopsWhenPausedAndRestartsWhenResumed() throws Exception {
		CurrentConfiguration.BannerPrefrence = new int[] { 103 };
		SMBannerAdsView v = new SMBannerAdsView(a, a, SMBannerAdsView.ADONBOTTOM);
		WebView w = (WebView) v.getChildAt(0);
		// The banner refreshes every 200 ms. Each round waits 600 ms, hides the web view and
		// expects a refresh to show it again. Rounds 0 and 2 do; round 1, paused, does not.
		v.setRefreshTime(200);
		for (int k = 0; k < 3; k++) {
			if (k == 1)
				v.pauseBannerAd();
			if (k == 2)
				v.resumeBannerAd();
			Launch.idleUntil(() -> false, 600);
			w.setVisibility(View.GONE);
			assertEquals(k != 1, Launch.idleUntil(() -> w.getVisibility() == View.VISIBLE, 1500));
		}
		v.pauseBannerAd();
	}

	@Test
	public void webViewsLoadTheUrlFollowWebLinksAndHandOtherSchemesToTheSystem() {
		String u = "http://ads-config.example/click/banner.html", m = "market://details?id=x";
		Intent i = new Intent().putExtra("urlToOpen", u);
		for (Class<? extends Activity> c : List.of(WebViewActivity.class, BannerWebViewActivity.class)) {
			Activity w = Robolectric.buildActivity(c, i).setup().get();
			WebView v = w.findViewById(1003);
			ShadowWebView s = shadowOf(v);
			assertEquals(u, s.getLastLoadedUrl());
			// Web links stay in the view: false lets the view load the address itself.
			assertFalse(s.getWebViewClient().shouldOverrideUrlLoading(v, "https://x.example/"));
			assertEquals("https://x.example/", s.getLastLoadedUrl());
			// Any other scheme finishes the activity and is handed to the system as an intent
			// carrying that address.
			assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(v, m) && w.isFinishing());
			assertEquals(m, shadowOf(w).getNextStartedActivity().getDataString());
			w = Robolectric.buildActivity(c, i).setup().get();
			// The close button, id 1005, finishes the activity.
			w.findViewById(1005).performClick();
			assertTrue(w.isFinishing());
		}
	}
}
