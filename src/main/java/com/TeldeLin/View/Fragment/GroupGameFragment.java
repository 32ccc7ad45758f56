/*
 * Lists game groups in a pull-to-refresh ExListView and opens a tapped group's detail screen.
 * onCreateView sends the first page request, and onRefresh and onLoadMore send further ones. Each
 * request first sets the static state, so DataHandler knows whether to replace or append the rows
 * it receives. groupList is shared with the adapter and DataHandler, and onStart copies changes
 * from AppState.currentGroup back into it.
 */
package com.TeldeLin.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.GroupListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;
import com.proto.model.GroupListType;

import java.util.ArrayList;

public class GroupGameFragment extends Fragment implements XListViewListener {

    /**
     * The status views below are hidden by DataHandler on every reply and shown again as the
     * outcome needs.
     */
    View loadingView;

    View loadFailedView;

    View emptyView;

    /**
     * Created with the fragment, so every request from this instance replies to the same
     * DataHandler.
     */
    private Handler handler = new DataHandler(this);

    GroupListAdapter adapter;

    ArrayList<GroupInfo> groupList;

    ExListView listView;

    // 100 idle, 101 first load, 102 refreshing, 103 loading more
    static int state = 0;


    /**
     * The request starts at 0 with a page size of 1000000. The adapter wraps this same groupList
     * object, so rows that DataHandler adds show through it.
     */
    private void loadInitialData() {
        groupList = new ArrayList<GroupInfo>();

        GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Game, 0, 0, 1000000, handler);

        adapter = new GroupListAdapter(getActivity(), groupList);
        // DataHandler takes its first-load branch on 101; that branch attaches the adapter and
        // sets state to 100.
        state = 101;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ItemClickListener(this));

        loadFailedView.setOnClickListener(new RetryClickListener(this));

        emptyView.setOnClickListener(new RetryButtonClickListener(this));
    }

    /**
     * Called after a refresh reply. It ends both indicators, stamps the refresh time and returns
     * state to 100 so new requests are accepted.
     */
    final void stopRefreshAndLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.updateRefreshTime();
        state = 100;
    }

    final void stopLoadMore() {
        listView.stopLoadMore();
        state = 100;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_game, container, false);

        listView = (ExListView) rootView.findViewById(R.id.lv_my_group);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        loadingView = rootView.findViewById(R.id.view_loading_guopan);
        loadFailedView = rootView.findViewById(R.id.view_load_data_failed);

        emptyView = rootView.findViewById(R.id.view_no_data);

        // Stays visible until DataHandler's first reply hides it.
        loadingView.setVisibility(View.VISIBLE);
        loadInitialData();

        bindListeners();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A pull during a pending refresh is ignored, so only one refresh request is out at a
        // time.
        if (state != 102) {
            state = 102;

            loadFailedView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Game, 0, 0, 1000000, handler);
        }
    }

    @Override
    public void onLoadMore() {
        if (state != 103) {
            state = 103;

            // The start is the current row count: with 20 rows loaded, the next page begins at 20.
            GroupApi.requestGroupPage(GroupListType.XXBBSGroupListType_Game, 0, groupList.size(),
                    1000000, handler);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Swaps in AppState.currentGroup for every row with the same id, so group changes made on the
        // detail screen show in this list.
        if (AppState.currentGroup != null) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getId() == AppState.currentGroup.getId()) {
                    groupList.set(i, AppState.currentGroup);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
