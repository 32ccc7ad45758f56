/*
 * Lists records for the chosen HoneyMode through UserRelationRequests, which report to the
 * inherited handler. Like the envelope list, it reports loading, state and measured height to an
 * optional ListCallback. Paging uses the id of the last loaded FanUser as the cursor instead of a
 * count. The no-argument constructor defaults to Give.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.TeldeLin.View.Adapter.HoneyAdapter;
import com.TeldeLin.View.UserModule.HoneyMode;
import com.TeldeLin.View.Widget.ExListView.LoadingFooterView;
import com.TeldeLin.View.input.ListCallback;
import com.TeldeLin.net.api.UserRelationRequests;
import com.proto.model.FanUser;

import java.util.ArrayList;

public class RecordListFragment extends BaseListFragment {

    private HoneyMode type;
    public RecordListFragment(){
        super();
        type = HoneyMode.Give;
    }
    public RecordListFragment(HoneyMode md){
        super();
        type = md;
    }
    @Override
    protected void loadMore() {
        Log.e("my","my honey more");
        // Needs a non-empty items list, because the last FanUser's id is the cursor for the next
        // page.
        FanUser last = (FanUser) items.get(items.size() - 1);
        UserRelationRequests.requestRelation(type,last.getId(), pageSize, handler);
    }

    @Override
    protected void refresh() {
        // The empty-view hint is reset before each reload; both modes use the same text.
        if(type == HoneyMode.Get)
            setTipText("还没有相关记录哦！");
        else
            setTipText("还没有相关记录哦！");
        // Cursor 0 requests from the beginning, replacing the current pages.
        UserRelationRequests.requestRelation(type,0L,pageSize, handler);
    }

    @Override
    protected void initContent() {
        pageSize = 20;
        topBar.setVisibility(View.GONE);
        adapter = new HoneyAdapter(getActivity(), type, new ArrayList<FanUser>());
        listView.setBackgroundColor(Color.WHITE);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setShowAllMode(true);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reports -1 while a loading, failure or empty view shows, and otherwise the
                // list's measured height, on every layout pass.
                if((loadingView.getVisibility() == View.VISIBLE)||(loadFailedView.getVisibility() == View.VISIBLE)||(noDataView.getVisibility() == View.VISIBLE)){
                    if (callback != null)
                        callback.onListItemSelected(listView, -1, RecordListFragment.this);
                } else {
                    if (callback != null)
                        callback.onListItemSelected(listView, listView.getMeasuredHeight(), RecordListFragment.this);
                }
            }
        });
    }

    @Override
    protected void onNoMoreData() {
        super.onNoMoreData();
        // Once no more data remains, the footer shows state 3 with a hint that only the last three
        // months of records are listed.
        if(footerView!=null) {
            footerView.setState(3);
            footerView.setHint("只显示最近3个月的记录哦！");
        }
    }

    ListCallback callback;

    public void setCallback(ListCallback callback) {
        if(callback!=null) {
            this.callback = callback;
        }
    }

    @Override
    protected void onLoadingStateChanged(boolean isLoading) {
        if (callback != null)
            callback.onLoadingChanged(isLoading);
    }

    private LoadingFooterView footerView;
    @Override
    protected void onLoadFinished(boolean succeed, boolean no_more) {
        if (callback != null)
            callback.onStateChanged(succeed, no_more);
        // The footer is created once, on the first finished load, in state 2. Later calls only
        // forward the state to the callback.
        if(footerView==null) {
            footerView = new LoadingFooterView(getActivity());
            listView.addFooterView(footerView);
            footerView.setState(2);
        }
    }
}
