/*
 * Binds FanUser rows into a honey list item and switches parts of the row by the HoneyMode given
 * at construction. In Get mode the received count shows in the price text and the right-side count
 * is hidden. In the other mode the count shows on the right, with a rating bar for relation types
 * 1 and 2. Rows are recycled through a RatingItemHolder kept as the view tag. A tap on an avatar
 * goes to HoneyAdapterClickListener, which opens that user's profile from the FanUser tagged on
 * the image.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.SpanHelper;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.UserModule.HoneyMode;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.SimpleRatingBar;
import com.proto.model.FanUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HoneyAdapter extends BaseListAdapter {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Date date = new Date();
	private HoneyMode mode;
	/**
	 * One listener serves every row; it can tell rows apart because each avatar carries its own
	 * FanUser as the view tag.
	 */
	View.OnClickListener itemClickListener = new HoneyAdapterClickListener(this);

	public HoneyAdapter(Context context, HoneyMode mode, ArrayList data) {
		super(context, data);
		// The mode is fixed for the adapter's lifetime, so every row follows the same branch.
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RatingItemHolder holder = null;
		if (convertView == null) {
			holder = new RatingItemHolder(this);
			convertView = inflater.inflate(R.layout.item_my_honey, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_1);
			holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.close_bar);
			holder.price = (TextView) convertView.findViewById(R.id.tv_honey_gift);
			holder.image = (AsyncRoundAngleImageView) convertView.findViewById(R.id.iv_photo);
			holder.stock = (TextView) convertView.findViewById(R.id.tv_honey_time);
			holder.count = (TextView) convertView.findViewById(R.id.tv_honey_count_right);
			convertView.setTag(holder);
		} else {
			holder = (RatingItemHolder) convertView.getTag();
		}
		FanUser data = (FanUser) items.get(position);
		// All three optional views are hidden before each bind, so a recycled row cannot keep
		// visibility left over from the previous user.
		holder.ratingBar.setVisibility(View.GONE);
		holder.subtitle.setVisibility(View.GONE);
		holder.price.setVisibility(View.GONE);
		if (mode == HoneyMode.Get) {//显示收到的花蜜 1
			holder.price.setVisibility(View.VISIBLE);
			holder.count.setVisibility(View.INVISIBLE);
			String str = "Ta向你赠送了"+data.getHoneyCount()+"花蜜";
			SpanHelper.setColorSpan(holder.price, str, 6, 1, Color.RED);
		} else {//显示赠送出的花蜜 2
			// Only relation types 1 and 2 show the subtitle and score; any other value hides them.
			if (data.getRelationType() == 1 || data.getRelationType() == 2) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.ratingBar.setScore(data.getScore());
			} else {
				holder.subtitle.setVisibility(View.GONE);
				holder.ratingBar.setVisibility(View.GONE);
			}
			holder.count.setVisibility(View.VISIBLE);
			String str = "赠送了"+data.getHoneyCount()+"花蜜";
			SpanHelper.setColorSpan(holder.count, str, 2, 1, Color.RED);
			
		}
		holder.title.setText(data.getUserInfo().getNickname());
		holder.image.loadImage(data.getUserInfo().getAvatarUrl(), R.drawable.icon_default_person_pic);
		// The shared click listener reads this FanUser to learn which profile to open.
		holder.image.setTag(data);
		holder.image.setOnClickListener(itemClickListener);
		holder.stock.setText(TimeFormatter.formatTime(data.getTime()));
		return convertView;
	}

}
