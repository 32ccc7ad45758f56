/*
 * Runs the caller's callback once the two-button dialog has closed. It picks the right or left
 * callback from the owner's rightClicked flag and passes the matching button as the clicked view.
 */
package com.TeldeLin.Util;

import android.content.DialogInterface;
import android.widget.TextView;

class TwoButtonDismissListener implements DialogInterface.OnDismissListener {
	final TwoButtonHandler owner;
	final TextView rightButton;
	final TextView leftButton;

	TwoButtonDismissListener(TwoButtonHandler owner, TextView rightButton, TextView leftButton) {
		this.owner = owner;
		this.rightButton = rightButton;
		this.leftButton = leftButton;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// any dismissal not caused by the right button counts as the left one
		if (owner.rightClicked) {
			if (owner.rightListener != null) {
				owner.rightListener.onClick(rightButton);
			}
		} else {
			if (owner.leftListener != null) {
				owner.leftListener.onClick(leftButton);
			}
		}
	}
}
