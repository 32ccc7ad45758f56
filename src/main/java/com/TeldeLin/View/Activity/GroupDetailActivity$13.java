package com.TeldeLin.View.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.DataType;
import com.proto.model.Post;
import com.proto.model.PostListResult;

import java.util.ArrayList;
import java.util.List;

	class GroupDetailActivity$13 extends Handler {
		final GroupDetailActivity activity;

		GroupDetailActivity$13(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			// Nothing runs once the activity's context is gone, so a late reply never touches
			// views.
			if (activity.context != null) {
				activity.hideLoading();
				// topPosts is replaced by a fresh list on every reply, success or failure, before
				// the switch runs.
				activity.topPosts = new ArrayList();
				List arrayList = new ArrayList();
				switch (message.what) {
					case 0:
						activity.posts.clear();
						activity.topPosts.clear();
						arrayList.clear();
						activity.resetListState();
						PostListResult postListResult = (PostListResult) message.obj;
						if (postListResult.hasGroupInfo()) {
							AppState.settings = postListResult.getGroupInfo();
							activity.showGroupInfo();
						}
						// Pinned posts (flag 1) go to the top section, the rest to the main list
						for (int i = 0; i < postListResult.getPostsList().size(); i++) {
							Post post = (Post) postListResult.getPostsList().get(i);
							if (post.getTopFlag() == 1) {
								activity.topPosts.add(post);
							} else {
								arrayList.add(post);
							}
						}
						if (activity.topPosts.size() != 0) {
							activity.showTopPosts();
						} else {
							activity.topPostsView.setVisibility(8);
						}
						activity.posts.addAll(arrayList);
						activity.adapter.notifyDataSetChanged();
						if (activity.isSwitchingType) {
							activity.listView.setSelection(0);
						}
						// Pages hold 20 posts, so a count that is not a multiple of 20 means the
						// last page has arrived. For example, 37 posts turns on "no more", while
						// 40 enables pull-to-load.
						if (activity.posts.size() % 20 != 0 || activity.posts.size() == 0) {
							activity.listView.setNoMoreEnable(true);
						} else {
							activity.listView.setNoMoreEnable(false);
							activity.listView.setPullLoadEnable(true);
						}
						// With no posts in either section, the empty view replaces the list and
						// loading more is turned off.
						if (activity.posts.size() == 0 && activity.topPosts.size() == 0) {
							activity.emptyView.setVisibility(View.VISIBLE);
							activity.listView.setPullLoadEnable(false);
						}
						arrayList.clear();
						// arg1 tells the type that was requested: 9 best, 10 reward, 11 video,
						// anything else plain posts.
						if (message.arg1 == 9) {
							activity.dataType = DataType.XXBBSDataType_GroupBest;
						} else if (message.arg1 == 10) {
							activity.dataType = DataType.XXBBSDataType_GroupReward;
						} else if (message.arg1 == 11) {
							activity.dataType = DataType.XXBBSDataType_GroupVideo;
						} else {
							activity.dataType = DataType.XXBBSDataType_GroupPosts;
						}
						// Cleared only after setSelection(0) above has used it.
						activity.isSwitchingType = false;
						activity.updateTypeLabel();
						return;
					default:
						// If posts are already shown, only a toast appears; otherwise the error
						// view takes the screen.
						if (activity.posts.size() != 0 || activity.topPosts.size() != 0) {
							Toast.makeText(activity.context, activity.context.getString(R.string.text_net_error), 0).show();
						} else {
							activity.errorView.setVisibility(View.VISIBLE);
						}
						// Cleared on failure too, so a later reply does not jump to the top.
						activity.isSwitchingType = false;
						return;
				}
			}
		}
	}
