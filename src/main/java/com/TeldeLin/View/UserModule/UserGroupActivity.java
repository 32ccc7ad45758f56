/*
 * Shows, in a grid, the groups joined by the user whose uin arrives in the "uin" intent extra,
 * with separate loading, failed and empty views. loadGroups requests the first page from GroupApi,
 * and the handler merges each reply according to the static state: ToLoad fills the grid the first
 * time, Refresh replaces its contents, and LoadMore appends. After each reply the state goes back
 * to in_loading, which lets a new refresh or load-more start. Both state and refreshing are
 * static, so they are shared across instances, and onStart reloads when refreshing is set.
 */
package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.AllGroupActivity;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.MyGroupAdapter;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户加入的群组列表
 */
public class UserGroupActivity extends BaseActivity implements XListViewListener {

    GridView gridView;
    Context context;
    /**
     * Raw list that the adapter is given on each update; a click at index groups.size() is treated
     * as the entry point to AllGroupActivity.
     */
    ArrayList groups;
    MyGroupAdapter adapter;
    /**
     * Starts true; a Timer thread sets it false one second after loadGroups, and onClickBack
     * ignores taps until then.
     */
    boolean ready = true;
    private int pageSize = 20;

    RelativeLayout loadingLayout = null;
    View failedView;
    View emptyView;
    private XxTopbar topbar;
    private int uin;
    /**
     * Values for state: in_loading is idle, ToLoad is the first load, Refresh replaces the list
     * and LoadMore appends a page.
     */
    final static int in_loading = 100;
    final static int Refresh = 102;
    final static int LoadMore = 103;
    final static int ToLoad = 101;

    static int state = 0;
    /**
     * This class only clears the flag; onStart refreshes the list whenever it finds it set.
     */
    public static boolean refreshing = false;
    private TextView tipText;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every reply first hides all three overlay views, and the branches below show again
            // only the one that applies.
            loadingLayout.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // What 0 with a non-null list is a successful page; a null list only hides the
                    // overlays and leaves the state unchanged.
                    if (msg.obj != null) {
                        if (state == Refresh) {
                            groups.clear();
                            groups.addAll((List) msg.obj);
                            ;
                            adapter.setItems(groups);
                            onRefreshDone();
                        } else if (state == LoadMore) {
                            groups.addAll((List) msg.obj);
                            adapter.setItems(groups);
                            onLoadDone();
                        } else if (state == ToLoad) {
                            loadingLayout.setVisibility(View.INVISIBLE);
                            groups.addAll((List) msg.obj);
                            gridView.setAdapter(adapter);
                            adapter.setItems(groups);
                            state = in_loading;
                        }
                        // A successful reply that leaves no groups shows the empty view.
                        if (groups.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Any other code is a failure: the pending state is cleared, then the failed view
                // is shown if nothing is listed, and a toast is shown otherwise.
                default:
                    if (state == Refresh) {
                        onRefreshDone();
                    } else if (state == LoadMore) {
                        onLoadDone();
                    }
                    loadingLayout.setVisibility(View.INVISIBLE);
                    if (groups.size() == 0) {
                        failedView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showText(UserGroupActivity.this, getString(R.string.text_net_error));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.view_user_group);

		/* prepare ui components */
        gridView = (GridView) findViewById(R.id.lv_my_group);
        loadingLayout = (RelativeLayout) findViewById(R.id.view_loading_guopan);
        failedView = findViewById(R.id.view_load_data_failed);
        emptyView = findViewById(R.id.view_no_data);
        topbar = (XxTopbar) findViewById(R.id.layout_actionbar);
        tipText = (TextView) findById(R.id.tv_tip);
		/* load data */
        loadGroups();

		/* bind listeners */
        bindListeners();
    }

    /**
     * 加载群组列表
     */
    final void loadGroups() {
        // Without a "uin" extra the activity finishes.
        if (!getIntent().hasExtra("uin")) {
            finish();
            return;
        } else {
            loadingLayout.setVisibility(View.VISIBLE);

            uin = getIntent().getIntExtra("uin", 0);

            // Viewing your own groups hides the top bar and uses first-person wording for the
            // empty tip.
            if (uin == UserSession.getCurrentUser().getUin()) {
                topbar.setVisibility(View.GONE);
                tipText.setText("你没有加入任何群组");
            } else {
                topbar.setVisibility(View.VISIBLE);
                tipText.setText("TA没有加入任何群组");
            }


            // The "count" extra overrides the page size of 20, and onLoadMore later reuses it.
            pageSize = getIntent().getIntExtra("count", pageSize);

            GroupApi.requestGroupList(uin, 0, pageSize, handler);
            UserGroupActivity.refreshing = false;
            // Each call starts a new list and adapter, so a retry from the failed view begins from
            // an empty grid.
            groups = new ArrayList();
            adapter = new MyGroupAdapter(this, groups, uin == UserSession.getCurrentUser().getUin());
            state = ToLoad;

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    ready = false;
                }
            }, 1000);
        }
    }

    /**
     * 设置监听器
     */
    private void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == groups.size()) {
                    context.startActivity(new Intent(context, AllGroupActivity.class));
                } else {
                    // The chosen group reaches the detail screen through the static
                    // AppState.currentGroup, not through the intent.
                    AppState.currentGroup = (GroupInfo) groups.get(position);
                    context.startActivity(new Intent(context, GroupDetailActivity.class));
                }
            }
        });

		/* 网络加载失败点击重新刷新页面 */
        failedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the failed view runs the full first-load path again, including the
                // extra checks.
                state = in_loading;
                loadGroups();
            }
        });

		/* 无数据时，点击刷新按钮 */
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                state = in_loading;
                loadingLayout.setVisibility(View.VISIBLE);
                onRefresh();

            }

        });
    }


    /**
     * 下拉刷新结束调用
     */
    final void onRefreshDone() {
        state = in_loading;
    }

    /**
     * 上拉加载更多结束调用
     */
    final void onLoadDone() {
        state = in_loading;
    }

    /**
     * 返回按钮点击事件
     *
     * @param view
     */
    public void clickBack(View view) {
        defaultFinish();
    }

    @Override
    public void onRefresh() {
        // A second refresh is ignored while one is still pending.
        if (state != Refresh) {
            state = Refresh;
            failedView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            GroupApi.requestGroupList(uin, 0, pageSize, handler);
            UserGroupActivity.refreshing = false;
        }

    }

    @Override
    public void onLoadMore() {
        if (state != LoadMore) {
            // A full last page is taken to mean more may follow: with 40 groups and page size 20
            // the next request starts at offset 40, while 35 groups shows "没有更多了". An empty list
            // (0 % 20 == 0) also requests more.
            if (groups.size() % pageSize == 0) {
                state = LoadMore;
                GroupApi.requestGroupList(uin, groups.size(), pageSize, handler);
            } else {
                ToastUtil.showText(this, "没有更多了");
                onLoadDone();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied only when leaving your own group list.
        if (uin == UserSession.getCurrentUser().getUin())
            overridePendingTransition(R.anim.loginwindow_noanim, R.anim.loginwindow_disappear);
    }

    public void onClickBack(View view) {
        if (!ready)
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, but loadGroups has cleared the flag by then, so
        // no second request is made.
        if (UserGroupActivity.refreshing) {
            loadingLayout.setVisibility(View.VISIBLE);
            onRefresh();
        }

    }
}
