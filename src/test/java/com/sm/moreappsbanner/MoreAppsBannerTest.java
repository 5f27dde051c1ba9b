package com.sm.moreappsbanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.Launch;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsBannerTest {
	File data;
	StandInServer server;

	static Field field(String name) throws Exception {
		Field f = MoreAppsBanner.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Before
	public void start() throws Exception {
		// The static instance and offer list survive between tests, so both are set back to null.
		field("moBanner").set(null, null);
		field("appList").set(null, null);
		// Three offers: the first has a description, an icon and an address; the second names a
		// package that one test installs; the third has only a title and a category.
		data = Launch.data("offers.json", "[{'title':'Star Tunes','desc':'Music','categories':'Entertainment','urlImg':'http://admin.appnext.com/icons/1.png','urlApp':'https://play.example/a'},"
				+ "{'title':'Racer','categories':'Entertainment','androidPackage':'com.inst'},{'title':'Word Quest','categories':'Entertainment'}]");
		server = StandInServer.start(data);
	}

	@After
	public void stop() throws Exception {
		MoreAppsBanner b = (MoreAppsBanner) field("moBanner").get(null);
		if (b != null)
			b.onPause();
		server.stop();
	}

	@Test
	public void showsAnOfferAndOpensItOnTap() throws Exception {
		MoreAppsBanner b = Robolectric.buildActivity(TestActivity.class).setup().get().moBanner;
		int[] clicks = { 0 };
		b.setMoreAppsBannerListenr(() -> clicks[0]++);
		b.setRefreshTime(300);
		// Waits until the icon has loaded and the title shows the first offer.
		assertTrue(Launch.idleUntil(() -> ((ImageView) b.findViewById(1001)).getDrawable() != null && "Star Tunes".equals("" + ((TextView) b.findViewById(1002)).getText()), 5000));
		assertEquals("Music", "" + ((TextView) b.findViewById(10023)).getText());
		assertEquals(View.VISIBLE, b.getVisibility());
		// A tap calls the listener once and opens the offer's address in BannerWebViewActivity,
		// started from the application context.
		b.performClick();
		assertEquals(1, clicks[0]);
		assertEquals("https://play.example/a", b.getAppURL());
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WebView w = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get().findViewById(1003);
		assertEquals("https://play.example/a", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void rotatesTheOffersButInstalledOnesPausesResumesHidesAndLeaves() throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.inst";
		// Racer's package is installed, so the rotation leaves it out.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		// The test relies on TestActivity showing this same instance from the static moBanner,
		// since the watcher is attached here.
		MoreAppsBanner b = MoreAppsBanner.getInstance(RuntimeEnvironment.getApplication(), 1, 0, 0, 0, 1, 2, MoreAppsBanner.portrait);
		b.setRefreshTime(400);
		List<String> seen = new ArrayList<>();
		((TextView) b.findViewById(1002)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int i, int j, int k) {
			}

			public void onTextChanged(CharSequence s, int i, int j, int k) {
				seen.add("" + s);
			}

			public void afterTextChanged(Editable e) {
			}
		});
		ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
		assertTrue(Launch.idleUntil(() -> seen.size() >= 3, 5000));
		// Star Tunes, then Word Quest, then back to the start, with Racer skipped.
		assertEquals(Arrays.asList("Star Tunes", "Word Quest", "Star Tunes"), seen.subList(0, 3));
		b.onPause();
		// Waits out any change already under way before counting.
		Launch.idleUntil(() -> false, 300);
		int n = seen.size();
		Launch.idleUntil(() -> false, 1500);
		assertEquals(n, seen.size());
		b.onResume();
		assertTrue(Launch.idleUntil(() -> seen.size() > n, 5000));
		b.hideUnhide(false);
		assertTrue(Launch.idleUntil(() -> b.getVisibility() == View.GONE, 5000));
		// Destroying the activity takes the banner out of its layout.
		c.destroy();
		assertNull(b.getParent());
	}

	@Test
	public void aFailedFetchShowsNoInternet() throws Exception {
		// An empty offers file makes the fetch fail.
		Files.write(new File(data, "offers.json").toPath(), new byte[0]);
		MoreAppsBanner b = Robolectric.buildActivity(TestActivity.class).setup().get().moBanner;
		assertTrue(Launch.idleUntil(() -> "No Internet".equals("" + ((TextView) b.findViewById(1002)).getText()), 5000));
	}

	@Test
	public void theNextOpeningAfterAFailedFetchFetchesAgain() throws Exception {
		File offers = new File(data, "offers.json");
		byte[] good = Files.readAllBytes(offers.toPath());
		Files.write(offers.toPath(), new byte[0]);
		ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
		TextView name = c.get().moBanner.findViewById(1002);
		c.get().moBanner.setRefreshTime(300);
		assertTrue(Launch.idleUntil(() -> "No Internet".equals("" + name.getText()), 5000));
		Files.write(offers.toPath(), good);
		c.destroy();
		// The new activity reuses the same banner and fetches again, so the title view taken from
		// the first activity shows the restored offer.
		Robolectric.buildActivity(TestActivity.class).setup();
		assertTrue(Launch.idleUntil(() -> "Star Tunes".equals("" + name.getText()), 5000));
	}
}
