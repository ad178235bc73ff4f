/*
 * Shows a web app in a WebView that is created in code. The title comes from the intent's
 * wapappName and the page from wapappUrl. Tapping the title bar finishes the screen; the back,
 * forward and refresh buttons drive the WebView, and the hardware back key walks page history
 * first. A JavaScript bridge named AndroidWapapp lets the page request a back step. onNewIntent
 * destroys the WebView and builds a new one, so each new intent starts with a fresh page, and
 * onStop posts a FinishRunnable to run 200 ms later.
 */
package com.quavador.aicover.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;
import com.quavador.util.Logger;

public class ShowWapappActivity extends Activity implements View.OnClickListener {
	/**
	 * The full class name serves as the Logger tag.
	 */
	final static String wapappLogTag = ShowWapappActivity.class.getName();
	WebView webView;
	ProgressBar progressBar;
	boolean dirtyFlag = false;
	private RelativeLayout titleBar;
	private TextView appNameView;
	private FrameLayout contentContainer;

	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;

	/**
	 * 加载url
	 */
	private void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
		Logger.log(wapappLogTag, "loadUrl:" + url);
	}

	/**
	 * The WebView is added to contentContainer before its settings and clients are set, so both
	 * onCreate and onNewIntent must have contentContainer looked up first.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// init webview
		webView = new WebView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentContainer.addView(webView, layoutParams);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the page to reach the AndroidWapapp bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		// Page scripts see WebAppInterface as the global AndroidWapapp, and only its
		// @JavascriptInterface methods, here doBack, can be called.
		webView.addJavascriptInterface(new WebAppInterface(this), "AndroidWapapp");

		// init listeners
		webView.setWebViewClient(new ShowWapappWebViewClient(this));
		webView.setWebChromeClient(new ShowWapappChromeClient(this));
		webView.setDownloadListener(new ShowWapappDownloadListener(this));
	}

	private void applyIntentExtras() {
		Intent intent = getIntent();
		String appName = intent.getStringExtra("wapappName");
		String appUrl = intent.getStringExtra("wapappUrl");
		if (!TextUtils.isEmpty(appName)) {
			// Only the text before the first hyphen is shown: "Maps-Beta" becomes "Maps", and a
			// name that starts with "-" becomes empty.
			if (appName.contains("-")) {
				appName = appName.substring(0, appName.indexOf("-"));
			}
			appNameView.setText(appName);
		}
		if (!TextUtils.isEmpty(appUrl)) {
			loadUrl(webView, appUrl);
			// History is cleared after the load starts, so back navigation begins from this page.
			webView.clearHistory();
		}
	}

	/**
	 * Reads webView, so it may be called only after initWebView has run.
	 */
	final void updateNavButtons() {
		if (webView.canGoBack()) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);
		}

		if (webView.canGoForward()) {
			forwardButton.setEnabled(true);
		} else {
			forwardButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wapapp_back:
			finish();
			break;
		case R.id.wapapp_load_back_imageview:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.wapapp_load_forward_imageview:
			if (webView != null && webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.wapapp_load_refresh_imageview:
			if (webView != null) {
				webView.reload();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_wapapp);
		titleBar = (RelativeLayout) findViewById(R.id.rl_wapapp_back);
		appNameView = (TextView) findViewById(R.id.wapapp_app_name_textview);
		progressBar = (ProgressBar) findViewById(R.id.wapapp_loading_progressbar);
		contentContainer = (FrameLayout) findViewById(R.id.wapapp_content_webview_container);

		backButton = (ImageView) findViewById(R.id.wapapp_load_back_imageview);
		forwardButton = (ImageView) findViewById(R.id.wapapp_load_forward_imageview);
		refreshButton = (ImageView) findViewById(R.id.wapapp_load_refresh_imageview);

		titleBar.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		initWebView();
		applyIntentExtras();
	}

	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView is destroyed before super.onDestroy.
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// check if can go back
		boolean ret = false;
		// While the page has history, the back key steps back through it; otherwise default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			Logger.log(wapappLogTag, "can go back!!!");
			webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.log(wapappLogTag, "onNewIntent");
		// The old WebView is detached and destroyed before a new one is built, so the container
		// holds only one at a time.
		contentContainer.removeView(webView);
		webView.destroy();
		initWebView();
		// The new intent must be set before applyIntentExtras, because that method reads its
		// extras through getIntent.
		setIntent(intent);
		applyIntentExtras();
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		Handler handler = new Handler();
		// The Handler is created on the main thread in onStop; FinishRunnable receives this
		// activity and runs after 200 ms.
		handler.postDelayed(new FinishRunnable(this), 200L);
		super.onStop();
	}

	/**
	 * Bridge object exposed to page scripts. It holds the activity so that it can step back in
	 * history or finish it.
	 */
	public class WebAppInterface {
		final ShowWapappActivity activity;

		WebAppInterface(ShowWapappActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void doBack() {
			Logger.log(wapappLogTag, "goBack invoked");
			// The page calls in on its bridge thread; the WebView is used on the UI thread only.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When the page is at the start of its history, a back request from the page
					// closes the screen.
					if (activity.webView.canGoBack()) {
						activity.webView.goBack();
					} else {
						activity.finish();
					}
				}
			});
		}
	}
}
