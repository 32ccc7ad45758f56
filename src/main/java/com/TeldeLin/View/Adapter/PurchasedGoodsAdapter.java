/*
 * Shows purchased goods as rows with an image, name and price. Rows are recycled through a
 * PurchasedGoodsHolder kept in the view tag. The item list, inflater and findChildView come from
 * BaseListAdapter. Each item is cast to Goods when bound.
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

public class PurchasedGoodsAdapter extends BaseListAdapter {
    public PurchasedGoodsAdapter(Context context, ArrayList datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PurchasedGoodsHolder holder;

        if(convertView==null) {
            holder = new PurchasedGoodsHolder(this);
            // Inflating against parent with attachToRoot false keeps the row's layout params
            // without adding it to the list.
            convertView = inflater.inflate(R.layout.item_purchased_goods,parent,false);

            holder.image = (AsyncImageView)findChildView(convertView,R.id.iv_goods);
            holder.goodsName = (TextView)findChildView(convertView,R.id.tv_goods_name);
            holder.goodsPrice = (TextView)findChildView(convertView,R.id.tv_goods_price);
            holder.goodsUnit = (TextView)findChildView(convertView,R.id.tv_goods_unit);

            convertView.setTag(holder);
        } else {
            holder = (PurchasedGoodsHolder) convertView.getTag();
        }

        Goods goods = (Goods)items.get(position);
        holder.image.loadImage(goods.getImageUrl(), R.drawable.icon_default_pic);

        holder.goodsName.setText(goods.getName());

        // The price and its "元" unit label are shown only for a positive price. A price of 0 or
        // below hides both, including on recycled rows.
        if(goods.getPrice()>0) {
            holder.goodsPrice.setVisibility(View.VISIBLE);
            holder.goodsUnit.setVisibility(View.VISIBLE);
            holder.goodsPrice.setText(""+goods.getPrice());
            holder.goodsUnit.setText("元");
        } else {
            holder.goodsPrice.setVisibility(View.GONE);
            holder.goodsUnit.setVisibility(View.GONE);
        }

        return convertView;
    }
}
