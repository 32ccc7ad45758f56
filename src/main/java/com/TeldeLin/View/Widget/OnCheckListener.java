package com.TeldeLin.View.Widget;

/**
 * Told the new state of a CustomSwitch.
 */
public interface OnCheckListener {
	void onCheckChanged(boolean checked);
}
