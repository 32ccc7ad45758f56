/*
 * Binds a ranked list of Post objects into rows. Each row shows the author's name, avatar and type
 * mark, the video cover, the title and the flower count. The first three rows also get rank
 * badges. Name and avatar clicks open the author's profile through OtherProfileActivity.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.Post;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	Context context;
	/**
	 * Post objects, whose list order is also their rank.
	 */
	private List items;

	public RankAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}


	// 加载图片
	private void loadImage(ImageView imageView, String url, int defaultPicDrawableId) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultPicDrawableId);
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The post is final so the click listeners created below can capture it.
		final Post post = (Post) items.get(position);
		RankHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent drops the layout's root params; the row gets default
            // list params instead.
            convertView = inflater.inflate(R.layout.item_listview_video_rank_item, null);
            holder = new RankHolder(this);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.user_img);
            holder.vipMark = convertView.findViewById(R.id.user_mark);
            holder.videoTitle = (TextView) convertView.findViewById(R.id.video_title);
            holder.flowerCount = (TextView) convertView.findViewById(R.id.video_flower_count);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.video_img);
            holder.rankTip = convertView.findViewById(R.id.rank_tip);
            convertView.setTag(holder);
        } else {
            holder = (RankHolder) convertView.getTag();
        }
        
        // Reset to VISIBLE before choosing, since a recycled row may carry GONE from an earlier
        // author. Types 1 and 3 show the VIP tip, type 2 the crown, and any other type hides the
        // mark.
        holder.vipMark.setVisibility(View.VISIBLE);
        if (post.getAuthor().getUserType() == 1 || post.getAuthor().getUserType() == 3) {
            holder.vipMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
        } else if (post.getAuthor().getUserType() == 2) {
            holder.vipMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
        } else {
            holder.vipMark.setVisibility(View.GONE);
        }
        holder.userName.setText(post.getAuthor().getNickname());
        loadImage(holder.avatar, post.getAuthor().getAvatarUrl(), R.drawable.icon_default_person_pic);
		// The cover URL is read from post.getVideo() without a check, so each post listed here is
		// expected to carry a video.
		loadImage(holder.videoImage, post.getVideo().getVideoInfo().getCoverUrl(), R.color.default_pic_bg);
		// New listeners are made on every bind, each capturing this row's post. A recycled row
		// then opens the profile of the post it now shows. The name and avatar listeners build the
		// same intent.
		holder.userName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", post.getAuthor().toByteArray());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                intent.putExtra("UserRoleInfo", post.getAuthor().toByteArray());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
		// Concatenating with "" turns the title and the count into display strings.
		holder.videoTitle.setText("" + post.getTitle());
		holder.flowerCount.setText(post.getFlowerCount() + "");
		// Rank comes only from the list position: positions 0, 1 and 2 get badges 1, 2 and 3.
		if (position == 0) {
			holder.rankTip.setVisibility(View.VISIBLE);
			holder.rankTip.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_video_rank_1));
		} else if (position == 1){
			holder.rankTip.setVisibility(View.VISIBLE);
			holder.rankTip.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_video_rank_2));
		} else if (position == 2){
			holder.rankTip.setVisibility(View.VISIBLE);
			holder.rankTip.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_video_rank_3));
		} else {
			// Every other row hides the badge, including recycled views that showed one before.
			holder.rankTip.setVisibility(View.GONE);
		}
		return convertView;
	}

}
