package com.TeldeLin.View.Dialog;

import android.view.View;

/**
 * The left button always just closes the dialog, whatever the type.
 */
class ComfirmDialogActivity$4 implements View.OnClickListener {
	final ComfirmDialogActivity activity;

	ComfirmDialogActivity$4(ComfirmDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
