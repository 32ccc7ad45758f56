/*
 * An activity that loads a page from the intent's URL into a WebView and adds share, favorite and
 * report actions around it. onCreate finds the views, reads the intent extras and either finishes
 * or calls initWebView, which installs a WebViewClient, a chrome client and two JsBridge2 handlers
 * before the load starts. The "postHandler" handler fills the shared fields forumId, threadId,
 * postTitle, postContent and collected from JSON sent by the page, and clickShare, clickShoucang
 * and the report listener read those fields later. Network and JS callbacks reach the UI through
 * small static Runnable and listener classes that each hold a reference back to the page.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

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
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.JsHandler;
import com.TeldeLin.View.UserModule.BindPhoneFromLoginedActivity;
import com.TeldeLin.user.profile.UserAccountApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class HtmlDetailPage extends BaseActivity {

    ExWebView webView;
    HtmlDetailWebViewClient webClient;
    private String newsUrl;
    /**
     * Last favorite state confirmed by the server or the page. PostInfoHandler sets it, and
     * FavoriteSuccessTask is the only place that flips it; the optimistic icon change in
     * clickShoucang leaves it unchanged.
     */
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
    /**
     * Stays 0 until PostInfoHandler runs, so a share or report made before the page sends its JSON
     * uses 0 for this field and for threadId.
     */
    int forumId;
    int threadId;
    View loadFailedView;
    JsBridge2 jsBridge;

    /**
     * The parameter shadows the field, so callers pass the state to draw. This lets clickShoucang
     * show the toggled icon before the request confirms it.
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
        // initViews has to run first because loadNewsFromIntent writes into titleText and the
        // toolbar views, and initListeners uses moreDialog and loadFailedView.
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
        moreDialog = (PostinfoMoreDialog) findById(R.id.postinfoMoreDialog);
        loadFailedView = findViewById(R.id.view_load_data_failed);
    }

    /**
     * Without a "News_URL" extra the activity calls finish() and loads nothing. The title falls
     * back to a fixed string when "News_Title" is missing.
     */
    private void loadNewsFromIntent() {
        if (getIntent().hasExtra("News_URL")) {
            newsUrl = getIntent().getStringExtra("News_URL");
            if (getIntent().hasExtra("News_Title")) {
                titleText.setText(getIntent().getStringExtra("News_Title"));
            } else {
                titleText.setText("详情内容");
            }
            // The flag defaults to false, so a missing extra gives the share-only layout.
            // PostInfoHandler later checks which layout is visible to decide which JSON keys to
            // read.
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
        // After configuring the menu items, only the share and report items of moreDialog get
        // listeners here.
        moreDialog.setMenuItems(false, false, true, true, false, false, false, false, false);
        moreDialog.getShareView().setOnClickListener(new ShareMenuClickListener(this));
        moreDialog.getReportView().setOnClickListener(new ReportMenuClickListener(this));

        loadFailedView.setOnClickListener(new RetryLoadClickListener(this));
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
        // WebView.onPause/onResume are called only on API 11 and above.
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
        // Request code 0 comes only from ReportMenuClickListener. When the report screen returns
        // OK and did not set "isBadReportType" to true, the previous list is told to refresh and
        // this page closes.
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
        // The receiver reads the "action_key" extra; this page always sends 9.
        intent.setAction("refresh_group_action");
        intent.putExtra("action_key", 9);
        sendBroadcast(intent);
    }

    private void initWebView() {
        try {
            webClient = new HtmlDetailWebViewClient(this);
            webView.setWebViewClient(webClient);

            JsDialogChromeClient webChromeClient = new JsDialogChromeClient(this);
            webView.setWebChromeClient(webChromeClient);

            jsBridge = new JsBridge2(webView);
            // Both handlers are registered before loadUrl, and the chrome client hands JS prompts
            // to this bridge. Any exception during setup is caught and reported with a toast
            // instead of crashing onCreate.
            jsBridge.registerHandler("postHandler", new PostInfoHandler(this));

            jsBridge.registerHandler("postResultHandler", new PostResultHandler(this));

            // loadingView doubles as a busy flag: clickShare, clickShoucang and the retry listener
            // all check its visibility.
            loadingView.setVisibility(View.VISIBLE);
            webView.loadUrl(newsUrl);
            Log.e("weburl", newsUrl);

        } catch (Exception e) {
            ToastUtil.showText(getActivity(), "初始化WebView出错");
            e.printStackTrace();
        }
    }

    /**
     * Teardown runs in a fixed order: pause, clear history and cache, load a blank page, detach
     * child views, then destroy. Setting webView to null afterwards makes a second call a no-op,
     * and pauseWebView checks for null as well.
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

    /**
     * Calls onPause through reflection and only prints any failure, so a missing or throwing
     * method never stops releaseWebView.
     */
    public void pauseWebView() {
        if (webView != null) {
            try {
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
        // The same button opens and closes the overlay menu.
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
            // forumId and threadId fill the two %d slots. For example fid 12 and tid 345 give
            // "...index.html?fid=12#/thread/345?o=portal".
            ShareUtil.share(getActivity(), String.format("http://www.portal.example/h5/yxbd/index.html?fid=%d#/thread/%d?o=portal", forumId, threadId), postTitle, postContent, "");
        }
    }

    public void clickShoucang(View v) {
        // The event is tracked before the login check, so every tap counts, even one that ends in
        // a login prompt.
        EventReporter.trackTopicPost(getActivity(), forumId, threadId);
        if (UserSession.requireLogin(this)) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                ToastUtil.showText(this, "请等待当前页面加载完成再收藏吧");
            } else {
                // Disabling the button blocks a second toggle until one of the Favorite*Task
                // runnables re-enables it. The icon flips at once, but collected keeps the old
                // value until success.
                favoriteView.setEnabled(false);
                setFavoriteIcon(!collected);

                Log.e("bool", "begin:"+collected);

                // The request asks for the opposite of the current state. For example, with
                // collected false it sends true, and FavoriteSuccessTask then sets collected to
                // true.
                BbsEditRequests.sendMemberEdit(this, forumId, threadId, !collected, new FavoriteEditListener(this));
            }
        }
    }

    /**
     * Hides the menu and reuses clickShare, so the same loading check applies. The event is
     * tracked even when the share is refused.
     */
    static class ShareMenuClickListener implements View.OnClickListener {

        final HtmlDetailPage page;

        ShareMenuClickListener(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void onClick(View view)
        {
            page.moreDialog.setVisibility(View.GONE);
            page.clickShare(page.shareView);
            EventReporter.trackEvent2403(page.getActivity());
        }
    }

    static class ReportMenuClickListener implements View.OnClickListener {

        final HtmlDetailPage page;

        ReportMenuClickListener(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void onClick(View view)
        {
            page.moreDialog.setVisibility(View.GONE);
            if (UserSession.requireLogin(page))
            {
                Intent intent = new Intent(page.mContext, AdminDeleteOrBadReportPostActivity.class);
                intent.putExtra("Report_H5_Post", true);
                intent.putExtra("fid", page.forumId);
                intent.putExtra("tid", page.threadId);
                // Request code 0 links this launch to the case handled in onActivityResult.
                page.startActivityForResult(intent, 0);
            }
        }
    }

    static class RetryLoadClickListener implements View.OnClickListener {

        final HtmlDetailPage page;

        RetryLoadClickListener(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void onClick(View view)
        {
            // 0 is View.VISIBLE, so a tap while a load is already shown does nothing. Otherwise
            // the client's error flag is cleared and the WebView's current URL is reloaded.
            if (page.loadingView.getVisibility() != 0)
            {
                page.webClient.hasError = false;
                page.loadingView.setVisibility(View.VISIBLE);
                page.webView.loadUrl(page.webView.getUrl());
            }
        }
    }

    /**
     * Maps the request callbacks onto UI-thread tasks: onEvent runs FavoriteSuccessTask, onMessage
     * runs FavoriteFailTask and onStart runs FavoriteNetErrorTask. Each task re-enables the
     * button.
     */
    static class FavoriteEditListener
        implements EventListener
    {

        final HtmlDetailPage page;

        FavoriteEditListener(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public void onEvent(final int resultCode, final Object data)
        {
            page.runOnUiThread(new FavoriteSuccessTask(this));
        }

        @Override
        public void onMessage(final int resultCode, final Object msg)
        {
            page.runOnUiThread(new FavoriteFailTask(this));
        }

        @Override
        public void onStart()
        {
            page.runOnUiThread(new FavoriteNetErrorTask(this));
        }
    }

    static class FavoriteSuccessTask
        implements Runnable
    {

        final FavoriteEditListener listener;

        FavoriteSuccessTask(FavoriteEditListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            // Only here does the confirmed state change. Redrawing from collected keeps the icon
            // in line with what was requested.
            this.listener.page.collected = !this.listener.page.collected;
            this.listener.page.favoriteView.setEnabled(true);
            this.listener.page.setFavoriteIcon(this.listener.page.collected);
            ToastUtil.showText(this.listener.page.getActivity(), "操作成功");
            Log.e("bool", "succ:"+ this.listener.page.collected);
        }
    }

    static class FavoriteNetErrorTask
        implements Runnable
    {

        final FavoriteEditListener listener;

        FavoriteNetErrorTask(FavoriteEditListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            // collected was never flipped, so redrawing from it undoes the optimistic icon change
            // made in clickShoucang.
            this.listener.page.favoriteView.setEnabled(true);
            this.listener.page.setFavoriteIcon(this.listener.page.collected);
            ToastUtil.showText(this.listener.page.getActivity(), this.listener.page.getString(R.string.text_net_error));
            Log.e("bool", "neterror:"+ this.listener.page.collected);
        }
    }

    static class FavoriteFailTask
        implements Runnable
    {

        final FavoriteEditListener listener;

        FavoriteFailTask(FavoriteEditListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            // As in the other error task, the icon reverts to the unchanged collected value and
            // the button is enabled again.
            this.listener.page.favoriteView.setEnabled(true);
            this.listener.page.setFavoriteIcon(this.listener.page.collected);
            ToastUtil.showText(this.listener.page.getActivity(), "操作失败");
            Log.e("bool", "fail:"+ this.listener.page.collected);
        }
    }

    /**
     * Replaces JS alert and confirm with the app's own toast and dialog, and routes JS prompts to
     * the bridge.
     */
    static class JsDialogChromeClient extends WebChromeClient
    {

        final HtmlDetailPage page;

        JsDialogChromeClient(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public boolean onJsAlert(WebView webview, String url, String message, JsResult result)
        {
            // The alert becomes a toast on the UI thread and is confirmed at once, so the script
            // continues without waiting for the user.
            page.runOnUiThread(new AlertToastTask(this, message));
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webview, String url, String message, JsResult result)
        {
            // Returning true means the app answers the JsResult itself. The script waits until one
            // of the two button listeners confirms or cancels it.
            DialogHelper.showDualButtonDialog(page.getActivity(), "\u63D0\u793A", message,
                    new ConfirmOkClickListener(this, result), new ConfirmCancelClickListener(this, result));
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult result)
        {
            // The bridge gets the first chance at each prompt. If there is no bridge yet or it
            // does not consume the prompt, the default handling applies.
            if (null != page.jsBridge && page.jsBridge.onJsPrompt(webview, url, message, defaultValue, result))
                return true;
            else
                return super.onJsPrompt(webview, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView webview, String title)
        {
            super.onReceivedTitle(webview, title);
        }
    }

    /**
     * Answers the pending JS confirm with true; the cancel listener below answers it with false.
     */
    static class ConfirmOkClickListener implements View.OnClickListener {

        final JsDialogChromeClient client;
        final JsResult result;

        ConfirmOkClickListener(JsDialogChromeClient client, JsResult jsresult)
        {
            this.client = client;
            this.result = jsresult;
        }

        @Override
        public void onClick(View view)
        {
            result.confirm();
        }
    }

    static class ConfirmCancelClickListener implements View.OnClickListener {

        final JsDialogChromeClient client;
        final JsResult result;

        ConfirmCancelClickListener(JsDialogChromeClient client, JsResult jsresult)
        {
            this.client = client;
            this.result = jsresult;
        }

        @Override
        public void onClick(View view)
        {
            result.cancel();
        }
    }

    static class AlertToastTask implements Runnable {

        final JsDialogChromeClient client;
        final String message;

        AlertToastTask(JsDialogChromeClient client, String message)
        {
            this.client = client;
            this.message = message;
        }

        @Override
        public void run()
        {
            ToastUtil.showText(client.page.getActivity(), message);
        }
    }

    /**
     * Handles the page's "postHandler" call, which carries the post's ids, title and content as
     * JSON. A missing key or a wrong type throws JSONException from getInt, getString or
     * getBoolean.
     */
    static class PostInfoHandler implements JsHandler {

        final HtmlDetailPage page;

        PostInfoHandler(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public String handle(String data) throws JSONException
        {
            Log.e("weburl", data);
            JSONObject json = new JSONObject(data);
            // 收藏按钮可见时才读取收藏相关信息
            if (page.favoriteView.getVisibility() == 0)
            {
                page.forumId = json.getInt("fid");
                page.threadId = json.getInt("tid");
                page.postContent = json.getString("content");
                page.postTitle = json.getString("title");
                page.collected = json.getBoolean("isCollect");
                page.setFavoriteIcon(page.collected);
            } else
            {
                page.threadId = json.getInt("tid");
                page.postContent = json.getString("content");
                page.postTitle = json.getString("title");
            }
            // The handler returns "true" whichever branch ran.
            return "true";
        }
    }

    /**
     * Handles "postResultHandler". It acts only when UserSession.requireLogin passes, and parses
     * postResult from the JSON.
     */
    static class PostResultHandler implements JsHandler {

        final HtmlDetailPage page;

        PostResultHandler(HtmlDetailPage page)
        {
            this.page = page;
        }

        @Override
        public String handle(String data) throws JSONException
        {
            if (UserSession.requireLogin(page))
            {
                JSONObject json = new JSONObject(data);
                int postResult = json.getInt("postResult");
                // 1013 opens a two-button dialog whose confirm button leads to phone binding, and
                // 1002 opens the login-failed alert. Any other code does nothing.
                if (postResult == 1013)
                {
                    DialogHelper.showTwoButtonDialog(page.mContext, "\u63D0\u793A", "\u9700\u8981\u7ED1\u5B9A\u624B\u673A\u53F7\u624D\u80FD\u4F7F\u7528\u6B64\u529F\u80FD\u54E6", "\u7ED1\u5B9A\u624B\u673A", "\u53D6\u6D88", new BindPhoneClickListener(this), null, false, true);
                } else
                if (postResult == 1002)
                    UserAccountApi.startLoginFailedAlert(page.getActivity());
            }
            return "true";
        }
    }

    static class BindPhoneClickListener implements View.OnClickListener {

        final PostResultHandler handler;

        BindPhoneClickListener(PostResultHandler handler)
        {
            this.handler = handler;
        }

        @Override
        public void onClick(View view)
        {
            // Starts the phone-binding screen from the page's context; nothing is returned to this
            // page.
            Intent intent = new Intent(handler.page.mContext, BindPhoneFromLoginedActivity.class);
            handler.page.mContext.startActivity(intent);
        }
    }
}
