package com.TeldeLin.View.Dialog;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.GP.R;

/**
 * Progress handler. 0 applies the maximum, 1 updates the bar and the percentage, and 2 reports
 * failure and closes.
 */
class EnforceUpdateWindowActivity$1 extends Handler {
		final EnforceUpdateWindowActivity activity;
	
	EnforceUpdateWindowActivity$1(EnforceUpdateWindowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activity.progressBar.setMax(activity.maxProgress);
				break;
			case 1:
				activity.progressBar.setProgress(activity.currentProgress);
				// The percentage uses integer math with the multiply first; for example, 3 of 8
				// gives 300 / 8 = 37%. The text is not updated once current exceeds max.
				if (activity.maxProgress >= activity.currentProgress) {

					activity.progressText
							.setText(activity.getResources()
									.getString(
											R.string.update_downloading)
									+ activity.currentProgress * 100L / activity.maxProgress + "%");
				}
				break;
			case 2:
				activity.showLongToast(activity.getResources().getString(
						R.string.update_fail));
				activity.finish();
				break;
			}
	}
}
