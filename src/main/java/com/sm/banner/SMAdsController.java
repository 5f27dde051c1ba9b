/*
 * Requests one ad from a config server on a new thread and reports back to a listener on the
 * activity's UI thread. fetchAds builds a GET url from the constructor values and reads the JSON
 * answer. It calls AdsRecived with AdsType, AdsUrl, ClickUrl and NetworkId, or AdsError when the
 * status is not 200, AdsUrl is missing or empty, or anything throws. The activity passed to getAds
 * replaces the stored one and is used for both callbacks.
 */
package com.sm.banner;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class SMAdsController {

	private String zoneId;
	private int adsCount;
	private String appName;
	private String keyword;
	private SMAdsControllerInterface listener;
	private Activity activity;

	public SMAdsController(String zoneId, int adsCount, String appName,
			String keyword, SMAdsControllerInterface listener, Activity activity) {
		this.zoneId = zoneId;
		this.adsCount = adsCount;
		this.appName = appName;
		this.keyword = keyword;
		this.listener = listener;
		this.activity = activity;
	}

	public void getAds(final boolean fullScreen, Activity activity) {
		// This is set before the thread starts so the callbacks post to this activity. Overlapping
		// calls share the field, so a later call changes where an earlier one posts.
		this.activity = activity;
		new Thread(new Runnable() {
			public void run() {
				fetchAds(fullScreen);
			}
		}).start();
	}

	private void fetchAds(boolean fullScreen) {
		// code is set only when a non-200 status is read. AdsError therefore gets that status
		// there, and -1 for a missing AdsUrl.
		int code = -1;
		try {
			String url = "http://ads-config.example/GetAds?zoneId=" + encode(zoneId)
					+ "&appName=" + encode(appName)
					+ "&type=" + (fullScreen ? "FullAds" : "BannerAds");
			// An adsCount of 0 and a null keyword leave those parameters out. For example, zoneId
			// "z 1", appName "A", a banner and a count of 3 give
			// ?zoneId=z+1&appName=A&type=BannerAds&adsCount=3.
			if (adsCount != 0)
				url += "&adsCount=" + adsCount;
			if (keyword != null)
				url += "&keyword=" + encode(keyword);
			System.out.println("SMAdsController getAds " + url);

			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(25000);
			c.setReadTimeout(15000);
			if (c.getResponseCode() != 200) {
				code = c.getResponseCode();
				c.disconnect();
				sendError(code);
				return;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined with no separator, which does not matter for JSON parsing.
				body.append(line);
			}
			in.close();
			c.disconnect();

			JSONObject json = new JSONObject(body.toString());
			// isNull is true for a missing key and for a JSON null. The other fields use
			// optString, which gives "" when they are missing, so only AdsUrl is required.
			if (json.isNull("AdsUrl") || json.getString("AdsUrl").length() == 0) {
				sendError(code);
				return;
			}
			final HashMap<String, String> ads = new HashMap<String, String>();
			ads.put("AdsType", json.optString("AdsType"));
			ads.put("AdsUrl", json.getString("AdsUrl"));
			ads.put("ClickUrl", json.optString("ClickUrl"));
			ads.put("NetworkId", json.optString("NetworkId"));
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.AdsRecived(ads);
				}
			});
		} catch (Exception e) {
			// Bad JSON, a null zoneId or appName reaching encode, and network failures all end up
			// here.
			System.out.println("SMAdsController getAds Exception " + e);
			sendError(code);
		}
	}

	private void sendError(final int code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.AdsError(code);
			}
		});
	}

	/**
	 * Form encoding: spaces become '+' and other reserved characters are percent-escaped as UTF-8.
	 */
	private String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}
}
