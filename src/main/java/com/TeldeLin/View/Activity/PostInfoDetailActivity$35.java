/*
 * Comment-load listener. onEvent wraps the payload in message 1, which handler $37 treats as a
 * fresh comment list. onStart posts 408 and onMessage forwards its code. Message.obtain takes a
 * message from the shared pool rather than allocating one.
 */
package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$35 implements EventListener {

	PostInfoDetailActivity$35(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}


	@Override
	public void onEvent(int i, Object obj) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = obj;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onMessage(int apiFunctionId, Object obj) {
		activity.handler.sendEmptyMessage(apiFunctionId);
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(408);
	}

	final PostInfoDetailActivity activity;
}
