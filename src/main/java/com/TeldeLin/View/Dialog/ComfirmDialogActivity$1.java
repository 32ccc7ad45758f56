package com.TeldeLin.View.Dialog;

import android.content.Intent;

import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.Post;

/**
 * Callback for sendHqQuery. Only a Post result points the intent at PostInfoDetailActivity and
 * stores the post in AppState.userInfo. Other results leave the intent unchanged.
 */
class ComfirmDialogActivity$1 implements EventListener {
	final ComfirmDialogActivity activity;
	final Intent intent;

	ComfirmDialogActivity$1(ComfirmDialogActivity activity,Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onEvent(int success, Object detail) {
		if(detail instanceof Post){
			intent.setClass(activity.context, PostInfoDetailActivity.class);
			AppState.userInfo = (Post)detail;
		}
	}

	/**
	 * Posts what 1, which shows the network-failure toast.
	 */
	@Override
	public void onMessage(int success, Object detail) {
		activity.handler.sendEmptyMessage(1);
	}

}
