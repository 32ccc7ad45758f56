package com.TeldeLin.View.Activity;

import android.util.Log;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

class HtmlDetailPage$4$2
	implements Runnable
{

	final HtmlDetailPage$4 listener;

	HtmlDetailPage$4$2(HtmlDetailPage$4 listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// Re-enables the button and puts the icon back to the unchanged collected state, undoing
		// the early flip from clickShoucang.
		this.listener.page.favoriteView.setEnabled(true);
		this.listener.page.setFavoriteIcon(this.listener.page.collected);
		ToastUtil.showText(this.listener.page.getActivity(), this.listener.page.getString(R.string.text_net_error));
		Log.e("bool", "neterror:"+ this.listener.page.collected);
	}
}
