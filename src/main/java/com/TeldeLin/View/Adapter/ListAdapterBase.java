/*
 * Keeps the row data in one list that setData swaps by reference, then refreshes the views;
 * subclasses supply only getView.
 */
package com.TeldeLin.View.Adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a replaceable list of items; subclasses build the rows.
 */
public abstract class ListAdapterBase extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before setData.
	 */
	protected List items = new ArrayList();

	public void setData(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
