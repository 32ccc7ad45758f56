/*
 * Shows the registration agreement web page inside a WebView. onCreate makes the loading view
 * visible and then configures and loads the page. The WebViewClient keeps followed links inside
 * the same view and hides the loading view once a page finishes loading. The back button closes
 * the screen.
 */
package com.TeldeLin.View.UserRegister;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TeldeLin.GP.R;

public class UserDetailTreatyActivity extends RegisterBaseActivity implements View.OnClickListener {
	View loadingView;
    private View backButton;
	private WebView webView;

	private void loadWebPage() {

		webView = (WebView) findViewById(R.id.web_view_treaty);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);// 设置javascript在webview中执行。
				
		// Wide viewport and overview mode together fit the page width to the screen;
		// setInitialScale(10) below sets the starting zoom to 10 percent.
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		//支持放大缩小  
		webView.getSettings().setSupportZoom(true);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.supportMultipleWindows();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setNeedInitialFocus(true);
		
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setInitialScale(10);
		
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 启用地理定位
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// 设置定位的数据库路径
		webView.getSettings().setGeolocationDatabasePath("/sdcard/temp");

		// Returning true after loadUrl opens every link inside this WebView instead of an external
		// browser.
		webView.setWebViewClient (new WebViewClient () {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after each finished page, including pages reached through links, and only
				// hides the view again.
				loadingView.setVisibility(View.GONE);
				
			}
		});
		
		 webView.loadUrl("http://www.gamestore.example/zcxy.html");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_register_detail_treaty);
		
		backButton = findViewById(R.id.img_back);
		backButton.setOnClickListener(this);
		loadingView = findViewById(R.id.view_loading);
		// Stays visible until onPageFinished hides it.
		loadingView.setVisibility(View.VISIBLE);
		
		loadWebPage();
	}

}
