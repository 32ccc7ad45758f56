/*
 * Lays out Post records two per row. Each side shows a normalized, emoji-rendered title, the
 * author's name, head image and role badge, a video mark and an asynchronously loaded cover. Row p
 * shows posts 2p and 2p+1, and with an odd count the last row hides its right side. A tap on a
 * post's area hands it to the detail screen through the shared AppState.currentPost field. A tap
 * on the author opens a profile screen with the user serialized into the intent. The first row
 * also carries a title bar unless hideTitle was passed.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.Post;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendVideoAdapter extends BaseAdapter{

	Context context = null;
	/**
	 * Holds Post objects in display order. Click handlers read it again by index when tapped, so a
	 * change to the list after binding changes which post a tap opens.
	 */
	List items;
	ImageLoader imageLoader;
	/**
	 * When true, the title bar stays hidden even on the first row.
	 */
	boolean hideTitle = false;
	
	public RecommendVideoAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public RecommendVideoAdapter(Context context, List items, boolean hideTitle)
	{
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance();
		this.hideTitle = hideTitle;
	}
	
	// Replaces full-width punctuation with ASCII and strips corner brackets.
	public static String normalizeTitle(String title) {
		// For example "『A』【B】！" becomes "A[B]!". None of the replaced characters are regex
		// metacharacters, so replaceAll matches them literally.
		title = title.replaceAll("\u3010", "[").replaceAll("\u3011", "]")
				.replaceAll("\uFF01", "!").replaceAll("\uFF1A", ":");
		Pattern p = Pattern.compile("[\u300E\u300F]");
		Matcher m = p.matcher(title);
		return m.replaceAll("").trim();
	}

	// Two posts per row.
	@Override
	public int getCount() {
		// Row count is the post count halved and rounded up: 5 posts give 3 rows, 4 give 2, and 0
		// give 0.
		if(items.size() % 2 != 0)
		{
			return items.size() / 2 + 1;
		}
		else
		{
			return items.size() / 2;
		}
	}

	@Override
	public Object getItem(int position) {
		
		// A row holds up to two posts, so no single item or id is reported for it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		final RecommendVideoHolder holder;
		
		// New rows inflate the two-column layout and cache every child view in a
		// RecommendVideoHolder stored as the tag. Recycled rows reuse that holder, so every field
		// below is reset on each bind.
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_recommend_post_video, null);

			holder = new RecommendVideoHolder();
			holder.leftLayout = convertView.findViewById(R.id.recommand_video_layout_1);
			holder.rightLayout = convertView.findViewById(R.id.recommand_video_layout_2);
			holder.leftVideoMark= convertView.findViewById(R.id.video_mark1);
			holder.leftTitle = (TextView) convertView.findViewById(R.id.recommand_video_title_1);
			holder.leftUserName = (TextView) convertView.findViewById(R.id.recommand_video_user_name_1);
			holder.leftUserHead = (ImageView) convertView.findViewById(R.id.recommand_video_user_head_1);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.recommand_video_img_1);
			
			holder.rightVideoMark = convertView.findViewById(R.id.video_mark2);
			holder.rightTitle = (TextView) convertView.findViewById(R.id.recommand_video_title_2);
			holder.rightUserName = (TextView) convertView.findViewById(R.id.recommand_video_user_name_2);
			holder.rightUserHead = (ImageView) convertView.findViewById(R.id.recommand_video_user_head_2);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.recommand_video_img_2);
			holder.titleBar = convertView.findViewById(R.id.title);
			
			holder.leftUserMark = convertView.findViewById(R.id.user_mark1);
			holder.rightUserMark = convertView.findViewById(R.id.user_mark2);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (RecommendVideoHolder) convertView.getTag();
		}
		
		// With 5 posts, row 2 has left index 4 and right index 5; since 5 <= 5 the right side
		// turns INVISIBLE. It keeps its width, so the left cell stays half the row.
		if(this.items.size() <= position*2+1)
		{
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.rightLayout.setVisibility(View.VISIBLE);
		}
		
		if(position == 0)
		{
			holder.titleBar.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.titleBar.setVisibility(View.GONE);
		}
		
		// Checked after the position test so that it overrides the first-row title bar.
		if(this.hideTitle)
		{
			holder.titleBar.setVisibility(View.GONE);
		}
		
		final int videoLeft = position*2;
		final int videoRight = position*2+1;
		
		// Hyphens are dropped after normalizing, then emoji codes in the title are turned into
		// displayable text.
		String videoTitle = this.normalizeTitle(((Post) items.get(videoLeft)).getTitle()).replace("-", "");
		holder.leftTitle.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(videoTitle)));
		holder.leftUserName.setText(((Post) items.get(videoLeft)).getUser().getNickname());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftImage.getLayoutParams();  
		// Width is half the screen less 10 density units; height keeps a 28:19 ratio, dividing
		// first. A 1080 px screen at density 3 gives 540 - 30 = 510 wide, then 510/28 = 18, times
		// 19 = 342 tall.
		lp.width= (int) (GPApplication.screenWidth/2.0F - 10.0F*GPApplication.density);
		lp.height= (lp.width/28)*19;
		holder.leftImage.setLayoutParams(lp); 
		
		// The listener captures the index, not the Post. NEW_TASK lets the stored context start
		// the screen even when it is not an Activity.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked post is passed through AppState.currentPost, not through the intent
				// extras.
				AppState.currentPost = ((Post) items.get(videoLeft));
				Intent intent = new Intent(context,PostInfoDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				EventReporter.trackEvent2008(context);
			}
		});
		// The mark is set either way because the row may have been recycled from another post.
		if(((Post) items.get(videoLeft)).hasVideo())
		{
			holder.leftVideoMark.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.leftVideoMark.setVisibility(View.GONE);
		}
		
		// The default head goes in first so a recycled row does not show the previous author while
		// loading. The callback then replaces it as a background, not as image content.
		holder.leftUserHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_person_pic));
		this.imageLoader.loadImage(((Post) items.get(videoLeft)).getUser().getHeadUrl(),
				holder.leftUserHead, new DrawableCallback() {

					@Override
					public void onDrawableLoaded(Drawable drawable,
							ImageView imageView, String url) {
						((ImageView)imageView).setBackgroundDrawable(drawable);
					}
				});
		// Made visible first because an earlier bind may have hidden it. Roles 1 and 3 get the VIP
		// tip, role 2 the crown tip, and any other role hides it.
		holder.leftUserMark.setVisibility(View.VISIBLE);
		if(((Post) items.get(videoLeft)).getUser().getRole()==1 || ((Post) items.get(videoLeft)).getUser().getRole()==3)
		{
			holder.leftUserMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
		}
		else if(((Post) items.get(videoLeft)).getUser().getRole()==2)
		{
			holder.leftUserMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
		}
		else
		{
			holder.leftUserMark.setVisibility(View.GONE);
		}

		// Head and name both open the profile screen, passing the user as serialized bytes under
		// the UserRoleInfo key.
		holder.leftUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", ((Post) items.get(videoLeft)).getUser().toByteArray());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		holder.leftUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", ((Post) items.get(videoLeft)).getUser().toByteArray());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		// The cover falls back in order: the video cover if the post has a video, else its first
		// photo, else the plain default color set here.
		holder.leftImage.setImageDrawable(context.getResources().getDrawable(R.color.default_pic_bg));
		if(((Post) items.get(videoLeft)).hasVideo())
		{
			this.imageLoader.loadImage(((Post) items.get(videoLeft)).getVideo().getCover().getUrl(),
					holder.leftImage, new DrawableCallback() {

						@Override
						public void onDrawableLoaded(Drawable drawable,
								ImageView imageView, String url) {
							((ImageView)imageView).setImageDrawable(drawable);
						}
					});
		}
		else if(((Post) items.get(videoLeft)).getPhotoCount() > 0)
		{
			this.imageLoader.loadImage(((Post) items.get(videoLeft)).getPhoto(0).getUrl(),
					holder.leftImage, new DrawableCallback() {

						@Override
						public void onDrawableLoaded(Drawable drawable,
								ImageView imageView, String url) {
							((ImageView)imageView).setImageDrawable(drawable);
						}
					});
		}
		
		
		// Same binding for the right post, run only when it exists. The right cover reuses the
		// left cover's layout parameters object, so both cells get the same size.
		if(this.items.size() > position*2+1)
		{
			videoTitle = this.normalizeTitle(((Post)items.get(videoRight)).getTitle()).replace("-", "");
			holder.rightTitle.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(videoTitle)));
			holder.rightUserName.setText(((Post) items.get(videoRight)).getUser().getNickname());
			holder.rightImage.setLayoutParams(lp); 
			
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppState.currentPost = ((Post) items.get(videoRight));
					Intent intent = new Intent(context,PostInfoDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					EventReporter.trackEvent2008(context);
				}
			});
			if(((Post) items.get(videoRight)).hasVideo())
			{
				holder.rightVideoMark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rightVideoMark.setVisibility(View.GONE);
			}
			
			holder.rightUserHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_person_pic));
			this.imageLoader.loadImage(((Post) items.get(videoRight)).getUser().getHeadUrl(),
					holder.rightUserHead, new DrawableCallback() {

						@Override
						public void onDrawableLoaded(Drawable drawable,
								ImageView imageView, String url) {
							((ImageView)imageView).setBackgroundDrawable(drawable);
						}
					});
			holder.rightUserHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherProfileActivity.class);
					intent.putExtra("UserRoleInfo", ((Post) items.get(videoRight)).getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			holder.rightUserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherProfileActivity.class);
					intent.putExtra("UserRoleInfo", ((Post) items.get(videoRight)).getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			holder.rightUserMark.setVisibility(View.VISIBLE);
			if(((Post) items.get(videoRight)).getUser().getRole()==1 || ((Post) items.get(videoRight)).getUser().getRole()==3)
			{
				holder.rightUserMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
			}
			else if(((Post) items.get(videoRight)).getUser().getRole()==2)
			{
				holder.rightUserMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
			}
			else
			{
				holder.rightUserMark.setVisibility(View.GONE);
			}
			
			holder.rightImage.setImageDrawable(context.getResources().getDrawable(R.color.default_pic_bg));
			if(((Post) items.get(videoRight)).hasVideo())
			{
				this.imageLoader.loadImage(((Post) items.get(videoRight)).getVideo().getCover().getUrl(),
						holder.rightImage, new DrawableCallback() {

							@Override
							public void onDrawableLoaded(Drawable drawable,
									ImageView imageView, String url) {
								((ImageView)imageView).setImageDrawable(drawable);
							}
						});
			}
			else if(((Post) items.get(videoRight)).getPhotoCount() > 0)
			{
				this.imageLoader.loadImage(((Post) items.get(videoRight)).getPhoto(0).getUrl(),
						holder.rightImage, new DrawableCallback() {

							@Override
							public void onDrawableLoaded(Drawable drawable,
									ImageView imageView, String url) {
								((ImageView)imageView).setImageDrawable(drawable);
							}
						});
			}
		}
		else
		{
			// Replaces any listener a recycled row may carry, so the empty right side opens
			// nothing.
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Replaces in place the first post whose id matches info's id; with no match the list is left
	 * unchanged.
	 */
	public void update(Post info)
	{
		for(int i=0; i<this.items.size(); i++)
		{
			if(((Post)items.get(i)).getId() == info.getId())
			{
				this.items.set(i, info);
				break;
			}
		}
	}

}
