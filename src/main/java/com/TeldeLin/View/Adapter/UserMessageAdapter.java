package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;
import com.proto.model.MailContent;
import com.proto.model.ThreadInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.TeldeLin.entity.MailThread;

import java.util.ArrayList;

/**
 * Lists message sessions. Each MailThread carries ThreadInfo bytes, and they are decoded
 * again on every bind.
 */
public class UserMessageAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private ArrayList messages;
    Context context;

    public UserMessageAdapter(Context context, ArrayList list) {
        this.context = context;
        // The list is used as given. A null list makes getCount throw.
        messages = list;


        inflater = LayoutInflater.from(context);
    }

    public void setMessages(ArrayList list) {
        messages = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailThread m = (MailThread) messages.get(position);
        ThreadInfo thread;
        // On a parse failure the row is a freshly inflated, hidden view with no holder in its tag.
        try {
            thread = ThreadInfo.parseFrom(m.getThreadInfo());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            convertView = inflater.inflate(R.layout.item_listview_user_message,null);
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        final GroupMember user = thread.getUser();
        MailContent message = thread.getMessage();

        UserMessageHolder holder;
        // The holder is built only for new views, and recycled views reuse it from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_user_message, null);
            holder = new UserMessageHolder(this);
            holder.headImage = (ImageView) convertView.findViewById(R.id.user_message_userhead);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_message_username);
            holder.lastMessageText = (TextView) convertView.findViewById(R.id.user_messsage_lastmsg);
            holder.timeText = (TextView) convertView.findViewById(R.id.user_message_lastmsg_time);
            holder.tipCountText = (TextView) convertView.findViewById(R.id.user_message_tip_num);
            holder.tipLayout = (RelativeLayout) convertView.findViewById(R.id.user_message_tip_layout);
            holder.markView = convertView.findViewById(R.id.user_mark);
            convertView.setTag(holder);
        } else
            holder = (UserMessageHolder) convertView.getTag();


        holder.nameText.setText(user.getName());
        holder.lastMessageText.setText(
                EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context)
                        .parse(message.getContent())));
        holder.timeText.setText(TimeFormatter.formatTime(message.getTime()));

        // Visibility is reset first because a recycled view may have been hidden by the previous
        // row's last branch.
        holder.markView.setVisibility(View.VISIBLE);

        // User types 1 and 3 get the VIP tip, 2 gets the crown, and any other type shows no mark.
        if (user.getUserType() == 1 || user.getUserType() == 3) {
            holder.markView.setBackgroundDrawable(DrawableUtil.getDrawable(context,R.drawable.icon_post_user_viptip));
        } else if (user.getUserType() == 2) {
            holder.markView.setBackgroundDrawable(DrawableUtil.getDrawable(context,R.drawable.icon_post_user_crowntip));
        } else {

            holder.markView.setVisibility(View.GONE);
        }

        // Counts from 1 to 99 show as numbers and 100 or more shows "...". Zero uses INVISIBLE,
        // which keeps the space in the layout.
        if (thread.getUnreadCount() > 0) {
            holder.tipLayout.setVisibility(View.VISIBLE);
            if (thread.getUnreadCount() <= 99)
                holder.tipCountText.setText(thread.getUnreadCount() + "");
            else
                holder.tipCountText.setText("...");
        } else {
            holder.tipLayout.setVisibility(View.INVISIBLE);
        }

        ImageLoader.getInstance().displayImage(user.getHeadUrl(), holder.headImage, R.drawable.icon_default_person_pic);

        // The profile screen gets the user serialized to bytes under the "UserRoleInfo" extra.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra("UserRoleInfo", user.toByteArray());
                context.startActivity(intent);
            }
        });


        return convertView;
    }
}
