package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;

	/**
	 * Opens the publish screen for a new post in this group.
	 */
	class GroupDetailActivity$3 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$3(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Cleared first so no post from an earlier detail view is carried into the new one.
			AppState.userInfo = null;
			Intent intent = new Intent(activity.context, PublishGroupPostActivity.class);
			intent.putExtra("fid", AppState.settings.getFid());
			intent.putExtra("draft_group_name", AppState.settings.getName());
			activity.startActivity(intent);
		}
	}
