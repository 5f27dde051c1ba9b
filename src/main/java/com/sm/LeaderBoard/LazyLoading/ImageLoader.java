/*
 * Finds an image in three places in turn: a memory map keyed by url, then a file in the app cache
 * folder named by the url's hash code, then a download. The download runs on one of three pool
 * threads; its bytes are written to that file, decoded, and posted back to the main thread.
 * imageViews records the latest url asked for each view, and the posted callback checks it, so a
 * recycled view is never given an older image. DisplayImage changes views directly, so it belongs
 * on the main thread.
 */
package com.sm.LeaderBoard.LazyLoading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sm.demo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from a url: memory cache, then file cache, then a download off the main thread.
 * Kinds starting with "user" show R.drawable.user until loaded or when there is no picture.
 */
public class ImageLoader {
	Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The weak keys let views that are gone be collected. Each value is the last url requested for
	 * that view.
	 */
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	File cacheDir;
	ExecutorService executorService = Executors.newFixedThreadPool(3);
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(String url, ImageView imageView, String kind) {
		boolean user = kind.startsWith("user");
		// This is recorded before any early return, even for an empty url. A download still
		// running for the view's old url then sees the change and leaves the view alone.
		imageViews.put(imageView, url);
		if (url == null || url.length() == 0) {
			showStub(imageView, user);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			// The file is read on the calling thread. A hit goes into the memory cache so later
			// calls skip the disk.
			bitmap = decodeFile(getFile(url));
			if (bitmap != null)
				memoryCache.put(url, bitmap);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder shows at once, so a recycled view does not keep the previous row's image
		// while the download runs.
		showStub(imageView, user);
		executorService.submit(new PhotoLoader(url, imageView, user));
	}

	public void clearCacheRecord(String url) {
		memoryCache.remove(url);
		// With both copies gone, the next DisplayImage for this url downloads it again.
		getFile(url).delete();
	}

	private void showStub(ImageView imageView, boolean user) {
		if (user)
			imageView.setImageResource(R.drawable.user);
		else
			imageView.setImageDrawable(null);
	}

	private File getFile(String url) {
		// The file name is only the url's hash code. For example, a url whose hashCode() is -42 is
		// stored as "-42".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap decodeFile(File f) {
		// A missing file means the image is not cached yet. decodeStream gives null for bytes it
		// cannot decode, so both cases return null.
		if (!f.exists())
			return null;
		try {
			FileInputStream is = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap download(String url) {
		File f = getFile(url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			System.out.println("image download failed " + url + " " + e);
			// A partly written file is deleted so a later decodeFile does not find it.
			f.delete();
			return null;
		}
		Bitmap bitmap = decodeFile(f);
		// A file that does not decode as an image is deleted, so the next request downloads again
		// instead of failing on the cached copy.
		if (bitmap == null)
			f.delete();
		return bitmap;
	}

	class PhotoLoader implements Runnable {
		String url;
		ImageView imageView;
		boolean user;

		PhotoLoader(String url, ImageView imageView, boolean user) {
			this.url = url;
			this.imageView = imageView;
			this.user = user;
		}

		@Override
		public void run() {
			final Bitmap bitmap = download(url);
			if (bitmap != null)
				memoryCache.put(url, bitmap);
			// The result is posted even on failure, and the stub is then shown again for a view
			// that still wants this url.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// the view may have been given another url meanwhile
					if (!url.equals(imageViews.get(imageView)))
						return;
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
					else
						showStub(imageView, user);
				}
			});
		}
	}
}
