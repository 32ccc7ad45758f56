/*
 * Shows a grid of recommended groups, lets the user pick some to follow, and closes the page
 * afterwards, returning to MainActivity when the "isFromReg" extra is set. onCreate binds the
 * views and calls loadData, which shows the loading view and starts LoadGroupsThread. That thread
 * calls GroupApi.fetchJoinedGroups with loadHandler, whose reply either fills gameGroupGrid or
 * reveals the retry view. onClickFollow reads the selected ids from that grid's adapter and passes
 * them to GroupApi.requestGroupDetails with followHandler, which closes the page on success or
 * shows a toast on error. The following flag blocks a second follow request until a reply or an
 * early exit clears it.
 */
package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Adapter.SelectableGroupAdapter;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.RecommendGroupList;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 推荐小组页
 */
public class RecommendGroupActivity extends BaseActivity {
    View loadFailedView, loadingView, interestGroupTitle, gameGroupTitle;
    GridView gameGroupGrid, interestGroupGrid;

    Context context;
    /**
     * Set by onClickFollow and cleared on each of its early returns and by FollowResultHandler, so
     * taps made while a follow request is pending are ignored.
     */
    Boolean following = false;

    /**
     * Built as a field while the activity is constructed, so it runs on the main thread and
     * handleMessage may touch views even though the request starts on a worker thread.
     */
    Handler loadHandler = new LoadResultHandler(this);

    /**
     * RetryClickListener also calls this. Visibility is reset before each attempt so a failure
     * view left by an earlier attempt is hidden while loading.
     */
    public void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);

        new LoadGroupsThread(this).start();
    }

    /**
     * When "isFromReg" is true, finishes any existing MainActivity.instance and starts a fresh
     * MainActivity first. Any exception there is swallowed so that finish() still runs. v is not
     * read, so callers pass null.
     */
    public void close(View v) {
        if (Boolean.valueOf(getIntent().getBooleanExtra("isFromReg", false)))
            try {
                if (MainActivity.instance != null)
                    MainActivity.instance.finish();
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            } catch (Exception e) {
            }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through close so the isFromReg handling applies here too.
        close(null);
    }

    public void onClickFollow(View v) {
        // No follow while the failure view is up, because the grid then has no usable data.
        if (loadFailedView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (following) {
            return;
        }
        following = true;

        // Only gameGroupGrid is read. LoadResultHandler puts game and interest groups into this
        // one adapter, so its selection covers both lists.
        SelectableGroupAdapter adapter = (SelectableGroupAdapter) gameGroupGrid.getAdapter();
        if (adapter == null) {
            following = false;
            return;
        }
        int[] selectedGroupIDs = adapter.getSelectedIds();
        // With nothing selected, a toast is shown and the page closes without any API call.
        if (selectedGroupIDs.length == 0) {
            ToastUtil.showText(context, "您还没有关注任何小组");
            following = false;
            close(null);
        } else {
            GroupApi.requestGroupDetails(followHandler, selectedGroupIDs);
        }
    }

    /**
     * Result code 0 closes the page. Any other code shows a network error toast and leaves the
     * page open.
     */
    private Handler followHandler = new FollowResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_recommend_group);

        context = this;
        gameGroupGrid = (GridView) findViewById(R.id.gv_game_group);
        interestGroupGrid = (GridView) findViewById(R.id.gv_interest_group);

        gameGroupTitle = findViewById(R.id.tittle_game_group);
        interestGroupTitle = findViewById(R.id.tittle_interest_group);

        loadingView = findViewById(R.id.view_loading_guopan);
        loadFailedView = findViewById(R.id.view_load_data_failed);
        loadFailedView.setOnClickListener(new RetryClickListener(this));

        loadData();
    }

    static class RetryClickListener implements View.OnClickListener {
        final RecommendGroupActivity activity;

        RetryClickListener(RecommendGroupActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.loadData();
        }
    }

    static class LoadGroupsThread extends Thread {
        final RecommendGroupActivity activity;

        LoadGroupsThread(RecommendGroupActivity activity) {
            super();
            this.activity = activity;
        }

        public void run() {
            super.run();
            // Runs on the worker thread. The result arrives later as a message to loadHandler.
            GroupApi.fetchJoinedGroups(this.activity, this.activity.loadHandler);
        }
    }

    static class LoadResultHandler extends Handler {
        final RecommendGroupActivity activity;

        LoadResultHandler(RecommendGroupActivity activity) {
            super();
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Code 0 carries a RecommendGroupList in obj. Any other code swaps the loading
                // view for the failure view.
                switch(msg.what) {
                case 0:
                    // 游戏组和兴趣组合并显示
                    RecommendGroupList result = (RecommendGroupList)msg.obj;
                    List gameGroups = result.getGameGroupsList();
                    List interestGroups = result.getInterestGroupsList();
                    ArrayList allGroups = new ArrayList();
                    allGroups.addAll(gameGroups);
                    allGroups.addAll(interestGroups);
                    this.activity.gameGroupGrid.setAdapter(new SelectableGroupAdapter(this.activity, allGroups));
                    // An empty merged list hides the grid and its title. The adapter is still set,
                    // so onClickFollow then finds no selection and closes the page.
                    if(allGroups.size() <= 0) {
                        this.activity.gameGroupGrid.setVisibility(View.GONE);
                        this.activity.gameGroupTitle.setVisibility(View.GONE);
                    }

                    this.activity.loadingView.setVisibility(View.GONE);
                    this.activity.loadFailedView.setVisibility(View.GONE);
                    break;
                default:
                    this.activity.loadingView.setVisibility(View.GONE);
                    this.activity.loadFailedView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // If binding the result throws, for example because obj is null, the page closes
                // instead of leaving the loading view on screen.
                this.activity.finish();
            }

        }
    }

    static class FollowResultHandler extends Handler {
        final RecommendGroupActivity activity;

        FollowResultHandler(RecommendGroupActivity activity) {
            super();
            this.activity = activity;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case 0:
                this.activity.close(null);
                break;
            default:
                ToastUtil.showText(this.activity, this.activity.context.getString(R.string.text_net_error));
            }

            // Cleared after either outcome so that a later tap can send a new request.
            this.activity.following = false;
        }
    }
}
