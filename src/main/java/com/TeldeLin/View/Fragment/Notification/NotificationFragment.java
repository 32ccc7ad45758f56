/*
 * Shows the user's notification list, loads it in pages of 20 through MessageRequests, and lets
 * the user reply to a listed comment from an inline input panel. Every request reports back to the
 * one handler, which reads the state field to decide what a result means: initial load, pull
 * refresh, load more or reply sending. A refresh or load-more starts only when state is idle. The
 * static instance and refreshRequested let other code trigger a reload. A NotificationReceiver
 * registered on the activity patches posts in the list when a refresh broadcast arrives.
 */
package com.TeldeLin.View.Fragment.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.PostMoreResponseActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.NotificationAdapter;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.InputSystem.OnSendListener;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.ForumPostRequests;
import com.TeldeLin.net.api.MessageRequests;
import com.proto.model.ApiResponse;
import com.proto.model.Message2;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment implements
        XListViewListener {
    /**
     * Holds Message2 items in list order; item clicks skip list position 0 and read index position
     * - 1. NotificationReceiver replaces entries in this same list in place.
     */
    ArrayList dataList;
    NotificationAdapter adapter;
    /**
     * Set by beginInitialLoad and cleared at the end of every handler message; refreshIfIdle does
     * nothing while it is true.
     */
    private boolean loading = false;

    InputSystemView inputSystemView;
    public EditText inputEditText;
    /**
     * Message chosen by startReply; onSend builds the reply target from it and then clears it.
     */
    Message2 pendingReply;
    /**
     * Points to the fragment between onCreateView and onDestroyView, null otherwise, so the static
     * refreshIfIdle can reach it.
     */
    static NotificationFragment instance;
    /**
     * Read once in onCreateView to start an initial load, and reset to false in onDestroyView.
     */
    public static boolean refreshRequested = false;
    NotificationReceiver receiver;

    /**
     * Tells the handler which request a success or failure message answers; most handler branches
     * return it to STATE_IDLE.
     */
    int state = STATE_IDLE;
    final static int STATE_IDLE = 100;
    final static int STATE_REFRESH = 101;
    final static int STATE_LOADING_MORE = 102;
    final static int STATE_LOADING_INIT = 103;
    final static int STATE_REPLY_SENDING = 104;

    /**
     * Static entry point: does nothing when no view exists or a load is already marked as running.
     */
    public static void refreshIfIdle() {
        if (instance != null && !instance.loading) {
            instance.beginInitialLoad();
        }
    }

    /**
     * Shows the loading overlay and posts the first-page request to the handler; the handler then
     * replaces dataList because state is STATE_LOADING_INIT.
     */
    private void beginInitialLoad() {
        loading = true;
        if (state == STATE_IDLE) {
            state = STATE_LOADING_INIT;
            loadingView.setVisibility(View.VISIBLE);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    MessageRequests.requestMessageList(0, 0, 20, handler);
                }
            });
        }
    }

    RelativeLayout loadingView;
    ExListView listView;
    View loadFailedView;
    View noDataView;

    /**
     * Stops both the header and footer animations and stamps the refresh time; used after any
     * refresh or load-more answer.
     */
    final void resetListState() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();
        state = STATE_IDLE;
    }

    /**
     * Footer-only reset, used when a load-more fails, so the last refresh time stays unchanged.
     */
    final void stopLoadMore() {
        listView.stopLoadMore();
        state = STATE_IDLE;
    }

    Context context;
    /**
     * Receives flower counts from successful reply responses.
     */
    FlowerHelper dataCache;

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Position 0 holds no data item; data items start at position 1.
                if (position == 0) {
                    return;
                }
                final Message2 item = (Message2) dataList.get(position - 1);
                // Only type-0 items whose post has content open a screen; other clicks are
                // ignored.
                if (item.getType() == 0) {
                    if (item.getPost().getContent().length() == 0) {
                        return;
                    }
                    // A comment with a parent opens the nested-reply screen for that parent
                    // comment, passing comment and post as protobuf bytes; otherwise the post
                    // detail screen opens.
                    if (item.getComment().hasParent()) {
                        if (!TextUtils.isEmpty(item.getComment().getParent().getComment().getContent())) {
                            // 跳转到楼中楼
                            Intent intent = new Intent(context,
                                    PostMoreResponseActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("dataComment", item.getComment().getParent().getComment()
                                    .toByteArray());
                            intent.putExtra("dataPostinfo", item.getPost().toByteArray());
                            intent.putExtra("IS_FROM_REPLY", true);
                            // Both branches set AppState.currentPost to the clicked post before
                            // starting the activity.
                            AppState.currentPost = item.getPost();
                            context.startActivity(intent);
                        }
                    } else {
                        // 跳转到帖子详情
                        if (!TextUtils.isEmpty(item.getPost().getContent())) {
                            Intent intent = new Intent(context, PostInfoDetailActivity.class);
                            // This screen gets the data index (position - 1), while the
                            // nested-reply screen gets the raw list position.
                            intent.putExtra("position", position - 1);
                            AppState.currentPost = item.getPost();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                }
            }
        });


        // Retry taps force state back to idle first, because onRefresh does nothing in any other
        // state.
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = STATE_IDLE;
                loadingView.setVisibility(View.VISIBLE);
                loadFailedView.setVisibility(View.GONE);
                onRefresh();

            }
        });

        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = STATE_IDLE;
                loadingView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                onRefresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_user_mymessage_notification, container, false);
        context = getActivity();
        dataCache = new FlowerHelper(context);

        // Each new view starts idle with an empty list. The adapter is given this same list, so
        // the handler's edits plus setItems refresh it.
        state = STATE_IDLE;
        dataList = new ArrayList<Object>();

        loadingView = (RelativeLayout) view.findViewById(R.id.view_loading_guopan);
        listView = (ExListView) view.findViewById(R.id.lv_my_message_notification);
        adapter = new NotificationAdapter(context, this, dataList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setHeaderDividersEnabled(false);

        loadFailedView = view.findViewById(R.id.view_load_data_failed);
        noDataView = view.findViewById(R.id.view_no_data);
        inputSystemView = (InputSystemView) view.findViewById(R.id.view_inputsystem);

        // Any touch on the list hides the reply panel and keyboard; returning false lets the list
        // still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 键盘与输入框隐藏
                inputSystemView.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getActivity());

                return false;
            }
        });


        inputEditText = inputSystemView.getInputEditText();
        inputSystemView.setInputSystemListener(new OnSendListener() {
            @Override
            public void onSend(EditText inputEditText) {
                // The trimmed text is used only for the empty check; the untrimmed text is what
                // gets converted and sent.
                String editText = inputEditText.getText().toString().trim();

                if (editText.equals("")) {
                    ToastUtil.showText(context, "回复内容不能为空");
                } else {
                    CharSequence content = EmojiUtils.toEmojiText(context, inputEditText.getText().toString());
                    content = EmojiReplacer.replaceEmojiCodes(content, context);


                    // Tag 202 is set by startReply. With no tag the value defaults to 201 and
                    // nothing is sent, though the input is still cleared and hidden.
                    int editTextStatus = (Integer) inputEditText.getTag() == null ? 201 : (Integer) inputEditText.getTag();
                    if (editTextStatus == 202) {
                        if (pendingReply != null) {
                            // STATE_REPLY_SENDING makes the handler treat the next success as a
                            // reply result, not as list data.
                            state = STATE_REPLY_SENDING;
                            if (pendingReply.getType() == 0) {
                                // For type-0 messages the reply targets the parent comment when
                                // one exists, otherwise the comment itself, in the post's board;
                                // other types reply on the topic through ForumPostRequests.
                                if (pendingReply.getComment().hasParent()) {
                                    // 楼中楼回帖
                                    int postRuid = pendingReply.getComment().getParent().getComment().getId();
                                    BbsEditRequests.sendNewThread(pendingReply.getPost().getBoard().getId(), pendingReply.getPost().getId(), postRuid, (String) content, handler);
                                } else {
                                    int postRuid = pendingReply.getComment().getId();
                                    BbsEditRequests
                                            .sendNewThread(pendingReply.getPost().getBoard().getId(), pendingReply.getPost().getId(), postRuid, (String) content, handler);
                                }
                            } else {
                                ForumPostRequests.sendNewPost(pendingReply.getTopic().getUser().getUid(), pendingReply.getTopic().getId(),
                                        pendingReply.getComment().getId(),
                                        (String) content, handler);
                            }
                        }
                        // Cleared whether or not a send happened, so a later send needs a new
                        // startReply.
                        pendingReply = null;
                    }
                    // clear
                    inputEditText.setText("");
                    if (inputSystemView.getVisibility() == View.VISIBLE) {
                        inputSystemView.setVisibility(View.GONE);
                        KeyboardUtil
                                .hideKeyboard(getActivity());
                    }
                }
            }
        });


        bindListeners();

        // A reload requested before this view existed starts right away.
        if (refreshRequested) {
            beginInitialLoad();
        }
        // Set only after the views and handler are bound, since beginInitialLoad uses loadingView
        // and handler.
        instance = this;

        //动态刷新Post
        IntentFilter filter = new IntentFilter();
        // The receiver acts only on intents whose action_key extra is 3; see NotificationReceiver.
        filter.addAction("refresh_mygame_action");
        receiver = new NotificationReceiver(this);
        // Registered on the activity here and unregistered in onDestroyView, once per created
        // view.
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /**
     * All request callbacks land here: msg.what is a result code and msg.obj is the payload.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A what of 0 is success, and its meaning depends on state. Code 408 and the default
            // branch are failures. Codes 1003, 1016 and 1002 only show a toast and return to idle.
            switch (msg.what) {
                case 0:
                    // Initial load and refresh both replace the list; a null payload keeps the old
                    // items.
                    if (state == STATE_LOADING_INIT) {
                        if (msg.obj != null) {
                            dataList.clear();
                            dataList.addAll((List) msg.obj);
                            adapter.setItems(dataList);
                        }
                        state = STATE_IDLE;
                        loadingView.setVisibility(View.GONE);
                    } else if (state == STATE_REFRESH) {
                        if (msg.obj != null) {
                            dataList.clear();
                            dataList.addAll((List) msg.obj);
                            adapter.setItems(dataList);
                        }
                        resetListState();
                    } else if (state == STATE_LOADING_MORE) {

                        if (msg.obj != null) {
                            // Load-more appends the new page after the existing items.
                            dataList.addAll((List) msg.obj);
                            adapter.setItems(dataList);
                        }
                        resetListState();

                    } else if (state == STATE_REPLY_SENDING) {
                        // On a reply success, any flower count above zero in the response extras
                        // is added to dataCache and shown as a tip over the list.
                        if (msg.obj != null && msg.obj instanceof ApiResponse) {
                            ApiResponse apiResponse = (ApiResponse) msg.obj;

                            if (apiResponse.getExtra().getTips() != null
                                    && apiResponse.getExtra().getTips().getFlowerCount() > 0) {
                                dataCache.addFlowers(apiResponse.getExtra().getTips().getFlowerCount());
                                TaskTipUtil.showTipOnView(listView, apiResponse.getExtra().getTips());
                            }
                        }

                        ToastUtil.showText(context, "评论成功");
                        state = STATE_IDLE;
                    }

                    // Runs after every success branch, replies included: an empty adapter shows
                    // the no-data view.
                    if (adapter.getCount() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.INVISIBLE);
                        state = STATE_IDLE;
                    }

                    // Pages hold 20 items, so a count that is not a multiple of 20 means the last
                    // page was short. For example, 45 gives 5 and shows no-more, while 40 gives 0
                    // and keeps load-more on.
                    if (adapter.getCount() % 20 != 0) {
                        listView.setNoMoreEnable(true);
                    } else {
                        listView.setNoMoreEnable(false);
                        listView.setPullLoadEnable(true);
                    }

                    break;

                case 408:
                    ToastUtil.showText(context, R.string.text_net_error);
                    // A failed refresh or load-more must stop its list animation; a failure with
                    // nothing shown swaps in the retry view.
                    if (state == STATE_REFRESH) {
                        resetListState();
                    } else if (state == STATE_LOADING_MORE) {
                        stopLoadMore();
                    }
                    loadingView.setVisibility(View.GONE);
                    if (adapter.getCount() == 0) {
                        loadFailedView.setVisibility(View.VISIBLE);
                    }
                    state = STATE_IDLE;

                    break;
                case 1003:
                    ToastUtil.showText(context, "帖子已被删除");
                    state = STATE_IDLE;
                    break;
                case 1016:
                    ToastUtil.showText(context, "操作失败，评论已被删除");
                    state = STATE_IDLE;
                    break;
                case 1002:
                    ToastUtil.showText(context, "你的输入内容包含敏感词，无法发送");
                    state = STATE_IDLE;
                    break;
                default:
                    // Other codes fail like 408, but the network-error toast shows only when the
                    // list already has items. A reply send also reports its failure, because
                    // resetListState and stopLoadMore leave STATE_REPLY_SENDING untouched.
                    if (state == STATE_REFRESH) {
                        resetListState();
                    } else if (state == STATE_LOADING_MORE) {
                        stopLoadMore();
                    }
                    loadingView.setVisibility(View.GONE);
                    if (adapter.getCount() == 0) {
                        loadFailedView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showText(context, R.string.text_net_error);
                    }
                    if (state == STATE_REPLY_SENDING) {
                        ToastUtil.showText(context, "评论失败");
                    }

                    state = STATE_IDLE;
                    break;
            }
            // Every message hides the overlay and clears loading, so refreshIfIdle can act again.
            loadingView.setVisibility(View.GONE);
            loading = false;

        }
    };

    // 回复消息item
    public void startReply(Message2 message) {
        // Prefills a prefix with the commenter's nickname and tags the input 202 so onSend will
        // send. It then shows the panel and keyboard with the cursor at the end of the text.
        pendingReply = message;
        inputEditText.setText("回复" + message.getComment().getUser().getNickname() + "：");
        inputEditText.setTag(202);
        inputSystemView.setVisibility(View.VISIBLE);
        //指定EditText获取焦点
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        Selection.setSelection(inputEditText.getText(), inputEditText
                .getText().length());
        KeyboardUtil.showKeyboard(context, inputEditText);
    }


    // pull down
    @Override
    public void onRefresh() {

        // Ignored unless idle. The request runs after a 1000 ms delay, and the handler replaces
        // the list because state is STATE_REFRESH.
        if (state == STATE_IDLE) {
            state = STATE_REFRESH;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MessageRequests.requestMessageList(0, 0, 20, handler);
                }
            }, 1000);

        }
    }

    //load more
    @Override
    public void onLoadMore() {

        if (state == STATE_IDLE) {

            // Only a non-empty list whose count is a multiple of 20 can have more. For example, 40
            // items fetches the next page, while 37 shows the no-more toast and stops the footer.
            if ((adapter.getCount() % 20 == 0) && !dataList.isEmpty()) {
                state = STATE_LOADING_MORE;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The cursor is the last item's comment time, and the handler appends the
                        // results.
                        MessageRequests.requestMessageList(
                                ((Message2) dataList.get(dataList.size() - 1)).getComment().getTime(),
                                1, 20, handler);
                    }
                }, 1000);

            } else {
                ToastUtil.showText(context, getString(R.string.no_more));
                listView.stopLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters once, then drops instance and the flag so static calls no longer reach this
        // view.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        instance = null;
        refreshRequested = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
