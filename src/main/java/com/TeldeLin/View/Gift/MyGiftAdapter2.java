/*
 * Shows the user's received gift groups as rows of item_listview_my_gift. Each row has a name, a
 * use period, an exchange code, an icon and a copy button that puts the code on the clipboard. The
 * adapter keeps the list reference it was given, so the fragment's appends and clears appear once
 * setData or another refresh reaches it.
 */
package com.TeldeLin.View.Gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ClipboardUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GameGiftData;
import com.proto.model.GiftData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each GameGiftData row shows only the group's first gift, with its exchange code and use period.
 */
public class MyGiftAdapter2 extends BaseAdapter{
	private ArrayList gifts;// List<GameGiftData>
	Context context;
	private ImageLoader imageLoader;
	
	public MyGiftAdapter2(ArrayList gifts, Context context) {
		this.gifts = gifts;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	public GameGiftData getGift(int i) {
		return (GameGiftData) gifts.get(i);
	}
	/**
	 * Times are in seconds and are multiplied by 1000 for Date, so 60 becomes 60000 ms; both ends
	 * are formatted in the default time zone.
	 */
	public String formatPeriod(long start, long end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return context.getString(R.string.duihuan_time)+ sdf.format(new Date(start * 1000))
				+ " " + "至" + " " + sdf.format(new Date(end * 1000));
	}

	/**
	 * Unlike GiftListAdapter.setData, an empty list is accepted and shown as no rows.
	 */
	public void setData(ArrayList gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return getGift(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGiftViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent; the list animation is attached only to newly inflated rows,
			// not to recycled ones.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_my_gift, null);

			holder = new MyGiftViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.copyButton = (TextView) convertView
					.findViewById(R.id.iv_copy);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.code = (TextView) convertView.findViewById(R.id.tv_code);
			convertView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.list_anim));
			convertView.setTag(holder);
		} else {
			holder = (MyGiftViewHolder) convertView.getTag();
		}
		final GiftData detail = ((GameGiftData) gifts.get(position)).getGift(0);
		holder.name.setText(detail.getName());
		holder.time
				.setText(formatPeriod(detail.getUseStartTime(), detail.getUseEndTime()));
		holder.code.setText(context.getString(R.string.exchange_code) + detail.getCode());
		imageLoader.displayImage(detail.getIcon()
				.getUrl(), holder.logo);
		// The listener is set again on every bind, so a recycled row copies the code of the gift
		// it now shows, not the code it showed before.
		holder.copyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardUtil.copy(context, detail.getCode());
				Toast.makeText(context,context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	
}
