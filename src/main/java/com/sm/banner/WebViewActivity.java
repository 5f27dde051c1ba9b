/*
 * Shows the URL from the urlToOpen extra in a full-screen WebView with a Close button under it.
 * The inner WebViewClient keeps http and https links in the WebView and hands other schemes to the
 * system. It shows a progress dialog from page start until page finish. That dialog, pd, is shared
 * by both callbacks and by the Close button, which dismisses it before finishing.
 */
package com.sm.banner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class WebViewActivity extends Activity {
	private WebView webView;
	private Button close;
	public ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		LinearLayout LL = new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(this);
		webView.setId(1003);
		close = new Button(this);
		close.setId(1005);
		LL.addView(webView);
		LL.addView(close);
		setContentView(LL);	

		// Looked up again by the ids set above, which return the same views that were just added.
		webView = (WebView) findViewById(1003);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the WebView take all the height the Close button does not use.
		layoutParams.weight = 1;
		webView.setLayoutParams(layoutParams);

		close = (Button) findViewById(1005);	
		close.setText("Close");
		LinearLayout.LayoutParams LL_params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		LL_params1.gravity = Gravity.BOTTOM;
		close.setLayoutParams(LL_params1); 

		Intent intent = getIntent();
		final String url = intent.getExtras().getString("urlToOpen");			
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pd != null && pd.isShowing() )
					pd.dismiss();
				finish();
			}
		});
	}

	private class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("shouldOverrideUrlLoading", url);
			// Returning false lets the WebView handle the url itself.
			boolean check = false;
			try {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					Log.d("shouldOverrideUrlLoading opening ", url);
					view.loadUrl(url);
					check = false;
				} else {
					// Non-web schemes are handed to the system and this screen is closed
					Log.d("shouldOverrideUrlLoading passing ", url);
					// the WebView never loads a non-web scheme, even when no app takes it
					check = true;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

					if(pd != null && pd.isShowing() ){
						pd.dismiss();
						pd = null;
					}

					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return check;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Set to null after dismissing so the next onPageStarted shows a new dialog.
			if(pd != null && pd.isShowing() ){
				pd.dismiss();
				pd = null;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Keeps a single dialog; a page that starts while it is still showing reuses it.
			if(pd == null )
				pd = ProgressDialog.show(WebViewActivity.this, "", "Loading...", true);
			super.onPageStarted(view, url, favicon);
		}
	}
}
