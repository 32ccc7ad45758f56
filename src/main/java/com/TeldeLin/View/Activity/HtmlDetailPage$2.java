package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;

class HtmlDetailPage$2 implements View.OnClickListener {

	final HtmlDetailPage page;

	HtmlDetailPage$2(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(View view)
	{
		page.moreDialog.setVisibility(8);
		// Once logged in, opens the report screen with request code 0. onActivityResult then
		// decides whether to refresh and close.
		if (UserSession.requireLogin(page))
		{
			Intent intent = new Intent(page.mContext, AdminDeleteOrBadReportPostActivity.class);
			intent.putExtra("Report_H5_Post", true);
			intent.putExtra("fid", page.forumId);
			intent.putExtra("tid", page.threadId);
			page.startActivityForResult(intent, 0);
		}
	}
}
