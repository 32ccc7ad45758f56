/*
 * Shows the current user's groups in a grid filled from GroupApi. onCreateView inflates the views,
 * calls loadGroups and then bindListeners; GroupListHandler receives the response and fills groups
 * and adapter, using the static loadMode to choose between first load, refresh and append. The
 * listener classes and the handler in this package read and write the package-private fields
 * directly. The static currentInstance and needsRefresh let other code reach the live fragment and
 * ask for a reload on the next onResume.
 */
package com.TeldeLin.View.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.MyGroupAdapter;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;

import java.util.ArrayList;

/**
 * Grid of the user's groups. currentInstance points at this fragment until onDestroy() runs, and
 * needsRefresh makes onResume() reload.
 */
public class GroupListFragment2 extends Fragment {
	/**
	 * 群操作上下文
	 */
	Context context;

	/**
	 * 群图标
	 */
	GridView gridView;

	/**
	 * 加载等待
	 */
	RelativeLayout loadingView;

	/**
	 * 加载失败页面
	 */
	View loadFailedView;

	/**
	 * 无数据时的界面提示
	 */
	View emptyView;

	/**
	 * 布局
	 */
	private View rootView;

	/**
	 * 适配群图标
	 */
	MyGroupAdapter adapter;

	/**
	 * 群信息
	 */
	ArrayList groups;

	/**
	 * Set in onCreateView and set back to null in onDestroy, so it is null before any view is
	 * created and after the fragment is destroyed.
	 */
	public static GroupListFragment2 currentInstance;
	/**
	 * 用户id
	 */
	private int userId;

	/**
	 * 头部线性布局
	 */
	XxTopbar topbar;

	/**
	 * Read by onResume; when true, loadGroups runs and sets it back to false.
	 */
	public static boolean needsRefresh = false;

	/**
	 * 用来判断应该执行什么操作：首次加载/刷新/加载更多
	 */
	static int loadMode = 0;

	/**
	 * 异步方式更新界面
	 */
	private Handler handler = new GroupListHandler(this);

	/**
	 * 加载群列表.
	 */
	final void loadGroups() {
		// Stays visible until GroupListHandler handles the response and hides it.
		loadingView.setVisibility(View.VISIBLE);
		userId = UserSession.getCurrentUser().getUin();
		if (userId == UserSession.getCurrentUser().getUin()) {
			// emptyView is switched here to the my-group no-data view, so the view_no_data hidden
			// in onCreateView is not the one bindListeners wires or the handler shows later.
			emptyView = rootView
					.findViewById(R.id.view_no_data_my_group);
			topbar.setVisibility(View.GONE);
		} else {
			topbar.setVisibility(View.VISIBLE);
		}
		// The response goes to handler, which reads loadMode to decide how to apply it.
		GroupApi.requestGroupList(userId, 0, 100000000, handler);
		GroupListFragment2.needsRefresh = false;
		// Each load makes a new list and adapter; the adapter is only attached to gridView when
		// the handler applies a first-load result.
		groups = new ArrayList<GroupInfo>();
		adapter = new MyGroupAdapter(context, groups, true);
		// 101 selects the first-load branch in GroupListHandler, which sets loadMode to 100 once
		// the grid is filled; 102 and 103 select refresh and append there.
		loadMode = 101;
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		gridView.setOnItemClickListener(new GroupItemClickListener(this));
		loadFailedView.setOnClickListener(new GroupReloadClickListener(this));
		// onCreateView calls loadGroups first, so userId holds the current user's uin here and the
		// discover button branch is taken.
		if (userId == UserSession.getCurrentUser().getUin()) {
			emptyView.findViewById(R.id.btn_home_discover)
					.setOnClickListener(new GroupRecommendClickListener(this));
		} else {
			emptyView.setOnClickListener(new GroupEmptyViewClickListener(this));
		}
	}

	/**
	 * 100 is the idle value; the handler calls this after applying a refresh.
	 */
	final void resetLoadModeAfterRefresh() {
		loadMode = 100;
	}

	/**
	 * Same idle value, called by the handler after applying an appended page.
	 */
	final void resetLoadModeAfterMore() {
		loadMode = 100;
	}

	/**
	 * 获取群数量
	 * 
	 * @return
	 */
	public int getGroupCount() {
		// Counts the adapter made by the latest loadGroups, not an earlier one.
		return adapter.getCount();
	}

	/**
	 * 清除数据
	 */
	public void clearAdapter() {
		// Any exception from clear is swallowed, including a NullPointerException when no adapter
		// has been made yet.
		try {
			adapter.clear();
		} catch (Exception e) {
			// do-nothing
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		currentInstance = this;

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// container.
		rootView = inflater.inflate(R.layout.view_user_group, container, false);
		gridView = (GridView) rootView.findViewById(R.id.lv_my_group);
		loadingView = (RelativeLayout) rootView
				.findViewById(R.id.view_loading_guopan);
		loadFailedView = rootView.findViewById(R.id.view_load_data_failed);
		emptyView = rootView.findViewById(R.id.view_no_data);
		emptyView.setVisibility(View.GONE);
		topbar = (XxTopbar) rootView.findViewById(R.id.layout_actionbar);

		// loadGroups must run before bindListeners, because it sets userId and replaces emptyView,
		// both of which bindListeners reads.
		loadGroups();
		bindListeners();

		return rootView;
	}

	/**
	 * 插入新群
	 * 
	 * @param group
	 */
	public void insertGroupAtTop(GroupInfo group) {
		// Index 0 puts the new group first in the grid.
		adapter.insertItem(0, group);
	}

	/**
	 * 移除群
	 * 
	 * @param group
	 */
	public void removeGroup(GroupInfo group) {
		adapter.removeItem(group);
		// The empty view appears only when the last group is removed and the list belongs to the
		// current user.
		if (adapter.getCount() == 0
				&& userId == UserSession.getCurrentUser().getUin()) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets other code set needsRefresh and have the list reloaded when this fragment comes
		// back to the front.
		if (needsRefresh) {
			loadGroups();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops other code from reaching a destroyed fragment.
		currentInstance = null;
	}
}
