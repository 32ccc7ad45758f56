/*
 * Holds the views of one feed row and the adapter that built it. It switches the row among
 * loading, content and error states.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.SimpleRatingBar;

class FeedHolder {
    /**
     * The adapter this row belongs to, fixed at construction.
     */
    final FanListAdapter owner;
    
    View headerView;
    View contentView;
    View footerView;
    View spacer;
    View errorView;
    View loadingView;
    
    AsyncRoundAngleImageView cover;
    TextView title;
    SimpleRatingBar ratingBar;
    TextView subtitle;
    TextView countView;
    ImageView icon;

    FeedHolder(FanListAdapter owner) {
        this.owner = owner;
    }

    /**
     * Exactly one of the three views ends up visible. Loading shows while loadFinish is false;
     * otherwise content shows on success and error shows on failure. loadFinish is an unboxed
     * Boolean, so null throws NullPointerException. All three views must be assigned before this
     * is called.
     */
    void setLoadState(Boolean loadFinish, boolean success) {
        if (loadFinish) {
            loadingView.setVisibility(View.GONE);
            if (success) {
                contentView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
