package com.TeldeLin.View.Activity;

import com.TeldeLin.Util.common.ToastUtil;

/**
 * Shows a JS alert message as a toast on the UI thread.
 */
class HtmlDetailPage$5$3 implements Runnable {

	final HtmlDetailPage$5 client;
	final String message;

	HtmlDetailPage$5$3(HtmlDetailPage$5 client, String message)
	{
		this.client = client;
		this.message = message;
	}

	@Override
	public void run()
	{
		ToastUtil.showText(client.page.getActivity(), message);
	}
}
