package com.TeldeLin.View.Activity;

import android.view.View;
import android.webkit.JsResult;

/**
 * Positive dialog button: confirm() makes the page's confirm() call return true.
 */
class HtmlDetailPage$5$1 implements View.OnClickListener {

	final HtmlDetailPage$5 client;
	final JsResult result;

	HtmlDetailPage$5$1(HtmlDetailPage$5 client, JsResult jsresult)
	{
		this.client = client;
		this.result = jsresult;
	}

	@Override
	public void onClick(View view)
	{
		result.confirm();
	}
}
