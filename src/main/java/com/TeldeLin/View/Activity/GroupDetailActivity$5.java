package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.proto.model.DataType;

	/**
	 * Type menu clicks.
	 */
	class GroupDetailActivity$5 implements View.OnClickListener {
		final GroupDetailActivity activity;

		GroupDetailActivity$5(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.menu_all:
					// Picking the type already shown sends no request.
					if (activity.dataType != DataType.XXBBSDataType_GroupPosts) {
						// Set before the request so the reply scrolls the list back to the top.
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupPosts);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_all));
					}
					break;
				case R.id.menu_reward:
					if (activity.dataType != DataType.XXBBSDataType_GroupReward) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupReward);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_reward));
					}
					break;
				case R.id.menu_best:
					if (activity.dataType != DataType.XXBBSDataType_GroupBest) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupBest);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_best));
					}
					break;
				case R.id.menu_video:
					if (activity.dataType != DataType.XXBBSDataType_GroupVideo) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupVideo);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_video));
					}
					break;
			}
			// The popup closes after any click, including ids not handled above.
			if (activity.typeMenuPopup != null && activity.typeMenuPopup.isShowing()) {
				activity.typeMenuPopup.dismiss();
				activity.typeMenuPopup = null;
			}
		}
	}
