/*
 * Left-button handler: it clears rightClicked before dismissing, so the dismiss listener runs the
 * left callback.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class TwoButtonLeftClickListener implements View.OnClickListener {
	final TwoButtonHandler owner;
	final Dialog dialog;

	TwoButtonLeftClickListener(TwoButtonHandler owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.rightClicked = false;
		dialog.dismiss();
	}
}
