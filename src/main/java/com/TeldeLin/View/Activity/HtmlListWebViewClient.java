/*
 * Drives HtmlListPage's loading, failed and refresh views from WebView callbacks. Links stay
 * inside the same WebView. An error writes placeholder text into the body, sets hasError, shows
 * failedView and calls onPageFinished directly, which hides the loading view and reveals
 * refreshView whether or not an error occurred.
 */
package com.TeldeLin.View.Activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlListWebViewClient extends WebViewClient {

    final HtmlListPage listPage;
    public boolean hasError = false;

    HtmlListWebViewClient(HtmlListPage channelListPage) {
        this.listPage = channelListPage;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listPage.loadingView.setVisibility(View.GONE);
        if(!hasError){
            listPage.failedView.setVisibility(View.GONE);
        }else{
            listPage.failedView.setVisibility(View.VISIBLE);
        }
        listPage.refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND!" + "\"");
        hasError = true;
        listPage.failedView.setVisibility(View.VISIBLE);
        // Called directly so the loading view is hidden and refreshView shown at the moment of the
        // error.
        onPageFinished(view, failingUrl);
    }
}
