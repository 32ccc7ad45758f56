/*
 * Caches the four child views of one goods row for reuse through the row's tag, filled by
 * PurchasedGoodsAdapter.
 */
package com.TeldeLin.View.Adapter;

import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncImageView;

class PurchasedGoodsHolder {
    final PurchasedGoodsAdapter adapter;

    AsyncImageView image;
    TextView goodsName;
    TextView goodsPrice;
    TextView goodsUnit;

    PurchasedGoodsHolder(PurchasedGoodsAdapter adapter) {
        this.adapter  = adapter;
    }
}
