package com.TeldeLin.View.Widget;

/**
 * Told when the search of a SearchEditView is started.
 */
public interface SearchClickListener {
	void onSearchClick();
}
