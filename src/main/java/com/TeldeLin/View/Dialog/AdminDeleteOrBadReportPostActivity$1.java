package com.TeldeLin.View.Dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.TeldeLin.GP.R;

/**
 * Keeps the radio group in step with the edit text. Any text other than the three preset reasons
 * selects reason 4.
 */
class AdminDeleteOrBadReportPostActivity$1 implements
		TextWatcher {
	    final AdminDeleteOrBadReportPostActivity activity;
	
	AdminDeleteOrBadReportPostActivity$1(AdminDeleteOrBadReportPostActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1,
			int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Comparison is exact, so a preset with one extra character counts as custom. Preset picks
		// rely on the button text equalling these strings.
		if (!arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_1))
				&& !arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_2))
				&& !arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_3))) {
			activity.reason1Button.setChecked(false);
			activity.reason2Button.setChecked(false);
			activity.reason3Button.setChecked(false);
			activity.reason4Button.setChecked(true);
		}

	}
}
