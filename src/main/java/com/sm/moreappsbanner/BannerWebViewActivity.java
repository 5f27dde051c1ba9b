/*
 * Displays a URL in an in-app WebView with a Close button beneath it. The launching intent
 * supplies the URL. The inner client shows a Loading dialog between page start and page finish. It
 * hands each link that is not http or https to another app through ACTION_VIEW and then closes the
 * screen.
 */
package com.sm.moreappsbanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

public class BannerWebViewActivity extends Activity {
	private WebView webView;
	private Button close;
	public ProgressDialog pd = null;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout LL = new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(this);
		// The fixed ids let findViewById fetch the same views back after setContentView.
		webView.setId(1003);

		close = new Button(this);
		close.setId(1005);

		LL.addView(webView);
		LL.addView(close);
		setContentView(LL);

		webView = (WebView) findViewById(1003);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the WebView take all the height left over after the button's wrapped
		// height.
		layoutParams.weight = 1.0f;
		webView.setLayoutParams(layoutParams);

		close = (Button) findViewById(1005);
		close.setText("Close");
		LayoutParams btn_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btn_params.gravity = Gravity.BOTTOM;
		close.setLayoutParams(btn_params);

		Intent intent = getIntent();
		// Requires the intent to carry extras with a urlToOpen string, which
		// MoreAppsBanner.handleClick supplies.
		String url = intent.getExtras().getString("urlToOpen");
		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				finish();

			}
		});
	}

	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("shouldOverrideUrlLoading", url);
			boolean ret = false;

			try
			{
				if (!(url.startsWith("http://") || url.startsWith("https://"))) {

					Log.d("shouldOverrideUrlLoading passing ", url);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setData(Uri.parse(url));
					// not for the WebView to load, even when no app takes it
					ret = true;
					startActivity(intent);

					if (pd != null && pd.isShowing()) {
						pd.dismiss();
						pd = null;
					}

					// The dialog is dismissed before finishing so it is not left attached to a
					// closed activity.
					finish();
				} else {
					Log.d("shouldOverrideUrlLoading opening ", url);
					view.loadUrl(url);
					ret = false;
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			return ret;
		}

		public void onPageFinished(WebView view, String url) {

			// Nulling pd lets the next onPageStarted open a new dialog.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}

			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Redirects fire onPageStarted repeatedly, and this check keeps it to one dialog until
			// a page finishes.
			if (pd == null) {
				pd = ProgressDialog.show(BannerWebViewActivity.this, "",
						"Loading...", true);
			}

			super.onPageStarted(view, url, favicon);
		}

	}
}
