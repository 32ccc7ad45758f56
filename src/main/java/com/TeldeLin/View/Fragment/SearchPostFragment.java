/*
 * Shows forum post search results under two headers, one for search history and one for hot words,
 * and loads further pages when the user pulls to load. A submitted keyword is stored and passed on
 * through KeywordListener. showSearchResult fills the adapter with a result set given from outside
 * and stores its page. onLoadMore then asks ForumRequests for the next page using the stored
 * keyword and page. Responses reach the handler, which appends posts and removes the headers. The
 * handler is also given to the adapter, so the adapter can post codes such as 1003. A broadcast
 * receiver is registered when the view is created and removed in onDestroy.
 */
package com.TeldeLin.View.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.HomePostListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.HotItemClickListener;
import com.TeldeLin.View.Widget.OnHistoryItemSelectedListener;
import com.TeldeLin.View.Widget.SearchHistoryType;
import com.TeldeLin.View.Widget.SearchHistoryView;
import com.TeldeLin.View.Widget.SearchHotListView;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.api.ForumRequests;
import com.proto.model.DataType;
import com.proto.model.Post;
import com.proto.model.PostListResult;

import java.util.List;

public class SearchPostFragment extends Fragment implements XListViewListener{
    View rootView,loadingView,loadFailedView;
    private View noDataView;
    Context context;
    ExListView listView;
    SearchHistoryView headerView;
    SearchHotListView hotListView;
    HomePostListAdapter adapter;
    /**
     * Non-null only between registerRefreshReceiver and unregisterRefreshReceiver.
     */
    ActionReceiver refreshReceiver;
    KeywordListener keywordListener;
    /**
     * Handles the paging callbacks from onLoadMore and also any codes the adapter posts, since the
     * adapter is built with this handler; every message first hides the loading view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(View.GONE);
            switch (msg.what) {
                // Codes 0 and 1 do nothing beyond hiding the loading view.
                case 0:
                case 1: {
                    break;
                }
                case 2: {
                    SearchPostFragment.this.stopListRefresh();
                    SearchPostFragment.this.listView.setPullLoadEnable(true);
                    PostListResult entity = (PostListResult) msg.obj;
                    // The server's page replaces the stored one, so the next onLoadMore sends back
                    // the page this response reported.
                    page = entity.getPage();
                    if (entity.getPostsList().size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        appendResults(entity.getPostsList());
                        hideHeaderHint();
                        setHotWords(null);
                        removeHeaders();
                        // A short page turns on no-more: 13 posts are appended and no-more is
                        // turned on, while 20 posts keep pull-to-load on.
                        if (entity.getPostsList().size() < 20) {
                            listView.setNoMoreEnable(true);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    } else {
                        loadingView.setVisibility(View.GONE);
                        appendResults(entity.getPostsList());
                        hideHeaderHint();
                        setHotWords(null);
                        removeHeaders();
                        listView.setNoMoreEnable(true);
                    }
                    break;
                }
                // onLoadMore's onStart also posts code 3, so this runs when each paging request
                // starts as well as when one fails; the failure view appears only while the
                // adapter holds no rows.
                case 3: {// request fail
                    SearchPostFragment.this.stopListRefresh();
                    loadingView.setVisibility(View.GONE);
                    if (adapter.getCount() == 0)
                        loadFailedView.setVisibility(View.VISIBLE);
                    break;
                }
                // Code 408 only ends the refresh and load animations, without any toast.
                case 408:
                    SearchPostFragment.this.stopListRefresh();
                    break;
                case 1003:
                    ToastUtil.showText(context, "\u5e16\u5b50\u5df2\u88ab\u5220\u9664");
                    break;
                // Unknown codes show the text_request_fail string with the code in brackets, for
                // example code 500 shows that text followed by "(500)".
                default:
                    ToastUtil.showText(context, getString(R.string.text_request_fail) +
                            "(" + msg.what + ")");
                    break;
            }
        }
    };

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_mygame_action");
        refreshReceiver = new ActionReceiver(this);
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * The unregister call is made only when a receiver is held, and the field is cleared after, so
     * a second call does nothing.
     */
    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null)
            getActivity().unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }
    /**
     * stop pull refresh and pull load
     */
    final void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.stopLoading();
    }

    /**
     * Replaces the adapter's rows instead of appending. A null list means failure and shows the
     * failure view. An empty list shows the empty view only while the adapter has no rows, and any
     * older rows stay.
     */
    private void showResults(List result) {
        noDataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        if (adapter != null)
            if (result != null) {
                if (result.size() > 0) {
                    adapter.setItems(result);
                    // Fewer than 20 results means no further page is expected, so pull-to-load is
                    // turned off; 20 or more turns it on.
                    if (result.size() < 20)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                } else {
                    if (adapter.getCount() == 0)
                        noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                loadFailedView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Adds to the adapter's own list in place and then redraws; a null result would make addAll
     * throw a NullPointerException.
     */
    private void appendResults(List result) {
        if (adapter != null) {
            adapter.getItems().addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    public void hideHeaderHint() {
        if (headerView != null)
            headerView.setVisibility(View.GONE);
    }

    public void removeHeaders() {
        if (listView != null) {
            listView.removeHeaderView(headerView);
            listView.removeHeaderView(hotListView);
        }
    }

    /**
     * Last submitted keyword; while it is null, onLoadMore sends no request.
     */
    private String keyword=null;
    /**
     * Page number from the latest result, sent back unchanged as the page of the next request.
     */
    int page=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_search_post, container, false);
        loadingView = rootView.findViewById(R.id.view_loading);
        noDataView = rootView.findViewById(R.id.view_no_data);
        loadFailedView=rootView.findViewById(R.id.view_load_data_failed);
        // Tapping the failure view submits a null keyword, which clears the stored keyword and
        // passes null to the listener.
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchSubmit(SearchHistoryType.POST,null);
            }
        });
        listView = (ExListView) rootView.findViewById(R.id.list);
        adapter = new HomePostListAdapter(context, handler);
        // Pull-to-load starts off and is turned on only by showResults or by a loaded page;
        // pull-to-refresh stays off, and onRefresh is empty anyway.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        headerView = new SearchHistoryView(context, SearchHistoryType.POST);
        hotListView = new SearchHotListView(context);
        listView.setXListViewListener(this);
        headerView.setClickResponse(new OnHistoryItemSelectedListener() {
            @Override
            public void onHistoryItemSelected(String keyword) {
                onSearchSubmit(SearchHistoryType.POST,keyword);
            }
        });
        hotListView.setClickResponse(new HotItemClickListener() {
            @Override
            public void onHotItemClick(String hotWord) {
                onSearchSubmit(SearchHistoryType.POST, hotWord);
                setHotWords(null);
                EventReporter.trackEventWithString1202(context,hotWord);
            }
        });
        hotListView.setVisibility(View.GONE);
        // The history header is added only when updateHistoryViews returns true; the hot-word
        // header is always added, after it.
        if (headerView.updateHistoryViews(SearchHistoryType.POST)) {
            listView.addHeaderView(headerView);
        }
        listView.addHeaderView(hotListView);
        // Headers are added before setAdapter, which older ListView versions require.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Treats position 0 as a single header and maps position p to adapter item p - 1;
                // for example, tapping position 3 opens item 2.
                if (position >= 1) {//skip header
                    if (adapter.getCount() >= 1) {
                        Intent intent = new Intent(context,
                                PostInfoDetailActivity.class);
                        intent.putExtra("position", position - 1);
                        // The chosen post is handed over through AppState.currentPost; only its index
                        // goes in the intent.
                        AppState.currentPost = (Post) adapter.getItem(position - 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // An empty click listener makes the loading view clickable, so it takes the taps meant for
        // rows underneath while it is shown.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // All status views start hidden, so only the headers show until results arrive.
        noDataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        // Registered on every view creation; onDestroy() unregisters it.
        registerRefreshReceiver();
        return rootView;
    }

    public void setKeywordListener(KeywordListener listener) {
        keywordListener=listener;
    }
    /**
     * Stores the keyword before notifying the listener, so later paging through onLoadMore
     * searches for this keyword.
     */
    public void onSearchSubmit(SearchHistoryType type,String keyword) {
        this.keyword=keyword;
        if(keywordListener!=null)
            keywordListener.onKeywordSelected(keyword);
    }
    /**
     * Sets the keyword used for paging without notifying keywordListener.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    /**
     * Null is passed straight to the hot list; the paging handler and the hot-word click both
     * clear the hot words this way.
     */
    public void setHotWords(List result) {
        if (hotListView != null)
            hotListView.setData(result);
    }



    public void updateHint(SearchHistoryType type,String hint) {
        if (headerView != null)
            headerView.addHistory(type,hint);
    }

    /**
     * The page is stored only for a non-null result; a null result shows the failure view and
     * keeps the old page.
     */
    public void showSearchResult(PostListResult result) {
        if(result!=null){
            showResults(result.getPostsList());
            page=result.getPage();
        }else{
            showResults(null);
        }
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if(keyword!=null) {
            // Asks for 20 posts of the stored page; 20 matches the page-size checks in the handler
            // and in showResults.
            ForumRequests.requestForumPosts(DataType.XXBBSDataType_Search,
                    keyword, 20, page,
                    1,
                    new EventListener() {
                        @Override
                        public void onStart() {
                            handler.sendEmptyMessage(3);
                        }

                        @Override
                        public void onEvent(int i, Object o) {
                            // The result is passed on as it came; case 2 of the handler casts it
                            // to PostListResult.
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = o;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onMessage(int i, Object o) {
                            handler.sendEmptyMessage(3);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        unregisterRefreshReceiver();
    }
}
