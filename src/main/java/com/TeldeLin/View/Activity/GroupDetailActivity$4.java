package com.TeldeLin.View.Activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;

import java.util.ArrayList;
import java.util.List;

	/**
	 * Handles load-more replies.
	 */
	class GroupDetailActivity$4 extends Handler {
		final GroupDetailActivity activity;

		GroupDetailActivity$4(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (activity.context != null) {
				// The spinners and footer are reset on every reply, before success or failure is
				// checked.
				activity.listView.stopRefresh();
				activity.listView.stopLoadMore();
				activity.listView.resetFooter();
				if (activity.topPosts == null) {
					activity.topPosts = new ArrayList();
				}
				switch (message.what) {
					case 0:
						List list = (List) message.obj;
						// An empty page appends nothing and skips the adapter refresh.
						if (list.size() == 0) {
							activity.listView.setNoMoreEnable(true);
							return;
						} else if (list.size() % 20 != 0) {
							activity.listView.setNoMoreEnable(true);
						} else {
							activity.listView.setNoMoreEnable(false);
						}
						activity.posts.addAll(list);
						activity.adapter.notifyDataSetChanged();
						return;
					default:
						// A failure keeps the posts already loaded and only shows a toast.
						Toast.makeText(activity.context, activity.context.getString(R.string.text_net_error), 0).show();
						return;
				}
			}
		}
	}
