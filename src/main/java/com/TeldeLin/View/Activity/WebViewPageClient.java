/*
 * Keeps link loads inside the WebView of a SimpleWebViewActivity and drives that activity's status
 * views. After each load it hides loadingView, shows refreshView, and shows loadFailedView only
 * when hasError is set. An error marks hasError and ends the load at once; the activity's retry
 * handlers reset the flag before reloading.
 */
package com.TeldeLin.View.Activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient {

	final SimpleWebViewActivity activity;
	public boolean hasError = false;
	
	WebViewPageClient(SimpleWebViewActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
        // Loading the url in the same view and returning true keeps link navigation inside this
        // WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

		this.activity.loadingView.setVisibility(View.GONE);

        if(!hasError){
			this.activity.loadFailedView.setVisibility(View.GONE);
        } else {
			this.activity.loadFailedView.setVisibility(View.VISIBLE);
        }

		this.activity.refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Replaces the page body with a not-found text through a javascript: url, then flags the
        // error.
        view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND!" +"\"");
        hasError = true;
		this.activity.loadFailedView.setVisibility(View.VISIBLE);

        // Calling onPageFinished directly updates the loading, failure and refresh views right
        // away.
        onPageFinished(view, failingUrl);
    }
}
