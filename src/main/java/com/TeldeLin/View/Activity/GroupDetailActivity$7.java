package com.TeldeLin.View.Activity;

import android.view.View;

	class GroupDetailActivity$7 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$7(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Skips the page change when page 0 is already shown.
			if (activity.currentPage != 0) {
				activity.viewPager.setCurrentItem(0);
			}
		}
	}
