package com.TeldeLin.View.Dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.proto.model.Gender;

/**
 * Result handler for updateSex. Every branch hides the loading view and finishes, so the picker
 * never stays open after a reply.
 */
class ChooseSexActivity$5 extends Handler {
	final ChooseSexActivity activity;

	ChooseSexActivity$5(ChooseSexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// On success the session user's sex string is set from the activity's sex field, and
		// "refresh_user_info_action" with type 0 tells listeners to reload. A Gender value outside
		// these three leaves the stored string unchanged.
		case 0:
			ToastUtil.showText(activity,
			activity.getString(R.string.user_set_sex_success));
			if (activity.sex == Gender.XXSex_Boy) {
				UserSession.getCurrentUser().setGender("男");
			}
			if (activity.sex == Gender.XXSex_Girl) {
				UserSession.getCurrentUser().setGender("女");
			}
			if (activity.sex == Gender.XXSex_None) {
				UserSession.getCurrentUser().setGender("不详");
			}
			Intent refreshBroadcast = new Intent(
					"refresh_user_info_action");
			refreshBroadcast.putExtra("refresh_type_extra_key", 0);
			activity.sendBroadcast(refreshBroadcast);
			activity.loadingView.setVisibility(View.GONE);
			activity.finish();
			break;
		case 1:
			Toast.makeText(activity,
			activity.getString(R.string.user_set_sex_fail), Toast.LENGTH_LONG)
			.show();
			activity.loadingView.setVisibility(View.GONE);
			activity.finish();
			break;
		case 2:
			Toast.makeText(activity,
			activity.getString(R.string.text_net_error), Toast.LENGTH_LONG)
			.show();
			activity.loadingView.setVisibility(View.GONE);
			activity.finish();
			break;
		// 1004 is treated as an expired login.
		case 1004:
			activity.loadingView.setVisibility(View.GONE);
			ToastUtil.showText(activity, "登陆失效");
			activity.finish();
			break;
		// Codes 1 and 1999 show the same failure text. Unlisted codes fall through to default.
		case 1999: // 设置性别失败
			Toast.makeText(activity,
			activity.getString(R.string.user_set_sex_fail), Toast.LENGTH_LONG)
			.show();
			activity.loadingView.setVisibility(View.GONE);
			activity.finish();
			break;
		default:
			Toast.makeText(activity,
			activity.getString(R.string.user_set_nickname_fail),
			Toast.LENGTH_LONG).show();
			activity.loadingView.setVisibility(View.GONE);
			activity.finish();
			break;
		}
	}

}
