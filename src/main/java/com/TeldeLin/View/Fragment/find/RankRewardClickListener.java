/*
 * Opens an in-app web view of a fixed reward page with a fixed title; because it starts from the
 * application context, it adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.TeldeLin.View.Fragment.find;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.SimpleWebViewActivity;

class RankRewardClickListener implements View.OnClickListener {
	final RankFragment fragment;

	RankRewardClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, SimpleWebViewActivity.class);
		intent.putExtra("webview_url", "http://www.portal.example/h5/checkinDev/celebritylist.html");
		intent.putExtra("webview_title", "上榜奖励");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.context.startActivity(intent);
	}
}
