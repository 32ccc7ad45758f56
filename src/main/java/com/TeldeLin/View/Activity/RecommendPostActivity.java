/*
 * Shows a header (title, text and a background image taken from the launching Intent) above a list
 * of posts for one board id. onCreate reads the extras, builds the views, then calls loadPosts.
 * The request's callbacks do not touch views; instead they post a Message, delayed one second, to
 * the handler. The handler clears the loading flag, updates the shared items list the adapter
 * reads, and calls onLoadFinished or onLoadFailed to switch between the loading, no-data and
 * failed views. Pull-to-refresh and load-more are disabled, so the only reload path is a tap on
 * the no-data or failed view.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.ContentQueryRequests;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.RecommendVideoAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.base.BaseActivity;
import com.proto.model.PostListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐帖子列表
 */
public class RecommendPostActivity extends BaseActivity {

    // UI控件
    private ExListView listView;
    private View headerView;
    private View noDataView;
    private View loadingView;
    private View loadFailedView;
    private TextView titleView;
    ArrayList items;
    RecommendVideoAdapter adapter;

    // 其它成员变量
    private Context activity;
    private ImageLoader imageLoader;
    /**
     * Message codes for the handler: refreshCode carries a non-empty post list, errorCode means
     * the response had no posts, and loadMoreCode is what onFailure sends for a failed request.
     */
    private final int refreshCode = 0, loadMoreCode = 1, errorCode = 2;
    int pageIndex = 0;
    /**
     * Starts as Refresh so the first successful load replaces items; onLoadFinished sets it to
     * None, after which later results are appended and an empty result no longer clears the list.
     */
    ListLoadMode loadType = ListLoadMode.Refresh;
    boolean loading = false;
    
	// 页面传递参数
	private int itemId = 0;
	private String itemTitle = "";
	private String itemBackground = "";
	private String itemContent = "";

    /**
     * Must run before initViews, because it creates the items list the adapter wraps and sets
     * activity, which is used to inflate the header. Each extra keeps its default (0 or an empty
     * string) when absent.
     */
    private void loadIntentExtras() {
        items = new ArrayList();
        loading = true;
        activity = getActivity();
        imageLoader = ImageLoader.getInstance();
        if (getIntent().hasExtra("ITEM_ID")) {
        	itemId = getIntent().getIntExtra("ITEM_ID", 0);
        }
        if (getIntent().hasExtra("ITEM_TITLE")) {
        	itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        }
        if (getIntent().hasExtra("ITEM_CONTENT")) {
        	itemContent = getIntent().getStringExtra("ITEM_CONTENT");
        }
        if (getIntent().hasExtra("ITEM_BACKGROUND")) {
        	itemBackground = getIntent().getStringExtra("ITEM_BACKGROUND");
        }
    }

