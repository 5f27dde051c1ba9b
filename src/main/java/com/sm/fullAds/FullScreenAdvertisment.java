/*
 * Fetches one full-screen ad through a single shared SMAdsController and keeps its click URL and
 * downloaded image in static fields for other code to read. getFullAddController must run before
 * getFullScreenAdd, because it creates the one instance and sets the static activity that the
 * request is posted on. getFullScreenAdd sets FullAdsBridge.isFullAdsInPRocess, and the
 * controller's AdsError or AdsRecived callback clears it again. On success, ImageDownloader loads
 * the ad image off the UI thread and stores it in fullAdsBitmap, which stays null until the
 * download finishes or if it fails.
 */
package com.sm.fullAds;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sm.ads.SMAdsConfig;
import com.sm.banner.SMAdsController;
import com.sm.banner.SMAdsControllerInterface;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class FullScreenAdvertisment implements SMAdsControllerInterface {

	private static String AdsUrl = null;
	public static String ClickUrl = "";
	public static Bitmap fullAdsBitmap;

	private static FullScreenAdvertisment fullScreenAdvertisment;
	private SMAdsController smAdsController;
	static Activity activity;
	private String NetworkId = "";
	private String AdsType = "";
	private static boolean showFullAdsFirstTime = false;
	private static int counter = 0;

	/**
	 * The activity parameter hides the static field here, so the controller gets the activity
	 * passed to the first getFullAddController call.
	 */
	private FullScreenAdvertisment(Activity activity) {
		if (smAdsController == null) {
			smAdsController = new SMAdsController(SMAdsConfig.SMID, 0,
					"YOUR_APP_ID", null, this,
					activity);
			System.out.println("ownserver full ads calling 5 initilize "
					+ SMAdsConfig.SMID);
		}
	}

	public static FullScreenAdvertisment getFullAddController(
			Activity cactivity) {

		if (fullScreenAdvertisment == null) {
			System.out.println("FULLSCREEN createNewObject ");
			fullScreenAdvertisment = new FullScreenAdvertisment(cactivity);
		}
		// Runs on every call, so later requests are posted on the newest activity while the
		// controller keeps the first one.
		activity = cactivity;

		return fullScreenAdvertisment;
	}

	public void getFullScreenAdd() {
		try {

			// The request is posted to the UI thread, so the in-process flag is set only once the
			// runnable runs, not when this method returns.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					System.out.println("ownserver full ads calling 1 "
							+ smAdsController);

					FullAdsBridge.isFullAdsInPRocess = true;
					smAdsController.getAds(true, activity);
				}
			});

		} catch (Exception e) {
			System.out.println("ownserver full ads calling Ex " + e);
		}
	}

	@Override
	public void AdsRedirect(int code) {

	}

	@Override
	public void AdsError(int errorCode) {
		SMAdsConfig.debugLog(SMAdsConfig.SMID, "0", "0", "0", "1");
		FullAdsBridge.isFullAdsInPRocess = false;
		System.out.println("ownserver full ads calling 5");

	}

	@Override
	public void AdsRecived(HashMap<String, String> hashMap) {

		FullAdsBridge.isFullAdsInPRocess = false;
		if (hashMap != null) {
			System.out.println("ownserver full ads calling 2");
			// Each key missing from the map leaves its field null, and a null AdsUrl is still
			// handed to the downloader, whose catch then yields a null bitmap.
			AdsUrl = hashMap.get("AdsUrl");
			ClickUrl = hashMap.get("ClickUrl");
			NetworkId = hashMap.get("NetworkId");
			AdsType = hashMap.get("AdsType");
			new ImageDownloader().execute(AdsUrl);
			counter++;
			System.out.println("FULLSCREEN showFullAdsFirstTime "
					+ showFullAdsFirstTime);

		}
	}

	/**
	 * Returns the class name of the top activity in the most recent task, or an empty string when
	 * there is no task or any call throws.
	 */
	public static String onTopActivity(Context ctx) {
		try {


			ActivityManager am = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);

			if (!taskInfo.isEmpty()) {
				ComponentName componentInfo = taskInfo.get(0).topActivity;

				return componentInfo.getClassName();
			}
		} catch (Exception e) {
			
		}
		return "";
	}

	class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

		/**
		 * Any failure to open or decode the URL is swallowed and null is returned.
		 */
		protected Bitmap doInBackground(String... params) {

			String display_url = params[0];

			Bitmap mIcon = null;
			try (InputStream in = new URL(display_url)
						.openStream()) {

				mIcon = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				
			}
			return mIcon;
		}

		protected void onPostExecute(Bitmap result) {

			System.out.println("ownserver full ads calling 4");
			// Runs on the UI thread and replaces any earlier image, including with null after a
			// failed download.
			fullAdsBitmap = result;
		}
	}

	private Bitmap getBitmap(String url) {
		Bitmap bitmap = null;

		try {
			InputStream inputStream;

			URL imageUrl = new URL(url);

			inputStream = (InputStream) imageUrl.getContent();

			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {

		}
		return bitmap;
	}
}
