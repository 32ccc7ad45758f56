package com.TeldeLin.View.Activity;

/**
 * The gamebox web page that page scripts can be run in; JsBridge answers its calls through
 * loadJavascript.
 */
public class GameboxInfoActivity extends GameboxDetailActivity {

	public void loadJavascript(String script) {
		webView.loadUrl(script);
	}
}
