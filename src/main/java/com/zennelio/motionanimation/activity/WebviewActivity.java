/*
 * Shows a web page in a WebView, chosen by the launching intent's "type" extra. Type 0 loads a
 * bundled asset page and exposes this activity to its scripts as "db", so the page can call
 * getParam. Any other type loads a server page built from the "path" and "imgs" extras. The page's
 * own onPageFinished and doClose functions are invoked through javascript: URLs after each load
 * and on destroy.
 */
package com.zennelio.motionanimation.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennelio.motionanimation.R;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.DxLog;
import com.zennelio.base.util.URLHelper;

public class WebviewActivity extends BaseActivity {

	private WebView webView = null;
	private int maxId = 0;
	private String imgArr = "";
	private int type = 0;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// maxId and imgArr only feed getParam, while type picks which page loads below.
		maxId = getIntent().getExtras().getInt("maxId");
		imgArr = getIntent().getExtras().getString("imgArr");
		type = getIntent().getExtras().getInt("type");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished load, including later navigations, so the page must
				// define onPageFinished.
				view.loadUrl("javascript:onPageFinished();");
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				DxLog.d("MyApplication", message + " -- From line " + lineNumber
						+ " of " + sourceID);
			}
		});

		if (type == 0) {
			webView.addJavascriptInterface(this, "db");
			webView.loadUrl("file:///android_asset/index.html");
		} else {
			String path = getIntent().getExtras().getString("path");
			String imgs = getIntent().getExtras().getString("imgs");
			String url = "http://" + URLHelper.HOST
					+ ":8081/MaServer/index.html?path=" + path + "&imgs="
					+ imgs;

			webView.loadUrl(url);
		}
	}

	protected void onDestroy() {
		// Issued before super.onDestroy so the page is still attached when doClose is requested.
		webView.loadUrl("javascript:doClose()");
		super.onDestroy();
	}

	@JavascriptInterface
	public String getParam() {
		String param = "";

		// With maxId 7 the result is APPROOTPATH + "7/&" + imgArr.
		param += DxConstant.APPROOTPATH + maxId + "/";
		param += "&" + imgArr;

		return param;
	}

}
