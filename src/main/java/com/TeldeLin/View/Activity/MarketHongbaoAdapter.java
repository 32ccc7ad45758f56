/*
 * Supplies the rows of the list from the activity's dataList, casting each element to
 * HongbaoRecord. Rows are inflated once and reused through a HongbaoViewHolder kept as the view's
 * tag. Every getView call rebinds the avatar, nickname and number. Item ids are simply positions.
 */
package com.TeldeLin.View.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.proto.model.HongbaoRecord;

class MarketHongbaoAdapter extends BaseAdapter {

    final MarketHongbaoListActivity activity;

    MarketHongbaoAdapter(MarketHongbaoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HongbaoViewHolder holder = null;
        // Only a fresh row pays for inflation and the three findViewById lookups. A recycled row
        // must carry the holder set below, or the cast in the else branch fails.
        if (convertView == null) {

            holder = new HongbaoViewHolder(this);

            convertView = LayoutInflater.from(activity.context).inflate(R.layout.item_market_hongbao_detail_list, null);

            holder.avatarView = (AsyncRoundAngleImageView) convertView.findViewById(R.id.item_market_hongbao_detail_list_image);

            holder.nameView = (TextView) convertView.findViewById(R.id.item_market_hongbao_detail_list_name);

            holder.numView = (TextView) convertView.findViewById(R.id.item_market_hongbao_detail_list_num);

            convertView.setTag(holder);

        } else {
            holder = (HongbaoViewHolder) convertView.getTag();
        }

        holder.avatarView.loadImage(((HongbaoRecord) activity.dataList.get(position)).getUser().getAvatarUrl(), R.drawable.icon_default_person_pic);

        holder.nameView.setText(((HongbaoRecord) activity.dataList.get(position)).getUser().getNickname());

        // The count is an int turned into text by concatenating it with an empty string. Passing
        // the int directly would make setText treat it as a resource id.
        holder.numView.setText(((HongbaoRecord) activity.dataList.get(position)).getNum() + "");

        return convertView;
    }
}
