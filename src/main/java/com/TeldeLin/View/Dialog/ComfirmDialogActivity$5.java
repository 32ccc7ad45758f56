package com.TeldeLin.View.Dialog;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Util.common.ToastUtil;

/**
 * Only what 1 is handled, showing the network-failure toast. Other codes are ignored.
 */
class ComfirmDialogActivity$5 extends Handler {
		final ComfirmDialogActivity activity;

		ComfirmDialogActivity$5(ComfirmDialogActivity activity) {
			super();
			this.activity = activity;	
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				ToastUtil.showText(activity.context, "网络获取失败");
				break;
			}
		}
	};
