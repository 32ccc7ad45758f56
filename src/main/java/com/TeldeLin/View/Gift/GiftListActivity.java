/*
 * Lists a game's gifts in a pull-to-refresh list that pages by the id of the last loaded gift, 20
 * per request. loadFirstPage replaces giftList and loadNextPage appends to it; both post a result
 * code to handler after a one-second delay, and handler decides which of the list, loading, empty
 * and failed views is shown. The static refreshing flag is set when a request starts and cleared
 * by handler, so onRefresh and onLoadMore start no request while one is pending. The static
 * instance lets the detail screen write a newly claimed code back through updateGiftCode, and
 * onDestroy clears it.
 */
package com.TeldeLin.View.Gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.GiftApi;
import com.proto.model.GiftData;
import com.proto.model.GameGiftListResponse;
import com.proto.model.PhotoInfo;

import java.util.ArrayList;

public class GiftListActivity extends BaseActivity implements XListViewListener {

    ExListView listView;
    GiftListAdapter adapter;
    View loadingView, emptyView, failedView;
    String packageName;
    private String appName;
    private TextView titleText;
    PhotoInfo gameFile;
    public static GiftListActivity instance;

    /**
     * Null until the first successful load; handler uses null to tell a list that was never loaded
     * from one that loaded empty.
     */
    ArrayList giftList;

    public static boolean refreshing = false;
    private final int msgLoadOk = 1;
    private final int msgLoadEmpty = 2;
    private final int msgLoadFailed = 3;
    private int page = 0;

    /**
     * GIFT_PACKAGE_NAME and GIFT_APP_NAME are both needed for the request, and a missing one calls
     * finish(); the game file is optional and a parse failure leaves it null.
     */
    private void initIntentData() {
        instance = this;
        adapter = new GiftListAdapter(GiftListActivity.this);
        if (!getIntent().hasExtra("GIFT_PACKAGE_NAME")) {
            finish();
        } else if (!getIntent().hasExtra("GIFT_APP_NAME")) {
            finish();
        } else {
            if(getIntent().hasExtra("GAME_FILE_PROTO")){
                try {
                    gameFile = PhotoInfo.parseFrom(getIntent().getByteArrayExtra("GAME_FILE_PROTO"));
                } catch (Exception e){

                }
            }
            packageName = getIntent().getStringExtra("GIFT_PACKAGE_NAME");
            appName = getIntent().getStringExtra("GIFT_APP_NAME");
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.view_loading_guopan);
        emptyView = findViewById(R.id.view_no_data);
        failedView = findViewById(R.id.view_load_data_failed);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(appName);
        // Tapping the empty or failed view shows the loading view and retries from the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
        failedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
        listView = (ExListView) findViewById(R.id.list);

        listView.setOnItemClickListener(new GiftItemClickListener(this));
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listView.setAdapter(adapter);
    }

    final void loadFirstPage() {
        refreshing = true;
        // The full-screen loading view appears only when nothing is loaded yet; with items already
        // on screen the list stays visible during the reload.
        if (giftList == null) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
        } else if (giftList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
        }
        // Asks for up to 20 gifts after id 0, which is the first page; on success giftList is
        // rebuilt from scratch, so a refresh drops pages loaded earlier.
        GiftApi.requestGiftCode(1, 0, 20, packageName, appName, mContext, new DataCallback() {

            @Override
            public void onSuccess(Object... responseStatus) {
                GameGiftListResponse data = (GameGiftListResponse) responseStatus[0];
                Message msg = Message.obtain();

                if (data.getGiftList().size() == 0) {
                    msg.what = msgLoadEmpty;
                } else {
                    msg.what = msgLoadOk;
                }
                giftList = new ArrayList();
                for (GiftData gift : data.getGiftList()) {
                    giftList.add(gift);
                }

                // Results reach the views only through handler, one second after the response
                // arrives.
                handler.sendMessageDelayed(msg, 1000);

            }

            @Override
            public void onFailure(Object... error) {
                Message msg = Message.obtain();
                msg.what = msgLoadFailed;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }

    private void loadNextPage() {
        refreshing = true;
        // The cursor is the id of the last gift held; with no gifts it falls back to 0, which asks
        // for the first page again.
        int lastId = 0;
        if (giftList != null && giftList.size() != 0) {
            lastId = ((GiftData) giftList.get(giftList.size() - 1)).getId();
        }
        GiftApi.requestGiftCode(1, lastId, 20, packageName, appName, mContext, new DataCallback() {

            @Override
            public void onSuccess(Object... responseStatus) {
                GameGiftListResponse data = (GameGiftListResponse) responseStatus[0];
                Message msg = Message.obtain();
                if (data.getGiftList().size() == 0) {
                    msg.what = msgLoadEmpty;
                } else {
                    msg.what = msgLoadOk;
                }
                // Appends to giftList, which must already exist here; a successful first load
                // creates it.
                for (GiftData gift : data.getGiftList()) {
                    giftList.add(gift);
                }

                handler.sendMessageDelayed(msg, 1000);

            }

            @Override
            public void onFailure(Object... error) {
                Message msg = Message.obtain();
                msg.what = msgLoadFailed;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoadOk:
                    refreshing = false;
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    failedView.setVisibility(View.GONE);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    adapter.setData(giftList);
                    // A short page means the end was reached: 20 + 13 = 33 items gives 33 % 20 =
                    // 13, so no more is shown; 40 items keep loading enabled, and a following
                    // request that returns nothing arrives as msgLoadEmpty.
                    if (giftList.size() % 20 != 0) {
                        listView.setNoMoreEnable(true);
                    } else {
                        listView.setNoMoreEnable(false);
                    }
                    break;
                case msgLoadEmpty:
                    if (refreshing) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        refreshing = false;
                    }
                    // An empty result replaces the list with the empty view only when nothing is
                    // loaded; otherwise the list stays and is marked as having no more pages.
                    if (giftList == null || giftList.size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        failedView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                    if (giftList != null && giftList.size() != 0) {
                        listView.setNoMoreEnable(true);
                    }
                    break;
                case msgLoadFailed:
                    if (refreshing) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        refreshing = false;
                    }
                    // A failure before any successful load shows the failed view; later failures
                    // keep the list and only show a network-error toast.
                    if (giftList == null) {
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showText(GiftListActivity.instance, R.string.text_net_error);
                    }
                    break;
            }
        }
    };

    /**
     * GiftData is an immutable message, so it is rebuilt with the new code and put back at the
     * same index. position must be a valid index into giftList.
     */
    public void updateGiftCode(int position, String code) {
        GiftData gift = (GiftData) giftList.get(position);
        GiftData newGift = GiftData.newBuilder(gift).setCode(code).build();
        giftList.remove(position);
        giftList.add(position, newGift);
    }

    /**
     * Opens the user's own gifts screen only after UserSession.requireLogin returns true.
     */
    public void clickMyGift(View v){
        if (UserSession.requireLogin(this)) {
            mContext.startActivity(new Intent(mContext, MyGameGiftActivity.class));
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so a pull during a load does not start a second
        // request.
        if (!refreshing) {
            loadFirstPage();
        }
    }

    @Override
    public void onLoadMore() {
        // Same guard as onRefresh; the next page starts after the current last gift id.
        if (!refreshing) {
            loadNextPage();
        }
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_gift_list);
        initIntentData();

        // initViews needs appName from initIntentData, and loadFirstPage needs the adapter and the
        // views set up by both.
        initViews();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the detail screen stops writing codes into this list once it is gone.
        instance = null;
        super.onDestroy();
    }

}
