package com.TeldeLin.View.Activity;

import android.view.View;
import android.webkit.JsResult;

/**
 * Negative dialog button: cancel() makes the page's confirm() call return false.
 */
class HtmlDetailPage$5$2 implements View.OnClickListener {

	final HtmlDetailPage$5 client;
	final JsResult result;

	HtmlDetailPage$5$2(HtmlDetailPage$5 client, JsResult jsresult)
	{
		this.client = client;
		this.result = jsresult;
	}

	@Override
	public void onClick(View view)
	{
		result.cancel();
	}
}
