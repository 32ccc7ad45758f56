/*
 * Shows up to twelve group managers as round avatar images and opens a profile screen when one is
 * tapped. The constructor copies the given members into its own list, getCount caps that list at
 * twelve, and getView binds each recycled row's avatar through loadAvatar, which puts up the
 * default picture before the ImageLoader callback swaps in the downloaded one. The tap handler
 * reads the manager from the global AppState.currentGroup by the same position, so row order has
 * to match that group's manager order for the right profile to open.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;

    /**
     * Private copy filled once in the constructor; later changes to the caller's list are not seen
     * here.
     */
    private ArrayList items = new ArrayList();

    public GroupManagerAdapter(Context context, List items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items.addAll(items);
    }

    private void loadAvatar(ImageView avatarImage, String avatarUrl) {
        // avatarUrl must not be null, since isEmpty is called on it directly; an empty string
        // keeps the default picture and skips any load.
        if (avatarUrl.isEmpty()) {
            avatarImage.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_default_person_pic));
        } else {
            // 加载前先显示默认头像
            avatarImage.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.icon_default_person_pic));

            imageLoader.load(avatarUrl, avatarImage, new DrawableCallback() {

                @Override
                public void onDrawableLoaded(Drawable drawable, ImageView view,
                        String loadUrl) {

                    view.setImageDrawable(drawable);
                }
            });
        }
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (items != null) {
            // For example, 20 managers give a count of 12, so only the first twelve rows are ever
            // requested.
            itemCount = items.size() > 12 ? 12 : items.size();
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RoundAngleImageView imgView_Head;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_group_introduce_manager, null);
            imgView_Head = (RoundAngleImageView) convertView
                    .findViewById(R.id.iv_manager);
            // The tag holds the avatar view itself so a recycled row skips findViewById.
            convertView.setTag(imgView_Head);
        } else {
            imgView_Head = (RoundAngleImageView) convertView.getTag();
        }
        GroupMember member = (GroupMember) items.get(position);
        loadAvatar(imgView_Head, member.getAvatarUrl());
        imgView_Head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        OtherProfileActivity.class);
                intent.putExtra("UserRoleInfo", AppState.currentGroup.getManagers(position)
                        .toByteArray());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

}
