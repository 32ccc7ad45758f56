/*
 * Holds the six views of one gift row, found once by id when the row is inflated, so
 * GiftListAdapter.getView can refill a recycled row without searching its view tree again.
 */
package com.TeldeLin.View.Gift;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.RoundAngleImageView;

class GiftViewHolder {
	RoundAngleImageView giftImage;
	TextView giftName;
	TextView honeyPrice;
	TextView giftTime;
	ProgressBar progressBar;
	TextView restGift;
	
	public GiftViewHolder(View view) {
		giftImage = (RoundAngleImageView) view.findViewById(R.id.gift_img);
		giftName = (TextView) view.findViewById(R.id.gift_name);
		honeyPrice = (TextView) view.findViewById(R.id.honey_price);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		giftTime = (TextView) view.findViewById(R.id.gift_time);
		restGift = (TextView) view.findViewById(R.id.rest_gift);
	}
}
