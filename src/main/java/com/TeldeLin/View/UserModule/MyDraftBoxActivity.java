/*
 * Shows the current user's saved post drafts in a list. DraftBoxDao returns each draft as bytes
 * keyed by the user's uin; each onStart parses them into Post protobuf messages, so the list is
 * rebuilt when the user comes back from the editor. A tap puts the draft in AppState.currentPost
 * and opens PublishGroupPostActivity. A long press asks for confirmation, deletes the draft from
 * the database by uin and fid, and then drops it from the in-memory list. Pull-to-refresh and
 * load-more are turned off, and their listener callbacks are empty.
 */
package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.PublishGroupPostActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.database.DraftBoxDao;
import com.proto.model.Post;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿箱
 */

public class MyDraftBoxActivity extends Activity implements XListViewListener {
    ExListView listView;
    View emptyView;
    Context context;
    /**
     * Raw list that holds parsed Post objects in the order DraftBoxDao returned them; click
     * positions are mapped to indexes in this list.
     */
    List drafts;
    DraftBoxDao draftManager;
    DraftBoxAdapter adapter;


    /**
     * 删除草稿
     */
    final void removeDraft(int position) {
        // Changes only the in-memory list; the long-press handler calls it only after the database
        // delete reports success.
        if (drafts != null && listView.getAdapter() != null
                && position <= drafts.size()) {
            drafts.remove(position);
            adapter.notifyDataSetChanged();

            if (drafts.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载草稿
     */
    private void loadDrafts() {
        // Returns early if called before onCreate has created the list and the adapter.
        if (adapter == null || listView == null) {
            return;
        }

        // Cleared first so that repeated onStart calls do not add the drafts twice.
        drafts.clear();
        for (byte[] pack : (List<byte[]>) draftManager.getDrafts(UserSession.getCurrentUser()
                .getUin())) {
            try {
                Post post = Post.parseFrom(pack);
                drafts.add(post);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }
        adapter.notifyDataSetChanged();
        if (drafts.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }


    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_draftbox);
        context = this;
        drafts = new ArrayList();
        draftManager = new DraftBoxDao(context);
        listView = (ExListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.view_no_data);

        // 设置下拉刷新
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // ColorDrawable(0) is fully transparent, so pressed rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        View header = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (10 * GPApplication.density));
        header.setLayoutParams(params);
        header.setBackgroundColor(getResources().getColor(R.color.block_color));
        listView.addHeaderView(header);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 and 1 belong to rows before the drafts, including the spacer header
                // added above, and are ignored; subtracting 2 gives the drafts index, so position
                // 3 opens drafts.get(1).
                if (position >= 2) {
                    position -= 2;
                    // The editor takes the draft from AppState.currentPost. The intent carries
                    // only the group name, fid and position.
                    AppState.currentPost = (Post) drafts.get(position);
                    Intent i=new Intent(context,PublishGroupPostActivity.class);
                    i.putExtra("draft_group_name", AppState.currentPost.getGroupInfo().getGroupName());
                    i.putExtra("fid",AppState.currentPost.getGroupInfo().getFid());
                    i.putExtra("position",position);
                    i.putExtra("is_from_draft",true);
                    i.putExtra("is_from_draft_activity",true);
                    startActivity(i);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 2) {
                    // Copied into a final local so the dialog's click listener can use it later.
                    final int tmpPosition = position - 2;
                    AppState.currentPost = (Post) drafts.get(tmpPosition);
                    // fid is captured now because AppState.currentPost can change before the
                    // dialog is confirmed. The draft is removed by user id and fid.
                    final int fid = AppState.currentPost.getGroupInfo().getFid();
                    AlertDialogUtil.showCancelableConfirmDialog(context, "提示"
                            , getResources().getString(R.string.confirm_dialog_content_delete_draft), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed from the list only if the database reports that
                            // the delete succeeded, so the list and storage stay in step.
                            if(draftManager.deleteDraft(UserSession.getCurrentUser().getUin(), fid)){
                                removeDraft(tmpPosition);
                            }
                        }
                    }, null);

                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        adapter = new DraftBoxAdapter(this);
        this.listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate, so edits or deletions made in the editor appear
        // when the user returns.
        loadDrafts();
    }
}
