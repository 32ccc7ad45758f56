/*
 * Runnable that shows the user's rank in a cancelable dialog on the UI thread.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.TeldeLin.GP.R;

final class RankDialogTask implements Runnable {
	final Activity activity;
	final int rank;

	RankDialogTask(Activity activity, int rank) {
		this.activity = activity;
		this.rank = rank;
	}

	@Override
	public void run() {
		Dialog alert = new AlertDialog.Builder(activity).create();
		alert.show();
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
		alert.setContentView(R.layout.dialog_my_rank);
		TextView rankTextView = (TextView) alert.findViewById(R.id.my_rank);
		// Zero means no rank: the no_flower string is shown at 16sp instead of a number, so "0"
		// never appears. Any other value, negatives included, is shown as digits; for example, 12
		// becomes "12".
		if (rank != 0) {
			rankTextView.setText(rank + "");
		} else {
			rankTextView.setTextSize(16);
			rankTextView.setText(activity.getString(R.string.no_flower));
		}
	}
}
