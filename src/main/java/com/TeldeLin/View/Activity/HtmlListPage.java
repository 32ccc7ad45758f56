/*
 * Hosts a web page in an ExWebView and lets the page's script drive native actions. onCreate reads
 * the target URL and title from the intent and stops early when the URL is absent or empty.
 * initViews then wires the title, refresh and failed views and calls setupWebView, which installs
 * the clients, registers three JsBridge2 handlers and only then starts loading. Prompt calls from
 * the page reach those handlers through onJsPrompt. The lifecycle methods pause and resume the
 * page's script, and onDestroy tears the web view down through releaseWebView.
 */
package com.TeldeLin.View.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.JsBridge2;
import com.TeldeLin.Util.JsHandler;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.UserModule.BindPhoneFromLoginedActivity;
import com.TeldeLin.View.Widget.ExWebView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.UserAccountApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class HtmlListPage extends BaseActivity {
	ExWebView webView;
	private String url;
	private String title;
	private boolean canDownload = true;
	View loadingView;
	View refreshView;
	View failedView;
	private TextView titleView;
	HtmlListWebViewClient webClient;

	JsBridge2 jsBridge;

	private void initViews() {
		this.titleView = (TextView)this.findViewById(R.id.title);
		this.refreshView = findViewById(R.id.refresh);
		this.webView = (ExWebView)this.findViewById(R.id.webview);
		this.loadingView = this.findViewById(R.id.loading);
		failedView = findViewById(R.id.view_load_data_failed);
		
		this.titleView.setText(this.title);
		// Resets the client's error flag, shows the loading view and hides the refresh view, then
		// reloads whatever URL the web view currently holds rather than the one from the intent.
		this.refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webClient.hasError = false;
				loadingView.setVisibility(View.VISIBLE);
				refreshView.setVisibility(View.GONE);
				webView.loadUrl(webView.getUrl());
			}
		});
		failedView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while the loading view is visible, so repeated taps during a load do not
				// restart it.
				if(loadingView.getVisibility() != View.VISIBLE){
					webClient.hasError = false;
					loadingView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					webView.loadUrl(webView.getUrl());
				}
			}
		});
		this.setupWebView();
		
	}

	private void setupWebView() {


		try
		{
			// Kept in a field because both click listeners above reset its hasError flag before
			// reloading.
			this.webClient = new HtmlListWebViewClient(this);
			this.webView.setWebViewClient(webClient);

			this.webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public boolean onJsAlert(WebView webview, final String url, final String message, JsResult result) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showText(getActivity(), message);
						}
					});

					result.confirm();
					return true;
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultValue, JsPromptResult result) {

					// The bridge gets the first chance at each prompt, and anything it does not
					// claim falls back to the default handling. jsBridge is assigned further down,
					// which is in time because no page loads until the end of setupWebView.
					if (jsBridge.onJsPrompt(view, url, message, defaultValue, result))
						return true;

					return super.onJsPrompt (view, url, message, defaultValue, result);
				}


				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
				
				}
				
			});


			jsBridge = new JsBridge2(this.webView);
			jsBridge.registerHandler("openWebview", new JsHandler(){

				@Override
				public String handle(String data) throws JSONException {
				     // Expects url, tid, uin, isDetail and name in the JSON; the org.json getters
				     // throw JSONException when one is missing. isTujian is optional and defaults
				     // to -1.
				     JSONObject jsObject = new JSONObject(data);
				     String url = jsObject.getString("url");
				     int tid = jsObject.getInt("tid");
				     int uin = jsObject.getInt("uin");
				     boolean isDetail = jsObject.getBoolean("isDetail");
				     String name = jsObject.getString("name");
				     int isTujian=-1;
				     if(jsObject.has("isTujian")){
				    	  isTujian = jsObject.getInt("isTujian");
				     }
				     Log.e("weburl","isTujian:"+isTujian);
				     // A detail target gets its query built here, starting with "?", and it
				     // carries the login key and device IMEI. userGenerated is required only in
				     // this branch.
				     if(isDetail){
				    	 boolean userGenerated = jsObject.getBoolean("userGenerated");
				    	 Intent it = new Intent(getActivity(), HtmlDetailPage.class);
						 String url2 = url+"?tid="+tid+"&uin="+uin+"&loginKey="+UserSession.getLoginKey() + "&uuid=" + GPApplication.deviceImei;
				    	 it.putExtra("News_URL", url2);
				    	 it.putExtra("News_Title", name);
				    	 it.putExtra("News_Is_UserGenerated", userGenerated);
				    	 startActivity(it);
				     }else{
				    	 Intent it = new Intent(getActivity(),HtmlListPage.class);
						 it.putExtra("webview_title", name);
						 // Here the url must already hold a query, since the parameters are joined
						 // with "&". For url "list?a=1", uin 7, tid 5 and isTujian 2 this gives
						 // "list?a=1&uin=7&tid=5&isTujian=2", while isTujian 0 or the default -1
						 // leaves the last part off.
						 it.putExtra("webview_url", url + "&uin="+uin+"&tid="+tid+(isTujian>0 ? "&isTujian="+isTujian : ""));
						 startActivity(it);
				     }
					// Every handler answers the page with the string "true" once it has run
					// without throwing.
					return "true";
				}
				
			});
			
			// Stores the page's honey and gpcoin values as this activity's result with RESULT_OK.
			// The activity keeps running, and the caller receives the values set last once it
			// finishes.
			jsBridge.registerHandler("refreshHoney", new JsHandler(){

				@Override
				public String handle(String data) throws JSONException {
					JSONObject jsObject = new JSONObject(data);
					int honey = jsObject.getInt("honey");
					int gpcoin = jsObject.getInt("gpcoin");
					Intent intent =new Intent();  
					intent.putExtra("Sign_Honey", honey);  
					intent.putExtra("Sign_GP_Coin", gpcoin);
					getActivity().setResult(Activity.RESULT_OK, intent);   //返回结果值
					return "true";
				}
				
			});
			
			jsBridge.registerHandler("postResultHandler",new JsHandler() {
				
				@Override
				public String handle(String data) throws JSONException {
					JSONObject jsObject = new JSONObject(data);
					int postResult = jsObject.getInt("postResult");
					// Only codes 1013 and 1002 trigger anything. A 1013 result opens a two-button
					// dialog whose confirm button starts BindPhoneFromLoginedActivity, and any
					// other code is ignored.
					if(postResult == 1013)
					{
						DialogHelper.showTwoButtonDialog(mContext, "提示", "需要绑定手机号才能使用此功能哦", "绑定手机", "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(mContext, BindPhoneFromLoginedActivity.class);
								mContext.startActivity(it);
							}
						}, null, false, true);
					}
					else if(postResult == 1002)//表示登录已过期
					{
						UserAccountApi.startLoginFailedAlert(getActivity());
					}
					return "true";
				}
			});
				
			// Loading starts only after the clients and every handler are in place. An exception
			// anywhere above is printed and leaves the page unloaded.
			loadingView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			this.webView.loadUrl(url);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Pauses the page, clears its history and cache, swaps in a blank page, removes child views
	 * and destroys the web view, then drops the reference so a second call does nothing.
	 */
	public void releaseWebView()
	{
		if(this.webView != null)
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
		if(this.webView != null)
		{
			try
			{
				// Looks up the public onPause method by reflection and calls it; any failure in
				// the lookup or call is only printed.
				Method m = webView.getClass().getMethod("onPause");
				m.invoke(webView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void back(View v)
	{
		// Steps back through the web view's own history first and closes the activity only when
		// there is nothing left to go back to.
		if(this.webView.canGoBack())
			this.webView.goBack();
		else
			finish();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.view_simple_webview);

		Intent intent = this.getIntent();

		// A missing extra and a null or empty value both show the same toast and finish before any
		// view is wired, so initViews never runs without a URL.
		if(!intent.hasExtra("webview_url"))
		{
			ToastUtil.showText(this, "链接为空");
			finish();
			return;
		}
		else
		{
			this.url = intent.getStringExtra("webview_url");
			this.title = intent.getStringExtra("webview_title");

			if (this.url == null || this.url.isEmpty())
			{
				ToastUtil.showText(this, "链接为空");
				finish();
				return;
			}
		}
		
		Log.e("weburl", this.url);
		this.canDownload = this.getIntent().getBooleanExtra("canDownload", true);
		this.initViews();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.releaseWebView();	// 记得释放
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= 11)
		{
			//调用onResume()恢复Javascript,调用onPause()来暂停Javascript
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11)
		{
			//调用onResume()恢复Javascript,调用onPause()来暂停Javascript
			webView.onResume();
		}
	}
}
