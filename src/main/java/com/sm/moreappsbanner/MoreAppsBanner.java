/*
 * Shows a single banner view that rotates through app offers from the appnext offer wall, hiding
 * offers whose package is already installed. setURL builds the request URL and starts an
 * asynchronous GET. The response fills the static appList, or failure puts one "No Internet" entry
 * there, and then the refresh timer starts. Each timer tick posts changeBannerAds to the UI
 * thread, which shows the next entry's icon, name and description. A tap on the banner opens the
 * current entry's URL. The banner starts hidden until hideUnhide(true). onPause and onResume stop
 * and restart the rotation.
 */
package com.sm.moreappsbanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsBanner extends RelativeLayout {
	/**
	 * Orientation codes passed to getInstance; portrait places name and description to the right
	 * of the icon, landscape places them below it.
	 */
	public static int portrait = 1, landscape = 2;

	private static MoreAppsBanner moBanner;
	private static Context iContext;

	private Timer timer;

	private ImageView appIcon;
	private AutoResizeTextView appName;
	private AutoResizeTextView appDisc;
	private ModelClass modelClass;

	private String moreappID = "";
	private String moreAppCat = "Entertainment";
	private String bannerAdsURL = "";
	HashMap<String, String> _currntAds = null;
	private int currentIndex = 0;

	private static ArrayList<ModelClass> appList;
	private long timerTime = 10000;
	public MoreAppBannerListner moreAppBannerListner;

	private RelativeLayout.LayoutParams rlp;
	RelativeLayout.LayoutParams params2;
	RelativeLayout.LayoutParams params3;

	/**
	 * Sizes the children from adsH, where size is the banner height in tenths of the screen:
	 * portrait, 1920 px high, size 1 gives adsH 192, a 188 by 192 icon, a 96 px name and a 48 px
	 * description in a 96 px high row.
	 */
	private MoreAppsBanner(Context context, float size, int bgColor,
			int appNameColor, int appDiscColor, int nameLines, int disLine,
			int orientation) {
		super(context);

		setVisibility(View.GONE);

		if (orientation == portrait) {
			rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (orientation == landscape) {

			rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		}

		setLayoutParams(rlp);

		setBackgroundColor(bgColor);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("AppnextAPI onClick");
				handleClick();
			}
		});

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		int adsH;
		if (orientation == portrait) {
			adsH = (int) (height * (10 * size) / 100);
		} else {

			adsH = (int) (width * (10 * size) / 100);
		}

		appIcon = new ImageView(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				adsH - 4, adsH);
		appIcon.setLayoutParams(params1);
		// Ids 1001 and 1002 are the anchors for the RIGHT_OF and BELOW rules below, so they must
		// stay in step with those rules.
		appIcon.setId(1001);
		params1.setMargins(5, 5, 15, 10);

		addView(appIcon);

		appName = new AutoResizeTextView(context);
		appName.setTextColor(appNameColor);
		appName.setMaxLines(nameLines);
		appName.setEllipsize(TextUtils.TruncateAt.END);
		appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (adsH / 2));
		appName.setTypeface(null, Typeface.BOLD);
		appName.setId(1002);

		if (orientation == portrait) {
			params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, adsH / 2);
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params2.addRule(RelativeLayout.RIGHT_OF, 1001);
		} else if (orientation == landscape) {
			params2 = new RelativeLayout.LayoutParams(adsH, adsH / 2);
			params2.addRule(RelativeLayout.BELOW, 1001);
		}
		appName.setLayoutParams(params2);
		params2.setMargins(2, 2, 0, 0);

		addView(appName);

		appDisc = new AutoResizeTextView(context);
		appDisc.setMaxLines(disLine);
		appDisc.setEllipsize(TextUtils.TruncateAt.END);

		appDisc.setTextColor(appDiscColor);
		appDisc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (adsH) / 4);
		appDisc.setId(10023);
		if (orientation == portrait) {
			params3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					(adsH - (adsH / 2)));
			params3.addRule(RelativeLayout.RIGHT_OF, 1001);
		} else if (orientation == landscape) {
			params3 = new RelativeLayout.LayoutParams(adsH, (adsH - (adsH / 2)));

		}
		params3.addRule(RelativeLayout.BELOW, 1002);
		params3.setMargins(5, 5, 5, 5);
		appDisc.setLayoutParams(params3);
		addView(appDisc);
	}

	public static MoreAppsBanner getInstance(Context context, float size,
			int bgColor, int appNameColor, int appDiscColor, int nameLines,
			int disLine, int orientation) {

		// Only the first call builds the view; later calls reuse its sizes and colors and only
		// swap the static context used for clicks and package checks.
		iContext = context;
		if (moBanner == null) {
			moBanner = new MoreAppsBanner(context, size, bgColor, appNameColor,
					appDiscColor, nameLines, disLine, orientation);
		}

		return moBanner;
	}

	public void setMoreAppsBannerListenr(MoreAppBannerListner moreAppBanner) {
		moreAppBannerListner = moreAppBanner;
	}

	/**
	 * Does nothing until a rotation has picked an offer; NEW_TASK is added because iContext need
	 * not be an activity.
	 */
	public void handleClick() {

		try {

			if (modelClass != null) {

				System.out.println("AppnextAPI handleClick");
				if (moreAppBannerListner != null) {
					moreAppBannerListner.onAdsClick();
				}
				if (Build.VERSION.SDK_INT > 10) {

					Intent browserIntent = new Intent(iContext,
							BannerWebViewActivity.class);
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					browserIntent.putExtra("urlToOpen", modelClass.urlApp);
					iContext.startActivity(browserIntent);
				} else {
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(modelClass.urlApp));
					iContext.startActivity(myIntent);
				}

			} else {
				System.out.println("AppnextAPI Not handleClick");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setURL(String appnextId, String appnextCat, int Count) {
		try {

			// fetched once; again after a fetch that failed (the No Internet entry) or found no offer
			if (appList == null || appList.isEmpty() || "No Internet".equals(appList.get(0).title)) {
				// Example: id "a b", Count 5, category "Entertainment" gives
				// ...?id=a%20b&cnt=5&cat=Entertainment.
				moreappID = appnextId;
				moreAppCat = appnextCat;
				bannerAdsURL = "https://admin.appnext.com/offerWallApi.aspx?id="
						+ Uri.encode(moreappID) + "&cnt=" + Count + "&cat=" + Uri.encode(moreAppCat);

				// While the list is empty the timer's rotation leaves the current display
				// untouched until parseJsonList replaces it.
				appList = new ArrayList<ModelClass>();
				getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getData() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Sends an empty header map, so the client gets no extra headers and a null user agent.
		_currntAds = null;
		try {

			processHTMLRequest1(bannerAdsURL, parameters, adsRequestHandler1);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}

	AsyncHttpResponseHandler adsRequestHandler1 = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			parseJsonList(new String(response));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable error) {
			// The single "No Internet" entry is shown by the rotation and also marks the list for
			// a refetch on the next setURL.
			appList = new ArrayList<ModelClass>();
			ModelClass modelClass = new ModelClass();
			modelClass.setTitle("No Internet");
			modelClass.setDesc("");
			modelClass.setUrlApp("");
			modelClass.setAndroidPackage("");
			modelClass.setCategories("");
			modelClass.setIdx("");
			appList.add(modelClass);
			startTimer();
		}
	};

	public void processHTMLRequest1(String url,
			HashMap<String, String> parameter,
			AsyncHttpResponseHandler responseHandler)
			throws UnsupportedEncodingException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = null;
		client.setUserAgent(parameter.get("User-Agent"));
		// The request gives up after 20 seconds and then reaches onFailure.
		client.setTimeout(20000);
		// the url comes encoded already
		client.setURLEncodingEnabled(false);
		// every parameter is sent as a request header and then dropped from the map
		Iterator<Map.Entry<String, String>> it = parameter.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			client.addHeader(pairs.getKey(), pairs.getValue());
			it.remove();
		}
		// With null params the GET carries only the query string already in the URL.
		client.get(url, params, responseHandler);
	}

	/**
	 * Replaces the list, then starts the timer even when parsing fails. Each app needs all seven
	 * keys; a missing one throws and ends the loop, keeping the apps added before it. Icons
	 * download for every app parsed, installed ones included, because setImageUrl runs before the
	 * install check.
	 */
	public void parseJsonList(String json) {
		System.out.println("Json" + json);
		appList = new ArrayList<ModelClass>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray appsArray = jsonObject.getJSONArray("apps");
			for (int i = 0; i < appsArray.length(); i++) {
				JSONObject appObject = appsArray.getJSONObject(i);
				String title = appObject.getString("title");
				String desc = appObject.getString("desc");
				String urlImg = appObject.getString("urlImg");
				String urlApp = appObject.getString("urlApp");
				String androidPackage = appObject.getString("androidPackage");
				String categories = appObject.getString("categories");
				String idx = appObject.getString("idx");

				ModelClass modelClass = new ModelClass();
				modelClass.setTitle(title);
				modelClass.setDesc(desc);
				modelClass.setImageUrl(urlImg);
				modelClass.setUrlApp(urlApp);
				modelClass.setAndroidPackage(androidPackage);
				modelClass.setCategories(categories);
				modelClass.setIdx(idx);

				if (!appInstalledOrNot(androidPackage)) {
					appList.add(modelClass);
				}

			}

		} catch (JSONException e) {
			System.out.println(e);
		}
		startTimer();

	}

	/**
	 * Any failure, not only an unknown package, counts as not installed, so the offer is kept.
	 */
	private boolean appInstalledOrNot(String pkgName) {
		boolean app_installed = false;
		try {
			PackageManager pm = iContext.getPackageManager();

			try {
				pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}

	class RefreshAds extends TimerTask {
		@Override
		public void run() {
			try {
				changeBannerAds();
			} catch (Exception e) {

			}
		}
	}

	private void startTimer() {
		try {
			// Does nothing while a timer exists, so repeated calls from the response, onResume or
			// setRefreshTime never stack timers; the first rotation comes 1 second after start,
			// then every timerTime milliseconds.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new RefreshAds(), 1000, timerTime);

			}
		} catch (Exception e) {

		}

	}

	private void endTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				// A cancelled Timer cannot be scheduled again, so it is dropped and startTimer
				// builds a new one.
				timer = null;
			}

		} catch (Exception e) {

		}
	}

	private void changeBannerAds() {

		// Posted because the views may only be touched on the UI thread, while the timer calls
		// this from its own thread.
		post(new Runnable() {

			@Override
			public void run() {

				if (appList != null && appList.size() > 0) {
					// The modulo keeps the index valid when a refetch shrinks the list: size 3
					// with index 5 shows entry 2, leaves index 3, and the next tick wraps to 0.
					currentIndex = currentIndex % appList.size();
					modelClass = appList.get(currentIndex);
					currentIndex = currentIndex + 1;

					// The icon may still be downloading, in which case the image is cleared rather
					// than keeping the previous offer's icon.
					if (modelClass.bitmapIcon != null)
						appIcon.setImageBitmap(modelClass.bitmapIcon);
					else
						appIcon.setImageDrawable(null);

					appName.setText(modelClass.title);
					appDisc.setText(modelClass.desc);
				}

			}
		});
	}

	public void hideUnhide(final boolean flag) {

		post(new Runnable() {

			@Override
			public void run() {

				// Acts on the shared instance on the UI thread, so it may be called from any
				// thread.
				if (flag) {
					moBanner.setVisibility(View.VISIBLE);
				} else {
					moBanner.setVisibility(View.GONE);
				}

			}
		});
	}

	public void onPause() {

		endTimer();
	}

	public void onResume() {

		startTimer();

	}

	/**
	 * Detaches the banner from its parent so the same instance can be added to another layout; the
	 * list and the timer are left as they are.
	 */
	public void onDestroy() {
		if (moBanner != null) {
			ViewGroup p = (ViewGroup) moBanner.getParent();
			if (p != null) {
				p.removeView(moBanner);
			}
		}

	}

	/**
	 * Restarting the timer applies the new period at once, with the first rotation after 1 second.
	 */
	public void setRefreshTime(long time) {
		timerTime = time;
		endTimer();
		startTimer();
	}

	@SuppressWarnings("unused")
	private boolean isOnline() {
		boolean status = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) iContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Returns null until a rotation has picked an offer, since the null access is caught.
	 */
	public String getAppURL() {
		String urllink = null;
		try {
			urllink = modelClass.urlApp;
		} catch (Exception e) {
		}
		return urllink;
	}
}
