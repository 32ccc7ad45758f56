/*
 * Shows blocked group members in a list and unblocks them when a row's cancel button is tapped.
 * getView binds each GroupMember and stores the member's user id and row position on the cancel
 * button. The click starts a RecordApi request. Its callbacks post messages to a Handler, so
 * toasts and list changes run on the thread that created the adapter. On success the DataListener
 * receives the user id, and the handler removes the row. An empty list is reported through the
 * listener's onEmpty.
 */
package com.TeldeLin.View.Chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.d.request.RecordApi;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends BaseAdapter{

	Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DataListener listener;
	BlockListAdapter adapter;
    List items;

	public BlockListAdapter(Context context, DataListener listener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.listener = listener;
		adapter = this;
	}

	/**
	 * An empty list is ignored and the rows already shown stay. A null list throws, because
	 * isEmpty is called before any check.
	 */
	public void setItems(List items) {
        if(items.isEmpty())
            return;
		this.items = items;
        notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(items == null) {
            items = new ArrayList();
        }
		if(items.size() == 0) {
			listener.onEmpty();
		}
		return items.size();
	}

    @Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
        BlockItemHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.item_listview_chat_blocklist, parent, false);
			holder = new BlockItemHolder(row);
			row.setTag(holder);
		}
        else {
			holder = (BlockItemHolder) row.getTag();
		}
		// Items must be GroupMember objects, or this cast fails.
		GroupMember member = (GroupMember) items.get(position);
		holder.name.setText(member.getNickname());
		// The button's view id carries the member's user id, and onClick reads it back as the user
		// to unblock. The tag carries the row position, which the handler later removes.
		holder.cancelButton.setId(member.getUserId());
		holder.cancelButton.setTag(position);
        holder.cancelButton.setOnClickListener(clickListener);
		// Visibility is reset here because a recycled row may have had its mark hidden by the last
		// branch below.
		holder.markView.setVisibility(View.VISIBLE);
		if(!(member.getSignature().length() == 0)) {
			holder.state.setText(member.getSignature());
		}else {
			holder.state.setText(context.getString(R.string.text_default_signature));
		}
		
		// Role 1 or 3 shows the VIP mark, role 2 the crown mark, and any other role hides the
		// mark.
		if(member.getRoleType() == 1 || member.getRoleType() == 3){
			holder.markView.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
		}
		else if(member.getRoleType() == 2){
			holder.markView.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
		}
		else{
			holder.markView.setVisibility(View.GONE);
		}
    	imageLoader.displayImage(member.getHeadImgUrl(), holder.icon,
    			DrawableUtil.getDrawable(context, R.drawable.icon_default_big_pic));
		return row;
	}


	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The request is sent with the user id taken from the button's view id and the fixed
			// argument 1. The callbacks hand their results to the handler rather than touching
			// views themselves.
			RecordApi.fetchDetail(v.getId(), 1, new DataCallback() {

				@Override
				public void onSuccess(Object... params) {
					Message.obtain();
					// The listener is told the user id before the handler message that removes the
					// row is sent.
					listener.onPageRequested(v.getId());
					Message message1 = Message.obtain();
					message1.what = 101;
					message1.obj = v.getTag();
					handler.sendMessage(message1);
				}

				@Override
				public void onFailure(Object... params) {
					Message message = Message.obtain();
					message.what = 100;
					// A failure with no params is shown as a network error, and one with any
					// params as a failed unblock.
					if(params.length == 0){
						message.obj = context.getString(R.string.text_net_error);
					}else{
						message.obj = context.getString(R.string.cancel_block_fail);
					}
					handler.sendMessage(message);
				}

			});
		}
	};

	/**
	 * A Handler built without a Looper is bound to the thread that creates the adapter, which is
	 * where its messages are handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (msg.obj != null) {
					try {
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
				}
				break;
			case 101:
				// The position was stored when the row was bound. The bounds check skips the
				// removal if the list has since shrunk, for example position 3 with only 3 items.
				// The list is still refreshed and the success toast still shown.
				int position = (Integer)msg.obj;
				if(items.size() > position)
					items.remove(position);
				adapter.notifyDataSetChanged();
				Toast.makeText(context, context.getString(R.string.cancel_block_success), Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
