/*
 * Lists deleted posts with their title, author, operator, delete time and reason, plus a restore
 * button and a tap target for details. The adapter owns its own list: replaceItems clears it and
 * copies the new posts in, and appendItems adds to the end. A restore request removes the post
 * after a success message arrives and toggles the empty view on whether any rows remain. Tapping a
 * row stores the post in AppState.currentPost before opening PostInfoDetailActivity.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.common.DateUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;

public class TrashPostAdapter extends BaseAdapter {

	Context context;

	/**
	 * Created here and never replaced, so the lists callers pass in are copied into it rather than
	 * kept.
	 */
	List<Post> items = new ArrayList<Post>();

	private LayoutInflater inflater;
	/**
	 * Shown by the restore handler when the last post has been restored, and hidden otherwise.
	 */
	RelativeLayout emptyView;

	public TrashPostAdapter(Context context,RelativeLayout emptyView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.emptyView = emptyView;
	}

	public void replaceItems(List postInfoArray) {
		items.clear();
		items.addAll(postInfoArray);
		this.notifyDataSetChanged();
	}

	public void appendItems(List postInfoArray) {
		items.addAll(postInfoArray);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TrashPostHolder holder;

		if (convertView == null) {
			holder = new TrashPostHolder(this);
			convertView = inflater.inflate(R.layout.item_listview_trash_post, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_listview_trash_post_title);
			holder.authorName = (TextView) convertView.findViewById(R.id.item_listview_post_trash_author_name);
			holder.groupMaster = (TextView) convertView.findViewById(R.id.item_listview_post_trash_group_master);
			holder.deleteTime = (TextView) convertView.findViewById(R.id.item_listview_post_trash_group_delete_time);
			holder.reason = (TextView) convertView.findViewById(R.id.item_listview_post_trash_reason);
			holder.hasPicIcon = (ImageView) convertView.findViewById(R.id.item_listview_post_trash_haspic);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.item_listview_post_trash_btn);
			convertView.setTag(holder);

		} else {
			holder = (TrashPostHolder) convertView.getTag();
		}

		holder.title.setText(EmojiUtils.toEmojiText(context,EmojiParser.getInstance(context).parse(items.get(position).getTitle())));
		holder.authorName.setText(items.get(position).getAuthor().getName());
		holder.groupMaster.setText(items.get(position).getOperator().getName());
		// The delete time is multiplied by 1000L to go from seconds to milliseconds in long
		// arithmetic. For example, 1,500,000,000 s becomes 1,500,000,000,000 ms.
		holder.deleteTime.setText(DateUtil.formatMillis(items.get(position).getDeleteTime() * 1000L, DateUtil.DOT_MINUTE_FORMAT));
		holder.reason.setText(items.get(position).getDeleteReason());

		// The picture icon shows whenever the post has at least one photo.
		if (items.get(position).getPhotoCount() == 0)
			holder.hasPicIcon.setVisibility(View.GONE);
		else
			holder.hasPicIcon.setVisibility(View.VISIBLE);

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The post is captured when tapped, so the handler removes that object even if
				// positions shift before the reply arrives.
				final Post post = items.get(position);
				BbsEditRequests.sendRestore(post.getGroup().getId(), post.getPostId(),
						new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// what 0 means the restore succeeded. Any other value shows the
						// network-failure toast and leaves the list unchanged.
						switch (msg.what) {
							case 0:
								// Removes the post captured at click time.
								items.remove(post);
								TrashPostAdapter.this.notifyDataSetChanged();
								ToastUtil.showText(context, "恢复成功");
								if(items.size()==0){
									emptyView.setVisibility(View.VISIBLE);
								}else
									emptyView.setVisibility(View.GONE);
								break;

							default:
								ToastUtil.showText(context, "网络不给力，请稍后再试");
						}
					}
				});
			}
		});

		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The intent carries only isFromTrash. The post is placed in AppState.currentPost
				// before the activity starts.
				AppState.currentPost = items.get(position);

				Intent intent = new Intent(context, PostInfoDetailActivity.class);
				intent.putExtra("isFromTrash", true);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}


}
