/*
 * Shows one web page whose url and title come from the intent, and closes with a toast when the
 * url is missing or empty. initViews binds the views and retry handlers, then loadPage installs a
 * WebViewPageClient and a chrome client and starts the load. The loading, refresh and failure
 * views are shared with WebViewPageClient, which hides or shows them when a load ends or fails. On
 * destroy the WebView is torn down, and SplashActivity is started when no MainActivity instance is
 * recorded.
 */
package com.TeldeLin.View.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.ExWebView;
import com.TeldeLin.View.base.BaseActivity;

import java.lang.reflect.Method;

/**
 * Activity란 눈에 보이는 화면을 담당하는 Component로서 사용자들과 interaction을 할 수 있는 화면을 제공하는 클래스
 * Activity는 안드로이드 대부분의 컴포넌트가 갖는 life-cycle을 갖는다.
 * Activity: H5 수행하기 위한 class
 */
@SuppressLint("NewApi")
public class SimpleWebViewActivity extends BaseActivity {
	/**
	 * These views are package-visible because WebViewPageClient toggles loadingView, refreshView
	 * and loadFailedView directly.
	 */
	ExWebView webView;
	TextView titleView;
	View loadingView;
	View refreshView;
	View loadFailedView;
	private String url;
	private String title;
	WebViewPageClient webClient;
	private boolean canDownload = true;
	
	private void initViews()
	{
		titleView = (TextView)findViewById(R.id.title);
		refreshView = findViewById(R.id.refresh);
		webView = (ExWebView)findViewById(R.id.webview);
		loadingView = findViewById(R.id.loading);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		titleView.setText(title);

		refreshView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing hasError before the reload lets onPageFinished hide the failure view if
				// the retry succeeds.
				webClient.hasError = false;
				loadingView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
				// Reloads the url the WebView is on now, which may differ from the starting url
				// after navigation.
				webView.loadUrl(webView.getUrl());
			}
		});

		loadFailedView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps while a load is already showing are ignored, so repeated taps do not start
				// overlapping reloads.
				if (loadingView.getVisibility() != View.VISIBLE) {
					webClient.hasError = false;
					loadingView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					webView.loadUrl(webView.getUrl());
				}
			}
		});

		loadPage();
	}

	private void loadPage()
	{
		try {
			// A new client starts with hasError false; the field keeps it so the retry handlers
			// can reset its flag.
			webClient = new WebViewPageClient(this);
			webView.setWebViewClient(webClient);
			webView.setWebChromeClient(new WebChromeClient() {
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// An empty page title keeps the title that came from the intent.
					if (!title.isEmpty())
						titleView.setText(title);
				}

				@Override
				public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {

					// Alerts become toasts; confirming the JsResult at once and returning true
					// means no dialog is shown and the script continues.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showText(getActivity(), message);
						}
					});
					result.confirm();
					return true;
				}
			});

			loadingView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			webView.loadUrl(url);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void destroyWebView()
	{
		// Pauses, clears history and cache, loads a blank page, then destroys; nulling the field
		// makes a second call do nothing.
		if(webView != null)
		{
			pauseWebView();
			webView.clearHistory();
			webView.clearCache(true);
			webView.loadUrl("about:blank");
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	public void pauseWebView()
	{
		if(webView != null)
		{
			try
			{
				// onPause is looked up and called by reflection; any failure there is only logged.
				Method m_pause = webView.getClass().getMethod("onPause");
				m_pause.invoke(webView, (Object[]) null);

			}
			catch(Exception e)
			{e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_simple_webview);

		Intent intent = getIntent();

		// A missing extra and a null or empty url end the same way: a toast and finish before any
		// view is set up.
		if (intent.hasExtra("webview_url") == false)
		{
			ToastUtil.showText(this, "链接为空");
			finish();
			return;
		}
		else
		{
			url = intent.getStringExtra("webview_url");
			title = intent.getStringExtra("webview_title");
			if (url == null || url.isEmpty())
			{
				ToastUtil.showText(this, "链接为空");
				finish();
				return;
			}
		}
		Log.e("weburl", url);
		// Defaults to true when the intent has no canDownload extra.
		canDownload = getIntent().getBooleanExtra("canDownload", true);
		initViews();
	}

	@Override
	protected void onDestroy() {
		destroyWebView();
		// With no MainActivity instance, closing this screen (not for a recreation) starts
		// SplashActivity, which opens MainActivity.
		if (MainActivity.instance == null && !isChangingConfigurations())
			startActivity(new Intent(mContext, SplashActivity.class));
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The WebView's own pause and resume are only called on API level 11 and up.
		if(Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		if(Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}
	
	/**
	 * Back steps through the WebView history first and closes the activity only when there is none
	 * left.
	 */
	public void back(View v)
	{
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}
}
