/*
 * Pages through a group's trashed posts using BbsEditRequests.sendCategoryQuery, with every reply
 * arriving as a Message on handler. Before each request, loadMode is set so the handler knows
 * whether to replace the adapter's items (102) or append to them (101). It is reset to 100 after
 * each reply. A reply with what 0 carries a List of Post in obj; any other value is treated as a
 * failure. The page size 20 decides whether pull-load stays enabled.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.TrashPostAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.GroupInfo;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the trashed posts of the group in AppState.currentGroup, 20 per page, with pull-to-refresh and
 * pull-to-load-more.
 */
public class GroupTrashPostActivity extends BaseActivity implements XListViewListener {

    /**
     * onLoadFinished returns early while this is null. It is set first thing in onCreate.
     */
    private Context context;
    TrashPostAdapter adapter;
    /**
     * Holds only the most recent page received, not every loaded post. Its last element is the
     * cursor for the next load-more request.
     */
    List postList;

    /**
     * Read once from AppState.currentGroup in initData; every request uses its group id.
     */
    GroupInfo account;
    // 100: idle, 101: loading more, 102: reloading
    int loadMode;

    RelativeLayout emptyView;
    private RelativeLayout loadingView;
    private RelativeLayout failedView;
    ExListView listView;

    /**
     * Runs once before the first request: only the loading view is visible until a reply arrives.
     */
    private void initListState() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setHeaderDividersEnabled(true);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        failedView.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        listView = (ExListView) findViewById(R.id.lv_post_trash);
        loadingView = (RelativeLayout) findViewById(R.id.view_loading_guopan);
        emptyView = (RelativeLayout) findViewById(R.id.view_no_data);
        failedView = (RelativeLayout) findViewById(R.id.view_load_data_failed);
        adapter = new TrashPostAdapter(this.context, emptyView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Hides all three state views and stops both pull indicators, so each handler branch can then
     * re-show emptyView only where it applies.
     */
    final void onLoadFinished() {
        if (context == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void initData() {
        account = AppState.currentGroup;
        loadMode = 100;
    }

    public void reloadPosts() {
        this.loadMode = 102;
        // First page: cursor 0, 20 posts, final argument 0. Load-more instead passes the last post
        // id and 1.
        BbsEditRequests.sendCategoryQuery(account.getGroupId(), 0, 20, 0, this.handler);
    }

    /**
     * Created as a field initializer, so it binds to the thread that builds the activity, which is
     * the main thread; its callbacks can therefore touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onLoadFinished();
                    // 显示数据
                    postList = (List) msg.obj;
                    Log.e("listSize", postList.size() + "");

                    if (loadMode == 102) {
                        if (postList.size() ==
                                0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setPullLoadEnable(false);
                        } else {
                            adapter.replaceItems(postList);

                            // Fewer posts than the 20 requested marks the end. For example, a page
                            // of 7 disables pull-load, while a full page of 20 keeps it on.
                            if (postList.size() < 20)
                                listView.setPullLoadEnable(false);
                            else
                                listView.setPullLoadEnable(true);
                        }
                    } else if (loadMode == 101) {
                        // An empty follow-up page shows emptyView while earlier items stay in the
                        // adapter, and ends pull-load.
                        if (postList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setPullLoadEnable(false);
                        } else {
                            adapter.appendItems(postList);
                            if (postList.size() < 20)
                                listView.setPullLoadEnable(false);
                            else
                                listView.setPullLoadEnable(true);
                        }
                    }
                    // Back to idle, so a later reply is not read as a continuation of this mode.
                    loadMode = 100;
                    break;
                // Any non-zero what counts as failure: the adapter keeps its items and emptyView
                // is shown.
                default:
                    onLoadFinished();
                    emptyView.setVisibility(View.VISIBLE);
                    loadMode = 100;
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Same request as reloadPosts. loadMode 102 makes the reply replace the adapter's items.
        this.loadMode = 102;
        BbsEditRequests.sendCategoryQuery(account.getGroupId(), 0, 20, 0, handler);
    }

    @Override
    public void onLoadMore() {
        loadMode = 101;
        // loadMode is set at once, but the request goes out 1000 ms later. run() reads postList
        // when it fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the last page was empty there is no post to use as a cursor, so this falls
                // back to a full reload with loadMode 102.
                if (postList.isEmpty()) {
                    reloadPosts();
                    return;
                }
                // Uses the id of the last post in the latest page. For example, if that post has
                // id 512, the request is (groupId, 512, 20, 1).
                BbsEditRequests.sendCategoryQuery(account.getGroupId(), ((Post) postList.get(postList.size() - 1)).getPostId(), 20, 1, handler);
            }
        }, 1000);
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_trash_post);
        context = this;
        // Starts non-null so onLoadMore's isEmpty check works even before the first reply.
        postList = new ArrayList();
        initData();
        initViews();
        initListState();
        reloadPosts();

    }
}
