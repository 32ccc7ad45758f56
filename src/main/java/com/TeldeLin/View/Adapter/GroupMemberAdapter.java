/*
 * Lists group members, each row showing a nickname and an avatar fetched through the shared
 * ImageLoader. getView recycles rows through a MemberViewHolder kept in the row's tag, and marks
 * the avatar view with the URL it is waiting for so the loader callback can drop images meant for
 * a row that has since been reused.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private List members;
    private ImageLoader imageLoader;

    public GroupMemberAdapter(Context context, List members) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so changes to it show up once the
        // list view is refreshed.
        this.members = members;
        this.imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {

        return this.members.size();
    }

    @Override
    public Object getItem(int position) {

        return this.members.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast assumes every element of members is a GroupMember.
        GroupMember member = (GroupMember) members.get(position);
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_listview_group_member, null);

            holder = new MemberViewHolder(this);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tv_user_nickname);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_user_head);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        holder.nickname.setText(member.getNickname());
        // Must be set before load is called, since the callback reads this tag to decide whether
        // the result still belongs here; it is separate from the row tag that holds the holder.
        holder.avatar.setTag(member.getAvatarUrl());
        imageLoader.load(member.getAvatarUrl(), holder.avatar, new DrawableCallback() {

            @Override
            public void onDrawableLoaded(Drawable drawable, ImageView view,
                                         String loadUrl) {

                // 仅当视图仍对应该地址时才更新，避免复用的列表项显示错图
                if (view.getTag().equals(loadUrl)) {
                    if (drawable != null) {
                        view.setImageDrawable(drawable);

                    } else {
                        // 加载失败时显示默认头像
                        view.setImageResource(R.drawable.icon_default_logo);
                    }

                }
            }

        });
        return convertView;
    }

}
