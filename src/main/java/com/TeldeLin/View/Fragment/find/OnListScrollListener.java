/*
 * Callback that receives a ListView, a scroll offset and a height while the list scrolls.
 */
package com.TeldeLin.View.Fragment.find;

import android.widget.ListView;

public abstract interface OnListScrollListener
{
 public abstract void onScroll(ListView listView, int scrollY, int totalHeight);
}
