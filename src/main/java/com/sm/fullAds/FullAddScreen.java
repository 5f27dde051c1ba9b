/*
 * Shows a full-screen ad image and opens its link when the image is touched. The bitmap and click
 * URL come from static fields of FullScreenAdvertisment, so they must be set before this activity
 * starts. Skipping the ad clears the shared bitmap and asks the controller for another ad before
 * closing. Touching the image opens the URL in WebViewActivity.
 */
package com.sm.fullAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.banner.WebViewActivity;
import com.sm.smadslib_v2.R;

public class FullAddScreen extends Activity {
	public static final String HTML_FORMAT_TRANS = "<html><body style=\"text-align: center; vertical-align: center;\"><img src = \"%s\" /></body></html>";
	private ImageView skip;
	private TextView textView;
	private FullAddScreen fullAddScreen;
	private ImageView ImgView;
	private String caller = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenadd);

		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		fullAddScreen = this;

		// A missing "caller" extra is turned into an empty string just below.
		caller = getIntent().getExtras().getString("caller");
		System.out.println("FULLSCREEN caller" + caller);
		if (caller == null) {
			caller = "";
		}

		skip = (ImageView) findViewById(R.id.imageskip);

		textView = (TextView) findViewById(R.id.textView1);
		textView.setVisibility(View.GONE);

		skip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared bitmap is cleared first, then the controller is asked for another ad,
				// and only then does the screen close.
				FullScreenAdvertisment.fullAdsBitmap = null;
				FullScreenAdvertisment.getFullAddController(fullAddScreen)
						.getFullScreenAdd();
				finish();
			}
		});

		System.out.println("FULLSCREEN 1");
		ImgView = (ImageView) findViewById(R.id.fulladd);

		ImgView.setImageBitmap(FullScreenAdvertisment.fullAdsBitmap);

		ImgView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Only ACTION_DOWN does anything: it opens the click URL and requests the next ad.
				// Returning true consumes every touch event, including those that do nothing.
				switch (motionEvent.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					StartWebView(FullScreenAdvertisment.ClickUrl);
					FullScreenAdvertisment.getFullAddController(fullAddScreen)
							.getFullScreenAdd();
					break;
				}

				default: {
					break;
				}
				}

				return true;
			}

		});

	}

	public void StartWebView(String url) {

		// URLs of three characters or fewer are ignored and the screen stays open. A longer URL is
		// passed to WebViewActivity as "urlToOpen", and this screen closes.
		if (url.length() > 3) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("urlToOpen", url);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the reverse of the animations used when the screen opened.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