    private void initViews() {
        listView = (ExListView) findViewById(R.id.list);
        loadingView = findViewById(R.id.view_loading_guopan);
        noDataView = findViewById(R.id.view_no_data);
        loadFailedView = findViewById(R.id.view_load_data_failed);
        
        headerView = View.inflate(activity, R.layout.subview_recommend_posts_detail_head, null);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(itemTitle);
        ((TextView)headerView.findViewById(R.id.content)).setText(itemContent);
        ImageView backgroundImg = (ImageView)headerView.findViewById(R.id.background);
        // Height is 39% of the screen width, truncated to int; for example, a 1080-pixel width
        // gives a 421-pixel height.
        int imageWidth = (int) GPApplication.screenWidth;
		ViewGroup.LayoutParams params = backgroundImg.getLayoutParams();
		params.width = imageWidth;
		params.height = (int) (imageWidth * 0.39);
		backgroundImg.setLayoutParams(params);
        imageLoader.loadImage(itemBackground, backgroundImg, new DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable, ImageView view, String imageUrl) {
                view.setBackgroundDrawable(drawable);
            }
        });
        
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.addHeaderView(headerView);
        adapter = new RecommendVideoAdapter(getActivity(), items, true);
        listView.setAdapter(adapter);

        // The same retry listener serves both state views, and each reload starts from whatever
        // items already holds.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosts();
            }
        };
        noDataView.setOnClickListener(retryListener);
        loadFailedView.setOnClickListener(retryListener);
    }

    final void loadPosts() {
        loading = true;
        // The full-screen loading view appears only when nothing is listed yet; with items
        // present, the list stays visible during the reload.
        if (items.size() == 0) loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        ContentQueryRequests.queryBoard(this,
        		itemId, new DataCallback() {
            @Override
            public void onSuccess(Object... datas) {
                List posts = ((PostListResponse) datas[0]).getPostList();
                Message newMsg = Message.obtain();
                if (posts.size() != 0) {
                    newMsg.what = refreshCode;
                    newMsg.obj = posts;
                } else {
                    newMsg.what = errorCode;
                }
                // Results are handed to the handler after a one-second delay instead of updating
                // views here; the handler then resets loading.
                handler.sendMessageDelayed(newMsg, 1000);
            }

            @Override
            public void onFailure(Object... datas) {
                Message newMsg = Message.obtain();
                // A failed request is reported with loadMoreCode, whose handler case runs
                // onLoadFinished and then onLoadFailed.
                newMsg.what = loadMoreCode;
                handler.sendMessageDelayed(newMsg, 1000);
            }
        });
    }

    /**
     * Does nothing while loading is true; the handler clears the flag before calling this, so it
     * only takes effect for delivered results. It hides the loading view, hides the no-data view
     * if items exist, stops all list animations and sets loadType to None.
     */
    final void onLoadFinished() {
        if (!loading) {
            loadingView.setVisibility(View.GONE);
            if (items.size() != 0 && noDataView.getVisibility() == View.VISIBLE) noDataView.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.stopLoading();
            loadType = ListLoadMode.None;
        }
    }

    /**
     * With no items, the failed view is shown so the user can tap to retry. With items, the failed
     * view is hidden, which makes the following check true, so a network-error toast is always
     * shown in that case.
     */
    final void onLoadFailed() {
        if (!loading) {
            loadingView.setVisibility(View.GONE);
            if (items.size() == 0) {
                if (loadFailedView.getVisibility() == View.GONE) loadFailedView.setVisibility(View.VISIBLE);
            } else {
                if (loadFailedView.getVisibility() == View.VISIBLE) loadFailedView.setVisibility(View.GONE);
                if (loadFailedView.getVisibility() == View.GONE) ToastUtil.showText(getActivity(),R.string.text_net_error);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that onLoadFinished and onLoadFailed, which skip their work while
            // loading, will act on this message.
            loading = false;
            switch (msg.what) {
                case refreshCode:
                    // If any needed object is missing, the posts are dropped and a network-error
                    // toast is shown instead.
                    if (items != null && msg.obj != null && adapter != null) {
                        List posts = (List) msg.obj;
                        if (loadType == ListLoadMode.Refresh) {
                            items.clear();
                            items.addAll(posts);
                        } else {
                            items.addAll(posts);
                        }
                        adapter.notifyDataSetChanged();
                        onLoadFinished();
                    } else {
                        ToastUtil.showText(getActivity(),R.string.text_net_error);
                        onLoadFinished();
                    }
                    break;
                case loadMoreCode:
                    onLoadFinished();
                    onLoadFailed();
                    break;
                case errorCode:
                    // Empty result: on the first load the list is cleared and the no-data view
                    // shown; after that, existing items are kept and the view stays hidden if any
                    // remain.
                    if (loadType == ListLoadMode.Refresh) items.clear();
                    if (items.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    onLoadFinished();
                    break;
            }
        }
    };

    /**
     * 页面标题栏-返回
     */
    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.view_recommend_posts_detail);
        loadIntentExtras();
        initViews();
        loadPosts();
    }
}
