/*
 * Runnable that shows the cancelable help dialog on the UI thread. Its only control is an OK
 * button that closes the dialog without calling back to the caller.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.TeldeLin.GP.R;

final class HelpDialogTask implements Runnable {
	final Activity activity;

	HelpDialogTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Dialog alert = new AlertDialog.Builder(activity).create();
		alert.show();
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
		alert.setContentView(R.layout.dialog_fanli_help);
		TextView okBtn = (TextView) alert.findViewById(R.id.button_ok);
		okBtn.setOnClickListener(new HelpOkClickListener(this, alert));
	}
}
