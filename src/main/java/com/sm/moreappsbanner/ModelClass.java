/*
 * Holds the fields of one offered app as parsed by MoreAppsBanner, which reads them directly.
 * setImageUrl also starts a background download of the icon. The bitmap is filled in later on the
 * UI thread, so geticon returns null until the download ends and also after any failure.
 */
package com.sm.moreappsbanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class ModelClass {
	String title;
	String desc;
	String urlImg;
	String urlApp;
	String androidPackage;
	String categories;
	String idx;

	Bitmap bitmapIcon;

	public ModelClass() {
	}

	public ModelClass(String title, String desc, String urlImg, String urlApp,
			String androidPackage, String categories, String idx) {
		this.title = title;
		this.desc = desc;
		this.urlImg = urlImg;
		this.urlApp = urlApp;
		this.androidPackage = androidPackage;
		this.categories = categories;
		this.idx = idx;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public Bitmap geticon() {
		return bitmapIcon;

	}

	/**
	 * Each call starts a new download, and the last one to finish decides the icon.
	 */
	public void setImageUrl(String urlImg) {

		this.urlImg = urlImg;
		new ImageDownloader().execute(urlImg);
	}

	public String getImageUrl() {
		return urlImg;
	}

	public void setUrlApp(String urlApp) {
		this.urlApp = urlApp;
	}

	public String getUrlApp() {
		return urlApp;
	}

	public void setAndroidPackage(String androidPackage) {
		this.androidPackage = androidPackage;
	}

	public String getAndroidPackage() {
		return androidPackage;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getCategories() {
		return categories;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getIdx() {
		return idx;
	}

	class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

		protected Bitmap doInBackground(String... params) {

			String display_url = params[0];

			Bitmap mIcon_val = null;
			try {
				try (InputStream in = new URL(display_url).openStream()) {
					mIcon_val = BitmapFactory.decodeStream(in);
				}

			} catch (OutOfMemoryError e) {

				e.printStackTrace();

				System.gc();

			} catch (Exception e) {

				
			}

			return mIcon_val;

		}

		protected void onPostExecute(Bitmap result) {

			// Called on the UI thread; MoreAppsBanner picks up the bitmap on its next rotation
			// after this.
			bitmapIcon = result;

		}

	}
	
}
