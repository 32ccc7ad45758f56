package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.UserModule.BindPhoneFromLoginedActivity;

/**
 * Opens the phone binding screen when the dialog's positive button is pressed.
 */
class HtmlDetailPage$7$1 implements View.OnClickListener {

	final HtmlDetailPage$7 handler;

	HtmlDetailPage$7$1(HtmlDetailPage$7 handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(handler.page.mContext, BindPhoneFromLoginedActivity.class);
		handler.page.mContext.startActivity(intent);
	}
}
