package com.TeldeLin.View.Activity;

import com.TeldeLin.net.http.EventListener;

/**
 * Each callback posts its view work with runOnUiThread, so views are touched only on the UI
 * thread.
 */
class HtmlDetailPage$4
	implements EventListener
{

	final HtmlDetailPage page;

	HtmlDetailPage$4(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onEvent(final int resultCode, final Object data)
	{
		page.runOnUiThread(new HtmlDetailPage$4$1(this));
	}

	@Override
	public void onMessage(final int resultCode, final Object msg)
	{
		page.runOnUiThread(new HtmlDetailPage$4$3(this));
	}

	@Override
	public void onStart()
	{
		page.runOnUiThread(new HtmlDetailPage$4$2(this));
	}
}
