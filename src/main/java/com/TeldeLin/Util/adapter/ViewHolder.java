/*
 * Holds one inflated list row, stores itself as that row's tag so a recycled row can hand back its
 * holder, and caches child views by id.
 */
package com.TeldeLin.Util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder
{
	@SuppressWarnings("unused")
	private final Context context;

	private int position;

	private View itemView;

	private final SparseArray views;
	Object item;


	protected ViewHolder(Context context1, ViewGroup parent, int layoutId, int position)
	{
		this.context = context1;
		this.position = position;
		this.views = new SparseArray();
		// Inflated with attachToRoot false, so the parent's layout params apply but the list adds
		// the view itself.
		itemView = LayoutInflater.from(context1).inflate(layoutId, parent, false);
		itemView.setTag(this);
	}

	/**
	 * 创建或复用ViewHolder对象
	 * 
	 * @param context
	 *            上下文
	 * @param convertView
	 *            convertView
	 * @param parent
	 *            parent
	 * @param layoutId
	 *            布局id
	 * @param position
	 *            结点位置
	 * @return ViewHolder对象
	 */
	static ViewHolder obtain(Context context, View convertView, ViewGroup parent,
			int layoutId, int position)
	{
		// A recycled row already carries its holder as its tag, set in the constructor, so only
		// the position is updated. The cast holds only for rows this class created.
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder(context, parent, layoutId, position);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
		}
		return holder;
	}

	public View getItemView()
	{
		return itemView;
	}

	public View findView(int id)
	{
		return findCachedView(id);
	}

	public ViewHolder setText(int id, String text)
	{
		// The id must refer to a TextView, or the cast throws.
		TextView textView = (TextView) findCachedView(id);
		textView.setText(text);
		return this;
	}

	public ViewHolder setVisible(int id, boolean visible)
	{
		// Hidden views use GONE, so they take no space in the layout.
		findCachedView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public void setItem(Object item)
	{
		this.item = item;
	}

	protected View findCachedView(int id)
	{
		// The first lookup of an id runs findViewById and caches the result. A missing id caches
		// null, which the check treats as uncached, so it is searched again on the next call.
		View view = (View) views.get(id);
		if (view == null)
		{
			view = itemView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

}
