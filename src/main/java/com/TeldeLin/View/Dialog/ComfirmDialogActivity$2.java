package com.TeldeLin.View.Dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Starts the intent built in onCreate, including any target set later by the query callback, then
 * closes.
 */
class ComfirmDialogActivity$2 implements View.OnClickListener {
	final ComfirmDialogActivity activity;
	final Intent intent;

	ComfirmDialogActivity$2(ComfirmDialogActivity activity,Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No target has been set on the intent yet; just close the dialog.
		}
		activity.finish();
	}
}
