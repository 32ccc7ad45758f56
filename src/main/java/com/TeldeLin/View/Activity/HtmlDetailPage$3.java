package com.TeldeLin.View.Activity;

import android.view.View;

class HtmlDetailPage$3 implements View.OnClickListener {

	final HtmlDetailPage page;

	HtmlDetailPage$3(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		// 0 is View.VISIBLE, so a retry happens only when no load is showing. It clears the
		// client's error flag and reloads the current URL.
		if (page.loadingView.getVisibility() != 0)
		{
			page.webClient.hasError = false;
			page.loadingView.setVisibility(0);
			page.webView.loadUrl(page.webView.getUrl());
		}
	}
}
