/*
 * Hides the input bar when a touch goes down (action 0) or moves (action 2) while the bar is
 * visible. It returns false, so the touched view still handles the event itself.
 */
package com.TeldeLin.View.Activity;

import android.view.MotionEvent;
import android.view.View;

class PostInfoDetailActivity$30 implements View.OnTouchListener {

	PostInfoDetailActivity$30(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {

		if ((motionevent.getAction() == 0 || motionevent.getAction() == 2) && activity.inputBar.getVisibility() == View.VISIBLE) {
			activity.hideInputBar();
		}
		return false;
	}

	final PostInfoDetailActivity activity;
}
