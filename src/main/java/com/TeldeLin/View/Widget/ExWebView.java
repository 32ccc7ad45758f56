package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the H5 pages: JavaScript (the pages talk to the app through prompts), DOM storage
 * and pages fitted to the screen width.
 */
public class ExWebView extends WebView {

	public ExWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
