package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.EventReporter;

class HtmlDetailPage$1 implements View.OnClickListener {

	final HtmlDetailPage page;

	HtmlDetailPage$1(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		// 8 is View.GONE. Reusing clickShare keeps its loading check.
		page.moreDialog.setVisibility(8);
		page.clickShare(page.shareView);
		EventReporter.trackEvent2403(page.getActivity());
	}
}
