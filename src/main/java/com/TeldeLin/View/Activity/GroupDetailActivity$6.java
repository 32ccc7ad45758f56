package com.TeldeLin.View.Activity;

import android.view.MotionEvent;
import android.view.View;

	/**
	 * A touch on this view closes an open type menu.
	 */
	class GroupDetailActivity$6 implements View.OnTouchListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$6(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (!(activity.typeMenuPopup == null || !activity.typeMenuPopup.isShowing())) {
				activity.typeMenuPopup.dismiss();
				activity.typeMenuPopup = null;
			}
			// Returning false lets the touch still reach the view.
			return false;
		}
	}
