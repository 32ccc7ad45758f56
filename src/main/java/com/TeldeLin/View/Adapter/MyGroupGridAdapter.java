/*
 * Grid adapter that shows each group's icon and name from a raw list of GroupInfo, loading icons
 * through the shared ImageLoader behind a default picture. Cells are built with a
 * MyGroupViewHolder kept as the view's tag. A recycled view without a tag is discarded and a fresh
 * cell is inflated in its place.
 */
package com.TeldeLin.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupInfo;

import java.util.ArrayList;

public class MyGroupGridAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    private ImageLoader imageLoader;
    public MyGroupGridAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context=context;
        imageLoader = ImageLoader.getInstance();
    }
    private void loadImage(ImageView img,String url){

        imageLoader.displayImage(url,img, R.drawable.icon_default_big_pic);
    }
    public void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, while getItem and getView index items directly.
        return items==null ? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGroupViewHolder grouphh ;
        if (convertView == null) {
            grouphh = new MyGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gridview_my_group,
                    null);
            grouphh.image = (ImageView) convertView
                    .findViewById(R.id.iv_my_group_img);
            grouphh.name = (TextView) convertView
                    .findViewById(R.id.tv_my_group_name);
            convertView.setTag(grouphh);
            // The cell's id is set to the position it was first built for; a reused cell keeps
            // that id even when it is shown for another position.
            convertView.setId(position);
        } else {
            // A recycled view without a holder tag has no cached children to reuse, so a fresh
            // cell is inflated and returned in its place.
            if(convertView.getTag()==null){
                grouphh = new MyGroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_gridview_my_group,
                        null);
                grouphh.image = (ImageView) convertView
                        .findViewById(R.id.iv_my_group_img);
                grouphh.name = (TextView) convertView
                        .findViewById(R.id.tv_my_group_name);
                convertView.setTag(grouphh);
                convertView.setId(position);
            }else{
                grouphh = (MyGroupViewHolder) convertView.getTag();
            }

        }

        // Binding runs for new and reused cells alike, so the name and icon always match this
        // position.
        GroupInfo item = (GroupInfo) items.get(position);
        grouphh.name.setText(item.getName());
        loadImage(grouphh.image, item.getIconUrl());
        return convertView;
    }
}
