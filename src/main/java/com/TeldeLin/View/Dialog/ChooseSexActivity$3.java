package com.TeldeLin.View.Dialog;

import android.view.View;

/**
 * Closes without sending anything or setting a result.
 */
class ChooseSexActivity$3 implements View.OnClickListener {
	final ChooseSexActivity activity;
	ChooseSexActivity$3(ChooseSexActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
