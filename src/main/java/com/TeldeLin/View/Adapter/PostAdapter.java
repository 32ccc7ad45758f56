/*
 * Binds Post objects into list rows showing counts, author, time, emoji-rendered title and body
 * text, plus photo and video indicators. It uses the inflater, items and context supplied by
 * BaseListAdapter and caches row views in a PostHolder.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ContentUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.Map;

public class PostAdapter extends BaseListAdapter{

	public PostAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostHolder holder;
		if (convertView == null) {
			holder = new PostHolder();
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.item_listview_post, parent, false);
			holder.jiajingIcon = convertView.findViewById(R.id.tv_post_jiajing_icon);
			holder.time = (TextView) convertView.findViewById(R.id.tv_post_time);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.title = (TextView) convertView.findViewById(R.id.tv_post_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_post_content);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_post_like_count);
			holder.author = (TextView) convertView.findViewById(R.id.tv_post_author_name);
			holder.videoPhoto = (ImageView) convertView.findViewById(R.id.iv_video_photo);
			holder.commentCount = (TextView) convertView.findViewById(R.id.tv_post_comment_count);

			convertView.setTag(holder);
		} else {
			holder = (PostHolder) convertView.getTag();
		}

		Post post = (Post) items.get(position);
		holder.likeCount.setText("" + post.getLikeCount());
		holder.commentCount.setText("" + post.getCommentCount());
		holder.author.setText(post.getAuthor().getNickname());
		holder.time.setText(TimeFormatter.formatTime(post.getCreateTime()));
		// The title goes through EmojiParser.parse, then EmojiUtils.toEmojiText, before display.
		holder.title.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(post.getTitle())));

		// The trimmed content and the photo list go to ContentUtil.buildContentMap. Only the map's
		// "content" string is used here. It is trimmed again and the text view is hidden when it
		// is blank.
		Map source = ContentUtil.buildContentMap(post.getContent().trim(), post.getPhotoList());
		if(((String)source.get("content")).trim().isEmpty()){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(((String)source.get("content")).trim())));
		}

		// Only the indicator's visibility depends on the photo count; no image is loaded into it
		// here.
		if(post.getPhotoCount() == 0){
			holder.photo.setVisibility(View.GONE);
		}else{
			holder.photo.setVisibility(View.VISIBLE);
		}

		// The video icon shows only when the post reports a video and getVideo returns a non-null
		// object.
		if (post.hasVideo() && post.getVideo() != null) {
			holder.videoPhoto.setVisibility(View.VISIBLE);
		} else {
			holder.videoPhoto.setVisibility(View.GONE);
		}

		return convertView;
	}
}
