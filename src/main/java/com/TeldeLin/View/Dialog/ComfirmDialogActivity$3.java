package com.TeldeLin.View.Dialog;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.MarketMainActivity;

/**
 * Type 3 opens MarketMainActivity with position 1 and closes. The JSON payload is not used for
 * this type.
 */
class ComfirmDialogActivity$3 implements View.OnClickListener {
	final ComfirmDialogActivity activity;

	ComfirmDialogActivity$3(ComfirmDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, MarketMainActivity.class);
		intent.putExtra("position", 1);
		activity.context.startActivity(intent);
		activity.finish();
	}

}
