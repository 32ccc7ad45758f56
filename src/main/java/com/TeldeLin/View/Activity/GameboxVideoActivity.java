/*
 * Plays a video page full screen in a WebView whose URL comes from the launching intent's "url"
 * extra. onCreate binds the views, reads the extras and then calls configureWebView, which sets up
 * the WebView and starts loading. When a page finishes, the loading view is hidden, and the page
 * title replaces the header text. Each tap release on the WebView toggles the top bar through
 * showActionBar and hideActionBar, which share lazily created animations. The WebView is paused
 * and resumed with the activity and torn down in onDestroy, after which webView is null and the
 * pause and resume helpers do nothing.
 */
package com.TeldeLin.View.Activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.Util.common.ScreenUtil;

/**
* <strong>Java文件说明：</strong><br/>
* 全屏视频播放
*/
public class GameboxVideoActivity extends BaseActivity{

	/**
	 * 内容视频webview
	 */
	private WebView webView;
	
	/** 承载WebView内容变量  */
	private FrameLayout webViewParent;
	
	/** 顶部操作栏 */
	View actionBarLayout;
	
	/** loading */
	View loadingView;
	
	/** 标题 */
	TextView titleView;
	
	/** 视频Url*/
	private String videoUrl = "";
	
	/** 顶部操作栏动画  */
	private Animation actionBarEnterAnim, actionBarExitAnim;
	
	/**
	 * Applies the settings, attaches the chrome, touch and page clients, and only then loads
	 * videoUrl, so the listeners are in place for the first page. actionBarLayout, loadingView and
	 * titleView must already be bound, because the callbacks use them directly.
	 */
	@SuppressLint("NewApi") 
	private void configureWebView(WebView wv){
		WebSettings sets = wv.getSettings();
		sets.setSupportZoom(true);
		sets.setJavaScriptCanOpenWindowsAutomatically(true);
		sets.setJavaScriptEnabled(true);
		sets.setUseWideViewPort(false);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wv.getSettings().supportMultipleWindows();
		wv.getSettings().setCacheMode(1);
		wv.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		wv.getSettings().setAllowFileAccessFromFileURLs(false);
		wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
		wv.getSettings().setNeedInitialFocus(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setBlockNetworkImage(false);

		wv.getSettings().setBuiltInZoomControls(false);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//设置定位 
		wv.getSettings().setGeolocationEnabled(true);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		wv.getSettings().setGeolocationDatabasePath("/sdcard/temp");
		
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);

		wv.setBackgroundColor(0x00000000);
		
		// Each received page title overwrites any header text that onCreate set from the "type"
		// extra.
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(title);
			}
		});

		wv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP toggles, so one tap gives one toggle. The check is against GONE
				// because the exit animation sets that state only when it ends, so a tap while the
				// bar is sliding out calls hide again.
				if (event.getAction() == MotionEvent.ACTION_UP){
					if (actionBarLayout.getVisibility() == View.GONE){
						showActionBar();
					}else{
						hideActionBar();
					}
				}
				// Returning false leaves the event to the WebView, so touching and scrolling the
				// page still work.
				return false;
			}
		});
		
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading overlay stays up until the first page finishes and is not shown
				// again for later pages.
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(GameboxVideoActivity.this, "未知错误，请重新启动", 400).show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigated URL is loaded into this same WebView, and returning true claims
				// it, so links stay inside this screen.
				view.loadUrl(url);
				return true;
			}
		} );

			wv.loadUrl(videoUrl);
	}
	
	/** 显示Actionbar */
	final void showActionBar(){
		// The bar becomes VISIBLE before the enter animation starts so the animation can be seen,
		// and fillAfter keeps its end state. An already visible bar is left alone, so the
		// animation does not restart.
		if (actionBarLayout.getVisibility() != View.VISIBLE){
			actionBarLayout.setVisibility(View.VISIBLE);
			if (actionBarEnterAnim == null){
				actionBarEnterAnim = AnimationUtils.loadAnimation(this, R.anim.image_actionbar_enter);
				actionBarEnterAnim.setFillAfter(true);
			}
			actionBarLayout.startAnimation(actionBarEnterAnim);
		}
	}
	
	/** 隐藏Actionbar */
	final void hideActionBar(){
		// Unlike show, visibility changes to GONE only in onAnimationEnd, so the bar stays visible
		// while it slides out. The listener is attached once, together with the lazily loaded
		// animation.
		if (actionBarLayout.getVisibility() != View.GONE){
			if (actionBarExitAnim == null){
				actionBarExitAnim = AnimationUtils.loadAnimation(this, R.anim.image_actionbar_out);
				actionBarExitAnim.setFillAfter(true);
				actionBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						actionBarLayout.setVisibility(View.GONE);
					}
				});
			}
			actionBarLayout.startAnimation(actionBarExitAnim);
		}
	}
	
	/**
	 * 释放view
	 */
	public void destroyWebView(){
		// The order is pause, clear and blank the page, detach from webViewParent, then destroy.
		// Setting the field to null turns repeat calls and the pause and resume helpers into
		// no-ops.
		if (this.webView != null){
			pauseWebView();
			this.webView.clearHistory();  
			this.webView.clearCache(true);
			this.webView.loadUrl("about:blank");
			this.webViewParent.removeView(webView);
			this.webView.removeAllViews();
			this.webView.destroy();  
			this.webView = null; 
		}
	}

	public void pauseWebView() {

		if (this.webView != null){
			try {
				// Invokes the public no-argument onPause by reflection. Any exception, such as the
				// method not being found, is printed and swallowed so the lifecycle callback still
				// returns normally.
				java.lang.reflect.Method method = webView.getClass().getMethod("onPause");
				method.invoke(this.webView,(Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void resumeWebView() {

		if (this.webView != null){
			try {
				// Mirror of pauseWebView for onResume, with the same null guard and exception
				// handling.
				java.lang.reflect.Method method = webView.getClass().getMethod("onResume");
				method.invoke(this.webView,(Object[])null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void onClickBack(View v) {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("my", "onConfigurationChanged");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_gamebox_video_play);
		ScreenUtil.setFullscreen(this,true);
		actionBarLayout = findViewById(R.id.layout_actionbar);
		loadingView = findViewById(R.id.view_loading);
		webViewParent = (FrameLayout) findViewById(R.id.webview_parent);
		webView = (WebView) findViewById(R.id.wv_video);
		titleView = (TextView) findViewById(R.id.tv_title);
		
		// Without a "url" extra, finish is requested, but onCreate continues and configures the
		// WebView with the empty default videoUrl.
		if(getIntent().hasExtra("url")){
			videoUrl = getIntent().getStringExtra("url");
		}else{
			finish();
		}
		if(getIntent().hasExtra("type")){
			titleView.setText(getIntent().getStringExtra("type"));
		}
		
		configureWebView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base class teardown and releases the WebView that configureWebView set
		// up.
		destroyWebView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeWebView();
	}

}
