package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;

	/**
	 * Opens the publish screen to resume a draft for this group.
	 */
	class GroupDetailActivity$2 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$2(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity.context, PublishGroupPostActivity.class);
			// Needs AppState.settings, which the first-page handler sets when group info arrives.
			intent.putExtra("fid", AppState.settings.getFid());
			intent.putExtra("is_from_draft", true);
			intent.putExtra("draft_group_name", AppState.settings.getName());
			activity.startActivity(intent);
		}
	}
