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

import java.util.ArrayList;
import java.util.List;

/**
 * Group page: the group header (two pages), pinned posts and the group's posts of the chosen type
 * (all, reward, best, video). The group comes in AppState.settings.
 */
public class GroupDetailActivity extends BaseSupportActivity implements XListViewListener, ViewPager.OnPageChangeListener {

	Context context;
	int groupId;
	ExListView listView;
	GroupPostListAdapter adapter;
	List posts = new ArrayList();
	List topPosts = new ArrayList();
	DataType dataType = DataType.XXBBSDataType_GroupPosts;
	boolean isSwitchingType;
	PopupWindow typeMenuPopup;
	ViewPager viewPager;
	int currentPage;

	View topPostsView;
	private LinearLayout topPostsLayout;
	View emptyView;
	View errorView;
	private View loadingView;
	private TextView titleText;
	private TextView typeText;
	private View draftButton;

	private Handler firstPageHandler = new GroupDetailActivity$13(this);
	private Handler loadMoreHandler = new GroupDetailActivity$4(this);
	private GroupDetailReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_group_detail);
		context = this;
		groupId = AppState.settings.getGroupId();
		GroupDetailHeaderFragment.setPlayGameVisible(!TextUtils.isEmpty(AppState.settings.getGameId()));

		titleText = (TextView) findViewById(R.id.tv_group_title);
		typeText = (TextView) findViewById(R.id.tv_group_type);
		loadingView = findViewById(R.id.view_loading_guopan);
		emptyView = findViewById(R.id.view_no_data);
		errorView = findViewById(R.id.view_load_data_failed);
		draftButton = findViewById(R.id.tv_group_draft);
		draftButton.setOnClickListener(new GroupDetailActivity$2(this));
		findViewById(R.id.tv_group_publish).setOnClickListener(new GroupDetailActivity$3(this));
		findViewById(R.id.tv_group_refresh).setOnClickListener(new GroupDetailActivity$9(this));
		findViewById(R.id.tv_group_header_tab1).setOnClickListener(new GroupDetailActivity$7(this));
		findViewById(R.id.tv_group_header_tab2).setOnClickListener(new GroupDetailActivity$8(this));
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
				return position == 0 ? new GroupDetailHeaderFragment() : new GroupDetailHeaderFragment2();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(this);

		listView = (ExListView) findViewById(R.id.lv_group_posts);
		topPostsLayout = new LinearLayout(this);
		topPostsLayout.setOrientation(LinearLayout.VERTICAL);
		topPostsView = topPostsLayout;
		topPostsView.setVisibility(View.GONE);
		listView.addHeaderView(topPostsView);
		adapter = new GroupPostListAdapter(this, posts);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnTouchListener(new GroupDetailActivity$6(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < posts.size()) {
					new GroupDetailActivity$14(GroupDetailActivity.this, index, (Post) posts.get(index)).onClick(view);
				}
			}
		});

		receiver = new GroupDetailReceiver(this);
		registerReceiver(receiver, new IntentFilter("refresh_group_action"));

		showGroupInfo();
		updateTypeLabel();
		requestPosts(dataType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		draftButton.setVisibility(UserSession.getCurrentUser() != null
				&& new DraftBoxDao(this).getDraft(UserSession.getCurrentUser().getUin(), AppState.settings.getFid()) != null
				? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		context = null;
	}

	/**
	 * First page of the given type. arg1 of the reply tells GroupDetailActivity$13 which type it
	 * is: 9 best, 10 reward, 11 video, 0 all.
	 */
	void requestPosts(final DataType type) {
		BbsEditRequests.sendDataQueryMessage(type, groupId, 0, 0, 20, 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int code = type == DataType.XXBBSDataType_GroupBest ? 9
						: type == DataType.XXBBSDataType_GroupReward ? 10
						: type == DataType.XXBBSDataType_GroupVideo ? 11 : 0;
				firstPageHandler.obtainMessage(msg.what, code, 0, msg.obj).sendToTarget();
			}
		});
	}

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
		BbsEditRequests.sendDataQueryWithHandler(dataType, groupId, 0,
				((Post) posts.get(posts.size() - 1)).getPostId(), 20, 1, loadMoreHandler);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	void resetListState() {
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		listView.resetFooter();
	}

	/**
	 * Shows the name and tells both header pages to rebind from AppState.settings.
	 */
	void showGroupInfo() {
		titleText.setText(AppState.settings.getName());
		sendBroadcast(new Intent("refresh_group_head_action"));
	}

	void showTopPosts() {
		topPostsLayout.removeAllViews();
		for (int i = 0; i < topPosts.size(); i++) {
			Post post = (Post) topPosts.get(i);
			TextView row = new TextView(this);
			row.setPadding(20, 12, 20, 12);
			row.setSingleLine(true);
			row.setText(post.getTitle());
			row.setOnClickListener(new GroupDetailActivity$14(this, i, post));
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
		for (int i = 0; i < topPosts.size(); i++) {
			if (((Post) topPosts.get(i)).getId() == post.getId()) {
				topPosts.remove(i);
				showTopPosts();
				break;
			}
		}
		if (topPosts.size() == 0) {
			topPostsView.setVisibility(View.GONE);
			if (posts.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClickTypeMenu(View view) {
		if (typeMenuPopup != null && typeMenuPopup.isShowing()) {
			typeMenuPopup.dismiss();
			typeMenuPopup = null;
			return;
		}
		View menuView = View.inflate(this, R.layout.view_group_detail_type_menu, null);
		GroupDetailActivity$5 listener = new GroupDetailActivity$5(this);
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
}
