/*
 * Binds ActionItem rows, each showing a title and an icon fetched through the shared ImageLoader.
 * setItems swaps in a new list and refreshes the view, and getCount creates an empty list on first
 * use. getView reuses a cached ActionHolder and hides the roomLayout of the last row only.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class ActionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
	private List items;
	private ImageLoader imageLoader;
	public ActionListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * An empty list is ignored, so the earlier rows stay shown. A null argument throws
	 * NullPointerException from isEmpty. The list is stored by reference.
	 */
	public void setItems(List items) {
		if (!items.isEmpty()) {
			this.items = items;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// Before setItems runs, this makes the adapter report zero rows instead of failing on a
		// null list.
		if(items == null) {
			items = new ArrayList();
		}
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_action_list, parent, false);
			holder = new ActionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ActionHolder)convertView.getTag();
		}
		ActionItem item = (ActionItem)items.get(position);
		// The VISIBLE branch is needed because a recycled view may still hold GONE from having
		// been the last row.
		if(position == items.size()-1) {
			holder.roomLayout.setVisibility(View.GONE);
		} else {
			holder.roomLayout.setVisibility(View.VISIBLE);
		}
		holder.info.setText(item.getTitle());
		// Final copy so the anonymous callback can reach the holder; the loaded drawable becomes
		// the icon's background.
		final ActionHolder boundHolder = holder;
		imageLoader.loadImage(item.getIconUrl(), holder.icon, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable, ImageView view, String url) {
				boundHolder.icon.setBackgroundDrawable(drawable);
			}
		});
		return convertView;
	}
}
