/*
 * Shows comment notifications, each a Message2, as list rows with the commenter's avatar, badge,
 * name, time and emoji-rendered text. Rows whose comment has a parent are shown as replies to the
 * user's comment, and the others as comments on the user's post. Only type 0 fills the quoted
 * content, and an empty quote or empty post content turns the row into a deleted notice with its
 * reply actions hidden. Reply taps are handed to the NotificationFragment, though non-zero types
 * are first checked against the event's end time.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Chat.ChatActivity;
import com.TeldeLin.View.Fragment.Notification.NotificationFragment;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.Message2;

import java.util.ArrayList;
import java.util.Date;

// 通知适配器
public class NotificationAdapter extends BaseAdapter {
	private ArrayList items;
	private ImageLoader imageLoader;
	Context context;
	NotificationFragment replyListener;

	/**
	 * Images are loaded through the shared ImageLoader instance.
	 */
	public NotificationAdapter(Context context,NotificationFragment replyListener,ArrayList items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		this.replyListener = replyListener;
	}


	private void loadAvatar(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, R.drawable.icon_default_person_pic);

	}

	/**
	 * Swaps in the new list and redraws; the old list is left as it was.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NotificationViewHolder holder;
		if (convertView == null) {
			holder = new NotificationViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_my_message_notification, null);
	
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_my_message_image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_my_message_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_message_type_post);
			holder.responseIcon =(ImageView) convertView.findViewById(R.id.iv_btn_response);
			holder.responseText =(TextView) convertView.findViewById(R.id.btn_response_text);
			holder.messageText = (TextView) convertView.
					findViewById(R.id.tv_my_message_message);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_post_content);
			holder.postImage = (ImageView) convertView
					.findViewById(R.id.iv_post_img);
			holder.chatButton = convertView.findViewById(R.id.message_chat);
            holder.userMark = convertView.findViewById(R.id.user_mark);
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}
		
		final Message2 message = (Message2) items.get(position);
		// Cleared on every bind because recycled rows keep their old text, and the deleted-content
		// check below treats empty content as missing.
		holder.typeText.setText("");
		holder.contentText.setText("");
		
		if (message.getComment().hasParent()) { //是回复类型
			loadAvatar(holder.avatar,message.getComment().getUser().getAvatarUrl());
			holder.userMark.setVisibility(View.VISIBLE);
            // Flags 1 or 3 show the VIP badge, exactly 2 shows the crown badge, and any other
            // value hides it. The badge is made visible first so that a recycled row hidden
            // earlier can show it again.
            if (message.getComment().getUser().getFlags() == 1||message.getComment().getUser().getFlags() == 3) {
                holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
            } else if (message.getComment().getUser().getFlags() == 2) {
                holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
            } else {
                holder.userMark.setVisibility(View.GONE);
            }
			//顶部文字第一个部分是回复者名字
			holder.nameText.setText(message.getComment().getUser().getNickname());
			//时间
			holder.timeText.setText(TimeFormatter.formatTime(message.getComment().getCreateTime()));
			holder.messageText.setText(EmojiUtils.toEmojiText(context,
					EmojiParser.getInstance(context).parse(message.getComment().getContent())));

			// Only type 0 fills the type label and the parent comment's text. Other types leave
			// the content empty, so the check further down marks the row as deleted.
			if (message.getType() == 0) {
				holder.typeText.setText("回复了我的评论");
				holder.contentText.setText(EmojiUtils.toEmojiText(context,
						EmojiParser.getInstance(context).parse(message.getComment().getParent().getComment().getContent())));

				holder.postImage.setVisibility(View.GONE);
			}
		} else { //回复是评论
			
			loadAvatar(holder.avatar,message.getComment().getUser().getAvatarUrl());
			holder.userMark.setVisibility(View.VISIBLE);
            if (message.getComment().getUser().getFlags() == 1||message.getComment().getUser().getFlags() == 3) {
                holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
            } else if (message.getComment().getUser().getFlags() == 2) {
                holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
            } else {
                holder.userMark.setVisibility(View.GONE);
            }
			//顶部文字第一个部分是回复者名字
			holder.nameText.setText(message.getComment().getUser().getNickname());
			//时间
			holder.timeText.setText(TimeFormatter.formatTime(message.getComment().getCreateTime()));
			holder.messageText.setText(EmojiUtils.toEmojiText(context,
					EmojiParser.getInstance(context).parse(message.getComment().getContent())));

			// In this branch the quoted content is the post's own text.
			if (message.getType() == 0) { //被回复的是帖子
				holder.typeText.setText("评论了我的帖子");
				holder.contentText.setText(message.getPost().getContent());
				holder.postImage.setVisibility(View.GONE);
			}
		}
		holder.chatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chat opens only for another user, so tapping it on one's own comment does
				// nothing. Both uins, the avatar URL and the user's proto bytes are passed.
				if (UserSession.getCurrentUser().getUin() != message.getComment()
						.getUser().getUin()) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("self_uin", UserSession.getCurrentUser()
							.getUin());
					intent.putExtra("other_uin", message.getComment().getUser().getUin());
					intent.putExtra("other_head_url", message.getComment().getUser().getAvatarUrl());
					intent.putExtra("UserRoleInfo", message.getComment().getUser().toByteArray());
					context.startActivity(intent);
					
				}
				
			}
		});
		holder.messageText.setMaxLines(3);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", message.getComment().getUser().toByteArray());
				context.startActivity(intent);
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Non-zero types are checked against the event end time in seconds. With an end
				// time of 1000 and a current time of 1,500,000 ms, 1000 < 1500, so the toast
				// appears and no reply starts.
				if (message.getType() == 0) { //帖子
					replyListener.startReply(message);
				} else if(message.getEventPost().getPostInfo().getEvent().getEndTime() < (new Date().getTime()/1000)) {
					ToastUtil.showText(context, "帖子所属活动已过期, 无法回复");
				}else {
					replyListener.startReply(message);
				}
				
			}
		};

		holder.responseText.setOnClickListener(listener);
		holder.responseIcon.setOnClickListener(listener);
		// Made visible before the checks because a recycled row may have hidden them.
		holder.responseIcon.setVisibility(View.VISIBLE);
		holder.responseText.setVisibility(View.VISIBLE);
		// Reads the content just bound. Empty content means the quoted item is gone, so the reply
		// controls are hidden and a deleted notice matching the row type is shown.
		if(TextUtils.isEmpty(holder.contentText.getText().toString())){
			holder.responseIcon.setVisibility(View.GONE);
			holder.responseText.setVisibility(View.GONE);
			if(!message.getComment().hasParent()){
				holder.contentText.setText("该帖子已被删除");
			}else{
				holder.contentText.setText("该评论已被删除");
			}
		}
		// Applied after the check above, so an empty post content overrides any earlier text. A
		// type 0 reply quoting "hi" on a post with empty content still ends as a post-deleted
		// notice.
		if(TextUtils.isEmpty(message.getPost().getContent())){
			holder.responseIcon.setVisibility(View.GONE);
			holder.responseText.setVisibility(View.GONE);
			holder.contentText.setText("该帖子已被删除");
		}
		return convertView;
	}
	
}
