/*
 * Binds a list of Post objects to rows of a group's post list and handles taps on those rows.
 * getView reuses rows through a ViewHolder kept in the row's tag. It first resets the image, video
 * and tip views, then fills them from the post and from a content map built by ContentUtil. A like
 * tap sends a request through BbsEditRequests; on success it builds a new Post with the changed
 * like state and count and swaps it into the shared items list. replaceItem and removeItem check
 * that the post id still matches at the given index before changing the list.
 */
package com.TeldeLin.View.Adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.BitmapUtil;
import com.TeldeLin.Util.common.ContentUtil;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.Widget.TitleTextView;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.ApiResponse;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupPostListAdapter extends BaseAdapter {
	/**
	 * Holds Post objects, cast on each read. The constructor stores the caller's list reference
	 * itself, so the caller and this adapter change the same list.
	 */
	public List items = new ArrayList();

	Activity activity;

	private LayoutInflater inflater;

	ImageLoader imageLoader;

	/**
	 * The inflater is built from the activity once, and the image loader comes from a shared
	 * getInstance call.
	 */
	public GroupPostListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list, and ClassCastException if
	 * the element is not a Post.
	 */
	public Post getPost(int index) {
		return (Post) ((Post) this.items.get(index));
	}

	/**
	 * Replaces only when the index is in range and the post there has the same id. Otherwise it
	 * returns without a change, so an index that went stale after the list shifted cannot
	 * overwrite another post. Example: with 3 items, index 3 returns at once.
	 */
	public void replaceItem(Post post, int index) {
		if (this.items.size() <= index)
			return;
		if (((Post)this.items.get(index)).getId() != post.getId()) {

			return;
		}
		this.items.remove(index);
		this.items.add(index, post);
		notifyDataSetChanged();
	}

	/**
	 * Uses the same range and id guard as replaceItem, so a stale index removes nothing.
	 */
	public void removeItem(Post post, int index) {
		if (this.items.size() <= index)
			return;
		if (((Post)this.items.get(index)).getId() != post.getId()) {

			return;
		}
		this.items.remove(index);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getPost(position);
	}

	/**
	 * The id is just the position, so ids move when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// On first use the row is inflated with no parent, and each child view is looked up once
		// and cached in a new holder. A recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_groupdetail_post_listview, null);
			holder.avatarImg = ((RoundAngleImageView) convertView
					.findViewById(R.id.item_homeview_listview_preson_img));
			holder.nameText = ((TextView) convertView
					.findViewById(R.id.item_homeview_listview_name));
			holder.timeText = ((TextView) convertView
					.findViewById(R.id.item_homeview_listview_time));
			holder.titleText = ((TitleTextView) convertView
					.findViewById(R.id.item_homeview_listview_title));
			holder.contentText = ((TextView) convertView
					.findViewById(R.id.item_homeview_listview_content));
			holder.heartCountText = ((TextView) convertView
					.findViewById(R.id.item_homeview_listview_heart_text));
			holder.speakCountText = ((TextView) convertView
					.findViewById(R.id.item_homeview_listview_speak_text));
			holder.heartImg = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_heart_img));
			holder.contentImg1 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img));
			holder.contentImg2 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img2));
			holder.contentImg3 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img3));
			holder.contentImg4 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img4));
			holder.contentImg5 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img5));
			holder.contentImg6 = ((ImageView) convertView
					.findViewById(R.id.item_homeview_listview_content_img6));
			holder.contentLayout1 = ((RelativeLayout) convertView
					.findViewById(R.id.item_homeview_listview_content_imglayout1));
			holder.contentLayout2 = ((RelativeLayout) convertView
					.findViewById(R.id.item_homeview_listview_content_imglayout2));
			holder.zanLayout = ((RelativeLayout) convertView
					.findViewById(R.id.item_homeview_listview_zan_layout));
			holder.speakLayout = ((RelativeLayout) convertView
					.findViewById(R.id.item_homeview_listview_speak_layout));
			holder.contextLayout = ((LinearLayout) convertView
					.findViewById(R.id.item_homeview_listview_context_layout));
			holder.presonLayout = ((RelativeLayout) convertView
					.findViewById(R.id.item_homeview_listview_preson_layout));
			holder.videoView = convertView.findViewById(R.id.view_video);
			holder.videoImg = ((ImageView)convertView.findViewById(R.id.iv_video));
			holder.headerTopText = (TextView)convertView.findViewById(R.id.view_post_detail_header_top_text);
			holder.headerTopLayout = convertView.findViewById(R.id.view_post_detail_header_top_layout);
			holder.presonMark = convertView.findViewById(R.id.item_homeview_listview_preson_mark);
			holder.moreImgTip = convertView.findViewById(R.id.more_img_tip);
			holder.honeyTuihuangLayout = convertView.findViewById(R.id.honey_tuihuang_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the default avatar before the async load, so a recycled row does not keep the
		// previous user's picture while loading. The callback applies whatever drawable arrives as
		// the background.
		holder.avatarImg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_default_person_pic));
		imageLoader.loadImage(((Post)this.items.get(position)).getUser().getAvatarUrl(), holder.avatarImg, new DrawableCallback()
			{
			    public void onDrawableLoaded(Drawable d, ImageView imageView, String url)
			    {
                imageView.setBackgroundDrawable(d);
			    }
			});
		// Hides all six picture slots, both picture rows, the video and the more-pictures tip. A
		// recycled row then shows only what the branches below turn on for this post.
		holder.contentImg1.setVisibility(View.GONE);
		holder.contentImg2.setVisibility(View.GONE);
		holder.contentImg3.setVisibility(View.GONE);
		holder.contentImg4.setVisibility(View.GONE);
		holder.contentImg5.setVisibility(View.GONE);
		holder.contentImg6.setVisibility(View.GONE);
		holder.contentLayout1.setVisibility(View.GONE);
		holder.contentLayout2.setVisibility(View.GONE);
		holder.videoView.setVisibility(View.GONE);
		holder.moreImgTip.setVisibility(View.GONE);
		// The map is read below under the keys "picNum" (a count held as a string), "smallpicN"
		// and "bigpicN" (N counts from 1) and "content" (the text body).
		final Map contentMap = ContentUtil.buildContentMap(((Post)this.items.get(position)).getContent().trim(), ((Post)this.items.get(position)).getPhotoList());

		// A post with a video shows only the video cover, and its pictures are not bound.
		if(((Post)this.items.get(position)).hasVideo()){
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The cover URL goes into the tag so the load callback can tell whether the view still
			// belongs to this post.
			holder.videoImg.setTag(((Post)this.items.get(position)).getVideo().getCover().getUrl());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.videoView.getLayoutParams();
			// Width is the screen width minus 30 density-scaled units, and height is 0.6 of that.
			// Example: screenWidth 1080 and density 3 give 1080 - 90 = 990 wide and 594 high.
			params.width=(int) (GPApplication.screenWidth-30*GPApplication.density);
			params.height=(int) (params.width*0.6);
			holder.videoView.setLayoutParams(params);
			imageLoader.loadImage(((Post)this.items.get(position)).getVideo().getCover().getUrl(), holder.videoImg, new DrawableCallback()
				{
				    public void onDrawableLoaded(Drawable d, ImageView imageView, String url)
				    {
				        // Ignore results for a recycled view that now shows another video
				        if(d!=null && imageView.getTag().equals(url))
				        {
				            imageView.setImageDrawable(d);
				        }
				
				    }
				});
			holder.videoView.setVisibility(View.VISIBLE);
		}else if (!((String)contentMap.get("picNum")).equals("0")) {
			int imageNum = Integer.valueOf((String)contentMap.get("picNum"));

			// Only six slots exist, so the tip appears once there are more than six pictures.
			if(imageNum>6){
				holder.moreImgTip.setVisibility(View.VISIBLE);
			}else{
				holder.moreImgTip.setVisibility(View.GONE);
			}

			// The arrays are sized to the full count. With 9 pictures both hold 9 URLs, but at
			// most six are bound to slots.
			final String[] imageUrls = new String[imageNum];
			final String[] BigImageUrls = new String[imageNum];

			for (int i = 0; i < imageUrls.length; i++) {
				imageUrls[i] = (String)contentMap.get("smallpic" + (i + 1));
				BigImageUrls[i] = (String)contentMap.get("bigpic" + (i + 1));
			}
			// Cases fall through so every picture up to the count gets bound
			if (imageNum < 4) {
				// Fewer than four pictures use only the first row. Slot 1 is bound after the
				// switch, so it is filled for counts 1 to 3. Example: a count of 2 binds slot 2
				// inside the switch, then slot 1.
				holder.contentLayout1.setVisibility(View.VISIBLE);

				switch (imageNum) {
				case 3:
					bindPicture(holder.contentImg3, imageUrls, BigImageUrls, 3);
				case 2:
					bindPicture(holder.contentImg2, imageUrls, BigImageUrls, 2);
				case 1:
				}
				bindPicture(holder.contentImg1, imageUrls, BigImageUrls, 1);
			} else {
				// Four or more pictures use both rows. Counts 6 to 9 all start at slot 6. Example:
				// a count of 5 binds slots 5 down to 1, and slot 6 stays hidden.
				holder.contentLayout1.setVisibility(View.VISIBLE);
				holder.contentLayout2.setVisibility(View.VISIBLE);

				switch (imageNum) {
				case 9:
				case 8:
				case 7:
				case 6:
					bindPicture(holder.contentImg6, imageUrls, BigImageUrls, 6);
				case 5:
					bindPicture(holder.contentImg5, imageUrls, BigImageUrls, 5);
				case 4:
					bindPicture(holder.contentImg4, imageUrls, BigImageUrls, 4);
				case 3:
					bindPicture(holder.contentImg3, imageUrls, BigImageUrls, 3);
				case 2:
					bindPicture(holder.contentImg2, imageUrls, BigImageUrls, 2);
				case 1:
					bindPicture(holder.contentImg1, imageUrls, BigImageUrls, 1);
				}
			}
		}
		// A likeState of 0 shows the white heart, and any other value shows the red one.
		if (((Post)this.items.get(position)).getLikeState() == 0)
			holder.heartImg.setBackgroundDrawable(this.activity.getResources()
					.getDrawable(R.drawable.icon_homeview_white_heart));
		else {
			holder.heartImg.setBackgroundDrawable(this.activity.getResources()
					.getDrawable(R.drawable.icon_homeview_red_heart));
		}
		// The text view is hidden when the trimmed content is empty, but its text is still set
		// below.
		if (((String)contentMap.get("content")).trim().toString().equals(""))
			holder.contentText.setVisibility(View.GONE);
		else {
			holder.contentText.setVisibility(View.VISIBLE);
		}

		// The text is parsed for emoji, then turned into an HTML span, then passed through
		// EmojiUtils to build what is shown.
		holder.contentText.setText(EmojiUtils.toEmojiText(activity, TextUtil.toHtmlSpanned(EmojiParser.getInstance(this.activity).parse(((String)contentMap.get("content")).trim().toString()))));

		holder.nameText.setText(((Post)this.items.get(position)).getUser().getNickname());
		holder.timeText.setText(""
				+ TimeFormatter.formatTime(((Post)this.items.get(position)).getCreateTime()));
		// A recommend type of 1 or 2 and an official type of 1 become flags for the title marks.
		// If setMarks throws, the plain title is shown instead.
		boolean ChoicenessBit = ((Post)this.items.get(position)).getRecommendType() == 1;
		boolean HotBit = ((Post)this.items.get(position)).getRecommendType() == 2;
		boolean OfficialBit = ((Post)this.items.get(position)).getOfficialType() == 1;
		try{
			holder.titleText.setMarks(ChoicenessBit, OfficialBit,
					((Post)this.items.get(position)).getTitleMark(), HotBit,
					((Post)this.items.get(position)).getTitle() );
		}catch (Exception e){
			holder.titleText.setText(((Post)this.items.get(position)).getTitle() );
		}

		// A reward above zero shows the header: grey when rewardState is 1, red otherwise. The
		// header text is set in either case.
		if(((Post)this.items.get(position)).getReward()>0){
			holder.headerTopLayout.setVisibility(View.VISIBLE);
			if(((Post)this.items.get(position)).getRewardState()==1){
				holder.headerTopLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_grey));
			}else{
				holder.headerTopLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_red));
			}
		}else{
			holder.headerTopLayout.setVisibility(View.GONE);
		}
		holder.headerTopText.setText(activity.getString(R.string.reward)+" "+((Post)this.items.get(position)).getReward());

		// The promotion layout can appear only in the row at position 2, and there only when
		// promotionState is 1 or 3.
		if(position==2){
			if(((Post)this.items.get(position)).getPromotionState()==1||((Post)this.items.get(position)).getPromotionState()==3){
				holder.honeyTuihuangLayout.setVisibility(View.VISIBLE);
			}else{
				holder.honeyTuihuangLayout.setVisibility(View.GONE);
			}
		}else{
			holder.honeyTuihuangLayout.setVisibility(View.GONE);
		}

		// User types 1 and 3 get one badge and type 2 gets another. Any other type hides the
		// badge.
		holder.presonMark.setVisibility(View.VISIBLE);
		if(((Post)this.items.get(position)).getUser().getUserType()==1||((Post)this.items.get(position)).getUser().getUserType()==3){
			holder.presonMark.setBackgroundDrawable(DrawableUtil.getDrawable(activity,R.drawable.icon_post_user_viptip));
		}else if(((Post)this.items.get(position)).getUser().getUserType()==2){
			holder.presonMark.setBackgroundDrawable(DrawableUtil.getDrawable(activity,R.drawable.icon_post_user_crowntip));
		}else{
			holder.presonMark.setVisibility(View.GONE);
		}


		holder.heartCountText.setText(((Post)this.items.get(position)).getLikeCount()
				+ activity.getString(R.string.zan));
		holder.speakCountText.setText(((Post)this.items.get(position)).getCommentCount()
				+ activity.getString(R.string.comment));
		// After the login check, the post is captured at tap time. Its likeState picks the action:
		// 1 is sent to like and 0 to unlike, along with the group id and post id.
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(UserSession.requireLogin(activity)){
					final Post clicked = (Post)GroupPostListAdapter.this.items.get(position);
					if (((Post)GroupPostListAdapter.this.items.get(position)).getLikeState() == 0) {
						BbsEditRequests.sendMemberRoleEdit(((Post)GroupPostListAdapter.this.items.get(position)).getGroup().getGroupId(), ((Post)GroupPostListAdapter.this.items.get(position)).getId(), 1 ,new EventListener() {

							@Override
							public void onStart() {
								holder.zanLayout.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity,activity.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onEvent(int what, final Object item) {
								// The UI changes run on the UI thread, because this callback may
								// arrive on another thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Animated through setHeartScale below
										ObjectAnimator an = ObjectAnimator.ofFloat(this, "heartScale", 1f, 1.5f,1f).setDuration(500);
										an.start();

										// The count is taken from the clicked post, since the row
										// may show another post by now.
										int countNum = clicked.getLikeCount();
										holder.heartCountText.setText((countNum+1)+"赞");

										// A new Post is built with the changed state and count. It
										// replaces the post with the same id wherever it now sits.
										Post item = Post.newBuilder().mergeFrom(clicked).setLikeState(1).setLikeCount(countNum+1).build();
										// An index below zero means the post is no longer in the
										// list, so nothing is replaced.
										int index = HomePostListAdapter.indexOfPost(GroupPostListAdapter.this.items, clicked);
										if (index >= 0) {
											GroupPostListAdapter.this.items.set(index, item);
											notifyDataSetChanged();
										}

										// The heart is set on the holder directly, so the tapped
										// row changes even before the list redraws.
										holder.heartImg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_homeview_red_heart));
									}
									public void setHeartScale(float scale){
										holder.heartImg.setScaleX(scale);
										holder.heartImg.setScaleY(scale);
									}
								});
								// The response is read as an ApiResponse, and its extra tips are
								// shown on the like layout. This runs after the UI runnable is
								// queued, not inside it.
								ApiResponse apiResponse = (ApiResponse) item;
								TaskTipUtil.showTipOnView(holder.zanLayout,apiResponse.getExtra().getTips());
							}

							@Override
							public void onMessage(int code, Object message) {
								holder.zanLayout.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					} else {
						// The unlike path has the same shape as the like path, but it sends 0 and
						// lowers the count.
						BbsEditRequests.sendMemberRoleEdit(((Post)GroupPostListAdapter.this.items.get(position)).getGroup().getGroupId(), ((Post)GroupPostListAdapter.this.items.get(position)).getId(), 0 ,new EventListener() {
							@Override
							public void onStart() {
								holder.zanLayout.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity,activity.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onEvent(int what, final Object message) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Animated through setHeartScale below
										ObjectAnimator an = ObjectAnimator.ofFloat(this, "heartScale", 1f, 1.5f,1f).setDuration(500);
										an.start();

										int countNum = clicked.getLikeCount();
										// The shown count stops at zero. Example: with 0 likes the
										// row shows 0, not -1.
										holder.heartCountText.setText((countNum-1<0?0:countNum-1)+"赞");

										// Builds the replacement post with likeState 0 and the
										// captured count minus one.
										Post item = Post.newBuilder().mergeFrom(clicked).setLikeState(0).setLikeCount(countNum-1).build();
										int index = HomePostListAdapter.indexOfPost(GroupPostListAdapter.this.items, clicked);
										if (index >= 0) {
											GroupPostListAdapter.this.items.set(index, item);
											notifyDataSetChanged();
										}

										holder.heartImg.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_homeview_white_heart));
									}
									public void setHeartScale(float scale){
										holder.heartImg.setScaleX(scale);
										holder.heartImg.setScaleY(scale);
									}
								});
							}

							@Override
							public void onMessage(int code, Object message) {
								holder.zanLayout.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, "取消点赞失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					}
				}

			}
		});
		holder.speakLayout
				.setOnClickListener(new View.OnClickListener() {
					// Opens the post detail screen, with a flag asking it to start in input mode.
					public void onClick(View view) {
						Intent intent = new Intent(activity,
								PostInfoDetailActivity.class);
						// The detail screen receives the post through the static
						// AppState.currentPost, which must be set before it starts.
						AppState.currentPost = ((Post)GroupPostListAdapter.this.items
								.get(position));
						intent.putExtra("isFirstShowInputMode", true);
						intent.addFlags(268435456);
						activity.startActivity(intent);
					}
				});
		holder.avatarImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						OtherProfileActivity.class);
				// The poster's user message goes to the profile screen as serialized bytes under
				// "UserRoleInfo". The name tap below does the same.
				intent.putExtra("UserRoleInfo", ((Post)GroupPostListAdapter.this.items
						.get(position)).getUser().toByteArray());
				intent.addFlags(268435456);
				activity.startActivity(intent);
			}
		});
		holder.nameText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", ((Post)GroupPostListAdapter.this.items
						.get(position)).getUser().toByteArray());
				intent.addFlags(268435456);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the first post with a matching id, and does nothing when none matches. Unlike
	 * replaceItem, it does not call notifyDataSetChanged, so the rows change only at a later
	 * refresh.
	 */
	public void update(Post post) {
		for (int i = 0; i < items.size(); i++) {
			if (((Post) items.get(i)).getId() == post.getId()) {
				items.set(i, post);
				break;
			}
		}

	}

	/**
	 * The index counts from 1. The thumbnail URL is used unless it is null or empty, in which case
	 * the big URL is used. A tap opens the viewer at the 0-based position with both URL arrays.
	 * Example: index 3 reads urls[2] and opens at position 2.
	 */
	private void bindPicture(ImageView imageView,final String urls[],final String BigUrls[],int index){
		final int picIndex = index;
		imageView.setVisibility(View.VISIBLE);
		String url = urls[index-1];
		if(url==null||url.equals("")){
			url = BigUrls[index-1];
		}
		// A placeholder is shown at once, so a recycled slot does not show the previous post's
		// picture while the new one loads.
		imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_default_big_pic));
		imageLoader.loadImage(url,imageView, new DrawableCallback()
		{
		    public void onDrawableLoaded(Drawable d, ImageView imageView, String url)
		    {
		        // The loaded drawable is turned into a bitmap before it is set on the view.
		        imageView.setImageBitmap(BitmapUtil.drawableToBitmap(d));
		    }
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(activity,
						PicGetOnlineViewpagerActivity.class);
				intent.putExtra("position", picIndex-1);
				intent.putExtra("urls", BigUrls);
				intent.putExtra("ThumbnailUrls", urls);
				intent.setFlags(268435456);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Caches the child views found once per inflated row. It is stored as the row's tag and read
	 * back when the row is reused.
	 */
	public static class ViewHolder {
		RoundAngleImageView avatarImg;
		TextView nameText;
		TextView timeText;
		TitleTextView titleText;
		TextView contentText;
		TextView heartCountText;
		TextView speakCountText;
		ImageView heartImg;
		ImageView contentImg1;
		ImageView contentImg2;
		ImageView contentImg3;
		ImageView contentImg4;
		ImageView contentImg5;
		ImageView contentImg6;
		RelativeLayout contentLayout1;
		RelativeLayout contentLayout2;

		RelativeLayout zanLayout;
		RelativeLayout speakLayout;
		LinearLayout contextLayout;
		RelativeLayout presonLayout;
		View videoView;
		ImageView videoImg;

		TextView headerTopText;
		View headerTopLayout;
		View presonMark;
		View moreImgTip;

		View honeyTuihuangLayout;
	}
}
