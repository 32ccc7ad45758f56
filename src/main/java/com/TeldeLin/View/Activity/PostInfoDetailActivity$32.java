/*
 * Request listener tied to one view. onStart posts 6 to the activity handler, and onEvent posts 5
 * and shows the response's result message as a tip on that view. onMessage forwards its code
 * unchanged. In handler $37, 5 runs the like-success path and 6 shows a toast.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.ApiResponse;

class PostInfoDetailActivity$32 implements EventListener {

	PostInfoDetailActivity$32(PostInfoDetailActivity postInfoDetailActivity, View view) {
		this.activity = postInfoDetailActivity;		this.view = view;
	}
	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(6);
	}

	@Override
	public void onEvent(int arg0, Object arg1) {
		activity.handler.sendEmptyMessage(5);
		ApiResponse resp = (ApiResponse) arg1;
		TaskTipUtil.showTipOnView(view, resp.getResult().getMessage());
	}

	@Override
	public void onMessage(int arg0, Object arg1) {
		activity.handler.sendEmptyMessage(arg0);
	}
	final PostInfoDetailActivity activity;
	final View view;
}
