/*
 * Shows one group's page: a two-page header, pinned posts above the list and the group's posts of
 * one chosen type. onCreate reads the group from AppState.currentGroup, wires the views and calls
 * requestPosts. requestPosts tags each reply with a type code and passes it to FirstPageHandler,
 * which splits pinned from regular posts, may replace AppState.currentGroup and only then sets
 * dataType. onLoadMore appends further pages through LoadMoreHandler. The nested listeners and
 * handlers hold the activity, and both handlers check context, which onDestroy sets to null, so
 * replies that arrive after destruction change nothing.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.MotionEvent;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.GroupPostListAdapter;
import com.TeldeLin.View.Fragment.GroupDetailHeaderFragment;
import com.TeldeLin.View.Fragment.GroupDetailHeaderFragment2;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.TeldeLin.database.DraftBoxDao;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.DataType;
import com.proto.model.Post;
import com.TeldeLin.Util.EventReporter;
import com.proto.model.PostListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Group page: the group header (two pages), pinned posts and the group's posts of the chosen type
 * (all, reward, best, video). The group comes in AppState.currentGroup.
 */
public class GroupDetailActivity extends BaseSupportActivity implements XListViewListener, ViewPager.OnPageChangeListener {

	/**
	 * Set in onCreate and nulled in onDestroy; both handlers treat null as "activity gone" and
	 * ignore their reply.
	 */
	Context context;
	int groupId;
	ExListView listView;
	GroupPostListAdapter adapter;
	/**
	 * The same list object is handed to the adapter in onCreate, so it is only changed in place
	 * (clear, addAll); assigning a new list would leave the adapter showing the old one.
	 */
	List posts = new ArrayList();
	/**
	 * Pinned posts; FirstPageHandler assigns a fresh list on every reply, so other code must not
	 * keep a reference to it.
	 */
	List topPosts = new ArrayList();
	/**
	 * The type currently on screen. It changes only when FirstPageHandler gets a successful reply,
	 * not when a request is sent, so a failed switch keeps the old type.
	 */
	DataType dataType = DataType.XXBBSDataType_GroupPosts;
	/**
	 * Set by the type menu before a request; a successful reply then scrolls the list to the top.
	 * Any reply clears it.
	 */
	boolean isSwitchingType;
	PopupWindow typeMenuPopup;
	ViewPager viewPager;
	/**
	 * Tracked from onPageSelected so the tab listeners skip setCurrentItem when that page is
	 * already shown.
	 */
	int currentPage;

	View topPostsView;
	private LinearLayout topPostsLayout;
	View emptyView;
	View errorView;
	private View loadingView;
	private TextView titleText;
	private TextView typeText;
	private View draftButton;

