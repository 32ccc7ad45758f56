package com.TeldeLin.View.Widget;

/**
 * Told which hot word of a SearchHotListView was tapped.
 */
public interface HotItemClickListener {
	void onHotItemClick(String keyword);
}
