/*
 * Caches the child views of one goods row so getView skips repeated lookups; outer keeps the
 * creating adapter.
 */
package com.TeldeLin.View.Adapter;

import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncImageView;

class NewGoodsHolder {
    final NewGoodsAdapter outer;
    AsyncImageView image;
    TextView name;
    TextView price;
    TextView stock, unit;
    TextView guobiCount;

    NewGoodsHolder(NewGoodsAdapter newGoodsAdapter) {
        this.outer = newGoodsAdapter;
    }
}
