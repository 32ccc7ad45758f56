package com.TeldeLin.View.Dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.state.AppState;

/**
 * Result handler for removal and report requests. what 0 is success, 408 is a network error, and
 * any other code is shown in the failure toast.
 */
class AdminDeleteOrBadReportPostActivity$3 extends Handler {
        final AdminDeleteOrBadReportPostActivity activity;

        AdminDeleteOrBadReportPostActivity$3(AdminDeleteOrBadReportPostActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadingView.setVisibility(View.GONE);
			// The wording is removal only when neither the report flag nor the H5 flag is set.
			// isActPost does not change it.
			String toastString = "";
			if(!activity.isBadReportType && !activity.isH5Post){
				toastString = "删除";
			}else{
				toastString = "举报";
			}
			switch (msg.what) {
			case 0:
				ToastUtil.showText(activity,toastString + "成功");
				// Only a removal broadcasts the refreshes and returns RESULT_OK. Reports return 0,
				// which is RESULT_CANCELED. On failure the dialog stays open with the loading view
				// hidden.
				if(!activity.isBadReportType && !activity.isH5Post){
					activity.broadcastMyGameRefresh(AppState.userInfo, activity.position);
					activity.broadcastGroupRefresh(AppState.userInfo, activity.position);
					activity.setResult(activity.RESULT_OK, activity.getIntent());
				}else{
					activity.setResult(0,activity.getIntent());
				}
				activity.finish();
				break;
			case 408:
				ToastUtil.showText(activity,
						R.string.text_net_error);
				break;
			default:
				ToastUtil.showText(activity,
						toastString + "失败(" + msg.what + ")");
				break;
			}
		}

	}
