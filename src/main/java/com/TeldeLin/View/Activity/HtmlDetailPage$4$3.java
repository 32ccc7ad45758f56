package com.TeldeLin.View.Activity;

import android.util.Log;

import com.TeldeLin.Util.common.ToastUtil;

class HtmlDetailPage$4$3
	implements Runnable
{

	final HtmlDetailPage$4 listener;

	HtmlDetailPage$4$3(HtmlDetailPage$4 listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Same rollback as the network case: collected stays unchanged and the icon reverts.
		this.listener.page.favoriteView.setEnabled(true);
		this.listener.page.setFavoriteIcon(this.listener.page.collected);
		ToastUtil.showText(this.listener.page.getActivity(), "操作失败");
		Log.e("bool", "fail:"+ this.listener.page.collected);
	}
}
