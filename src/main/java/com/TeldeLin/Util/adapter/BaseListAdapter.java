/*
 * Base list adapter that binds each data item through a ViewHolder from subclasses and can append
 * one footer row with a progress spinner. Position alone decides the row kind. Positions below
 * items2.size() are data rows of view type 0, and the single position after them, present only
 * while showFooter is true, is type 1. getView sends type 0 rows through createViewHolder and
 * bindViewHolder, and type 1 rows to a FrameLayout holding a ProgressBar.
 */
package com.TeldeLin.Util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseListAdapter，ListAdapter增强版
 */
public abstract class BaseListAdapter extends com.TeldeLin.View.Adapter.BaseListAdapter
{
	protected static final String TAG = BaseListAdapter.class.getSimpleName();

	protected final Context context2;

	protected final int layoutId;

	/**
	 * Toggling this changes getCount by one; the list sees the change only after
	 * notifyDataSetChanged.
	 */
	protected boolean showFooter = false;

	protected List items2;

	public BaseListAdapter(Context context1, int layoutId)
	{
		this(context1, layoutId, null);
	}

	public BaseListAdapter(Context context1, int layoutId, List list)
	{
		// The given list is copied, so later changes to the caller's list do not reach the
		// adapter; null gives an empty list.
		super(context1, list == null ? new ArrayList() : new ArrayList(list));
		// items2 is read from the inherited items field after the super constructor has run.
		items2 = items;
		this.context2 = context1;
		this.layoutId = layoutId;
	}

	protected abstract ViewHolder createViewHolder(int i, View view, ViewGroup viewgroup);

	protected abstract void bindViewHolder(ViewHolder holder, Object item);

	/**
	 * Reuses the recycled view when one is given. Since this runs only for view type 1, a recycled
	 * view here is an earlier loading row.
	 */
	private View createLoadingView(View view, ViewGroup viewgroup)
	{
		if (view == null)
		{
			FrameLayout layout = new FrameLayout(context2);
			view = layout;
			layout.setForegroundGravity(17);
			layout.addView(new ProgressBar(context2));
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(ArrayList list) {
		setItems((List)list);
	}

	@SuppressWarnings("unchecked")
	public void setItems(List list)
	{
		// Contents are replaced in place, so items2 stays the same list object as the inherited
		// field.
		this.items2.clear();
		this.items2.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return items2.size() + (showFooter ? 1 : 0);
	}

	public Object getItem(int position)
	{
		// The footer position has no item, so null is returned for it.
		if(position>=this.items2.size()) {
			return null;
		} else {
			return items2.get(position);
		}
	}

	public long getItemId(int position)
	{
		return (long) position;
	}

	public int getItemViewType(int position)
	{
		return position < items2.size() ? 0 : 1;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		int j = getItemViewType(i);
		if (j==0)
		{
			ViewHolder holder = createViewHolder(i, view, viewgroup);
			Object item = getItem(i);
			bindViewHolder(holder, item);
			holder.setItem(item);
			view = holder.getItemView();
		} else
		{
			view = createLoadingView(view, viewgroup);
		}
		return view;
	}

	public int getViewTypeCount()
	{
		return 2;
	}

	/**
	 * The footer row cannot be clicked or selected.
	 */
	public boolean isEnabled(int position)
	{
		return position < items2.size();
	}
}
