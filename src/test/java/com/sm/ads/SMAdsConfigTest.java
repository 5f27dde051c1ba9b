package com.sm.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.sm.Launch;
import com.sm.fullAds.FullAdsBridge;
import com.sm.fullAds.FullScreenAdvertisment;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SMAdsConfigTest {
	StandInServer s;
	Activity a;
	int[] got;

	@Before
	public void reset() {
		// These statics outlive a test, so each test starts them blank.
		SMAdsConfig.startappInitilized = false;
		StartAppSDK.appId = CurrentConfiguration.AdMobFullID = CurrentConfiguration.MoreApps = "";
		CurrentConfiguration.FullAdsRepeat = 0;
		FullScreenAdvertisment.fullAdsBitmap = null;
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		if (s != null)
			s.stop();
	}

	@Test
	public void readsTheBundledPolicyStartsStartAppThenTakesTheServersNewerPolicy() throws Exception {
		s = StandInServer.start(Launch.data());
		// got is read straight after the constructor, so the listener has already run; true means
		// a policy was loaded.
		new SMAdsConfig(a, "15221", l -> got = l ? CurrentConfiguration.FullAdsPrefrence : null);
		assertTrue(new File(a.getFilesDir(), "adspolicy_15221.json").exists());
		// This is the bundled policy's order. The server's version 2 policy later puts 103 first
		// and readies the StartApp ad.
		assertArrayEquals(new int[] { 102, 101, 103, 104, 105, 109, 101 }, got);
		assertEquals("YOUR_ADMOB_FULL_ID 104 1 YOUR_STARTAPP_APP_ID", CurrentConfiguration.AdMobFullID + " " + CurrentConfiguration.MoreApps + " " + CurrentConfiguration.FullAdsRepeat + " " + StartAppSDK.appId);
		assertTrue(Launch.idleUntil(() -> SMAdsConfig.smAdsConfig.startAppAd.isReady() && SMAdsConfig.getVersion(a) == 2 && CurrentConfiguration.FullAdsPrefrence[0] == 103, 5000));
	}

	@Test
	public void picksTheSectionByNetworkAndSimCountryAndKeepsTheBundledPolicyWhenTheServerIsDown() throws Exception {
		s = StandInServer.start(Launch.data("ads.json", "[]", "SmAdsConfig.json", "{\"version\": \"0\"}"));
		// The SIM country selects the "in" section, whose splash order begins with the own
		// server's 103.
		shadowOf(a.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
		new SMAdsConfig(a, "15221", l -> got = CurrentConfiguration.splashPrefrence);
		assertArrayEquals(new int[] { 103, 101, 105 }, got);
		// The own server's ad starts loading at once. With the empty ads list it ends without a
		// bitmap.
		assertTrue(FullAdsBridge.isFullAdsInPRocess);
		assertTrue(Launch.idleUntil(() -> !FullAdsBridge.isFullAdsInPRocess, 5000));
		assertNull(FullScreenAdvertisment.fullAdsBitmap);
		s.stop();
		s = null;
		// With the server gone and wifi active, a different section's order applies.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new SMAdsConfig(a, "15221", l -> got = CurrentConfiguration.splashPrefrence);
		assertArrayEquals(new int[] { 101, 105, 103 }, got);
		// The serial executor runs tasks in order. Once this empty task is done, the failed server
		// check queued before it has finished, and the order must still be unchanged.
		FutureTask<?> f = new FutureTask<>(() -> 0);
		AsyncTask.SERIAL_EXECUTOR.execute(f);
		assertTrue(Launch.idleUntil(f::isDone, 5000));
		assertArrayEquals(got, CurrentConfiguration.splashPrefrence);
	}
}
