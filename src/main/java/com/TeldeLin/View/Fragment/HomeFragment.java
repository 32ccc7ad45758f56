/*
 * Shows the home post stream for the current user, first from the HomeInfoDao cache and then from
 * a server query through BbsEditRequests. loadState records the outstanding request (5 refresh, 2
 * load more, 0 idle), and the handler uses it to replace or append adapter items, then writes the
 * adapter's items back to the cache on a background thread. When no posts come back, it asks
 * GroupApi for the user's joined groups to choose between the no-post and no-group views. onResume
 * reloads when the user id has changed or needRefresh is set, and a PostBroadcastReceiver
 * registered on the activity applies post edits, deletions and additions in place.
 */
package com.TeldeLin.View.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.HomePostListAdapter;
import com.TeldeLin.View.UserModule.RecommendGroupActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.database.HomeInfoDao;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.DataType;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛主界面之一 主页的fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		XListViewListener {
	HomeInfoDao postStore;
	Context context;

	HomePostListAdapter adapter;
	/**
	 * Static, so the last seen user id outlives this fragment instance; 0 means none recorded yet.
	 * onResume() compares it with the current uin to notice a user switch.
	 */
	private static int lastUserId = 0;
	public ExListView listView;
	View loadingView, loadFailedView, noGroupView, noPostView;
	TextView noDataText;
	private Button discoverButton;
	/**
	 * loadingActive is true while requestJoinedGroups waits for its reply, so the post handler
	 * leaves the loading view showing.
	 */
	boolean pendingLoad = false,loadingActive=false;
	PostBroadcastReceiver receiver;
	private boolean reloadPending = false;

	// 控制数据是否需要刷新的标志
	public static boolean needRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is kept, which is why item clicks start the detail activity with
		// FLAG_ACTIVITY_NEW_TASK.
		context = getActivity().getApplicationContext();
		postStore = new HomeInfoDao(context);
		View contentView = inflater.inflate(R.layout.fragmrnt_home, container,
				false);
		listView = (ExListView) contentView.findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		loadingView = contentView.findViewById(R.id.view_loading_guopan);
		loadFailedView = contentView.findViewById(R.id.view_load_data_failed);
		noGroupView = contentView.findViewById(R.id.view_no_data_group);
		noPostView=contentView.findViewById(R.id.view_no_data_post);		
		noDataText = (TextView) noGroupView
				.findViewById(R.id.view_no_data_group_post_text);
		discoverButton = (Button) noGroupView.findViewById(R.id.btn_home_discover);
		discoverButton.setOnClickListener(this);

		// Starts with only the loading overlay turned on; noPostView keeps its layout visibility.
		loadFailedView.setVisibility(View.GONE);
		noGroupView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		loadFailedView.setOnClickListener(this);
		noGroupView.setOnClickListener(this);
		noPostView.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// 视图创建后初始化列表、加载数据并注册广播
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new HomePostListAdapter(context, handler, postStore);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so the adapter index is position - 1. The post is
				// handed over through the static AppState.currentPost.
				if (position >= 1) {
					Intent intent = new Intent(context,
							PostInfoDetailActivity.class);
					intent.putExtra("position", position - 1);
					AppState.currentPost = (Post) adapter.getItem(position - 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		// Records the first user seen, so onResume reloads only when the uin later differs.
		if (lastUserId == 0)
			lastUserId = UserSession.getCurrentUser().getUin();

		// Cached posts appear at once, and the network reply then replaces them.
		showCachedPosts();
		requestPosts();
		registerRefreshReceiver(); // 注册刷新广播
	}

	@Override
	public void onRefresh() {
		// Marks a refresh so the reply replaces the list; offset 0 with count 20 asks for the
		// first page.
		loadState = 5;
		if (AppState.isOffline)
			AppState.isOffline = false;
		BbsEditRequests.sendDataQueryWithHandler(
				DataType.XXBBSDataType_StreamPosts, 0, streamType, 0, 20, 0,
				handler);
	}

	@Override
	public void onLoadMore() {
		loadState = 2;
		// The query is sent 1000 ms later, with the last adapter item's post id as the cursor;
		// with an empty adapter it falls back to a full refresh.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (adapter.getLastItem() != null)
					BbsEditRequests.sendDataQueryWithHandler(
							DataType.XXBBSDataType_StreamPosts, 0, streamType,
							adapter.getLastItem().getPostId(), 20, 1, handler);
				else
					onRefresh();
			}
		}, 1000);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user switch, or a needRefresh set elsewhere, shows the spinner, swaps in that user's
		// cache and requests fresh posts.
		if (lastUserId != UserSession.getCurrentUser().getUin() || needRefresh) {
			// 用户登录后如果没刷新从别处跳转回来就刷新
			loadFailedView.setVisibility(View.GONE);
			noGroupView.setVisibility(View.GONE);
			noPostView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			lastUserId = UserSession.getCurrentUser().getUin();
			showCachedPosts();
			requestPosts();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerRefreshReceiver in onActivityCreated(). A second call is a no-op because receiver is
		// nulled.
		unregisterRefreshReceiver();
	}
	
	// 获取缓存中的数据
	private void showCachedPosts() {
		// The cache is keyed by the current uin. The state overlays are hidden only when it holds
		// posts; otherwise the spinner stays until a reply arrives.
		List<Post> infos = postStore.getHomeInfos(UserSession.getCurrentUser()
				.getUin());
		if (infos != null && infos.size() != 0) {
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			noGroupView.setVisibility(View.GONE);
			noPostView.setVisibility(View.GONE);
		}
		adapter.setItems(infos);
	}

	/**
	 * Passed unchanged into every stream query.
	 */
	int streamType = 4;
	/**
	 * Holds 5 while a refresh is outstanding, 2 during load more and 0 when idle; the handler
	 * branches on it and resets it.
	 */
	int loadState = 0;

	private void requestPosts() {
		loadState = 5;
		BbsEditRequests.sendDataQueryWithHandler(
				DataType.XXBBSDataType_StreamPosts, 0, streamType, 0, 20, 0,
				handler);
		// Cleared when the request is sent, not when it succeeds, so a failed reply does not make
		// onResume() reload again.
		needRefresh = false; // 请求完本次数据之后就不需要刷新了
	}

	/**
	 * Stops both header and footer, so the list is idle whichever request finished.
	 */
	final void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.updateRefreshTime();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 0 is a reply with a List<Post> in obj, and 1 sets loadState from arg1. 1003 and
			// 408 have their own toasts, and every other code shows the request-failed text with
			// the code appended, so what 7 ends in "(7)".
			switch (msg.what) {
			case 0:// 请求成功
				if (loadState == 2) { // 上拉加载更多
					finishListLoading();

					List<Post> infoList = (List<Post>) msg.obj;
					if (infoList != null && infoList.size() > 0) {
						loadFailedView.setVisibility(View.GONE);
						noGroupView.setVisibility(View.GONE);
						noPostView.setVisibility(View.GONE);
						// The page is copied into a new list and appended after the current items,
						// and then the whole list is cached.
						ArrayList<Post> pdaList = new ArrayList<Post>();
						for (Post xInfo : infoList) {
							pdaList.add(xInfo);
						}
						adapter.addItems(pdaList);
						cachePostsInBackground();
					} else {
						// An empty page with nothing listed means no posts at all, so the group
						// check picks the empty view; otherwise the footer shows no more.
						if (adapter.getCount() == 0) {
							requestJoinedGroups();
						} else {
							listView.setNoMoreEnable(true);
							loadFailedView.setVisibility(View.GONE);
							noGroupView.setVisibility(View.GONE);
							noPostView.setVisibility(View.GONE);
						}
					}
					loadState = 0;

				} else if (loadState == 5) { // 下拉刷新
					loadFailedView.setVisibility(View.GONE);
					noGroupView.setVisibility(View.GONE);
					noPostView.setVisibility(View.GONE);
					List<Post> infoList = (List<Post>) msg.obj;
					if (infoList != null && infoList.size() > 0) {
						ArrayList<Post> pdaList = new ArrayList<Post>();
						for (Post xInfo : infoList) {
							// Each post is rebuilt through its builder, so the adapter holds new
							// Post objects rather than the reply's.
							pdaList.add(Post.newBuilder().mergeFrom(xInfo).build());
						}
						adapter.setItems(pdaList);
						cachePostsInBackground();
						// Fewer than 5 posts on a refresh turns pull-to-load off; for example, 3
						// posts leave it off and 20 turn it on.
						if (infoList.size() < 5) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					} else {// 如果没取到数据 清空缓存数据
						// An empty refresh deletes this user's cached posts and clears the list
						// before the group check.
						saveCurrentUserId();
						adapter.setItems(new ArrayList<Post>());
						requestJoinedGroups();
						listView.setPullLoadEnable(false);
					}
					loadState = 0;
					finishListLoading();
				} else if (loadState == 3) {// 不关心消息
					loadState = 0;
				} else if (loadState == 4) {
					loadState = 0;
				}
				break;
			case 1:
				// arg1 becomes the new state; 3 and 4 are reset to 0 at once, while any other
				// value stays.
				loadState = msg.arg1;
				if (loadState == 3) {// 不关心消息
					loadState = 0;
				} else if (loadState == 4) {
					loadState = 0;
				}
				break;
			case 1003:// 帖子已删除
				ToastUtil.showText(context, "帖子已被删除");
				loadState = 0;
				break;

			case 408:
				ToastUtil.showText(context, R.string.text_net_error);
				// The failed view shows only when nothing is listed; otherwise the current posts
				// stay and only the toast appears.
				if (adapter.getItems().size() == 0) {
					loadFailedView.setVisibility(View.VISIBLE);
					noGroupView.setVisibility(View.GONE);
					noPostView.setVisibility(View.GONE);
				} else {
					loadFailedView.setVisibility(View.GONE);
					noGroupView.setVisibility(View.GONE);
					noPostView.setVisibility(View.GONE);
				}
				finishListLoading();
				loadState = 0;
				break;
			default:
				ToastUtil.showText(context, context.getString(R.string.text_request_fail) +
						"("+msg.what+")");
				if (adapter.getItems().size() == 0) {
					loadFailedView.setVisibility(View.VISIBLE);
					noGroupView.setVisibility(View.GONE);
					noPostView.setVisibility(View.GONE);
				} else {
					loadFailedView.setVisibility(View.GONE);
					noGroupView.setVisibility(View.GONE);
					noPostView.setVisibility(View.GONE);
				}
				finishListLoading();
				loadState = 0;
				break;
			}
			
			// While requestJoinedGroups is pending, the spinner stays up; its own handler hides
			// it.
			if(!loadingActive)				loadingView.setVisibility(View.GONE);
			
		}

	};

	/**
	 * Called when no posts are available. It shows noPostView if the user has any group, and
	 * noGroupView with the joined-group text if the list is empty or the request fails.
	 */
	final void requestJoinedGroups() {
		loadingActive=true;
		// 显示进度
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
		GroupApi.requestGroupList(UserSession.getCurrentUser().getUin(), 0, 1,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						loadingActive=false;
						
						loadingView.setVisibility(View.GONE);
						switch (msg.what) {
						case 0:// 取到小组列表的时候
							List infoList = (List) msg.obj;
							if (msg.obj != null && infoList.size() > 0) {
								loadFailedView.setVisibility(View.GONE);
								noGroupView.setVisibility(View.GONE);
								noPostView.setVisibility(View.VISIBLE);
							}else{
								loadFailedView.setVisibility(View.GONE);
								noPostView.setVisibility(View.GONE);
								noGroupView.setVisibility(View.VISIBLE);
								noDataText
										.setText(GPApplication.appContext
												.getResources()
												.getText(
														R.string.view_no_data_my_joined_group));
							}
							break;
						default:// 取数据失败
							loadFailedView.setVisibility(View.GONE);
							noPostView.setVisibility(View.GONE);
							noGroupView.setVisibility(View.VISIBLE);
							noDataText
									.setText(GPApplication.appContext
											.getResources()
											.getText(
													R.string.view_no_data_my_joined_group));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The failed and no-post views both retry with a refresh; the discover button opens
		// RecommendGroupActivity with isFromReg false.
		switch (v.getId()) {
		case R.id.view_load_data_failed:
			loadFailedView.setVisibility(View.GONE);
			noGroupView.setVisibility(View.GONE);
			noPostView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			onRefresh();
			break;
		case R.id.view_no_data_post:
			loadFailedView.setVisibility(View.GONE);
			noGroupView.setVisibility(View.GONE);
			noPostView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			onRefresh();
			break;
		case R.id.btn_home_discover:
			Intent intent = new Intent(getActivity(),
					RecommendGroupActivity.class);
			intent.putExtra("isFromReg", false);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.loginwindow_appear,
					R.anim.loginwindow_noanim);
			break;
		default:
			break;
		}
	}

	private void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_mygame_action");
		receiver = new PostBroadcastReceiver(this);
		// Registered on the hosting activity and unregistered from it in onDestroy().
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void unregisterRefreshReceiver() {
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		receiver = null;
	}

	
	
	/*
	 * DB相关code
	 */
	public void cachePostsInBackground() {
		// Off the main thread, deletes this uin's cached posts and then saves the adapter's
		// current items in their place.
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveCurrentUserId();
				postStore.saveHomeInfos(adapter.getItems());
			}
		}).start();
	}

	/**
	 * Deletes the cached posts stored under the current uin; it is called before each save and on
	 * an empty refresh.
	 */
	public void saveCurrentUserId() {
		postStore.deleteByUin(UserSession.getCurrentUser().getUin());
	}

	
}
