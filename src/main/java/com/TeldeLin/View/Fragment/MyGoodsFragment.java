/*
 * Lists the current user's own goods page by page through MarketApi and reports layout height and
 * load state to an optional host ListCallback. refresh asks for page 0 and loadMore asks for the
 * stored page. On success, both store the page number the response returns and post the item list
 * to the inherited handler as message 0. On start or failure, both post message 1999. A global
 * layout listener reports the list's measured height to the host, or -1 while a status view covers
 * the list. A footer is added after the first finished load and changes state when no more data
 * remains. Tapping a row opens GoodsDetailActivity with that goods item serialized to bytes.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.TeldeLin.View.Activity.GoodsDetailActivity;
import com.TeldeLin.View.Adapter.PurchasedGoodsAdapter;
import com.TeldeLin.View.Widget.ExListView.LoadingFooterView;
import com.TeldeLin.View.input.ListCallback;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.api.MarketApi;
import com.proto.model.Goods;
import com.proto.model.PageResult2;
import com.proto.model.RequestType;

import java.util.ArrayList;

public class MyGoodsFragment extends BaseListFragment {
    /**
     * Written by the success callbacks of both refresh and loadMore, and starts at 0 because it is
     * an int field.
     */
    int page;
    /**
     * Optional host callback; every use checks for null, so the fragment works without one.
     */
    ListCallback listener;
    /**
     * Built lazily in onLoadFinished, so it stays null until the first load has finished.
     */
    private LoadingFooterView footerView;

    @Override
    protected void loadMore() {
        // Asks for the page number kept from the last successful response. Page only changes in
        // onEvent, so a failed call leaves it as it was.
        MarketApi.fetchMarketList(RequestType.XXBBSMarketGoodsListType_My, page, pageSize, new EventListener() {
            @Override
            public void onStart() {
                // The same code 1999 is posted here and in onMessage, so a request start and a
                // failure reach the handler alike.
                handler.obtainMessage(1999).sendToTarget();
            }

            @Override
            public void onEvent(int i, Object o) {
                // The cast expects MarketApi to deliver a PageResult2 on success; any other object
                // would throw ClassCastException here.
                PageResult2 obj = (PageResult2) o;

                page = obj.getPage();
                handler.obtainMessage(0, obj.getItemList()).sendToTarget();

            }

            @Override
            public void onMessage(int i, Object o) {
                handler.obtainMessage(1999).sendToTarget();
            }
        });
    }

    @Override
    protected void refresh() {
        // Always starts from page 0; the page in the response then replaces the stored one, so a
        // following loadMore continues from it.
        MarketApi.fetchMarketList(RequestType.XXBBSMarketGoodsListType_My, 0, pageSize, new EventListener() {
            @Override
            public void onStart() {
                handler.obtainMessage(1999).sendToTarget();
            }

            @Override
            public void onEvent(int i, Object o) {
                PageResult2 obj = (PageResult2) o;

                page = obj.getPage();
                handler.obtainMessage(0, obj.getItemList()).sendToTarget();

            }

            @Override
            public void onMessage(int i, Object o) {
                handler.obtainMessage(1999).sendToTarget();
            }
        });
    }

    @Override
    protected void initContent() {
        // Both refresh and loadMore send this value as their page size.
        pageSize = 20;
        setTipText("\u8fd9\u91cc\u8fd8\u662f\u7a7a\u7684");
        topBar.setVisibility(View.GONE);
        adapter = new PurchasedGoodsAdapter(getActivity(), new ArrayList<Goods>());
        // Turning off focus in both modes keeps the list from taking focus away from the
        // surrounding screen.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setShowAllMode(true);
        listView.setBackgroundColor(Color.WHITE);
        // Fires after every layout pass, so the host hears again each time the rows or the status
        // views change size or visibility.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // While the loading, failure or empty view is visible, -1 is sent in place of a
                // height, so the host can tell there are no rows to measure.
                if (loadingView.getVisibility() == View.VISIBLE
                        || loadFailedView.getVisibility() == View.VISIBLE
                        || noDataView.getVisibility() == View.VISIBLE) {
                    if (listener != null)
                        listener.onListItemSelected(listView, -1,MyGoodsFragment.this);
                } else {
                    if (listener != null)
                        listener.onListItemSelected(listView, listView
                                .getMeasuredHeight(),MyGoodsFragment.this);
                }
            }
        });

        setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Subtracting the header count turns the list position into an index into items;
                // taps on the footer give an index of items.size() or more and are ignored.
                if (position - listView.getHeaderViewsCount() < items.size()) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("IsMyGoods", true);
                    // The item is sent as its serialized bytes, so the detail screen has to parse
                    // it back; IsMyGoods marks it as the user's own.
                    intent.putExtra("GoodsInfo", ((Goods) items.get(position - listView.getHeaderViewsCount())).toByteArray());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onNoMoreData() {
        super.onNoMoreData();
        // Before the first onLoadFinished there is no footer, so nothing is changed.
        if (footerView != null)
            footerView.setState(3);
    }

    public void setListener(ListCallback listener) {
        // A null argument is ignored, so a listener once set cannot be cleared through this
        // method.
        if (listener!=null)
            this.listener = listener;
    }

    @Override
    protected void onLoadFinished(boolean hasItems, boolean hasError) {


        // The host hears the outcome of every load, even after the footer already exists.
        if (listener != null)
            listener.onStateChanged(hasItems, hasError);

        // The footer is added only once; later loads reuse the same one.
        if (footerView == null) {
            footerView = new LoadingFooterView(getActivity());
            footerView.setState(2);
            listView.addFooterView(footerView);
        }
    }

    @Override
    protected void onLoadingStateChanged(boolean loading) {
        if (listener != null)
            listener.onLoadingChanged(loading);
    }

}
