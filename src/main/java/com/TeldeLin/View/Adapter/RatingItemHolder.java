/*
 * Holds the views of one rated row (image, title, subtitle, price, rating bar, count and stock)
 * plus the HoneyAdapter passed in.
 */
package com.TeldeLin.View.Adapter;

import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.SimpleRatingBar;

class RatingItemHolder {
    final HoneyAdapter outer;
    AsyncRoundAngleImageView image;
    TextView price;
    SimpleRatingBar ratingBar;
    TextView subtitle;
    TextView title;
    TextView count, stock;

    RatingItemHolder(HoneyAdapter honeyAdapter) {
        this.outer = honeyAdapter;
    }
}
