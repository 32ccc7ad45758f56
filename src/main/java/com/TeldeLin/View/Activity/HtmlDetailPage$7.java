package com.TeldeLin.View.Activity;

import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.JsHandler;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.user.profile.UserAccountApi;

import org.json.JSONException;
import org.json.JSONObject;

class HtmlDetailPage$7 implements JsHandler {

	final HtmlDetailPage page;

	HtmlDetailPage$7(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public String handle(String data) throws JSONException
	{
		// Acts only when logged in. Otherwise requireLogin handles it, and "true" is still
		// returned.
		if (UserSession.requireLogin(page))
		{
			JSONObject json = new JSONObject(data);
			int postResult = json.getInt("postResult");
			// Only 1013 and 1002 are handled. Any other postResult does nothing.
			if (postResult == 1013)
			{
				DialogHelper.showTwoButtonDialog(page.mContext, "\u63D0\u793A", "\u9700\u8981\u7ED1\u5B9A\u624B\u673A\u53F7\u624D\u80FD\u4F7F\u7528\u6B64\u529F\u80FD\u54E6", "\u7ED1\u5B9A\u624B\u673A", "\u53D6\u6D88", new HtmlDetailPage$7$1(this), null, false, true);
			} else
			if (postResult == 1002)
				UserAccountApi.startLoginFailedAlert(page.getActivity());
		}
		return "true";
	}
}
