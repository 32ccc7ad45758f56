package com.TeldeLin.View.Widget;

/**
 * Told by TitleIndicator which tab the user tapped.
 */
public interface TabClickListener {
	void onTabClick(int position);
}
