package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.JsBridge2;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Dialog.PostinfoMoreDialog;
import com.TeldeLin.View.Widget.ExWebView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.share.ShareUtil;

import java.lang.reflect.Method;

/**
 * Shows the page named by the "News_URL" extra in a WebView, with share, favorite and report
 * actions for the post that the page reports through the JS bridge.
 */
public class HtmlDetailPage extends BaseActivity {

    ExWebView webView;
    HtmlDetailWebViewClient webClient;
    private String newsUrl;
    boolean collected;
    private TextView titleText;
    View loadingView;
    PostinfoMoreDialog moreDialog;
    View shareView;
    View favoriteView;
    private View moreView;
    private ImageView favoriteImage;
    String postTitle;
    String postContent;
    int forumId;
    int threadId;
    View loadFailedView;
    JsBridge2 jsBridge;

    /**
     * Sets the icon from the argument, not from the field, so callers can show a pending state
     * before collected changes.
     */
    final void setFavoriteIcon(boolean collected) {
        if (collected) {
            favoriteImage.setBackgroundResource(R.drawable.btn_info_detail_shoucang_had);
        } else {
            // 未收藏
            favoriteImage.setBackgroundResource(R.drawable.btn_info_detail_shoucang_selector);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_news);
        // Views must be looked up first because the intent handling and listeners use them.
        // Without a URL the activity finishes, but the remaining setup still runs.
        initViews();
        loadNewsFromIntent();
        initListeners();
        initPlaceholder();
    }

    private void initViews() {
        titleText = (TextView) findById(R.id.title);
        loadingView = (View) findById(R.id.loading);
        webView = (ExWebView) findById(R.id.webview);
        shareView = (View) findById(R.id.view_info_detail_share);
        favoriteView = (View) findById(R.id.view_info_detail_shoucang);
        moreView = (View) findById(R.id.view_info_detail_more);
        favoriteImage = (ImageView) findById(R.id.view_info_detail_shoucang_image);
        // The more menu is a view inside the layout and is shown or hidden by its visibility.
        moreDialog = (PostinfoMoreDialog) findById(R.id.postinfoMoreDialog);
        loadFailedView = findViewById(R.id.view_load_data_failed);
    }

    private void loadNewsFromIntent() {
        if (getIntent().hasExtra("News_URL")) {
            newsUrl = getIntent().getStringExtra("News_URL");
            if (getIntent().hasExtra("News_Title")) {
                titleText.setText(getIntent().getStringExtra("News_Title"));
            } else {
                titleText.setText("详情内容");
            }
            // This flag decides which toolbar actions exist. The postHandler callback reads fid
            // and favorite state only when the favorite view is visible.
            boolean isUGC = getIntent().getBooleanExtra("News_Is_UserGenerated", false);
            // 用户帖显示收藏和更多，否则只显示分享
            if (isUGC) {
                favoriteView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.GONE);
            } else {
                favoriteView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                shareView.setVisibility(View.VISIBLE);
            }
            initWebView();
        } else {
            finish();
        }
    }

    private void initListeners() {
        // The nine flags choose which menu items the dialog shows. Only the share and report views
        // get listeners here.
        moreDialog.setMenuItems(false, false, true, true, false, false, false, false, false);
        moreDialog.getShareView().setOnClickListener(new HtmlDetailPage$1(this));
        moreDialog.getReportView().setOnClickListener(new HtmlDetailPage$2(this));

        loadFailedView.setOnClickListener(new HtmlDetailPage$3(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView onPause and onResume exist from API 11, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 11)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11)
            webView.onResume();
    }

    private void initPlaceholder() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the report screen. Only a result whose isBadReportType extra
        // is absent or false triggers the refresh and close.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    if (!(data.hasExtra("isBadReportType") && data.getBooleanExtra("isBadReportType", false))) {
                        // 刷新前一页
                        sendRefreshBroadcast();
                        finish();
                    }
                    break;
                }
            }
        }
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("refresh_group_action");
        // Receivers filter on this action string and on action_key 9.
        intent.putExtra("action_key", 9);
        sendBroadcast(intent);
    }

    private void initWebView() {
        try {
            // Clients and bridge handlers are installed before loadUrl so that the first load and
            // its bridge calls are already handled. Any exception only shows a toast, and the page
            // stays empty.
            webClient = new HtmlDetailWebViewClient(this);
            webView.setWebViewClient(webClient);

            HtmlDetailPage$5 webChromeClient = new HtmlDetailPage$5(this);
            webView.setWebChromeClient(webChromeClient);

            jsBridge = new JsBridge2(webView);
            jsBridge.registerHandler("postHandler", new HtmlDetailPage$6(this));

            jsBridge.registerHandler("postResultHandler", new HtmlDetailPage$7(this));

            // While this view is visible, share and favorite refuse to act.
            loadingView.setVisibility(View.VISIBLE);
            webView.loadUrl(newsUrl);
            Log.e("weburl", newsUrl);

        } catch (Exception e) {
            ToastUtil.showText(getActivity(), "初始化WebView出错");
            e.printStackTrace();
        }
    }

    /**
     * Pauses, clears history and cache, and loads a blank page before destroying. Nulling the
     * field turns repeat calls into no-ops.
     */
    public void releaseWebView() {
        if (webView != null) {
            pauseWebView();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            try {
                // Looks up onPause by reflection. Any failure is only printed.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clickBack(View v) {
        finish();
    }

    public void clickMore(View v) {
        if (moreDialog.getVisibility() == View.VISIBLE) {
            moreDialog.setVisibility(View.GONE);
        } else {
            moreDialog.setVisibility(View.VISIBLE);
        }
    }

    public void clickShare(View v) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            ToastUtil.showText(this, "请等待当前页面加载完成再分享吧");
        } else {
            // Uses forumId and threadId from the postHandler callback, so both are 0 until it
            // runs. For example, forumId 12 and threadId 345 give fid=12 and thread/345.
            ShareUtil.share(getActivity(), String.format("http://www.portal.example/h5/yxbd/index.html?fid=%d#/thread/%d?o=portal", forumId, threadId), postTitle, postContent, "");
        }
    }

    public void clickShoucang(View v) {
        // Tracked before the login check, so it fires even when login is still required.
        EventReporter.trackTopicPost(getActivity(), forumId, threadId);
        if (UserSession.requireLogin(this)) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                ToastUtil.showText(this, "请等待当前页面加载完成再收藏吧");
            } else {
                // The icon flips at once and the button stays disabled until a callback in the
                // request listener restores it. collected itself changes only on success.
                favoriteView.setEnabled(false);
                setFavoriteIcon(!collected);

                Log.e("bool", "begin:"+collected);

                BbsEditRequests.sendMemberEdit(this, forumId, threadId, !collected, new HtmlDetailPage$4(this));
            }
        }
    }
}
