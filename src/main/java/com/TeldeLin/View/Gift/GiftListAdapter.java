/*
 * Binds a list of GiftData to rows of item_listview_gift, showing each gift's name, price,
 * exchange period, remaining stock and icon. setData swaps in a new list and refreshes the list.
 * getView reuses row views through the GiftViewHolder stored in each view's tag.
 */
package com.TeldeLin.View.Gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.PercentFormat;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GiftData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	private List gifts; // List<GiftData>
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Context context;

	public GiftListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Timestamps are in seconds, so a value of 60 becomes 60000 ms before formatting in the
	 * device's default time zone.
	 */
	private String formatDate(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(timestamp * 1000);
	}

	public void setData(List gifts) {
		// An empty list is ignored, so the rows already shown stay and no refresh is sent.
		if (!gifts.isEmpty()) {
			this.gifts = gifts;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Creates an empty list when no data has been set yet, so the list view can ask for a
		// count before setData is called.
		if (gifts == null) {
			gifts = new ArrayList();
		}
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_gift, parent, false);
			holder = new GiftViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder)convertView.getTag();
		}
		
		GiftData gift = (GiftData) gifts.get(position);
		holder.giftName.setText(gift.getName());
		holder.honeyPrice.setText(gift.getHoneyPrice() + "");
		holder.giftTime.setText(context.getString(R.string.exchange_time)
				+ formatDate(gift.getExchangeStartTime()) + " " + context.getString(R.string.zhi)
				+ " " + formatDate(gift.getExchangeEndTime()));
		// The bar runs from 0 to the total count and is filled by what remains, so 5 left of 20
		// shows a quarter full.
		holder.progressBar.setMax(gift.getTotalCount());
		holder.progressBar.setProgress(gift.getRemainCount());
		holder.restGift.setText(context.getString(R.string.rest)
				+ PercentFormat.format2(gift.getRemainCount(), gift.getTotalCount()));

		imageLoader.displayImage(gift.getIcon().getUrl(), holder.giftImage, DrawableUtil
				.getDrawable(context, R.drawable.icon_default_big_pic));
		
		return convertView;
	}
}
