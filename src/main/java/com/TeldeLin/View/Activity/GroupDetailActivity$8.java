package com.TeldeLin.View.Activity;

import android.view.View;

	class GroupDetailActivity$8 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$8(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Skips the page change when page 1 is already shown.
			if (activity.currentPage != 1) {
				activity.viewPager.setCurrentItem(1);
			}
		}
	}
