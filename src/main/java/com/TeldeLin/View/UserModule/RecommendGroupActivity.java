package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Adapter.SelectableGroupAdapter;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.GroupApi;

/**
 * @description 推荐小组页
 */
public class RecommendGroupActivity extends BaseActivity {
    /**
     * loadFailedView doubles as a retry button, and onClickFollow ignores taps while it is
     * showing.
     */
    View loadFailedView, loadingView, interestGroupTitle, gameGroupTitle;
    GridView gameGroupGrid, interestGroupGrid;

    Context context;
    /**
     * Set while a follow request is in flight so that repeated taps send only one request. Cleared
     * by the follow handler, or at once when nothing is selected.
     */
    Boolean following = false;

    /**
     * Created on the main thread with the activity, so the fetch thread's result is handled on the
     * UI thread.
     */
    Handler loadHandler = new RecommendGroupActivity$3(this);

    /**
     * Shows the spinner and hides any earlier failure before the fetch starts, so a retry starts
     * from a clean state.
     */
    public void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);

        new RecommendGroupActivity$2(this).start();
    }

    /**
     * Every exit goes through here. When the screen was opened with "isFromReg" set, any existing
     * MainActivity is finished and a new one is started. Failures there are ignored, and this
     * screen always finishes.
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

    /**
     * Back goes through the same path as the close button, so the return to MainActivity after
     * registration is kept.
     */
    @Override
    public void onBackPressed() {
        close(null);
    }

    public void onClickFollow(View v) {
        if (loadFailedView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (following) {
            return;
        }
        following = true;

        // Both game and interest groups sit in this one grid, so its adapter holds every
        // selection.
        SelectableGroupAdapter adapter = (SelectableGroupAdapter) gameGroupGrid.getAdapter();
        if (adapter == null) {
            following = false;
            return;
        }
        int[] selectedGroupIDs = adapter.getSelectedIds();
        // An empty selection is not an error. The user is told and the screen closes without a
        // request.
        if (selectedGroupIDs.length == 0) {
            ToastUtil.showText(context, "您还没有关注任何小组");
            following = false;
            close(null);
        } else {
            GroupApi.requestGroupDetails(followHandler, selectedGroupIDs);
        }
    }

    private Handler followHandler = new RecommendGroupActivity$4(this);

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
        loadFailedView.setOnClickListener(new RecommendGroupActivity$1(this));

        // Loading starts only after every view field is set, because the handlers write to them.
        loadData();
    }
}
