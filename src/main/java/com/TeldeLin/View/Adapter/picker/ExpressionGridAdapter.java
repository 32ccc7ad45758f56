/*
 * Shows one page of an emoji grid, taken from a shared list of emoji names. page and pageSize
 * select the slice that starts at page*pageSize. getCount measures how many names remain on that
 * page, up to pageSize. getView shifts its position by the same offset before looking up the name.
 * The name icon_emoji_delete shows the delete icon, and every other name resolves through
 * EmojiUtils.
 */
package com.TeldeLin.View.Adapter.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.emoji.EmojiUtils;

import java.util.List;

public class ExpressionGridAdapter extends BaseAdapter {
	private int page;
	private int pageSize;
	private List items;
	private LayoutInflater inflater;

	public ExpressionGridAdapter(int page, int pageSize, List items, LayoutInflater inflater) {
		super();
		this.page = page;
		this.pageSize = pageSize;
		this.items = items;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		int count = 0;
		int chekCount = pageSize * page;
		// Example: with 45 names and pageSize 20, page 2 starts at 40 and the loop runs 5 times,
		// giving 5; page 0 stops at the cap of 20.
		while ((chekCount < items.size()) && (count != pageSize)) {
			count++;
			chekCount++;
		}

		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressionViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_inputsystem_gird_expression, null);
			holder = new ExpressionViewHolder(this);
			holder.icon = ((ImageView) view.findViewById(R.id.iv_expre_item));
			view.setTag(holder);
		} else {
			holder = (ExpressionViewHolder) view.getTag();
		}
		// Converts the page-relative position into an index in the full list.
		position += page * pageSize;
		if (((String) items.get(position)).equals("icon_emoji_delete")) {
			holder.icon.setBackgroundResource(R.drawable.icon_emoji_delete);
		} else {
			holder.icon.setBackgroundResource(EmojiUtils.getEmojiResId((String) items.get(position)));
		}
		
		return view;
	}

}
