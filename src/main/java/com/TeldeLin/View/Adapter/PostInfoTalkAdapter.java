/*
 * Binds a post's comments to list rows, each showing the commenter's avatar, name, role and VIP
 * marks, floor number, emoji text, time, up to two inline replies with a "more" link, and photos.
 * The adapter keeps the caller's list by reference, and every mutator ends with
 * notifyDataSetChanged. Name and avatar clicks open OtherProfileActivity with the serialized
 * member. Content, reply and "more" clicks open PostMoreResponseActivity with the serialized
 * comment and post, but only while AppState.currentPost's state is not 1. The row's menu area
 * hands the comment and position to the shared CommentMenuClickListener before forwarding the
 * click.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.CommentMenuClickListener;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostMoreResponseActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Widget.PostInfoResponsePicListview;
import com.TeldeLin.View.Widget.PostInfoResponseTextView;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;
import com.proto.model.PostComment;
import com.proto.model.Post;

import java.util.List;

public class PostInfoTalkAdapter extends BaseAdapter {

	Context context;

	/**
	 * Holds PostComment objects behind a raw type, so every read casts to PostComment. It is the
	 * list the caller passed in, not a copy, until resetItems swaps it.
	 */
	List items;

	/**
	 * The post these comments belong to. Its author id decides the floor-host mark, and it is
	 * serialized into every detail intent.
	 */
	Post postInfo;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	Handler handler;

	/**
	 * Shared menu handler. Its comment and position are overwritten on each menu click just before
	 * its onClick runs, and resetItems can replace it.
	 */
	CommentMenuClickListener listener;

	public PostInfoTalkAdapter(Context context, Post postInfoModelInfo,
			List list, CommentMenuClickListener listener, Handler handler) {
		this.context = context;
		this.items = list;
		this.postInfo = postInfoModelInfo;
		this.handler = handler;
		this.listener = listener;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Fills one inline reply view from reply number reusableIndex of the comment. postIndex is the
	 * comment's row position, passed on to openPostMore. The listeners re-read the reply when
	 * clicked rather than capturing it at bind time.
	 */
	private void bindResponseText(PostInfoResponseTextView view, PostComment data,
								  int postIndex, int reusableIndex) {
		// When the reply's author id equals the current user's uin, setContent gets an extra
		// trailing null argument. Otherwise the five-argument form is used. Both branches send the
		// name click to the author's profile and the second listener to openPostMore with the
		// author's name.
		if(data.getReply(reusableIndex).getUser().getUserId()==UserSession.getCurrentUser().getUin())
			view.setContent(data.getReply(reusableIndex).getUser().getName(),
							data.getReply(reusableIndex).getContent(),
							TimeFormatter.formatTime(data.getReply(reusableIndex).getTime()),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startOtherProfile(data.getReply(reusableIndex)
											.getUser());
								}
							},
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openPostMore(postIndex, data.getReply(
											reusableIndex).getUser().getName());
								}
							},
							null);
		else
			view.setContent(data.getReply(reusableIndex).getUser().getName(),
							data.getReply(reusableIndex).getContent(),
							TimeFormatter.formatTime(data.getReply(reusableIndex).getTime()),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startOtherProfile(data.getReply(reusableIndex)
											.getUser());
								}
							},
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openPostMore(postIndex, data.getReply(
											reusableIndex).getUser().getName());
								}
							});
	}

	/**
	 * Passes the member as serialized bytes under "UserRoleInfo", so the profile screen must parse
	 * the same message type.
	 */
	private void startOtherProfile(GroupMember groupMember){
		Intent intent = new Intent(context,OtherProfileActivity.class);
		intent.putExtra("UserRoleInfo", groupMember.toByteArray());
		context.startActivity(intent);
	}

	public List getItems() {
		return items;
	}

	/**
	 * List.remove(int) throws IndexOutOfBoundsException for a position outside 0..size-1.
	 */
	public void removeItem(int position) {
		items.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing while the current post's state is 1. Otherwise it sends the row position, the
	 * comment at that position and the post, all serialized.
	 */
	protected void openPostMore(int position, String fromReplyPerson) {
		if (AppState.currentPost.getState() != 1) {
			Intent intent = new Intent(context, PostMoreResponseActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("dataComment", ((PostComment) items.get(position)).toByteArray());
			intent.putExtra("dataPostinfo", postInfo.toByteArray());
			// A non-null name marks the screen as replying to that person with IS_REPLY_THEONE
			// false. The "more replies" link passes null, so neither extra is set.
			if (fromReplyPerson != null) {
				intent.putExtra("FROM_REPLY_SOMEONE", fromReplyPerson);
				intent.putExtra("IS_REPLY_THEONE", false);
			}
			context.startActivity(intent);
		}
	}

	public void addItemToTop(PostComment item){
		items.add(0,item);
		this.notifyDataSetChanged();
	}

	/**
	 * Removing and then inserting at the same index keeps every other row where it was. The
	 * position must already exist.
	 */
	public void replaceItem(PostComment item,int position){
		items.remove(position);
		items.add(position,item);
		this.notifyDataSetChanged();
	}

	public void addItems(List comments) {
		items.addAll(comments);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference itself, so later mutators act on the new caller-owned list.
	 */
	public void resetItems(List comments,CommentMenuClickListener listener){
		this.items = comments;
		this.listener = listener;
		this.notifyDataSetChanged();
	}

	public void appendItem(PostComment item) {
		// Inserting at index size() appends to the end.
		items.add(items.size(), item);
		this.notifyDataSetChanged();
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
		// Ids are positions, so they shift when addItemToTop or removeItem changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PostInfoTalkHolder holder;
		// A new row is inflated only when there is no recycled view. The holder stored as its tag
		// lets later binds skip findViewById.
		if (convertView == null)
		{
			holder = new PostInfoTalkHolder(this);
			convertView = inflater.inflate(R.layout.item_info_detail_talking, null);
			holder.avatar = (RoundAngleImageView) convertView.findViewById(R.id.item_info_detail_talking_preson_img);
			holder.userName = (TextView) convertView.findViewById(R.id.item_info_detail_talking_preson_name);
			holder.userNameLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_info_detail_talking_time);
			holder.content = (TextView) convertView.findViewById(R.id.item_info_detail_talking_content);
			holder.moreLayout = convertView.findViewById(R.id.item_info_detail_talking_more_layout);
			holder.floorHostMark = convertView.findViewById(R.id.item_info_detail_talking_floorhost_mark);
			holder.headmanMark = convertView.findViewById(R.id.item_info_detail_talking_headman_mark);
			holder.tripHeadmanMark = convertView.findViewById(R.id.item_info_detail_talking_trip_headman_mark);
			holder.editorMark = convertView.findViewById(R.id.item_info_detail_talking_editor_mark);
			holder.bestTip = convertView.findViewById(R.id.item_info_detail_talking_thebest_tip);
			holder.responseLayout = convertView.findViewById(R.id.item_info_detail_talking_response_layout);
			holder.response1 = (PostInfoResponseTextView) convertView.findViewById(R.id.item_info_detail_talking_response_text1);
			holder.response2 = (PostInfoResponseTextView) convertView.findViewById(R.id.item_info_detail_talking_response_text2);
			holder.responseMore = (TextView) convertView.findViewById(R.id.item_info_detail_talking_response_more);
			holder.groundText = (TextView) convertView.findViewById(R.id.item_info_detail_talking_groundtext);
			holder.picLayout = (PostInfoResponsePicListview) convertView.findViewById(R.id.item_info_detail_talking_pic_layout);
			holder.personMark = convertView.findViewById(R.id.item_info_detail_talking_preson_mark);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PostInfoTalkHolder) convertView.getTag();
		}
		// All four role marks are hidden first because a recycled row may still show marks from
		// its previous comment. The checks below switch on only the ones that apply.
		holder.tripHeadmanMark.setVisibility(View.GONE);
		holder.headmanMark.setVisibility(View.GONE);
		holder.floorHostMark.setVisibility(View.GONE);
		holder.editorMark.setVisibility(View.GONE);
		// In state 1 the menu area is shown only on the current user's own comments. In any other
		// state its visibility is left unchanged here.
		if (AppState.currentPost.getState() == 1) {
			if(((PostComment) items.get(position)).getUser().getUserId()!=UserSession.getCurrentUser().getUin())
				holder.moreLayout.setVisibility(View.GONE);
			else
				holder.moreLayout.setVisibility(View.VISIBLE);
		}
		// The listener looks up items.get(position) at click time, so it sees whatever is at that
		// index when tapped.
		holder.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setComment(((PostComment) items.get(position)));
				listener.setPosition(position);
				listener.onClick(v);
			}
		});
		imageLoader.displayImage(((PostComment) items.get(position)).getUser().getAvatarUrl(), holder.avatar,
				R.drawable.icon_default_person_pic);
		// Shows the floor number followed by the suffix "楼", e.g. floor 5 gives "5楼".
		holder.groundText.setText(((PostComment) items.get(position)).getFloor() + "楼");
		// The content is trimmed before emoji parsing, so leading or trailing whitespace never
		// shows.
		holder.content.setText(EmojiUtils.toEmojiText(context,EmojiParser.getInstance(context).parse(((PostComment) items.get(position)).getContent().trim())));
		holder.time.setText(TimeFormatter.formatTime(((PostComment) items.get(position)).getTime()));
		holder.userName.setText(((PostComment) items.get(position)).getUser().getName());
		// The floor-host mark appears when the commenter's id equals the post author's id.
		if (((PostComment) items.get(position)).getUser().getUserId() == postInfo.getAuthor().getUserId()) {
			holder.floorHostMark.setVisibility(View.VISIBLE);
		} else {
			holder.floorHostMark.setVisibility(View.GONE);
		}
		// Role 2 shows headmanMark, 1 shows tripHeadmanMark and 3 shows editorMark. Any other
		// non-zero role shows none, because all marks were hidden at the top.
		if(((PostComment) items.get(position)).getUser().getRole()!=0){
			if (((PostComment) items.get(position)).getUser().getRole() == 2) {
				holder.headmanMark.setVisibility(View.VISIBLE);
			} else if (((PostComment) items.get(position)).getUser().getRole() == 1) {
				holder.tripHeadmanMark.setVisibility(View.VISIBLE);
			} else if (((PostComment) items.get(position)).getUser().getRole() == 3) {
				holder.editorMark.setVisibility(View.VISIBLE);
			}
		}else{
			holder.headmanMark.setVisibility(View.GONE);
			holder.tripHeadmanMark.setVisibility(View.GONE);
			holder.editorMark.setVisibility(View.GONE);
		}



		// INVISIBLE rather than GONE keeps the tip's space in the layout when the comment is not
		// marked best.
		if (((PostComment) items.get(position)).getBestStatus() == 0) {
			holder.bestTip.setVisibility(View.INVISIBLE);
		} else
			holder.bestTip.setVisibility(View.VISIBLE);
			// Only the INVISIBLE/VISIBLE choice depends on best status. This and the VIP check run
			// for every row. VIP type 1 or 3 gets the VIP drawable, 2 gets the crown drawable, and
			// any other value hides the mark.
			holder.personMark.setVisibility(View.VISIBLE);
			if(((PostComment) items.get(position)).getUser().getVipType()==1||((PostComment) items.get(position)).getUser().getVipType()==3)
				holder.personMark.setBackgroundDrawable(DrawableUtil
						.getDrawable(context, R.drawable.icon_post_user_viptip));
			else if(((PostComment) items.get(position)).getUser().getVipType()==2)
				holder.personMark.setBackgroundDrawable(DrawableUtil
						.getDrawable(context, R.drawable.icon_post_user_crowntip));
			else
				holder.personMark.setVisibility(View.GONE);

		// 回复
		if (((PostComment) items.get(position)).getReplyList().size() == 0) {
			holder.responseLayout.setVisibility(View.GONE);
		} else {
			holder.responseLayout.setVisibility(View.VISIBLE);
			// replyCount is the total number of replies, while replyList holds the replies
			// actually present. Below 3 total, no "more" link is needed, and the listener is
			// cleared so a recycled row does not keep an old one.
			if (((PostComment) items.get(position)).getReplyCount() < 3) {
				holder.responseMore.setVisibility(View.GONE);
				holder.responseMore.setOnClickListener(null);
				if(((PostComment) items.get(position)).getReplyList().size()<2){
					holder.response1.setVisibility(View.VISIBLE);
					bindResponseText(holder.response1, ((PostComment) items.get(position)), position, 0);
					holder.response2.setVisibility(View.GONE);
				}else{
					bindResponseText(holder.response1, ((PostComment) items.get(position)), position, 0);
					bindResponseText(holder.response2, ((PostComment) items.get(position)), position, 1);
					holder.response1.setVisibility(View.VISIBLE);
					holder.response2.setVisibility(View.VISIBLE);
				}
			} else {
				// With replyCount at 3 or more, indices 0 and 1 are bound, which needs replyList
				// to contain at least two replies.
				bindResponseText(holder.response1, ((PostComment) items.get(position)), position, 0);
				bindResponseText(holder.response2, ((PostComment) items.get(position)), position, 1);
				holder.response1.setVisibility(View.VISIBLE);
				holder.response2.setVisibility(View.VISIBLE);
				// The link counts the replies not shown inline. For example, replyCount 5 gives
				// "更多3条回复...".
				holder.responseMore.setText("更多"+(((PostComment) items.get(position)).getReplyCount() - 2)+"条回复...");
				holder.responseMore.setVisibility(View.VISIBLE);
				holder.responseMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPostMore(position, null);
					}
				});
			}
		}
		// 图片
		if (((PostComment) items.get(position)).getPhotoList().size() > 0) {
			// Shown only when the comment has at least one photo. Otherwise it is hidden so a
			// recycled row drops old pictures.
			holder.picLayout.setVisibility(View.VISIBLE);
			holder.picLayout.setPictureData(((PostComment) items.get(position)).getPhotoList());
		} else {
			holder.picLayout.setVisibility(View.GONE);
		}
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOtherProfile(((PostComment) items.get(position)).getUser());
			}
		});
		// Tapping the content opens the reply screen aimed at the comment itself (IS_REPLY_THEONE
		// true, no reply name), under the same state-1 gate as openPostMore.
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.currentPost.getState() != 1) {
					Intent intent = new Intent(context, PostMoreResponseActivity.class);
					intent.putExtra("dataComment", ((PostComment) items.get(position)).toByteArray());
					intent.putExtra("dataPostinfo", postInfo.toByteArray());
					intent.putExtra("position", position);
					intent.putExtra("IS_REPLY_THEONE", true);
					context.startActivity(intent);
				}
			}
		});
		holder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOtherProfile(((PostComment) items.get(position)).getUser());
			}
		});

		// Widths are known only after layout, so the name's maximum width is set in a one-shot
		// global layout callback that removes itself on first call.
		holder.userNameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						holder.userNameLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Each visible mark reserves its own width plus a 10dp gap.
						int padding = GPApplication.dpToPx(10.0F);
						int viewWidth = 0;
						if (holder.tripHeadmanMark.getVisibility() == View.VISIBLE) {
							viewWidth += padding;
							viewWidth += holder.tripHeadmanMark.getWidth();
						}
						if (holder.headmanMark.getVisibility() == View.VISIBLE) {
							viewWidth += padding;
							viewWidth += holder.headmanMark.getWidth();
						}
						if (holder.floorHostMark.getVisibility() == View.VISIBLE) {
							viewWidth += padding;
							viewWidth += holder.floorHostMark.getWidth();
						}
						if (holder.editorMark.getVisibility() == View.VISIBLE) {
							viewWidth += padding;
							viewWidth += holder.editorMark.getWidth();
						}

						// The name gets what is left of the row after the visible marks, never
						// below 0. For example, a 300px layout with one 60px mark and a 30px gap
						// leaves 210px.
						holder.userName.setMaxWidth(Math.max(holder.userNameLayout.getWidth() - viewWidth, 0));
					}
				});

		return convertView;
	}

}
