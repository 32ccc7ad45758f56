/*
 * Request listener that ignores payloads. onStart posts 8 and onEvent posts 7 to the activity
 * handler, and onMessage forwards its code. In handler $37, 7 runs the unlike path and 8 shows a
 * toast.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$33 implements EventListener {

	PostInfoDetailActivity$33(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(8);
	}

	@Override
	public void onEvent(int arg0, Object arg1) {
		activity.handler.sendEmptyMessage(7);
	}

	@Override
	public void onMessage(int arg0, Object arg1) {
		activity.handler.sendEmptyMessage(arg0);
	}

	final PostInfoDetailActivity activity;
}
