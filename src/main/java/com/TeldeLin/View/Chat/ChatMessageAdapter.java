/*
 * Renders a chat conversation as a two-type list of sent and received bubbles. Each MailMessage
 * holds protobuf bytes that are parsed into MailContent to find the direction and text. As
 * messages enter, through the constructor or addMessage, a message that comes too soon after the
 * last shown time has its time set to 0. getView then hides the time line for it. Only text
 * messages fill the bubble. Every row shows its send state through a spinner or a warning icon.
 */
package com.TeldeLin.View.Chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ClipboardUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.entity.MailMessage;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.MailContent;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list, but the MailMessage objects are shared with the caller and
     * their times are changed in place.
     */
    private List<MailMessage> messages = new ArrayList<MailMessage>();
    /**
     * Time of the last message whose time stays visible. 0 means no message has been added yet.
     */
    private int lastTime = 0;
    private AnimationDrawable toVoicePlaying; // 发出的语音播放动画
    private AnimationDrawable fromVoicePlaying; // 收到的语音播放动画

    Context context;
    private String avatarUrl;
    byte[] userRoleInfo;

    public ChatMessageAdapter(Context context, List<MailMessage> messages,
    String avatarUrl, byte[] userRoleInfo) {
        this.context = context;
        this.userRoleInfo = userRoleInfo;
        this.avatarUrl = avatarUrl;
        // Example with times 1000, 1200 and 1310. 1000 is kept and becomes lastTime. 1200 is only
        // 200 after it, so it is set to 0. 1310 is 310 after 1000, so it is kept and becomes
        // lastTime.
        for (int i = 0; i < messages.size(); i++) {
            MailMessage msg = messages.get(i);
            if (lastTime == 0)
                lastTime = msg.getTime();
            else if (msg.getTime() - lastTime < 5 * 60) {
                msg.setTime(0);
            }
            else
                lastTime = msg.getTime();
            this.messages.add(msg);
        }
        toVoicePlaying = (AnimationDrawable) this.context.getResources()
                .getDrawable(R.anim.animlist_to_voice_playing);
        fromVoicePlaying = (AnimationDrawable) this.context.getResources()
                .getDrawable(R.anim.animlist_from_voice_playing);
    }

    /**
     * Uses the same grouping as the constructor but does not refresh the list, so the caller must
     * call notifyDataSetChanged.
     */
    public void addMessage(MailMessage m) {
        if (lastTime == 0)
            lastTime = m.getTime();
        else if (m.getTime() - lastTime < 5 * 60) {
            m.setTime(0);
        }
        else
            lastTime = m.getTime();
        this.messages.add(m);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.messages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must match the layout getView inflates for the same direction, so a recycled
        // convertView always has the right bubble side. Direction 1 maps to type 1 and any other
        // direction to type 0.
        MailMessage m = messages.get(position);
        MailContent chatContent = null;
        try {
            chatContent = MailContent.parseFrom(m.getMessage());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return chatContent.getDirection() == 1 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailMessage m = messages.get(position);
        MailContent chatContent = null;
        try {
            chatContent = MailContent.parseFrom(m.getMessage());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // When parsing fails, the recycled view is returned as it was and no row is bound.
            return convertView;
        }
        ChatMessageHolder holder;
        View view;
        if (convertView == null) {
            if (chatContent.getDirection() == 1) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_inputsystem_chat_right_simple, null);
                // These direction ids are temporary, because the view id is replaced by the mail
                // id at the end of getView.
                view.setId(1);
            }
            else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_inputsystem_chat_left_simple, null);
                view.setId(0);
            }
            holder = new ChatMessageHolder(this);
            holder.avatar = (RoundAngleImageView) view
                    .findViewById(R.id.iv_userhead);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.text = (TextView) view.findViewById(R.id.tv_text_msg);
            holder.voiceLayout = view.findViewById(R.id.layout_voice);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
            holder.voiceDuration = (TextView) view
                    .findViewById(R.id.tv_voice_duration);
            holder.photo = (ImageView) view.findViewById(R.id.iv_photo);

            holder.messageBackground = view
                    .findViewById(R.id.layout_chat_msg_bg);
            holder.loading = (ProgressBar) view.findViewById(R.id.loading);
            holder.warning = (ImageView) view.findViewById(R.id.warning);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (ChatMessageHolder) view.getTag();
        }
        // 显示时间文本(为0则不显示)
        if (m.getTime() == 0) {
            holder.time.setVisibility(View.GONE);
        }
        else {
            holder.time.setVisibility(View.VISIBLE);
            String time = TimeFormatter.formatTime(m.getTime());
            holder.time.setText(time);
        }
        // Direction 1 is a message sent by the current user. Any other direction is received and
        // shows the avatar given to the constructor.
        if (chatContent.getDirection() != 1) {
            ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar, R.drawable.icon_default_person_pic);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    // The role info bytes passed to the constructor go to the profile screen
                    // unchanged.
                    intent.putExtra("UserRoleInfo", userRoleInfo);
                    context.startActivity(intent);
                }
            });
        } // 发出的消息事件处理
        else {
            ImageLoader.getInstance().displayImage(UserSession.getCurrentUser().getHeadImgUrl(), holder.avatar, R.drawable.icon_default_person_pic);
            // The empty listener replaces the one a recycled received-message row may still hold,
            // so tapping your own avatar does nothing.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // 初始化消息对象的发送状态 0为正常 1为失败 其他为正在发送
        if (m.getState() == 0) {
            holder.loading.setVisibility(View.GONE);
            holder.warning.setVisibility(View.GONE);
        }
        else if (m.getState() == 1) {
            holder.loading.setVisibility(View.GONE);
            holder.warning.setVisibility(View.VISIBLE);
        }
        else {
            holder.loading.setVisibility(View.VISIBLE);
            holder.warning.setVisibility(View.GONE);
        }

        // Only type 0, text, fills the row. Other types hide the text a recycled row may hold.
        switch (m.getType()) {
            case 0: {
                holder.text.setVisibility(View.VISIBLE);
                // The raw text is captured for copying, so a long press copies the text before
                // emoji parsing.
                final String msg = chatContent.getText();
                if (chatContent.getDirection() == 1)
                    holder.text.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(chatContent.getText())));
                else {
                    // Only received bubbles set a background here, and sent bubbles keep the one
                    // from their layout.
                    holder.text.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(chatContent.getText())));
                    holder.text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_mail_message_other));
                }
                holder.text.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtil.copy(context, msg);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                break;
            }
            default:
                holder.text.setVisibility(View.GONE);
                break;
        }
        // Runs for every row, new or recycled, so the view id always ends as this message's mail
        // id.
        view.setId(m.getMailId());
        return view;
    }
}
