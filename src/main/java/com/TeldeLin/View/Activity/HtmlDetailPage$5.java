package com.TeldeLin.View.Activity;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.TeldeLin.Util.DialogHelper;

class HtmlDetailPage$5 extends WebChromeClient
{

	final HtmlDetailPage page;

	HtmlDetailPage$5(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public boolean onJsAlert(WebView webview, String url, String message, JsResult result)
	{
		// Alerts become toasts and are confirmed immediately, so page script never waits for the
		// user.
		page.runOnUiThread(new HtmlDetailPage$5$3(this, message));
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView webview, String url, String message, JsResult result)
	{
		// The result stays pending until a dialog button confirms or cancels it. Returning true
		// tells the WebView that the app handles the dialog.
		DialogHelper.showDualButtonDialog(page.getActivity(), "\u63D0\u793A", message,
				new HtmlDetailPage$5$1(this, result), new HtmlDetailPage$5$2(this, result));
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult result)
	{
		// Prompts go to the bridge first. If there is no bridge, or it declines, the default
		// handling applies.
		if (null != page.jsBridge && page.jsBridge.onJsPrompt(webview, url, message, defaultValue, result))
			return true;
		else
			return super.onJsPrompt(webview, url, message, defaultValue, result);
	}

	@Override
	public void onReceivedTitle(WebView webview, String title)
	{
		super.onReceivedTitle(webview, title);
	}
}
