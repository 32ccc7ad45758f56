package com.TeldeLin.View.Activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every touch, consuming it so the view's own touch handling and click listeners
 * never receive the event.
 */
class PostInfoDetailActivity$39 implements View.OnTouchListener {

	PostInfoDetailActivity$39(PostInfoDetailActivity postInfoDetailActivity) {
		this.activity = postInfoDetailActivity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}

	final PostInfoDetailActivity activity;
}
