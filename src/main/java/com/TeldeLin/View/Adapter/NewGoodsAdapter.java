/*
 * Renders Goods rows through BaseListAdapter's inflater, item list and findChildView. A new row is
 * inflated once, and its child views are looked up and cached in a NewGoodsHolder set as the
 * view's tag. A recycled row reads that holder back, so only the data binding below runs again.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.AsyncImageView;
import com.proto.model.Goods;

import java.util.ArrayList;

public class NewGoodsAdapter extends BaseListAdapter {
    public NewGoodsAdapter(Context context, ArrayList<Goods> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewGoodsHolder newGoodsHolder;
        if (convertView == null) {
            newGoodsHolder = new NewGoodsHolder(this);
            convertView = this.inflater.inflate(R.layout.item_new_goods, parent, false);
            newGoodsHolder.image = (AsyncImageView) findChildView(convertView, R.id.iv_goods);
            newGoodsHolder.name = (TextView) findChildView(convertView, R.id.tv_goods_name);
            newGoodsHolder.price = (TextView) findChildView(convertView, R.id.tv_goods_price);
            newGoodsHolder.unit = (TextView) findChildView(convertView, R.id.tv_goods_unit);
            newGoodsHolder.guobiCount = (TextView) findChildView(convertView, R.id.tv_guobi_count);
            newGoodsHolder.stock = (TextView) findChildView(convertView, R.id.rest_goods);
            convertView.setTag(newGoodsHolder);
        } else {
            newGoodsHolder = (NewGoodsHolder) convertView.getTag();
        }
        Goods goods = (Goods) this.items.get(position);
        newGoodsHolder.image.loadImage(goods.getImageUrl(), R.drawable.icon_default_pic);
        newGoodsHolder.name.setText(goods.getName());
        // A price of zero or less hides both the price and the yuan unit; a price of 12 shows "12"
        // then "元". Both branches set visibility because a recycled row keeps its previous state.
        if (goods.getPrice() > 0) {
            newGoodsHolder.price.setVisibility(View.VISIBLE);
            newGoodsHolder.unit.setVisibility(View.VISIBLE);
            // Appending "" turns the number into text, since setText with an int would be read as
            // a resource id.
            newGoodsHolder.price.setText(goods.getPrice() + "");
            newGoodsHolder.unit.setText("元");
        } else {
            newGoodsHolder.price.setVisibility(View.GONE);
            newGoodsHolder.unit.setVisibility(View.GONE);
        }
        newGoodsHolder.guobiCount.setText(goods.getCoinCount() + "");
        // The label prefix reads "remaining stock: ", followed by the stock value.
        newGoodsHolder.stock.setText("剩余库存: " + goods.getStock());
        return convertView;
    }
}
