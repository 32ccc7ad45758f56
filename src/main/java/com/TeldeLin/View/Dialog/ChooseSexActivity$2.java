package com.TeldeLin.View.Dialog;

import android.view.View;

import com.proto.model.Gender;

/**
 * Same as the male button, with the girl gender value.
 */
class ChooseSexActivity$2 implements View.OnClickListener {
	final ChooseSexActivity activity;

	ChooseSexActivity$2(ChooseSexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.requestSetSex(Gender.XXSex_Girl);
	}

}