	private Handler firstPageHandler = new FirstPageHandler(this);
	private Handler loadMoreHandler = new LoadMoreHandler(this);
	private GroupDetailReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_group_detail);
		context = this;
		groupId = AppState.currentGroup.getGroupId();
		// A static flag on the header fragment, set before the pager creates the fragments; the
		// play-game entry shows only when the group has a non-empty game id.
		GroupDetailHeaderFragment.setPlayGameVisible(!TextUtils.isEmpty(AppState.currentGroup.getGameId()));

		titleText = (TextView) findViewById(R.id.tv_group_title);
		typeText = (TextView) findViewById(R.id.tv_group_type);
		loadingView = findViewById(R.id.view_loading_guopan);
		emptyView = findViewById(R.id.view_no_data);
		errorView = findViewById(R.id.view_load_data_failed);
		draftButton = findViewById(R.id.tv_group_draft);
		draftButton.setOnClickListener(new DraftClickListener(this));
		findViewById(R.id.tv_group_publish).setOnClickListener(new PublishClickListener(this));
		findViewById(R.id.tv_group_refresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.tv_group_header_tab1).setOnClickListener(new FirstHeaderPageClickListener(this));
		findViewById(R.id.tv_group_header_tab2).setOnClickListener(new SecondHeaderPageClickListener(this));
		// Retry after a failed first load: swap the error view for the loading view and request
		// the current type again.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				requestPosts(dataType);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.vp_group_header);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page 0 and page 1 are different fragment classes; getCount fixes the pager at
				// these two.
				return position == 0 ? new GroupDetailHeaderFragment() : new GroupDetailHeaderFragment2();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(this);

		listView = (ExListView) findViewById(R.id.lv_group_posts);
		// Rows for pinned posts go in this layout, added as a list header before setAdapter and
		// hidden until showTopPosts fills it.
		topPostsLayout = new LinearLayout(this);
		topPostsLayout.setOrientation(LinearLayout.VERTICAL);
		topPostsView = topPostsLayout;
		topPostsView.setVisibility(View.GONE);
		listView.addHeaderView(topPostsView);
		adapter = new GroupPostListAdapter(this, posts);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Loading more stays off until FirstPageHandler sees a full page of 20.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// Any touch on the list closes the type menu; the listener returns false, so scrolling and
		// clicks still work.
		listView.setOnTouchListener(new TypeMenuDismissTouchListener(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views too, so they are subtracted. Example: with 2
				// headers, position 2 is posts index 0; positions below the headers or past the
				// posts give an index outside the range and are ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < posts.size()) {
					new PostClickListener(GroupDetailActivity.this, index, (Post) posts.get(index)).onClick(view);
				}
			}
		});

		receiver = new GroupDetailReceiver(this);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter("refresh_group_action"));

		showGroupInfo();
		updateTypeLabel();
		requestPosts(dataType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the draft button reflects a draft saved or sent on another
		// screen. It shows only for a logged-in user who has a draft for this group's fid.
		draftButton.setVisibility(UserSession.getCurrentUser() != null
				&& new DraftBoxDao(this).getDraft(UserSession.getCurrentUser().getUin(), AppState.currentGroup.getFid()) != null
				? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		context = null;
	}

	/**
	 * First page of the given type. arg1 of the reply tells FirstPageHandler which type it
	 * is: 9 best, 10 reward, 11 video, 0 all.
	 */
	void requestPosts(final DataType type) {
		// Asks for 20 posts, the page size that both handlers compare against. The wrapper handler
		// knows the requested type, which the raw reply does not carry.
		BbsEditRequests.sendDataQueryMessage(type, groupId, 0, 0, 20, 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Example: a reward request gives code 10, and FirstPageHandler maps 10 back to
				// XXBBSDataType_GroupReward. An unlisted type gives 0, which is read back as all
				// posts.
				int code = type == DataType.XXBBSDataType_GroupBest ? 9
						: type == DataType.XXBBSDataType_GroupReward ? 10
						: type == DataType.XXBBSDataType_GroupVideo ? 11 : 0;
				// Keeps the reply's what (0 means success) and obj, and adds the code as arg1.
				firstPageHandler.obtainMessage(msg.what, code, 0, msg.obj).sendToTarget();
			}
		});
	}

	/**
	 * Switches to another group id but keeps the type shown now.
	 */
	void loadGroupDetail(int groupId) {
		this.groupId = groupId;
		requestPosts(dataType);
	}

	@Override
	public void onRefresh() {
		requestPosts(dataType);
	}

	@Override
	public void onLoadMore() {
		// The postId of the last loaded post is sent as the point to continue from; this runs only
		// after pull-load was enabled by a full first page.
		BbsEditRequests.sendDataQueryWithHandler(dataType, groupId, 0,
				((Post) posts.get(posts.size() - 1)).getPostId(), 20, 1, loadMoreHandler);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Clears the empty and error views and the list footer before a fresh first page is shown.
	 */
	void resetListState() {
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		listView.resetFooter();
	}

	/**
	 * Shows the name and tells both header pages to rebind from AppState.currentGroup.
	 */
	void showGroupInfo() {
		titleText.setText(AppState.currentGroup.getName());
		// The header fragments read AppState.currentGroup; this broadcast tells them to bind it
		// again.
		sendBroadcast(new Intent("refresh_group_head_action"));
	}

	void showTopPosts() {
		// Rows are rebuilt from scratch on every call, so after a removal the list stays in line
		// with topPosts.
		topPostsLayout.removeAllViews();
		for (int i = 0; i < topPosts.size(); i++) {
			Post post = (Post) topPosts.get(i);
			TextView row = new TextView(this);
			row.setPadding(20, 12, 20, 12);
			row.setSingleLine(true);
			row.setText(post.getTitle());
			// The position given here is the index within topPosts, not within posts.
			row.setOnClickListener(new PostClickListener(this, i, post));
			topPostsLayout.addView(row);
		}
		topPostsView.setVisibility(View.VISIBLE);
	}

	void updateTypeLabel() {
		int resId = R.string.group_detail_menu_all;
		if (dataType == DataType.XXBBSDataType_GroupReward) {
			resId = R.string.group_detail_menu_reward;
		} else if (dataType == DataType.XXBBSDataType_GroupBest) {
			resId = R.string.group_detail_menu_best;
		} else if (dataType == DataType.XXBBSDataType_GroupVideo) {
			resId = R.string.group_detail_menu_video;
		}
		typeText.setText(resId);
	}

	/**
	 * Called after a post was taken out of the list (broadcast key 7): a pinned copy goes too, and
	 * the empty view shows when nothing is left.
	 */
	void onPostChanged(Post post, int position) {
		// Matches by getId and removes only the first pinned copy found.
		for (int i = 0; i < topPosts.size(); i++) {
			if (((Post) topPosts.get(i)).getId() == post.getId()) {
				topPosts.remove(i);
				showTopPosts();
				break;
			}
		}
		// The empty view appears only when neither pinned nor regular posts are left.
		if (topPosts.size() == 0) {
			topPostsView.setVisibility(View.GONE);
			if (posts.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClickTypeMenu(View view) {
		// A second tap on the type button closes the open menu instead of opening another one.
		if (typeMenuPopup != null && typeMenuPopup.isShowing()) {
			typeMenuPopup.dismiss();
			typeMenuPopup = null;
			return;
		}
		View menuView = View.inflate(this, R.layout.view_group_detail_type_menu, null);
		// One listener serves all four entries and tells them apart by view id.
		TypeMenuClickListener listener = new TypeMenuClickListener(this);
		menuView.findViewById(R.id.menu_all).setOnClickListener(listener);
		menuView.findViewById(R.id.menu_reward).setOnClickListener(listener);
		menuView.findViewById(R.id.menu_best).setOnClickListener(listener);
		menuView.findViewById(R.id.menu_video).setOnClickListener(listener);
		typeMenuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		typeMenuPopup.showAsDropDown(view);
	}

	public void onClickBack(View view) {
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	static class DraftClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		DraftClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Opens the publish screen with is_from_draft set to true, so it reopens the saved
			// draft for this group's fid.
			Intent intent = new Intent(activity.context, PublishGroupPostActivity.class);
			// Needs AppState.currentGroup, which the first-page handler sets when group info arrives.
			intent.putExtra("fid", AppState.currentGroup.getFid());
			intent.putExtra("is_from_draft", true);
			intent.putExtra("draft_group_name", AppState.currentGroup.getName());
			activity.startActivity(intent);
		}
	}

	static class PublishClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		PublishClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Clears any post left in AppState; unlike the draft button, no is_from_draft extra is
			// sent.
			AppState.currentPost = null;
			Intent intent = new Intent(activity.context, PublishGroupPostActivity.class);
			intent.putExtra("fid", AppState.currentGroup.getFid());
			intent.putExtra("draft_group_name", AppState.currentGroup.getName());
			activity.startActivity(intent);
		}
	}

	static class LoadMoreHandler extends Handler {
		final GroupDetailActivity activity;

		LoadMoreHandler(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			// The reply carries what 0 with a List of posts on success; any other what is a
			// failure.
			super.handleMessage(message);
			if (activity.context != null) {
				activity.listView.stopRefresh();
				activity.listView.stopLoadMore();
				activity.listView.resetFooter();
				// Guards the load-more path in case topPosts has not been set.
				if (activity.topPosts == null) {
					activity.topPosts = new ArrayList();
				}
				switch (message.what) {
					case 0:
						List list = (List) message.obj;
						// An empty page ends loading and returns without touching the adapter. A
						// page whose size is not a multiple of 20 is taken as the last one.
						// Example: 13 posts end loading, 20 leave it open.
						if (list.size() == 0) {
							activity.listView.setNoMoreEnable(true);
							return;
						} else if (list.size() % 20 != 0) {
							activity.listView.setNoMoreEnable(true);
						} else {
							activity.listView.setNoMoreEnable(false);
						}
						activity.posts.addAll(list);
						activity.adapter.notifyDataSetChanged();
						return;
					default:
						// On failure the posts already shown stay; only a toast is shown.
						Toast.makeText(activity.context, activity.context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
						return;
				}
			}
		}
	}

	static class TypeMenuClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		TypeMenuClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.menu_all:
					// Each branch asks for its type only when it differs from the type shown, and
					// dataType itself changes only when the reply arrives.
					if (activity.dataType != DataType.XXBBSDataType_GroupPosts) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupPosts);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_all));
					}
					break;
				case R.id.menu_reward:
					if (activity.dataType != DataType.XXBBSDataType_GroupReward) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupReward);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_reward));
					}
					break;
				case R.id.menu_best:
					if (activity.dataType != DataType.XXBBSDataType_GroupBest) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupBest);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_best));
					}
					break;
				case R.id.menu_video:
					if (activity.dataType != DataType.XXBBSDataType_GroupVideo) {
						activity.isSwitchingType = true;
						activity.requestPosts(DataType.XXBBSDataType_GroupVideo);
						EventReporter.trackEventWithString2500(activity.context, activity.context.getString(R.string.group_detail_menu_video));
					}
					break;
			}
			// The menu closes after any entry is picked, even if no request was sent.
			if (activity.typeMenuPopup != null && activity.typeMenuPopup.isShowing()) {
				activity.typeMenuPopup.dismiss();
				activity.typeMenuPopup = null;
			}
		}
	}

	static class TypeMenuDismissTouchListener implements View.OnTouchListener {
		final GroupDetailActivity activity;

		TypeMenuDismissTouchListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// True only when a menu exists and is showing.
			if (!(activity.typeMenuPopup == null || !activity.typeMenuPopup.isShowing())) {
				activity.typeMenuPopup.dismiss();
				activity.typeMenuPopup = null;
			}
			return false;
		}
	}

	static class FirstHeaderPageClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		FirstHeaderPageClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			if (activity.currentPage != 0) {
				activity.viewPager.setCurrentItem(0);
			}
		}
	}

	static class SecondHeaderPageClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		SecondHeaderPageClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			if (activity.currentPage != 1) {
				activity.viewPager.setCurrentItem(1);
			}
		}
	}

	static class RefreshClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;

		RefreshClickListener(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Lets the list run its own pull-to-refresh instead of calling requestPosts directly.
			activity.listView.autoRefresh();
		}
	}

	static class FirstPageHandler extends Handler {
		final GroupDetailActivity activity;

		FirstPageHandler(GroupDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			if (activity.context != null) {
				activity.hideLoading();
				// topPosts is replaced before the reply is read, on success and on failure alike.
				activity.topPosts = new ArrayList();
				List arrayList = new ArrayList();
				switch (message.what) {
					case 0:
						activity.posts.clear();
						activity.topPosts.clear();
						arrayList.clear();
						activity.resetListState();
						PostListResult postListResult = (PostListResult) message.obj;
						// When the reply carries group info it replaces AppState.currentGroup,
						// which the header pages and the publish and draft buttons then read.
						if (postListResult.hasGroupInfo()) {
							AppState.currentGroup = postListResult.getGroupInfo();
							activity.showGroupInfo();
						}
						// Pinned posts (flag 1) go to the top section, the rest to the main list
						for (int i = 0; i < postListResult.getPostsList().size(); i++) {
							Post post = (Post) postListResult.getPostsList().get(i);
							if (post.getTopFlag() == 1) {
								activity.topPosts.add(post);
							} else {
								arrayList.add(post);
							}
						}
						if (activity.topPosts.size() != 0) {
							activity.showTopPosts();
						} else {
							activity.topPostsView.setVisibility(View.GONE);
						}
						activity.posts.addAll(arrayList);
						activity.adapter.notifyDataSetChanged();
						if (activity.isSwitchingType) {
							// Only a type switch scrolls to the top; a pull refresh leaves the
							// list where it is.
							activity.listView.setSelection(0);
						}
						// Counts regular posts only, after pinned ones are taken out. Example: 20
						// posts with 2 pinned leave 18, so the page counts as the last one; 20
						// regular posts enable pull-load.
						if (activity.posts.size() % 20 != 0 || activity.posts.size() == 0) {
							activity.listView.setNoMoreEnable(true);
						} else {
							activity.listView.setNoMoreEnable(false);
							activity.listView.setPullLoadEnable(true);
						}
						// Nothing at all to show: show the empty view and keep pull-load off.
						if (activity.posts.size() == 0 && activity.topPosts.size() == 0) {
							activity.emptyView.setVisibility(View.VISIBLE);
							activity.listView.setPullLoadEnable(false);
						}
						arrayList.clear();
						// Turns the code added by requestPosts back into the type, so dataType and
						// the label match the page just shown.
						if (message.arg1 == 9) {
							activity.dataType = DataType.XXBBSDataType_GroupBest;
						} else if (message.arg1 == 10) {
							activity.dataType = DataType.XXBBSDataType_GroupReward;
						} else if (message.arg1 == 11) {
							activity.dataType = DataType.XXBBSDataType_GroupVideo;
						} else {
							activity.dataType = DataType.XXBBSDataType_GroupPosts;
						}
						activity.isSwitchingType = false;
						activity.updateTypeLabel();
						return;
					default:
						// With posts on screen a failure only gives a toast; with none, the error
						// view with its retry tap is shown instead.
						if (activity.posts.size() != 0 || activity.topPosts.size() != 0) {
							Toast.makeText(activity.context, activity.context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
						} else {
							activity.errorView.setVisibility(View.VISIBLE);
						}
						activity.isSwitchingType = false;
						return;
				}
			}
		}
	}

	/**
	 * Used both for rows of the main list and for pinned rows; position is the index in whichever
	 * list the post came from.
	 */
	static class PostClickListener implements View.OnClickListener {
		final GroupDetailActivity activity;
		final int position;
		final Post post;

		PostClickListener(GroupDetailActivity activity, int i, Post post) {
			this.activity = activity;
			this.position = i;
			this.post = post;
		}

		@Override
		public void onClick(View view) {
			Intent launchPostInfoDetail = new Intent(activity.context, PostInfoDetailActivity.class);
			// These extras tell the detail screen that it was opened from a group page and where
			// the post sits in that list.
			launchPostInfoDetail.putExtra("is_from_group", true);
			launchPostInfoDetail.putExtra("position", this.position);
			// The post goes through the shared AppState.currentPost rather than the intent, so it is
			// set before the launch.
			AppState.currentPost = this.post;
			activity.context.startActivity(launchPostInfoDetail);
		}
	}
}
