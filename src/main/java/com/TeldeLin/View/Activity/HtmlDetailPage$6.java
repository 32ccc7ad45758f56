package com.TeldeLin.View.Activity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.TeldeLin.Util.JsHandler;

/**
 * Handler registered as "postHandler". Stores post details from the page's JSON and always returns
 * "true".
 */
class HtmlDetailPage$6 implements JsHandler {

	final HtmlDetailPage page;

	HtmlDetailPage$6(HtmlDetailPage page)
	{
		this.page = page;
	}

	@Override
	public String handle(String data) throws JSONException
	{
		Log.e("weburl", data);
		// A missing key throws JSONException before any field is set.
		JSONObject json = new JSONObject(data);
		// 收藏按钮可见时才读取收藏相关信息
		if (page.favoriteView.getVisibility() == 0)
		{
			page.forumId = json.getInt("fid");
			page.threadId = json.getInt("tid");
			page.postContent = json.getString("content");
			page.postTitle = json.getString("title");
			page.collected = json.getBoolean("isCollect");
			page.setFavoriteIcon(page.collected);
		} else
		{
			// forumId and collected keep their previous values here, so the share link uses
			// whatever forumId was already set.
			page.threadId = json.getInt("tid");
			page.postContent = json.getString("content");
			page.postTitle = json.getString("title");
		}
		return "true";
	}
}
