/*
 * Caches the game icon, name and gift-count views of an inflated row, so each lookup by id happens
 * once per row view.
 */
package com.TeldeLin.View.Gift;

import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.RoundAngleImageView;

class GameViewHolder {
	RoundAngleImageView gameIcon;
	TextView gameName;
	TextView giftCount;
	
	public GameViewHolder(View view) {
		gameIcon = (RoundAngleImageView) view.findViewById(R.id.game_icon);
		gameName = (TextView) view.findViewById(R.id.game_name);
		giftCount = (TextView) view.findViewById(R.id.gift_count);
	}
}
