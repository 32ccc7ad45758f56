/*
 * Shows game videos as a grid placed in the header of a pull-to-refresh list, with loading,
 * no-data and failed views around it. A load can start from view creation, a pull to refresh, or a
 * tap on the no-data or failed view. Each load asks VideoRecommendRequests for the game list, and
 * the callback turns the result into a message that the handler receives one second later. The
 * handler keeps the response's list in videos, rebuilds the grid header and picks which state view
 * to show. Tapping a grid cell opens HtmlListPage for that item and reports the item's name.
 */
package com.TeldeLin.View.Fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Adapter.EmptyAdapter;
import com.TeldeLin.View.Adapter.VideoGameAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.ShowAllGridView;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.VideoRecommendRequests;
import com.proto.model.RankResponse2;
import com.proto.model.VideoGameItem;

import java.util.List;

/**
 * 视频 -游戏 的fragment
 * 
 */
public class VideoGameFragment extends Fragment implements XListViewListener {
    /**
     * The activity, set in onCreateView before initViews runs. The adapter, grid inflation, toasts
     * and intents all use it, so it is null until the view exists.
     */
    Context context;

    View loadingView;
    View noDataView, loadFailedView;

    private ExListView listView;
    /**
     * Message codes passed from the request callback to the handler's switch.
     */
    final private int msgLoaded = 1, msgEmpty = 2, msgError = 3;
    private VideoGameAdapter adapter;
    private ShowAllGridView gridView;

    public static boolean sLoaded = false;
    
    /**
     * List from the last successful response, and null until one arrives. The error branch reads
     * it to choose between a toast and the failed view.
     */
    List videos;

    public VideoGameFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragmrnt_video_game, container, false);

        // Must be set before initViews, which inflates the grid layout with it.
        context = getActivity();
        initViews(root);

        loadData();
        return root;
    }

    final void loadData() {
        // The loading view only appears when nothing is shown yet. With a non-empty list on
        // screen, a refresh keeps the old grid visible.
        if (videos == null)
            loadingView.setVisibility(View.VISIBLE);
        else if (videos.size() == 0)
            loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);

        VideoRecommendRequests.requestGameListVideos(context, new DataCallback() {

            @Override
            public void onSuccess(Object... objects) {// 成功返回调用
                // A null first result becomes msgEmpty; otherwise the response rides in msg.obj.
                Message msg = handler.obtainMessage();
                if (objects[0] != null) {
                    msg.what = msgLoaded;
                    msg.obj = objects[0];
                }
                else
                    msg.what = msgEmpty;
                // Every outcome reaches the handler at least one second after the callback fires.
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onFailure(Object... objects) {// 失败返回的接口
                Message msg = handler.obtainMessage();
                msg.what = msgError;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }

    /**
     * The grid is removed before it is added back, so repeated loads keep a single header. A fresh
     * adapter binds the current videos.
     */
    final void showGridHeader() {
        listView.removeHeaderView(gridView);
        adapter = new VideoGameAdapter(context, videos);
        gridView.setAdapter(adapter);
        listView.addHeaderView(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                    long id) {

                // position indexes videos directly because the grid's adapter is built on that
                // same list. The page URL is the item URL with "&uin=" and the current user's uin
                // appended.
                Intent intent = new Intent(getActivity(), HtmlListPage.class);
                intent.putExtra(
                        "webview_url",
                        ((VideoGameItem) videos.get(position)).getUrl()
                                + "&uin="
                                + UserSession.getCurrentUser().getUin());
                intent.putExtra("webview_title", "视频");
                startActivity(intent);
                EventReporter.trackEventWithString2104(context,
                        ((VideoGameItem) videos.get(position)).getName());
            }

        });
    }

    /**
     * Runs for every message, so a pull to refresh always stops, whatever the result.
     */
    final void resetListView() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.updateRefreshTime();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetListView();
            
            switch (msg.what) {
            case msgLoaded:
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);

                try {
                    RankResponse2 response = (RankResponse2) msg.obj;
                    videos = response.getVideoGamesList();
                    // An empty list queues msgEmpty behind the current message. showGridHeader
                    // therefore still runs first, with an empty grid, and the no-data view
                    // follows.
                    if(videos.size()==0)
                    {
                    	Message m = handler.obtainMessage();
                    	m.what = msgEmpty;
                    	handler.sendMessage(m);
                    }               
                    showGridHeader();
                }
                catch (Exception e) {
                    // Any exception, such as a payload that is not a RankResponse2, is handled as
                    // an empty result.
                    e.printStackTrace();
                    handler.sendEmptyMessage(msgEmpty);
                }
                break;
            case msgError:
                loadingView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                // A non-empty list already on screen stays, and only a toast reports the error. A
                // null or empty list shows the failed view.
                if(videos == null)
                {
                	loadFailedView.setVisibility(View.VISIBLE);                            
                }
                else if(videos.size() != 0)
                {
                	Toast.makeText(context, context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
                }
                else
                {
                	loadFailedView.setVisibility(View.VISIBLE);                            
                }
                                
                break;
            case msgEmpty:
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                break;
            }
            
        }
    };

    private void initViews(View parent) {
        // The grid is inflated from its own layout with no parent, so it can be added to the list
        // as a header view.
        gridView = (ShowAllGridView) View.inflate(context, R.layout.fragmrnt_video_game_gridview, null).findViewById(R.id.gridview);
        
        listView = (ExListView) parent.findViewById(R.id.list);
        loadingView = parent.findViewById(R.id.view_loading_guopan);
        noDataView = parent.findViewById(R.id.view_no_data);
        loadFailedView = parent.findViewById(R.id.view_load_data_failed);

        View.OnClickListener clickLis = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                loadData();
            }
        };
        noDataView.setOnClickListener(clickLis);
        loadFailedView.setOnClickListener(clickLis);

        // The list's own adapter is EmptyAdapter, so content appears only through the grid header.
        // Load-more is disabled, which is why onLoadMore is empty.
        listView.setAdapter(new EmptyAdapter());
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {}
}
