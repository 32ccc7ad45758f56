package com.TeldeLin.View.Activity;

import android.os.Bundle;
import android.os.Handler;

import com.TeldeLin.Util.JsBridge;

/**
 * The gamebox web page that page scripts can be run in; JsBridge answers its calls through
 * loadJavascript.
 */
public class GameboxInfoActivity extends GameboxDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.addJavascriptInterface(new JsBridge(this, new Handler()), JsBridge.TAG);
	}

	public void loadJavascript(String script) {
		webView.loadUrl(script);
	}
}
