package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.Post;

	/**
	 * Row click listener that opens post detail for one post.
	 */
	class GroupDetailActivity$14 implements View.OnClickListener {
		final GroupDetailActivity activity;
		final int position;
		final Post post;

		GroupDetailActivity$14(GroupDetailActivity activity, int i, Post post) {
			this.activity = activity;
			this.position = i;
			this.post = post;
		}

		@Override
		public void onClick(View view) {
			Intent launchPostInfoDetail = new Intent(activity.context, PostInfoDetailActivity.class);
			launchPostInfoDetail.putExtra("is_from_group", true);
			launchPostInfoDetail.putExtra("position", this.position);
			// The post goes through the shared AppState.userInfo rather than the intent, so it is
			// set before the launch.
			AppState.userInfo = this.post;
			activity.context.startActivity(launchPostInfoDetail);
		}
	}
