package com.TeldeLin.View.Dialog;

import android.view.View;

import com.proto.model.Gender;

/**
 * Shows loading before the request; it stays visible until the handler gets a reply.
 */
class ChooseSexActivity$1 implements View.OnClickListener {
	final ChooseSexActivity activity;

	ChooseSexActivity$1(ChooseSexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.requestSetSex(Gender.XXSex_Boy);

	}
}
