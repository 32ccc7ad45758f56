package com.TeldeLin.View.Widget;

/**
 * Callbacks of an ActionDialog: an item was chosen, or the dialog went away.
 */
public interface DialogCallback {
	void onItemClick(ActionDialog dialog, int which);

	void onDismiss(ActionDialog dialog, boolean canceled);
}
