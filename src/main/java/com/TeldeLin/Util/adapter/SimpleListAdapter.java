/*
 * Supplies createViewHolder by inflating layoutId or reusing a recycled row's holder, so
 * subclasses only implement bindViewHolder.
 */
package com.TeldeLin.Util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleListAdapter extends BaseListAdapter
{
	public SimpleListAdapter(Context context, int layoutId)
	{
		super(context, layoutId);
	}


	protected ViewHolder createViewHolder(int position, View convertView,
									   ViewGroup parent)
	{
		return ViewHolder.obtain(context2, convertView, parent, layoutId,
				position);
	}
	
}
