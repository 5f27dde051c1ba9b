/*
 * Loads an ad policy in JSON, picks the part that fits the device's connection and country, copies
 * its values into CurrentConfiguration statics and starts the ad networks. The constructor
 * classifies the connection and the SIM or network country, copies the bundled adspolicy.json to
 * storage once as adspolicy_<SMID>.json, then parses that saved copy, falling back to the bundled
 * asset when the copy is missing or unreadable. After that parse, startAdsNetwork begins
 * own-server full-screen ads and the StartApp SDK and reports the outcome to the listener. A
 * background task then asks the server for the policy version, downloads a newer file over the
 * saved copy when the server number exceeds the one in SharedPreferences, and reparses only the
 * policy part. Statics such as SMID, savedFileName, Connection_Medium and country are shared by
 * all these steps, so the constructor sets them first.
 */
package com.sm.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.revmob.RevMob;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.sm.banner.Connectivity;
import com.sm.fullAds.FullScreenAdvertisment;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SMAdsConfig {

	/**
	 * Set by the constructor; it names the saved policy file, the SharedPreferences file and the
	 * appId parameter of both server requests, so it must hold its final value before CopyAssets
	 * runs.
	 */
	public static String SMID = "YOUR_APP_ID";
	private Activity iActivity;
	private String adpolicyfileName = "adspolicy.json";
	/**
	 * Holds the download address the background task builds just before it calls
	 * updateXMlFromServer.
	 */
	private String URL;

	/**
	 * Refreshed from Connectivity each time an instance is constructed.
	 */
	public static boolean isOnline = true;
	public StartAppAd startAppAd;
	/**
	 * Points to the most recently constructed instance; each construction replaces it.
	 */
	public static SMAdsConfig smAdsConfig;
	public RevMobFullscreen revMobFullscreen;
	public RevMob revMob;
	private AdsLoadingListner adListner;
	/**
	 * Starts as GPRS and is set by the constructor before any parsing; parseJson and
	 * startAdsNetwork both read it, so the same value picks the policy section and decides whether
	 * own-server ads start.
	 */
	public static int Connection_Medium = 1;
	public static int country = 1;// 1 for India // 2 for Others

	public static final int GPRS = 1;
	public static final int WIFI = 2;

	public static final int india = 1;
	public static final int RestOfWorld = 2;
	/**
	 * Static, so StartAppSDK.init runs at most once per process even when several instances are
	 * constructed; later calls only create and load a new StartAppAd.
	 */
	public static boolean startappInitilized = false;

	/**
	 * Empty until CopyAssets sets it to adspolicy_<SMID>.json; xmlFromMemory and the download both
	 * use it, so CopyAssets must run before either.
	 */
	public static String savedFileName = "";

	public SMAdsConfig(Activity activity, String appid,
			AdsLoadingListner adListner) {

		// Any exception in these steps is only printed, so an instance can exist without a parsed
		// policy or a started network.
		try {

			System.out.println("ads_v2 inside SMAdsConfig activity "
					+ activity);
			iActivity = activity;
			this.adListner = adListner;
			SMID = appid;
			isOnline = Connectivity.isConnected(activity.getApplicationContext());
			smAdsConfig = this;

			// Any answer other than a mobile connection, including no connection at all, counts as
			// WIFI here.
			if (Connectivity.isConnectedMobile(activity)) {
				Connection_Medium = GPRS;

			} else {
				Connection_Medium = WIFI;
			}
			// getUserCountry returns lowercase codes, so equalsIgnoreCase matters: "in" sets
			// india, while null becomes "" and, like any other code, gives RestOfWorld.
			String userCountry = SMAdsConfig.getUserCountry(activity);
			if (userCountry == null) {
				userCountry = "";
			}
			if (userCountry.equalsIgnoreCase("IN")) {
				country = india;

			} else {
				country = RestOfWorld;
			}

			System.out.println("ads_v2 now copy asset");
			// Order matters: CopyAssets sets savedFileName, which parseFromMemo reads straight
			// after.
			CopyAssets(adpolicyfileName, activity.getApplicationContext());
			parseFromMemo(activity);
		} catch (Exception e) {
			System.out.println("ads_v2 Exception 1 " + e);
		}
	}

	/**
	 * Parses the saved policy, or the bundled asset when the saved copy is missing or not valid
	 * JSON, starts the ad networks in every branch, then schedules the server version check.
	 * Vendors and settings are parsed only here (showToast false), so the StartApp ids used at
	 * startup come from this parse.
	 */
	private void parseFromMemo(Activity activity) {
		try {

			System.out.println("ads_v2 inside parseFromMemo");

			String memory = xmlFromMemory(activity.getApplicationContext(),
					savedFileName);
			System.out.println("ads_v2 inside parseFromMemo 1  " + memory);
			if (memory == null) {
				// Reached when the saved copy is missing or empty, for example when CopyAssets
				// could not write it.
				final String assetAd = LoadData(activity, "adspolicy.json");
				System.out.println("ads_v2 inside parseFromMemo 2  " + assetAd);
				parseJson(assetAd, false);
				System.out.println("ads_v2 inside parseFromMemo 3  ");
				initilizedAdsNetwork(activity);
				System.out.println("ads_v2 inside parseFromMemo 4  ");

			} else {
				boolean isJson = parseJson(memory, false);
				System.out.println("ads_v2 inside parseFromMemo 5  " + isJson);
				if (isJson) {
					initilizedAdsNetwork(activity);
					System.out.println("ads_v2 inside parseFromMemo 6  ");
				} else {
					// A saved copy that fails to parse is not deleted; the asset is parsed
					// instead, and the same choice repeats on each start until a download replaces
					// the file.
					final String assetAd = LoadData(activity, "adspolicy.json");
					parseJson(assetAd, false);
					initilizedAdsNetwork(activity);

				}

			}

			System.out.println("ads_v2 now check from server ");
			// The check runs on an AsyncTask; its later reparse changes CurrentConfiguration
			// policy values but does not restart the networks started above.
			String vURL = "http://ads-config.example/Getversion?appId=" + SMID;
			new getPolicyVersion().execute(vURL);

		} catch (Exception e) {

			System.out.println("ads_v2 Exception in parseFromMemo " + e);
		}

	}

	/**
	 * runOnUiThread runs startAdsNetwork at once when called on the UI thread and posts it to that
	 * thread otherwise.
	 */
	private void initilizedAdsNetwork(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("ads_v2 startAdsNetwork");
				startAdsNetwork(activity);
			}
		});
	}

	/**
	 * Turns the server's version text into a number; null or non-numeric text, such as an empty
	 * reply, gives 0, which is not greater than the default stored version of 0.
	 */
	public int convertToInt(String text) {
		System.out.println("ads_v2 convertToInt");
		int a = 0;
		try {
			a = Integer.parseInt(text);
		} catch (Exception e) {
			System.out.println("ads_v2 convertToInt Ex");
			a = 0;
		}

		return a;
	}

	/**
	 * Own-server full-screen ads start only on a non-WIFI connection in India; StartApp is then
	 * initialized once per process and a fresh StartAppAd is loaded on every call. The listener
	 * gets libLoaded(true) after the load request, or libLoaded(false) when any step throws.
	 */
	private void startAdsNetwork(Activity activity) {
		System.out.println("ads_v2 startAdsNetwork in 1");
		try {
			if (Connection_Medium != WIFI && country == india) {
				System.out.println("ownserver full ads calling");
				FullScreenAdvertisment fullAdds = FullScreenAdvertisment
						.getFullAddController(activity);
				fullAdds.getFullScreenAdd();

			}

			System.out.println("ads_v2 startAdsNetwork in 2 " + activity);

			System.out.println("ads_v2 startAdsNetwork in 3 " + revMob);

		 System.out.println("ads_v2 startAdsNetwork in 4");

		 System.out.println("ads_v2 startAdsNetwork in 5 iActivity "+activity);
		 System.out.println("ads_v2 startAdsNetwork in 5 dev id "+CurrentConfiguration.StartAppDevelopeerId);
		 System.out.println("ads_v2 startAdsNetwork in 5 app id "+CurrentConfiguration.StartAppAppId+" adListner "+adListner);

		System.out.println("ads_v2 startAdsNetwork in 6 " + activity);
		// The flag is set only after init returns, so an exception inside init jumps to the catch
		// with the flag still false and the next call tries init again.
		if (!startappInitilized) {
			StartAppSDK.init(activity,
					CurrentConfiguration.StartAppDevelopeerId.trim(),
					CurrentConfiguration.StartAppAppId.trim(), true);
		}
		System.out.println("ads_v2 startAds cross");
		startappInitilized = true;
		startAppAd = new StartAppAd(activity);
		System.out.println("ads_v2 startAds cross 2");
		startAppAd.loadAd();
		adListner.libLoaded(true);

		} catch (Exception e) {
		System.out.println("ads_v2 Exception startAdsNetwork"+e);
		adListner.libLoaded(false);
		}
	}

	/**
	 * Gets the user's country from the SIM, or from the network when the
	 * phone is not CDMA. Will return a lowercase, 2-letter ISO 3166-1 country
	 * code or null if none detected.
	 * 
	 * @param context
	 *            application or activity context to access device resources
	 * @return the country code or null
	 */
	public static String getUserCountry(Context context) {
		// Any exception while querying the telephony service falls through to the null return.
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country
																	// code is
																	// available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device
																				// is
																				// not
																				// CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network
																				// country
																				// code
																				// is
																				// available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads the whole asset in one read, using available() as the buffer size, and decodes it with
	 * the platform default charset; an IOException yields "", which parseJson then rejects.
	 */
	private String LoadData(Activity activity, String inFile) {
		String tContents = "";

		try {
			InputStream stream = activity.getAssets().open(inFile);

			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			tContents = new String(buffer);
		} catch (IOException e) {
		}

		return tContents;

	}

	/**
	 * Returns false when the text is not a JSON object or the chosen policy section cannot be
	 * parsed; errors in vendors and settings are caught in their own methods and do not change the
	 * result. With showToast true only the version and the policy arrays are refreshed.
	 */
	private boolean parseJson(String response, boolean showToast) {

		boolean parsed = true;
		try {

			System.out.println("ads_v2 parse json " + showToast + " str "
					+ response.length());
			JSONObject mainJson = new JSONObject(response);
			// The version is stored before the policy is checked, so a file whose policy section
			// fails still updates the saved version; a missing or non-numeric version leaves the
			// stored one unchanged.
			String version = parsingHelp(mainJson, "version");
			try {

				setVersion(iActivity.getApplicationContext(),
						Integer.parseInt(version));
			} catch (Exception e) {

			}
			String Settings = parsingHelp(mainJson, "Settings");
			String AdsVendors = parsingHelp(mainJson, "AdsVendors");
			String adPolicy = "";

			// Section choice: on WIFI the "wifi" object is used whatever the country; on a mobile
			// connection it is "cellIndia" when country is india, else "cellRest". A missing
			// section gives "", which parseAdsPolicy cannot parse, so the whole parse returns
			// false.
			if (Connection_Medium == WIFI) {
				adPolicy = parsingHelp(mainJson, "wifi");
			} else {
				if (country == india) {
					adPolicy = parsingHelp(mainJson, "cellIndia");
				} else {
					adPolicy = parsingHelp(mainJson, "cellRest");
				}
			}
			parseAdsPolicy(adPolicy);

			if (!showToast) {
				parseAdsVendors(AdsVendors);
				parseSetting(Settings);
			}
		} catch (Exception e) {
			parsed = false;

		}

		return parsed;
	}

	/**
	 * Only JSONException is caught: a missing FullAds, VideoAds or SurveyAds object makes new
	 * JSONObject("") throw, so fields after it keep their previous values while those already
	 * assigned keep their new ones.
	 */
	private void parseSetting(String settingsTxt) {

		try {

			System.out.println("parseSetting " + settingsTxt);
			JSONObject json = new JSONObject(settingsTxt);
			CurrentConfiguration.SupersonicTracking = parsingHelp(json,
					"Supersonic Tracking");
			CurrentConfiguration.MoreApps = parsingHelp(json, "More Apps");
			CurrentConfiguration.adsFree = parsingHelp(json, "AdsFree");
			CurrentConfiguration.SliderAds = parsingHelp(json, "Slider Ads");

			// fullads
			String FullAds = parsingHelp(json, "FullAds");
			// vedioads
			String VideoAds = parsingHelp(json, "VideoAds");
			// survey
			String SurveyAds = parsingHelp(json, "SurveyAds");

			JSONObject json_fullads = new JSONObject(FullAds);
			CurrentConfiguration.FullAdsRepeat = parsingHelpInt(json_fullads,
					"Repeat");

			JSONObject json_videoads = new JSONObject(VideoAds);
			CurrentConfiguration.VedioRepeat = parsingHelpInt(json_videoads,
					"Repeat");
			CurrentConfiguration.VedioRewaredable = parsingHelp(json_videoads,
					"Rewardable");

			JSONObject json_surveyads = new JSONObject(SurveyAds);
			CurrentConfiguration.SurveyRepeat = parsingHelpInt(json_surveyads,
					"Repeat");

			CurrentConfiguration.SurveyRewaredable = parsingHelp(json_surveyads,
					"Rewardable");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Vendors are read in a fixed order under one try, so the first missing or malformed vendor
	 * object stops the rest; for example, no "RevMob" entry leaves the AdColony, AppNext,
	 * PollFish, StartApp and Facebook fields with their previous values.
	 */
	private void parseAdsVendors(String vendorsTxt) {

		try {

			System.out.println("parseAdsVendors " + vendorsTxt);
			JSONObject Ads = null;
			String currentVendorTxt = "";
			JSONObject currVendorJson = null;

			Ads = new JSONObject(vendorsTxt);

			currentVendorTxt = parsingHelp(Ads, "AppOdeal");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.AppOdeal = parsingHelp(currVendorJson, "adsId");

			currentVendorTxt = parsingHelp(Ads, "SuperSonic");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.AdMobBannerID = parsingHelp(currVendorJson,
					"adsId");
			CurrentConfiguration.AdMobFullID = parsingHelp(currVendorJson,
					"zoneId");

			currentVendorTxt = parsingHelp(Ads, "SMServer");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.SMServer = parsingHelp(currVendorJson, "adsId");

			currentVendorTxt = parsingHelp(Ads, "RevMob");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.RevMob = parsingHelp(currVendorJson, "adsId");
			
			currentVendorTxt = parsingHelp(Ads, "AdColony");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.AdColonyAppId = parsingHelp(currVendorJson,
					"adsId");
			CurrentConfiguration.AdColonyZoneId = parsingHelp(currVendorJson,
					"zoneId");

			currentVendorTxt = parsingHelp(Ads, "AppNext");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.AppNext = parsingHelp(currVendorJson, "adsId");

			currentVendorTxt = parsingHelp(Ads, "PollFish");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.PollFish = parsingHelp(currVendorJson, "adsId");

			// StartApp's adsId becomes the app id and its zoneId the developer id, the two values
			// startAdsNetwork trims and passes to StartAppSDK.init.
			currentVendorTxt = parsingHelp(Ads, "StartApp");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.StartAppAppId = parsingHelp(currVendorJson,
					"adsId");
			CurrentConfiguration.StartAppDevelopeerId = parsingHelp(
					currVendorJson, "zoneId");
			
			// Both Facebook placement fields are filled from the same adsId key.
			currentVendorTxt = parsingHelp(Ads, "Facebook");
			currVendorJson = new JSONObject(currentVendorTxt);
			CurrentConfiguration.FB_PLACEMENT_ID_Banner = parsingHelp(
					currVendorJson, "adsId");
			CurrentConfiguration.FB_PLACEMENT_ID_FULL = parsingHelp(
					currVendorJson, "adsId");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each section maps keys "1" to "n" onto a fresh array of 3 splash, 7 full-screen and 5 banner
	 * entries, with index 0 holding key "1"; missing or non-numeric entries become 0. Arrays are
	 * replaced one at a time, so a failure in FullAds leaves splashPrefrence already new and the
	 * other two from the earlier parse.
	 */
	private void parseAdsPolicy(String adnetworkTxt) throws JSONException {

		try {
			JSONObject adNwObj = new JSONObject(adnetworkTxt);
			String SplashAds = parsingHelp(adNwObj, "SplashAds");

			JSONObject jSplash = new JSONObject(SplashAds);
			String _1Splash = parsingHelp(jSplash, "1");
			String _2Splash = parsingHelp(jSplash, "2");
			String _3Splash = parsingHelp(jSplash, "3");

			CurrentConfiguration.splashPrefrence = new int[3];
			CurrentConfiguration.splashPrefrence[0] = parseInti(_1Splash);
			CurrentConfiguration.splashPrefrence[1] = parseInti(_2Splash);
			CurrentConfiguration.splashPrefrence[2] = parseInti(_3Splash);

			String FullAds = parsingHelp(adNwObj, "FullAds");

			JSONObject jFullAds = new JSONObject(FullAds);

			String _1FullAds = parsingHelp(jFullAds, "1");
			String _2FullAds = parsingHelp(jFullAds, "2");
			String _3FullAds = parsingHelp(jFullAds, "3");
			String _4FullAds = parsingHelp(jFullAds, "4");
			String _5FullAds = parsingHelp(jFullAds, "5");
			String _6FullAds = parsingHelp(jFullAds, "6");
			String _7FullAds = parsingHelp(jFullAds, "7");

			CurrentConfiguration.FullAdsPrefrence = new int[7];
			CurrentConfiguration.FullAdsPrefrence[0] = parseInti(_1FullAds);
			CurrentConfiguration.FullAdsPrefrence[1] = parseInti(_2FullAds);
			CurrentConfiguration.FullAdsPrefrence[2] = parseInti(_3FullAds);
			CurrentConfiguration.FullAdsPrefrence[3] = parseInti(_4FullAds);
			CurrentConfiguration.FullAdsPrefrence[4] = parseInti(_5FullAds);
			CurrentConfiguration.FullAdsPrefrence[5] = parseInti(_6FullAds);
			CurrentConfiguration.FullAdsPrefrence[6] = parseInti(_7FullAds);

			String BannerAds = parsingHelp(adNwObj, "BannerAds");

			JSONObject jBannerAds = new JSONObject(BannerAds);
			String _1BannerAds = parsingHelp(jBannerAds, "1");
			String _2BannerAds = parsingHelp(jBannerAds, "2");
			String _3BannerAds = parsingHelp(jBannerAds, "3");
			String _4BannerAds = parsingHelp(jBannerAds, "4");
			String _5BannerAds = parsingHelp(jBannerAds, "5");

			CurrentConfiguration.BannerPrefrence = new int[5];

			CurrentConfiguration.BannerPrefrence[0] = parseInti(_1BannerAds);
			CurrentConfiguration.BannerPrefrence[1] = parseInti(_2BannerAds);
			CurrentConfiguration.BannerPrefrence[2] = parseInti(_3BannerAds);
			CurrentConfiguration.BannerPrefrence[3] = parseInti(_4BannerAds);
			CurrentConfiguration.BannerPrefrence[4] = parseInti(_5BannerAds);

		} catch (Exception e) {
			// parseJson then reports the policy unreadable, so the bundled one is read instead
			throw e;
		}
	}

	/**
	 * Same conversion as convertToInt without logging: "5" gives 5, while "" or "x" gives 0.
	 */
	private int parseInti(String value) {
		int returningValue = 0;
		try {
			returningValue = Integer.parseInt(value);
		} catch (Exception e) {

			returningValue = 0;
		}
		return returningValue;
	}

	/**
	 * Never returns null: a missing key or any lookup error gives "", which new JSONObject in the
	 * callers turns into a JSONException.
	 */
	private String parsingHelp(JSONObject jsonObj, String KEY) {

		String response = "";
		try {
			response = jsonObj.getString(KEY);
		} catch (Exception e) {
			response = "";
		}

		return response;

	}

	/**
	 * A missing key or a non-numeric value such as "two" gives 0.
	 */
	private int parsingHelpInt(JSONObject jsonObj, String KEY) {

		int response = 0;
		try {
			response = Integer.parseInt(jsonObj.getString(KEY));
		} catch (Exception e) {
			response = 0;
		}

		return response;

	}

	/**
	 * Forwards the lifecycle call to the StartApp ad once startAdsNetwork has created it; before
	 * that it does nothing.
	 */
	public void onResume() {
		if (startAppAd != null) {
			startAppAd.onResume();
		}
	}

	/**
	 * Same guard as onResume, since startAppAd stays null until startAdsNetwork gets far enough to
	 * create it.
	 */
	public void onPause() {
		if (startAppAd != null) {
			startAppAd.onPause();
		}
	}

	/**
	 * Copies the bundled policy to the SM folder on external storage when it is mounted, else to
	 * the app files directory, under adspolicy_<SMID>.json. An existing file is never overwritten,
	 * so a policy downloaded earlier survives restarts and the asset only seeds the first run.
	 */
	private void CopyAssets(String fname, Context context) {
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		System.out.println("File name => " + fname);

		// Set before the try, so the name is ready for xmlFromMemory and the download even when
		// the asset cannot be opened.
		savedFileName = "adspolicy_" + SMID + ".json";

		System.out.println("ads_v2 CopyAssets 1");
		try {

			in = assetManager.open(fname);

			// The same mounted check picks the directory in updateXMlFromServer and xmlFromMemory;
			// all three must agree, or the reader would look somewhere other than where the
			// writers put the file.
			Boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			String filePath = "";
			if (isSDPresent) {
				filePath = Environment.getExternalStorageDirectory().toString();
				File file = new File(filePath + "/SM");
				if (!file.exists()) {
					file.mkdir();
				}

				File newFile = new File(filePath + "/SM/" + savedFileName);
				System.out.println("ads_v2 CopyAssets 2");
				if (!newFile.exists()) {
					out = new FileOutputStream(
							Environment.getExternalStorageDirectory()
									.toString() + "/SM/" + savedFileName);
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				}

			} else {
				System.out.println("ads_v2 CopyAssets 3");
				filePath = context.getApplicationContext().getFilesDir()
						.getPath();

				File file = new File(filePath + "/");
				if (!file.exists()) {
					file.mkdir();
				}
				File newFile = new File(filePath + "/" + savedFileName);
				if (!newFile.exists()) {
					out = new FileOutputStream(newFile.getPath());
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				}

			}
			// still open when the saved file already existed
			if (in != null)
				in.close();
			System.out.println("ads_v2 CopyAssets 4");

		} catch (Exception e) {
			System.out.println("ads_v2 Exception copyasset " + e);
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Copies until read returns -1, in chunks of up to 1024 bytes; neither stream is closed here.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Downloads the reply body into the same directory CopyAssets uses, replacing the saved file
	 * completely. A timeout returns quietly and other failures are only logged; if the body is not
	 * valid policy JSON, the reparse that follows in the background task falls back to the bundled
	 * asset.
	 */
	private void updateXMlFromServer(String URL, String filename, Context context) {
		String FilePath = "";
		System.out.println("ads_v2 updateXMlFromServer" + URL);
		HttpURLConnection c = null;
		try {
			// Create a URL for the desired page
			URL url = new URL(URL);

			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			// 25 s to connect and 15 s between reads; a SocketTimeoutException ends in the quiet
			// return below.
			c.setConnectTimeout(25000);
			c.setReadTimeout(15000);
			c.connect();

			Boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			File file;
			if (isSDPresent) {
				FilePath = Environment.getExternalStorageDirectory().toString();
				file = new File(FilePath + "/SM");
			} else {

				FilePath = context.getApplicationContext().getFilesDir()
						.getPath();
				file = new File(FilePath + "/");
			}
			if (!file.exists()) {
				file.mkdir();
			}
			File my_file;
			if (isSDPresent) {
				my_file = new File(FilePath + "/SM/" + filename);
			} else {
				my_file = new File(FilePath + "/" + filename);
			}

			// Stream used for reading the data from the internet, opened
			// first so that an error answer leaves the saved file as it was
			InputStream inputStream = c.getInputStream();
			FileOutputStream fileOutput = new FileOutputStream(my_file);
			try {
				// create a buffer...
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// The loop ends on a read of 0 or -1, writing each chunk as it arrives.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
			} finally {
				// close the streams when complete or failed
				fileOutput.close();
				inputStream.close();
			}

			System.out.println("ads_v2 complete ");
		}

		catch (MalformedURLException e) {

			System.out.println("ads_v2  MalformedURLException " + e.getMessage());

			e.printStackTrace();

		} catch (final SocketTimeoutException e) {

			return;
		} catch (Exception e) {

			System.out.println("ads_v2  Exception " + e.getMessage());
			e.printStackTrace();

		} finally {
			// Runs on every path, including the timeout return.
			if (c != null)
				c.disconnect();
		}
	}

	/**
	 * The stored version lives in SharedPreferences "lib_<SMID>" under "version" and is 0 until a
	 * policy with a numeric version has been parsed.
	 */
	public static int getVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("lib_"
				+ SMID, Context.MODE_PRIVATE);
		int savedVersion = prefs.getInt("version", 0);

		System.out.println("ads_v2 saved ver " + savedVersion);
		return savedVersion;
	}

	/**
	 * commit writes to disk before it returns, unlike apply.
	 */
	public static void setVersion(Context context, int version) {
		SharedPreferences prefs = context.getSharedPreferences("lib_"
				+ SMID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("version", version);
		editor.commit();
	}

	/**
	 * Runs the server check off the UI thread, then reparses the saved policy with showToast true,
	 * so only the version and the policy arrays change; vendors, settings and the networks already
	 * started keep what the constructor set.
	 */
	class getPolicyVersion extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			try {

				System.out.println("ads_v2 inside AsyncTask");

				String VonS = getVesrionOnServer(params[0]);
				System.out.println("ads_v2 after AsyncTask " + VonS);
				int iVs = convertToInt(VonS);

				System.out.println("ads_v2 server " + VonS + " iActivity "
						+ iActivity);

				// Example: a stored version of 3 and a server reply of "4" trigger a download that
				// sends version=3; a reply of "3", "" or a failed request gives no download. The
				// stored version is the one parseJson saved from the policy parsed at startup.
				if (iVs > getVersion(iActivity.getApplicationContext())) {
					System.out.println("ads_v2 load new from server");
					URL = "http://ads-config.example/SmAdsConfig?appId=" + SMID
							+ "&version="
							+ getVersion(iActivity.getApplicationContext());
					updateXMlFromServer(URL, savedFileName,
							iActivity.getApplicationContext());
				} else {
					System.out.println("ads_v2 from asset");
				}
			} catch (Exception e) {

				System.out.println("ads_v2 doInBackground Exception " + e);
				e.printStackTrace();
			}
			// The reparse runs whether or not a download happened, with the same fallback rule as
			// parseFromMemo.
			try {

				final String memory = xmlFromMemory(
						iActivity.getApplicationContext(), savedFileName);
				if (memory == null) {
					final String assetAd = LoadData(iActivity,
							"adspolicy.json");

					parseJson(assetAd, true);

				} else {
					boolean isJson = parseJson(memory, true);

					if (!isJson) {
						final String assetAd = LoadData(iActivity,
								"adspolicy.json");

						parseJson(assetAd, true);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		protected void onPostExecute() {

		}

	}

	/**
	 * Reads the saved policy from the directory CopyAssets and the download use, joining lines
	 * without separators, which leaves JSON readable. A missing or empty file gives null, and a
	 * read error partway keeps the lines read so far.
	 */
	private String xmlFromMemory(Context context, String fname) {

		String FilePath = "";
		StringBuffer text = null;
		try {
			Boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

			File my_file;

			if (isSDPresent) {
				FilePath = Environment.getExternalStorageDirectory().toString();
				my_file = new File(FilePath + "/SM/" + fname);
			} else {

				FilePath = context.getFilesDir().getPath();

				my_file = new File(FilePath + "/" + fname);
			}
			// Read the file only if it exists...
			if (my_file.exists()) {
				try {

					text = new StringBuffer();
					try {
						BufferedReader br = new BufferedReader(new FileReader(
								my_file));
						String line;
						while ((line = br.readLine()) != null) {
							text.append(line);
						}
						br.close();
					} catch (Exception e) {

					}
					if (text.length() == 0)
						return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first line of the reply, "0" when the request fails, or null when the reply body
	 * is empty; convertToInt turns both null and non-numeric text into 0.
	 */
	private String getVesrionOnServer(String iURL) {

		BufferedReader in = null;
		String Result = "0";

		try {
			System.out.println("ads_v2 getVesrionOnServer iURL" + iURL);

			URLConnection urlConnection = new URL(iURL)
					.openConnection();
			// Allows 25 s to connect and 10 s to read.
			urlConnection.setConnectTimeout(25000);
			urlConnection.setReadTimeout(10000);
			in = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			Result = in.readLine();

			System.out.println("ads_v2 getVesrionOnServer Result" + Result);

		} catch (SocketTimeoutException e) {
			Result = "0";
			System.out.println("ads_v2 getVesrionOnServer SocketTimeoutException");
		} catch (MalformedURLException e1) {
			System.out.println("ads_v2 getVesrionOnServer MalformedURLException");
		} catch (IOException e) {
			System.out.println("ads_v2 getVesrionOnServer IOException");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("ads_v2 getVesrionOnServer Exception");
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		return Result;
	}

	/**
	 * Only prints the five values; nothing is stored or sent.
	 */
	public static void debugLog(String appId, String hitfromApplication,
			String hitComesInLib, String adsReceive, String adsRejectByLib) {
		System.out.println("ads_v2 debugLog appId " + appId
				+ " hitfromApplication " + hitfromApplication + " hitComesInLib "
				+ hitComesInLib + " adsReceive " + adsReceive
				+ " adsRejectByLib " + adsRejectByLib);
	}

	public static void onDestroy() {
	}

}
