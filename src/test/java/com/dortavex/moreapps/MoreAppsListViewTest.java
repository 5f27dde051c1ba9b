package com.dortavex.moreapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.Launch;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsListViewTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		MoreAppsListView.offersList = null;
		PackageInfo p = new PackageInfo();
		p.packageName = "com.inst";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		server = StandInServer.start(Launch.data("offers.json", "[{'title':'Star Tunes','desc':'Music','categories':'Games','urlImg':'http://admin.appnext.com/icons/1.png'},"
				+ "{'title':'sm ADS','categories':'Games'},{'title':'Racer','categories':'Games','androidPackage':'com.inst'},"
				+ "{'title':'Word Quest','categories':'Games','urlApp':'https://play.example/b'},{'title':'Bad\\u0001','categories':'Broken'},{'title':'Kept','categories':'Part'},{'categories':'Part'}]"));
	}

	@After
	public void stop() {
		server.stop();
	}

	static MoreAppsListView open(String cat) {
		return Robolectric.buildActivity(MoreAppsListView.class, new Intent().putExtra("cat", cat).putExtra("id", "7").putExtra("count", "10")).setup().get();
	}

	static CharSequence t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	static String alert() {
		return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	@Test
	public void showsTheOffersButItsOwnAndInstalledOnesOpensATappedOneAndCloses() throws Exception {
		MoreAppsListView a = open("Games");
		ListView list = a.findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0).findViewById(R.id.list_image)).getDrawable() != null, 5000));
		View r = list.getChildAt(0);
		assertEquals("Star Tunes|Music|Games|Word Quest", t(r, R.id.title) + "|" + t(r, R.id.artist) + "|" + t(r, R.id.duration) + "|" + t(list.getChildAt(1), R.id.title));
		list.performItemClick(null, 1, 1);
		assertEquals("https://play.example/b", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void fetchesTheOffersOverHttps() throws Exception {
		List<String> asked = new Vector<>();
		// every request made while it is set passes through the cache, scheme included
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI u, String m, Map<String, List<String>> h) {
				asked.add(u.getScheme() + " " + u.getPath());
				return null;
			}

			public CacheRequest put(URI u, URLConnection c) {
				return null;
			}
		});
		try {
			ListView list = open("Games").findViewById(R.id.list);
			assertTrue(Launch.idleUntil(() -> list.getAdapter() != null, 5000));
		} finally {
			ResponseCache.setDefault(null);
		}
		assertTrue(asked.toString(), asked.contains("https /offerWallApi.aspx") && !asked.contains("http /offerWallApi.aspx"));
	}

	@Test
	public void alertsWhenOfflineOrTheAnswerFailsToParseOrAnOfferHasNoTitle() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(((ListView) open("Games").findViewById(R.id.list)).getAdapter());
		assertEquals("Please check internet connection", alert());
		shadowOf(cm).setActiveNetworkInfo(on);
		ListView list = open("Broken").findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> "Unexpected error !!!".equals(alert()), 5000));
		assertEquals(0, list.getAdapter().getCount());
		MoreAppsListView.offersList = null;
		ShadowAlertDialog.reset();
		ListView part = open("Part").findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> part.getAdapter() != null, 5000));
		assertEquals("Unexpected error !!!", alert());
		assertEquals(1, part.getAdapter().getCount());
	}

	@Test
	public void aSecondOpeningReusesTheList() throws Exception {
		ListView first = open("Games").findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> first.getAdapter() != null, 5000));
		MoreAppsListView a = open("Broken");
		ListView list = a.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("https://play.example/b", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void anOpeningAfterAFetchWithNoRowsFetchesAgain() throws Exception {
		ListView none = open("Nothing").findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> none.getAdapter() != null, 5000));
		ListView list = open("Games").findViewById(R.id.list);
		assertTrue(Launch.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
	}
}
