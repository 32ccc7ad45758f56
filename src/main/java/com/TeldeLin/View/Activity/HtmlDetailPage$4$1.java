package com.TeldeLin.View.Activity;

import android.util.Log;

import com.TeldeLin.Util.common.ToastUtil;

class HtmlDetailPage$4$1
	implements Runnable
{

	final HtmlDetailPage$4 listener;

	HtmlDetailPage$4$1(HtmlDetailPage$4 listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Success commits the toggle by flipping collected, then re-enables the button and shows
		// the icon for the new state.
		this.listener.page.collected = !this.listener.page.collected;
		this.listener.page.favoriteView.setEnabled(true);
		this.listener.page.setFavoriteIcon(this.listener.page.collected);
		ToastUtil.showText(this.listener.page.getActivity(), "操作成功");
		Log.e("bool", "succ:"+ this.listener.page.collected);
	}
}
