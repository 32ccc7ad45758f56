/*
 * Shows a web page from the "url" intent extra in a WebView, under a title taken from the "type"
 * extra or from the page itself. onCreate binds the views, sets the title, then calls
 * configureWebView, which applies the settings, attaches the callbacks and loads pageUrl. The
 * activity's pause, resume and destroy steps are passed on to the WebView, and destroy also
 * releases it.
 */
package com.TeldeLin.View.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.base.BaseActivity;

public class GameboxDetailActivity extends BaseActivity {

	WebView webView;
	View refreshButton;
	View loadingView;
	TextView titleView;
	/**
	 * Stays empty when the intent carries no "url" extra.
	 */
	String pageUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView wv) {
		try {
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().supportMultipleWindows();
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			wv.getSettings().setAllowFileAccess(false);
			wv.getSettings().setNeedInitialFocus(true);
			wv.getSettings().setLoadsImagesAutomatically(true);
			wv.getSettings().setBuiltInZoomControls(false);
			wv.setInitialScale(10);
			wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			wv.getSettings().setGeolocationEnabled(true);
			wv.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
			wv.getSettings().setGeolocationDatabasePath("/sdcard/temp");
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					loadingView.setVisibility(View.GONE);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// The page's title replaces any title set from the "type" extra.
					titleView.setText(title);
				}
			});
			wv.loadUrl(pageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses the view, clears its history and cache, blanks the page, removes child views and
	 * destroys it. The field is then set to null, so later pause or resume calls do nothing.
	 */
	public void destroyWebView() {
		if (webView != null) {
			try {
				pauseWebView();
				webView.clearHistory();
				webView.clearCache(true);
				webView.loadUrl("about:blank");
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void pauseWebView() {
		if (webView != null) {
			try {
				// Looks up the public onPause method by name and invokes it. Any exception is
				// printed and otherwise ignored.
				webView.getClass().getMethod("onPause").invoke(webView,
						(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public void resumeWebView() {
		if (webView != null) {
			try {
				webView.getClass().getMethod("onResume").invoke(webView,
						(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_gamebox_detail);
		titleView = (TextView) findViewById(R.id.tv_title);
		// "new" and "strategy" map to string resources; any other value is shown as given.
		if (getIntent().hasExtra("type")) {
			String type = getIntent().getStringExtra("type");
			if (type.equals("new")) {
				titleView.setText(getResources().getString(
						R.string.view_gamebox_new_title));
			} else if (type.equals("strategy")) {
				titleView.setText(getResources().getString(
						R.string.view_gamebox_strategy_title));
			} else {
				titleView.setText(type);
			}
		}

		refreshButton = findViewById(R.id.view_refresh);
		// loadingView is assigned a few lines below, but the listener only runs on a tap after
		// onCreate has finished.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				webView.loadUrl(pageUrl);
				loadingView.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
			}
		});
		loadingView = findViewById(R.id.view_loading);
		webView = (WebView) findViewById(R.id.wv_content);
		if (getIntent().hasExtra("url")) {
			pageUrl = getIntent().getStringExtra("url");
		}
		// This runs last, so that pageUrl, loadingView and titleView are all set before loading
		// starts.
		configureWebView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		resumeWebView();
	}

	public void onClickBack(View view) {
		finish();
	}
}
