/*
 * Callbacks a list screen sends to its host: whether there is data or more data, loading changes,
 * and item selection together with the fragment.
 */
package com.TeldeLin.View.input;

import android.support.v4.app.Fragment;
import android.widget.ListView;

public interface ListCallback {
	public void onStateChanged(boolean hasData, boolean hasMore);

	/**
	 * 在内容正在加载的时候回调该接口
	 */
	void onLoadingChanged(boolean isLoading);

	/**
	 * 有列表项被选中的时候回调
	 */
	public void onListItemSelected(ListView l, int position, Fragment fm);
}
