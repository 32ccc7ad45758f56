package com.TeldeLin.View.Activity;

import android.view.View;

	class GroupDetailActivity$9 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$9(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Starts a list refresh as if the user had pulled down.
			activity.listView.autoRefresh();
		}
	}
