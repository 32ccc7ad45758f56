/*
 * Caches the avatar, name and number views of one row inflated by MarketHongbaoAdapter, which
 * stores it as the row's tag.
 */
package com.TeldeLin.View.Activity;

import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;

class HongbaoViewHolder {

    final MarketHongbaoAdapter adapter;
    AsyncRoundAngleImageView avatarView;
    TextView nameView;
    TextView numView;

    HongbaoViewHolder(MarketHongbaoAdapter adapter) {
        this.adapter = adapter;
    }
}
