/*
 * Lists the user's own red envelopes page by page from MarketApi and reports list state to an
 * optional ListCallback. refresh and loadMore post message 0 with the items, or 1999 on start and
 * in onMessage, to the inherited handler. totalCount from the latest reply is the next offset.
 * After every layout the callback gets -1 while a loading, failure or empty view shows, and
 * otherwise the list's measured height. Tapping a fans-type envelope opens its detail list. A
 * footer is added after the first finished load and switches to state 3 once no more data remains.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.TeldeLin.View.Activity.MarketHongbaoListActivity;
import com.TeldeLin.View.Adapter.RedEnvelopeAdapter;
import com.TeldeLin.View.Widget.ExListView.LoadingFooterView;
import com.TeldeLin.View.input.ListCallback;
import com.TeldeLin.net.api.MarketApi;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.RedEnvelope;
import com.proto.model.RedEnvelopeListType;
import com.proto.model.RedEnvelopeResult;
import com.proto.model.RedEnvelopeType;

import java.util.ArrayList;

public class HongbaoListFragment extends BaseListFragment{
    /**
     * Optional receiver of loading, state and height reports; every use checks it for null first.
     */
    ListCallback callback;
    /**
     * Total from the latest reply; loadMore uses it as the offset of the next page, while refresh
     * starts at 0.
     */
    int totalCount;
    @Override
    protected void loadMore() {
        MarketApi.submitMarketItem(totalCount, pageSize, RedEnvelopeListType.XXBBSRedEnveloperListType_My,
                new EventListener() {
                    @Override
                    public void onStart() {
                        handler.obtainMessage(1999).sendToTarget();
                    }

                    @Override
                    public void onEvent(int code, Object data) {
                        RedEnvelopeResult result = (RedEnvelopeResult) data;
                        totalCount = result.getTotalCount();
                        handler.obtainMessage(0, result.getItemList()).sendToTarget();
                    }

                    @Override
                    public void onMessage(int code, Object data) {
                        handler.obtainMessage(1999).sendToTarget();
                    }
                });
    }

    @Override
    protected void refresh() {
        MarketApi.submitMarketItem(0, pageSize, RedEnvelopeListType.XXBBSRedEnveloperListType_My,
                new EventListener() {
                    @Override
                    public void onStart() {
                        handler.obtainMessage(1999).sendToTarget();
                    }

                    @Override
                    public void onEvent(int code, Object data) {
                        RedEnvelopeResult result = (RedEnvelopeResult) data;
                        totalCount = result.getTotalCount();
                        handler.obtainMessage(0, result.getItemList()).sendToTarget();
                    }

                    @Override
                    public void onMessage(int code, Object data) {
                        handler.obtainMessage(1999).sendToTarget();
                    }
                });
    }

    @Override
    protected void initContent() {
        pageSize = 20;
        // Hint shown by the base fragment's empty view.
        setTipText("这里还是空的");
        topBar.setVisibility(View.GONE);
        adapter = new RedEnvelopeAdapter(getActivity(), new ArrayList<RedEnvelope>());
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setShowAllMode(true);
        listView.setBackgroundColor(Color.WHITE);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout, so the callback hears of height changes as rows and
                // state views appear. -1 tells it no list content is visible.
                if((loadingView.getVisibility() == View.VISIBLE)||(loadFailedView.getVisibility() == View.VISIBLE)||(noDataView.getVisibility() == View.VISIBLE)){
                    if (callback != null)
                        callback.onListItemSelected(listView, -1, HongbaoListFragment.this);
                } else {
                    if (callback != null)
                        callback.onListItemSelected(listView, listView.getMeasuredHeight(), HongbaoListFragment.this);
                }
            }
        });

        setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracting headers maps the clicked position into items. The bound check drops
                // taps on rows past the last item, such as the footer.
                int index = i - listView.getHeaderViewsCount();
                if (index < items.size()) {
                    RedEnvelope red = (RedEnvelope) items.get(index);
                    // Only fans-type envelopes open MarketHongbaoListActivity, with the envelope
                    // passed as serialized bytes; other types do nothing.
                    if (red.getType() == RedEnvelopeType.XXBBSRedEnveloperType_Fans) {
                        Intent intent = new Intent(getActivity(),
                                MarketHongbaoListActivity.class);
                        intent.putExtra("data", red.toByteArray());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onNoMoreData() {
        super.onNoMoreData();
        if(footerView!=null)
            footerView.setState(3);
    }

    public void setCallback(ListCallback callback) {
        // A null argument is ignored, so a callback that is already set cannot be cleared through
        // this method.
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
        // The footer is created once, on the first finished load, and starts in state 2. Later
        // calls only forward the state to the callback.
        if(footerView==null) {
            footerView = new LoadingFooterView(getActivity());
            footerView.setState(2);
            listView.addFooterView(footerView);
        }
    }
}
