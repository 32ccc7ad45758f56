/*
 * Shows the drafts held by MyDraftBoxActivity in a ListView, reading that list from the activity
 * on every call rather than keeping a copy. Each row's text views are looked up once, kept in a
 * DraftItemHolder set as the row's tag, and reused when the list recycles that row. The title and
 * body are passed through the emoji parser before display. When either is empty, the shared
 * empty-data string is shown in its place.
 */
package com.TeldeLin.View.UserModule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.proto.model.Post;

/**
 * 我的草稿箱adapter
 */
class DraftBoxAdapter extends BaseAdapter {
	/**
	 * Supplies both the drafts list and the context, so the count and items always match the
	 * activity's list at call time.
	 */
	final MyDraftBoxActivity activity;

	DraftBoxAdapter(MyDraftBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.drafts.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.drafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when drafts are removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftItemHolder holder;
		// Inflating with a null parent leaves the row root without layout params from the list, so
		// its size comes from the list's defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.item_draftbox, null);
			holder = new DraftItemHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_draftbox_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.item_draftbox_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_draftbox_date);
			holder.groupView = (TextView) convertView
					.findViewById(R.id.item_draftbox_group);

			convertView.setTag(holder);
		} else {
			holder = (DraftItemHolder) convertView.getTag();
		}
		// TextUtil decides emptiness; a non-empty title is parsed into emoji text against the
		// activity context.
		holder.titleView
				.setText(TextUtil.isEmpty(((Post) activity.drafts.get(position)).getTitle()) ? activity.context
						.getResources().getString(R.string.draftbox_empty_data)
						: EmojiUtils
								.toEmojiText(
										activity.context,
										EmojiParser
												.getInstance(activity.context)
												.parse(((Post) activity.drafts.get(position)).getTitle())));
		holder.contentView
				.setText(TextUtil.isEmpty(((Post) activity.drafts.get(position)).getContent()) ? activity.context
						.getResources().getString(R.string.draftbox_empty_data)
						: EmojiUtils
								.toEmojiText(
										activity.context,
										EmojiParser
												.getInstance(activity.context)
												.parse(((Post) activity.drafts.get(position)).getContent())));
		// The draft's stored time goes through TimeFormatter for display.
		holder.dateView
				.setText(TimeFormatter.formatDate(((Post) activity.drafts.get(position))
						.getTime()));
		holder.groupView
				.setText(((Post) activity.drafts.get(position)).getGroup().getName());
		return convertView;
	}

}
