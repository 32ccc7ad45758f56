/*
 * Fills a nine-cell grid of badges: the first six cells are honor badges earned by level and the
 * last three are rank badges earned by how many entries rankSource holds. getView hands positions
 * 6 to 8 to getRankView as 0 to 2; both build the same FrameLayout holding one ImageView stored in
 * the frame's tag, so a recycled cell works for either kind. Each icon list is built in the
 * constructor with earned icons first and unearned ones after, and the image view's own tag
 * records true or false for earned.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;

import java.util.ArrayList;
import java.util.List;

public class HonorGridAdapter extends BaseAdapter {

    /**
     * Indexed by rank cell 0 to 2, the same index used into rankIcons.
     */
    private static final int[] rankThresholds = {1, 5, 10};// 各排名徽章所需的最少条目数
    List honorSource;
    List rankSource;

     /**
      * Twelve drawables: indices 0 to 5 are earned honors and 6 to 11 the matching unearned ones,
      * so the unearned icon is at position plus 6.
      */
     ArrayList honorIcons = new ArrayList();

    /**
     * Six drawables: 0 to 2 are earned rank badges for thresholds 1, 5 and 10, and 3 to 5 the
     * unearned ones, so the unearned icon is at position plus 3.
     */
    ArrayList rankIcons = new ArrayList();

    int level = 0;

    public HonorGridAdapter(Context context, int level, List honorSource, List rankSource) {
        super();

        this.level = level;
        this.honorSource = honorSource;

        // 已获得的荣誉图标
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_warrior));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_adventure));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_knight));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_hero));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_zhanshen));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_tianshen));

        // 未获得的荣誉图标
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_warrior_no));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_adventure_no));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_knight_no));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_hero_no));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_zhanshen_no));
        honorIcons.add(context.getResources().getDrawable(R.drawable.icon_honor_tianshen_no));

        this.rankSource = rankSource;
        // 已获得与未获得的排名徽章
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank1_yes));
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank5_yes));
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank10_yes));
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank1_no));
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank5_no));
        rankIcons.add(context.getResources().getDrawable(R.drawable.icon_rank10_no));
    }

    @Override
    public int getCount() {

        // Fixed at nine cells whatever the source lists hold: six honors and three rank badges.
        return 9;
    }

    @Override
    public Object getItem(int position) {

        // Cells carry no data object; everything is derived from level and rankSource.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public View getRankView(final int position, View convertView, ViewGroup parent) {


        ImageView honorImage;

        if (convertView != null) {
            honorImage = (ImageView) convertView.getTag();
        } else {


            honorImage = new ImageView(parent.getContext());
            FrameLayout.LayoutParams url_params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, GPApplication.dpToPx(70.0F), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            honorImage.setLayoutParams(url_params);

            FrameLayout gallery = new FrameLayout(parent.getContext());
            AbsListView.LayoutParams alParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gallery.setLayoutParams(alParams);
            gallery.addView(honorImage);

            convertView = gallery;
            convertView.setTag(honorImage);
        }

        // For example, with 6 entries in rankSource, cells 0 and 1 pass thresholds 1 and 5 and
        // show earned, while cell 2 needs 10 and shows rankIcons[5].
        if (rankSource.size() >= rankThresholds[position]) {
            honorImage.setImageDrawable((Drawable) rankIcons.get(position));
            honorImage.setTag(true);
        } else {
            honorImage.setImageDrawable((Drawable) rankIcons.get(position + 3));

            honorImage.setTag(false);
        }

        return convertView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (position >= 6) {// 九宫格最后一行为排名徽章
            // Offsetting by six turns grid positions 6, 7, 8 into rank indices 0, 1, 2 for
            // rankThresholds and rankIcons.
            return getRankView(position - 6, convertView, parent);

        }


        ImageView honorImage;

        if (convertView != null) {
            honorImage = (ImageView) convertView.getTag();
        } else {


            honorImage = new ImageView(parent.getContext());
            FrameLayout.LayoutParams url_params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, GPApplication.dpToPx(70.0F), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            honorImage.setLayoutParams(url_params);

            FrameLayout gallery = new FrameLayout(parent.getContext());
            AbsListView.LayoutParams alParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gallery.setLayoutParams(alParams);
            gallery.addView(honorImage);

            convertView = gallery;
            convertView.setTag(honorImage);
        }


        // Every five levels unlock one more honor, starting at level 5: level 12 gives 12/5-1 = 1,
        // so cells 0 and 1 are earned; any level below 5 gives -1 and none are.
        int hornor = level / 5 - 1;
        if (hornor >= position) {
            honorImage.setImageDrawable((Drawable) honorIcons.get(position));
            honorImage.setTag(true);
        } else {

            honorImage.setTag(false);
            honorImage.setImageDrawable((Drawable) honorIcons.get(position + 6));
        }


        return convertView;
    }
}
