/*
 * Right-button handler: it sets rightClicked before dismissing, because the dismiss listener reads
 * the flag to choose the right callback.
 */
package com.TeldeLin.Util;

import android.app.Dialog;
import android.view.View;

class TwoButtonRightClickListener implements View.OnClickListener {
	final TwoButtonHandler owner;
	final Dialog dialog;

	TwoButtonRightClickListener(TwoButtonHandler owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.rightClicked = true;
		dialog.dismiss();
	}
}
