/*
 * Binds a list of NarrateItem rows, each showing a user and up to two videos. The videos come from
 * a separate flat list of Post objects. The constructor turns each item's video count into a
 * running total, marking where that item's slice of the videos list ends. getView uses those
 * totals to pick the posts it shows. The views' tags carry the user or post to the two click
 * listeners, which open profile or detail screens.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;
import com.proto.model.NarrateItem;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;

public class NarrateAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	/**
	 * NarrateItem rows, one per list entry.
	 */
	private List items;
	/**
	 * Post objects read as consecutive slices, one slice per item in item order; the slice lengths
	 * are the items' video counts.
	 */
	private List videos;
	Context context;
	// 每项末尾视频在 videos 中的累计位置
	private List positions = new ArrayList();

	/**
	 * Fills positions with running totals of video counts. For example, counts 2, 1, 0, 3 give 2,
	 * 3, 3, 6, so the fourth item's videos sit at indices 3 to 5. The totals are computed only
	 * here, so they describe the lists as they were at construction.
	 */
	public NarrateAdapter(Context context, List items, List videos) {
		this.context = context;
		this.items = items;
		this.videos = videos;
		imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < items.size(); i++) {
			if (i != 0) {
				int size = ((NarrateItem) items.get(i)).getVideoCount();
				positions.add(((Integer) positions.get(i - 1) + size));
			} else {
				positions.add(((NarrateItem) items.get(i)).getVideoCount());
			}
		}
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    NarrateHolder holder;
        // The layout is inflated and its views looked up only for a new row. Recycled rows get the
        // cached NarrateHolder back from the view tag.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_listview_video_narrate_item, null);
            holder = new NarrateHolder(this);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userIntroduce = (TextView) convertView.findViewById(R.id.user_introduce);
            holder.userImage = (ImageView) convertView.findViewById(R.id.user_img);
            holder.userMark = convertView.findViewById(R.id.user_mark);
            holder.videoTitle1 = (TextView) convertView.findViewById(R.id.video_title_1);
            holder.videoImage1 = (ImageView) convertView.findViewById(R.id.video_img_1);
            holder.videoLayout1 = convertView.findViewById(R.id.video_layout_1);
            holder.videoTitle2 = (TextView) convertView.findViewById(R.id.video_title_2);
            holder.videoImage2 = (ImageView) convertView.findViewById(R.id.video_img_2);
            holder.videoLayout2 = convertView.findViewById(R.id.video_layout_2);
            convertView.setTag(holder);
        } else {
            holder = (NarrateHolder) convertView.getTag();
        }

		final NarrateItem item = (NarrateItem) items.get(position);

		holder.userName.setText(item.getUser().getNickname());
		holder.userIntroduce.setText(item.getIntroduce());
		loadImage(holder.userImage, item.getUser().getAvatarUrl(), R.drawable.icon_default_person_pic);
		// The user object is stored as the tag so the shared userClickListener knows whose profile
		// to open.
		holder.userImage.setTag(item.getUser());
		holder.userImage.setOnClickListener(userClickListener);
		holder.userName.setTag(item.getUser());
		holder.userName.setOnClickListener(userClickListener);
        // Reset to VISIBLE first because a recycled row may have hidden the mark for an earlier
        // user. User types 1 and 3 get the VIP tip, type 2 gets the crown, and any other type
        // hides the mark.
        holder.userMark.setVisibility(View.VISIBLE);
        if (item.getUser().getUserType() == 1 || item.getUser().getUserType() == 3) {
            holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
        } else if (item.getUser().getUserType() == 2) {
            holder.userMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
        } else {
            holder.userMark.setVisibility(View.GONE);
        }
		
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.videoLayout1.getLayoutParams();
        // Each video box is 11/32 of the screen width. On a 1080-pixel screen that is 371.25, cast
        // to 371.
        params.width = (int) (GPApplication.screenWidth / 32f * 11);
        // Integer division runs before the multiply. 371 / 11 = 33, then 33 * 8 = 264, slightly
        // under an exact 8:11 ratio.
        params.height = params.width / 11 * 8;
        
        holder.videoLayout1.setLayoutParams(params);
        holder.videoLayout2.setLayoutParams(params);
        
        // One params object is applied to both images, so both covers take the box height.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.videoImage1.getLayoutParams();
        imageParams.height = params.height;
        holder.videoImage1.setLayoutParams(imageParams);
        holder.videoImage2.setLayoutParams(imageParams);
        
		// With no videos, both boxes stay INVISIBLE so the row keeps its space. Their listeners
		// are cleared so a recycled row cannot open a post from its previous item.
		if (item.getVideoCount() == 0) {
			holder.videoLayout1.setVisibility(View.INVISIBLE);
			holder.videoLayout2.setVisibility(View.INVISIBLE);
			holder.videoLayout1.setOnClickListener(null);
			holder.videoLayout2.setOnClickListener(null);
		} else if (item.getVideoCount() == 1) {
			holder.videoLayout1.setVisibility(View.VISIBLE);
			holder.videoLayout1.setTag(videos.get(((int) positions.get(position)) - 1));
			holder.videoLayout1.setOnClickListener(videoClickListener);
			holder.videoLayout2.setVisibility(View.INVISIBLE);
			holder.videoLayout2.setOnClickListener(null);
			holder.videoTitle1.setText(((Post) videos.get(((int) positions.get(position)) - 1)).getTitle());
			loadImage(holder.videoImage1, ((Post) videos.get(((int) positions.get(position)) - 1)).getVideo().getVideoInfo().getCoverUrl(),
					R.color.default_pic_bg);
		} else {
			holder.videoLayout1.setVisibility(View.VISIBLE);
			holder.videoLayout2.setVisibility(View.VISIBLE);
			holder.videoLayout1.setTag(videos.get(((int) positions.get(position)) - 2));
			holder.videoLayout1.setOnClickListener(videoClickListener);
			holder.videoLayout2.setTag(videos.get(((int) positions.get(position)) - 1));
			holder.videoLayout2.setOnClickListener(videoClickListener);
			holder.videoTitle1.setText(((Post) videos.get(((int) positions.get(position)) - 2)).getTitle());
			loadImage(holder.videoImage1, ((Post) videos.get(((int) positions.get(position)) - 2)).getVideo().getVideoInfo().getCoverUrl(),
					R.color.default_pic_bg);
			holder.videoTitle2.setText(((Post) videos.get(((int) positions.get(position)) - 1)).getTitle());
			loadImage(holder.videoImage2, ((Post) videos.get(((int) positions.get(position)) - 1)).getVideo().getVideoInfo().getCoverUrl(),
					R.color.default_pic_bg);
		}
		return convertView;
	}

	/**
	 * Reads the GroupMember that getView stored in the clicked view's tag. It serializes the
	 * member into the "UserRoleInfo" extra for OtherProfileActivity. FLAG_ACTIVITY_NEW_TASK lets
	 * the launch work from a non-Activity context.
	 */
	View.OnClickListener userClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OtherProfileActivity.class);
			intent.putExtra("UserRoleInfo", ((GroupMember) v.getTag()).toByteArray());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	};
	/**
	 * Shared by both video boxes; the Post to open comes from the clicked box's tag.
	 */
	View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The post reaches the detail screen through AppState.currentPost, not an intent extra,
			// so it must be set before startActivity.
			AppState.currentPost = (Post) view.getTag();
			Intent intent = new Intent(context, PostInfoDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	};
}
