/*
 * Turns a list of RankInfo records into item_rank rows, one per record. getView reuses rows
 * through a RankViewHolder kept in the row's tag. It sets the top and bottom connector lines from
 * the row's place in the list. It writes the same ranking sentence and date into both the left and
 * right text slots, then picks a rank badge.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.proto.model.RankInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RankListAdapter extends BaseAdapter {

    /**
     * Used as given. Null counts as empty for getCount, getItem and getItemId.
     */
    List items;
    /**
     * Formats dates as year, month and day joined by dots, in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    LayoutInflater inflater;

    /**
     * Badges for ranks 1 to 10, indexed by rank minus one, so rank 3 reads index 2.
     */
    private static final int[] RANK_ICONS = {R.drawable.icon_rank_first, R.drawable.icon_rank_second, R.drawable.icon_rank_third, R.drawable.icon_rank_4, R.drawable.icon_rank_5, R.drawable.icon_rank_6, R.drawable.icon_rank_7, R.drawable.icon_rank_8, R.drawable.icon_rank_9, R.drawable.icon_rank_10};

    /**
     * The context is not kept; the inflater is taken from the parent on the first getView.
     */
    public RankListAdapter(Context context, List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (items == null) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change when the list changes; -1 marks a missing list.
        if (items == null) {
            return -1;
        }
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.item_rank, parent, false);
            holder.rankImage = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.rankLeftText = (TextView) convertView.findViewById(R.id.tv_rank_left);
            holder.rankRightText = (TextView) convertView.findViewById(R.id.tv_rank_right);
            holder.dateLeftText = (TextView) convertView.findViewById(R.id.tv_date_left);
            holder.dateRightText = (TextView) convertView.findViewById(R.id.tv_date_right);

            holder.leftLayout = convertView.findViewById(R.id.ll_left);
            holder.rightLayout = convertView.findViewById(R.id.ll_right);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }


        RankInfo rankInfo = (RankInfo) items.get(position);

        // A lone row shows neither line and gives up their space. With three rows, row 0 hides
        // only the top line, row 1 shows both and row 2 hides only the bottom, and INVISIBLE keeps
        // the space so the rows stay aligned.
        if (getCount() <= 1) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.lineTop.setVisibility(View.INVISIBLE);
                holder.lineBottom.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.lineBottom.setVisibility(View.VISIBLE);
            }
        }

        // timestamp is in seconds
        long date = rankInfo.getTimestamp() * 1000L;

        String rankTime = "";
        // Type 1 picks the month label and every other type the week label.
        if (rankInfo.getType() == 1) {
            rankTime = "月";
        } else {
            rankTime = "周";
        }
        holder.rankRightText.setText("登上" + rankTime + "榜第" + rankInfo.getRank() + "名");
        holder.dateRightText.setText(dateFormat.format(new Date(date)));

        holder.rankLeftText.setText("登上" + rankTime + "榜第" + rankInfo.getRank() + "名");
        holder.dateLeftText.setText(dateFormat.format(new Date(date)));

        // Ranks outside 1..10, such as 0 or 11, share one fallback badge, which also keeps the
        // array index in range.
        if (rankInfo.getRank() >= 1 && rankInfo.getRank() <= 10) {
            holder.rankImage.setBackgroundResource(RANK_ICONS[rankInfo.getRank() - 1]);
        } else {
            holder.rankImage.setBackgroundResource(R.drawable.icon_rank_fourth);
        }

        return convertView;
    }

}
