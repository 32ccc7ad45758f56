/*
 * Runnable that opens the soft keyboard for the input bar's edit text through KeyboardUtil, using
 * the activity as the context.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.Util.common.KeyboardUtil;

class PostInfoDetailActivity$31 implements Runnable {

	PostInfoDetailActivity$31(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void run() {
		KeyboardUtil.showKeyboard(activity, activity.inputBar.getInputEditText());
	}

	final PostInfoDetailActivity activity;
}
