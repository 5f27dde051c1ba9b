/*
 * Static bitmap helpers: scale, crop to a circle, save as PNG to external storage, and encode as
 * Base64 text. One more method returns the screen density. None of them keeps state.
 */
package com.sm.LeaderBoard.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Sm_utility {

	public static float GetDeviceDensity(Context context) {
		// A density of 2.0, for example, means one dp is two pixels.
		return context.getResources().getDisplayMetrics().density;
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		// The aspect ratio is not kept; width and height are used as given. true turns on
		// filtering for a smoother result.
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		// ARGB_8888 has an alpha channel, so the area outside the circle stays transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		// The diameter is the shorter side. A 100×60 bitmap gets a 60 px circle centred at (50,
		// 30), and its left and right ends are cut off.
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
				Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, which masks the picture to
		// that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// saves to <sdcard>/sm_images/temp.png, the file ProfileActivity reads at start
	public static void SaveImage(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sm_images");
		// mkdirs returns false when the folder already exists, and the result is ignored. A real
		// failure shows up as an IOException below, which is only printed.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "temp.png"));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String BitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Base64.DEFAULT breaks the output into lines of 76 characters.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
