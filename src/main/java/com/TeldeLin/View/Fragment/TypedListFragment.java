/*
 * Lists the posts of one DataType for one user, choosing the title, empty-state text and adapter
 * from the type and from whether userId is the current user. refresh and loadMore both hand the
 * base handler to BbsEditRequests; loadMore pages by the sortId of the last item. A
 * RefreshReceiver registered in onAttach for "refresh_mygame_action" patches edited posts in
 * place. Tapping a row opens PostInfoDetailActivity with the post stored in AppState.
 */
package com.TeldeLin.View.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.HomePostListAdapter;
import com.TeldeLin.View.Adapter.PostAdapter;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.DataType;
import com.proto.model.Post;

public class TypedListFragment extends BaseListFragment {

	private int userId;
	private DataType dataType;
	private XxTopbar titleBar;
	private RefreshReceiver refreshReceiver;

	public TypedListFragment(int userId, DataType dataType) {
		this.userId = userId;
		this.dataType = dataType;
	}
	@Override
	protected void loadMore() {
		// The last item's sortId is the cursor, so items must not be empty when this runs.
		BbsEditRequests.sendDataQueryWithHandler(dataType, userId, 0,
				((Post) items.get(items.size() - 1)).getSortId(), pageSize,
				1, handler);

	}

	@Override
	protected void refresh() {
		BbsEditRequests.sendDataQueryWithHandler(dataType, userId, 0,
				0, pageSize, 0, handler);
	}

	@Override
	protected void initContent() {

		titleBar = (XxTopbar) findViewById(R.id.actionbar);
			titleBar.setVisibility(View.GONE);

		if (dataType == DataType.XXBBSDataType_SBComments) {
			setTitle(getString(R.string.text_my_response_title));
			setTipText(getString(R.string.view_no_data_my_response_post));
			adapter = new PostAdapter(getActivity(), items);
		}
		else if (dataType == DataType.XXBBSDataType_SBFavorite) {
			setTitle("收藏");
			setTipText("没有收藏");
			adapter = new PostAdapter(getActivity(), items);
		} 
		else if (dataType == DataType.XXBBSDataType_SBPosts) {
			// The current user's own posts get the "my posts" texts; another user's posts get a
			// different adapter.
			boolean isMe = userId == UserSession.getCurrentUser().getUin();
			if (isMe) {
				setTitle(getString(R.string.text_post_list_title));
				setTipText(getString(R.string.view_no_data_my_post));
				adapter = new PostAdapter(getActivity(), items);
			}
			else {
				pageSize = 20;
				setTitle("Ta的动态");
				setTipText("TA还没有发过帖子");
				adapter = new HomePostListAdapter(getActivity(), HomePostListAdapter.ViewType.UserPage);
			}
		}
		setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows come first, so the tap position minus the header count gives the
				// index into items, and taps on headers are ignored. With one header, row 3 maps
				// to items[2].
				int listViewHeaderCount = listView.getHeaderViewsCount();
				if (position >= listViewHeaderCount) {
					Intent i = new Intent(getActivity(),
							PostInfoDetailActivity.class);

					position = Math.max(0, position - listViewHeaderCount);
					AppState.currentPost = (Post) items.get(position);
					i.putExtra("position", position).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(i);
				}

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered on the hosting activity, so edits broadcast while the fragment is attached
		// reach this list.
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filterRecv = new IntentFilter(
				"refresh_mygame_action");
		activity.registerReceiver(refreshReceiver, filterRecv);

	}
	@Override
	public void onDetach() {
		super.onDetach();
		// The null check matches the registration in onAttach, which is the only place the
		// receiver is created.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}


}
