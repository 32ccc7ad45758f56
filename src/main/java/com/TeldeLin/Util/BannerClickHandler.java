/*
 * Opens the screen that matches a banner ActionItem's data type: a web page, a group detail or a
 * post detail. The group and post targets get their data through static AppState fields rather
 * than intent extras. Any other data type does nothing.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.Intent;

import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.ActionItem;
import com.proto.model.BannerDataType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BannerClickHandler {
	/**
	 * Every branch adds FLAG_ACTIVITY_NEW_TASK, which Android needs when the given context is not
	 * an Activity.
	 */
	public static void handleBannerClick(Context context, ActionItem actionItem) {
		if (actionItem.getDataType() == BannerDataType.XXBBSBannerDataType_Web) {
			String webUrl = "";
			try {
				// Appends the URL-encoded client info as a userinfo query parameter, so a url of
				// the form path becomes path?userinfo=<encoded>. If encoding throws, webUrl keeps
				// its empty initial value and the web screen is still started.
				webUrl = actionItem.getUrl()
						+ "?userinfo="
						+ URLEncoder.encode(
								ClientInfo.encodeRequestInfo(context), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, SimpleWebViewActivity.class);
			intent.putExtra("webview_url", webUrl);
			intent.putExtra("webview_title", "活动");

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (actionItem.getDataType() == BannerDataType.XXBBSBannerDataType_Group) {
			Intent intent = new Intent(context, GroupDetailActivity.class);
			// The target activity reads the group from this shared static field, so it must be set
			// before startActivity.
			AppState.currentGroup = actionItem.getGroupInfo();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (actionItem.getDataType() == BannerDataType.XXBBSBannerDataType_TPOST) {
			Intent intent = new Intent(context, PostInfoDetailActivity.class);
			// The post is passed through AppState in the same way, and must be set before the
			// activity starts.
			AppState.currentPost = actionItem.getPostInfo();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
