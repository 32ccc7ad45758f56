/*
 * Adapter for a list of GiftItem rows, each showing a game's name, its gift count and its icon,
 * with row views recycled through a holder kept in each view's tag.
 */
package com.TeldeLin.View.Gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class MyGiftAdapter extends BaseAdapter {
    private List gifts;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Context context;

    public MyGiftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public void setGifts(List gifts) {
        // An empty list is ignored, so the previous rows stay; a non-empty list is kept by
        // reference and the list view is refreshed.
        if(!gifts.isEmpty()) {
            this.gifts = gifts;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Creates an empty list on the first call when none was set, so the adapter reports zero
        // rows instead of reading a null list.
        if (gifts == null) {
            gifts = new ArrayList();
        }
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_my_giftgame, parent, false);
            holder = new GameViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        GiftItem gift = (GiftItem) gifts.get(position);

        holder.gameName.setText(gift.getName());
        // Concatenating with an empty string gives setText a String, since an int argument would
        // be read as a string resource id.
        holder.giftCount.setText("" + gift.getGiftCount());

        imageLoader.displayImage(gift.getIconUrl(), holder.gameIcon, DrawableUtil.getDrawable(context, R.drawable.icon_default_big_pic));

        return convertView;
    }
}
