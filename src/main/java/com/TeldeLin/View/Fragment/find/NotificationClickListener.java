package com.TeldeLin.View.Fragment.find;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Fragment.Notification.NotificationActivity;

/**
 * Unlike the other listeners, this one adds no FLAG_ACTIVITY_NEW_TASK and starts through
 * fragment.getActivity() instead of fragment.context.
 */
class NotificationClickListener implements View.OnClickListener {
	final RankFragment fragment;

	NotificationClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		// 跳转到消息界面
		Intent intent=new Intent(fragment.getActivity(), NotificationActivity.class);
		fragment.getActivity().startActivity(intent);
	}
}
