/*
 * Paging listener for comments. onEvent wraps the payload in message 3, which handler $37 appends
 * to the adapter as the next page. onStart posts 408 and onMessage forwards any code unchanged.
 * Unknown codes reach the handler's default branch.
 */
package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$36 implements EventListener {

	PostInfoDetailActivity$36(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(408);
	}

	@Override
	public void onEvent(int i, Object obj) {
		Message message = Message.obtain();
		message.what = 3;
		message.obj = obj;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onMessage(int apiFunctionId, Object obj) {
		activity.handler.sendEmptyMessage(apiFunctionId);
	}


	final PostInfoDetailActivity activity;
}
