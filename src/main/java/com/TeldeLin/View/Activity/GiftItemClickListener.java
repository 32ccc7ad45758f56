/*
 * Opens the gift detail screen when a row of the search activity's list is tapped. It passes the
 * chosen gift, serialized with toByteArray, and its index in the activity's gifts list.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.View.Gift.GiftDetailActivity;
import com.proto.model.GiftItem;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
    final SearchGiftActivity activity;

    GiftItemClickListener(SearchGiftActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int p, long id) {
        // the list's first row is not a gift
        int position = p - 1;
        // Row 3 maps to index 2. Row 0 maps to -1, and rows past the list end fail this check, so
        // nothing starts.
        if (position >= 0 && position < this.activity.gifts.size()) {
            Intent intent = new Intent(this.activity.context, GiftDetailActivity.class);
            intent.putExtra("GIFT_PROTO", ((GiftItem) this.activity.gifts.get(position)).toByteArray());
            intent.putExtra("GIFT_POSITION", position);
            this.activity.startActivity(intent);
        }
    }
}
