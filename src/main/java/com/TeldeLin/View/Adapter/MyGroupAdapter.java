/*
 * Adapter for a user's groups that adds one extra "add" cell after the group items. getView builds
 * the add cell fresh on every call and shows or hides it by the showAddButton flag. Group cells
 * are recycled through MyGroupViewHolder2 tags. The add cell's null tag is how a recycled add cell
 * is recognised and replaced rather than reused. insertItem and removeItem match groups by getId
 * and refresh the list.
 */
package com.TeldeLin.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupInfo;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseAdapter{
	private ImageLoader imageLoader;
	private ArrayList items;
	private Context context;
	private boolean showAddButton = false;
	public MyGroupAdapter(Context context, ArrayList items, boolean showAddBtn) {
		this.items=items;
		this.context=context;
	    imageLoader = ImageLoader.getInstance();
	    showAddButton = showAddBtn;
	}

	private void loadImage(final ImageView imageView, final String url) {
		imageLoader.displayImage(url, imageView,
				R.drawable.icon_default_big_pic);
	}
	public void clear(){
		items.clear();
		this.notifyDataSetChanged();
	}
	
	public void insertItem(int pos, GroupInfo item) {
		boolean isExist = false;
		// The whole list is scanned, so an item whose id is already present is never inserted; for
		// example, inserting id 5 when id 5 is listed changes nothing.
		for (GroupInfo info : (ArrayList<GroupInfo>) items) {
			if (info.getId() == item.getId()) {
				isExist = true;
			}
		}
		if (!isExist) {
			items.add(pos, item);
			this.notifyDataSetChanged();
		}
	}

	public void removeItem(GroupInfo item) {
		boolean isExist = false;
		int index = 0;
		// index counts entries until the first id match, so only the first group with that id is
		// removed.
		for (GroupInfo info : (ArrayList<GroupInfo>) items) {
			if (info.getId() == item.getId()) {
				isExist = true;
				break;
			}
			index++;
		}
		if (isExist) {
			items.remove(index);
		}
			// The refresh runs whether or not a match was found.
			this.notifyDataSetChanged();
	}
	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 groups give 4 (three groups plus the add cell), while an empty or null list
		// gives 0, so no add cell appears then.
		int count = 0;
		if(items == null){
			count = 0;
		}else if(items.size()==0){
			count = items.size();
		}else{
			count = items.size()+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGroupViewHolder2 holder;
		
		// The position just past the last group is the trailing add cell.
		if(position==items.size()||items.size()==0){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_my_group_add, null);
			convertView.setId(position);
			// The null tag marks this view as an add cell, so a later recycle of it is inflated
			// anew instead of reused as a group cell.
			convertView.setTag(null);
			if(showAddButton){
				convertView.setVisibility(View.VISIBLE);
			}else{
				convertView.setVisibility(View.GONE);
			}
			
			
		}else{
			if (convertView == null) {
				holder = new MyGroupViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_my_group, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_my_group_img);
				holder.name = (TextView) convertView.findViewById(R.id.tv_my_group_name);
				convertView.setTag(holder);
				convertView.setId(position);
			} else {
				// A recycled view with no holder is an add cell, which lacks the group views, so a
				// fresh group layout is inflated.
				if(convertView.getTag()==null){
					holder = new MyGroupViewHolder2();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_my_group, null);
					holder.image = (ImageView) convertView.findViewById(R.id.iv_my_group_img);
					holder.name = (TextView) convertView.findViewById(R.id.tv_my_group_name);
					convertView.setTag(holder);
					convertView.setId(position);
				}else{
					holder = (MyGroupViewHolder2) convertView.getTag();
				}
			}
			GroupInfo item = (GroupInfo) items.get(position);
			holder.name.setText(item.getName());
			loadImage(holder.image, item.getAvatarUrl());
		}
		return convertView;
	}

}
