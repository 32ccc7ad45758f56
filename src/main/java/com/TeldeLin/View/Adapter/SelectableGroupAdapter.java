/*
 * Shows a fixed set of groups as selectable views, all built in the constructor with name and
 * image and selected at the start. getView hands back these same views, so each keeps its own
 * selection. getSelectedIds reads that state back as group ids in list order.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.RecommendGroupItemView;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectableGroupAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    List items;

    /**
     * One view per group, at the same index as items. The array is sized from items at
     * construction, so later list changes are not reflected.
     */
    RecommendGroupItemView[] groupViews;

    public SelectableGroupAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        this.items = items;
        this.groupViews = new RecommendGroupItemView[items.size()];
        for (int i = 0; i < this.groupViews.length; i++) {
            groupViews[i] = new RecommendGroupItemView(context);

            groupViews[i].setGroupName(((GroupInfo) this.items.get(i)).getName());
            groupViews[i].setGroupSelected(true);
            loadImage(groupViews[i].getImageView(), ((GroupInfo) this.items.get(i)).getImageUrl());
        }
    }


    private void loadImage(final RoundAngleImageView imageView, String imageUrl) {
        imageView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(imageUrl, imageView, R.drawable.icon_default_pic);
    }

    /**
     * Works in two passes, list then array, because the selected count is only known after the
     * scan. With none selected the array is empty.
     */
    public int[] getSelectedIds() {
        List<Integer> idList = new ArrayList<Integer>();
        for (int i = 0; i < this.groupViews.length; i++) {
            if (groupViews[i].getGroupSelected()) {
                idList.add(((GroupInfo) this.items.get(i)).getId());
            }
        }

        int[] ids = new int[idList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = idList.get(i);
        }

        return ids;
    }

    @Override
    public int getCount() {
        return groupViews.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Ignores the recycled view and returns the stored one, which keeps each group's selection
        // while scrolling.
        return groupViews[i];
    }

}
