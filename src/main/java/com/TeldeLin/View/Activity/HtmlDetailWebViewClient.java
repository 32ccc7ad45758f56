/*
 * Drives the loading and load-failed views of HtmlDetailPage from WebView callbacks. Every link is
 * loaded in the same WebView. An error replaces the body text, sets hasError, shows the failed
 * view and finishes the page by calling onPageFinished directly.
 */
package com.TeldeLin.View.Activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlDetailWebViewClient extends WebViewClient {

    final HtmlDetailPage detailPage;
    public boolean hasError = false;

    HtmlDetailWebViewClient(HtmlDetailPage channelDetailPage) {
        this.detailPage = channelDetailPage;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        detailPage.loadingView.setVisibility(View.GONE);
        // Nothing in this class resets hasError, so after one error every later finished page
        // keeps the failed view shown.
        if (!hasError) {
            detailPage.loadFailedView.setVisibility(View.GONE);
        } else {
            detailPage.loadFailedView.setVisibility(View.VISIBLE);
        }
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
        detailPage.loadFailedView.setVisibility(View.VISIBLE);
        onPageFinished(view, failingUrl);
    }

}
