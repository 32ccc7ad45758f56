package com.TeldeLin.View.Widget.ExListView;

/**
 * Callbacks of ExListView: a pull down past the header asks for a refresh, reaching the footer
 * asks for the next page.
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
