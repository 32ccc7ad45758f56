/*
 * Shows one forum post, taken from AppState.currentPost, with its header, body text and inline
 * pictures, an optional video, a comment list and a strip of zan users. onCreate reads the intent
 * extras, then calls bindViews, restoreInputState, setupClickListeners and bindData in that order,
 * because each later step uses views that bindViews finds. Post actions such as top, hot, best,
 * collect and zan send a request and, on success, replace AppState.currentPost with a rebuilt
 * copy. Comment actions and replies reload the first page of comments instead. Video fullscreen
 * runs through videoObserver and a repeating message 121 on uiHandler.
 */
package com.TeldeLin.View.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Receiver.WifiStateReceiver;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.PostInfoTalkAdapter;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Dialog.PostinfoMoreDialog;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.InputSystem.OnSendListener;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.UserModule.ZanUserListActivity;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.OnPositionChangedListener;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.Widget.TitleTextView;
import com.TeldeLin.View.Widget.VideoPlayerView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.database.HomeInfoDao;
import com.TeldeLin.database.ResponseInfoDao;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.UserRelationRequests;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.share.ShareUtil;
import com.google.protobuf.ByteString;
import com.proto.model.FanUser;
import com.proto.model.FileType;
import com.proto.model.GroupMember;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;
import com.proto.model.PostComment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements XListViewListener so that pulls on contentListView arrive as onRefresh and
 * onLoadMore. Almost all state is read from the static AppState.currentPost, which onCreate
 * requires to be non-null.
 */
public class PostInfoDetailActivity
  extends BaseActivity
  implements XListViewListener
{
  /**
   * Set in onCreate and cleared in onDestroy. The static finishActivity, the 121 message loop and
   * onStart read it, and onStart finishes the screen once it is null. It also serves as the
   * Context for login checks and some intents.
   */
  static Activity activityInstance;
  private static boolean enabledA = true;
  static boolean enabledB = true;
  /**
   * Becomes true in bindData when the current user's uin is among the group's managers. It
   * otherwise keeps its default of false.
   */
  boolean isCommented;
  private boolean isOwnPost;
  private int forumId;
  private RelativeLayout actionBarLayout;
  private RelativeLayout moreButton;
  private TextView fromGroupText;
  private TextView personNameText;
  private TitleTextView titleText;
  private TextView timeText;
  private RoundAngleImageView avatarImage;
  private LinearLayout contentLayout;
  private RelativeLayout personLayout;
  private RelativeLayout heartLayout;
  ImageView heartImage;
  TextView heartText;
  TextView speakText;
  private RelativeLayout speakLayout;
  private RelativeLayout fromLayout;
  private LinearLayout bottomActionBar;
  RelativeLayout welcomeLayout;
  private RelativeLayout welcomeButton;
  RelativeLayout welcomeBg;
  InputSystemView inputSystem;
  View loadFailedView;
  public List<PostComment> postList;
  View noDataView;
  View loadingView;
  View masterNoDataView;
  LinearLayout listContainer;
  PopupWindow popupWindow;
  int popupWidth;
  private TextView topText;
  View topLayout;
  PostinfoMoreDialog moreDialog;
  ImageView shoucangImage;
  ImageView flowerImage;
  TextView flowerText;
  boolean groupMode;
  private PostInfoReceiver postInfoReceiver;
  /**
   * Read from the "position" intent extra, 0 when that extra is absent. It is passed on unchanged
   * to the edit and delete screens.
   */
  int position;
  private View authMark;
  FlowerHelper flowerHelper;
  private LinearLayout zanUserLine;
  private LinearLayout zanUserList;
  private LinearLayout zanBtnLayout;
  View noCommentView;
  /**
   * Holds the comment being answered. sendComment sends its id as the parent id, or 0 when the
   * field is null. The field is cleared only after a reply is posted.
   */
  PostComment pendingComment;
  PostInfoTalkAdapter postAdapter;
  HomeInfoDao homeInfoDao;
  ResponseInfoDao responseInfoDao;
  String[] imageUrls;
  String[] imageThumbs;
  ImageLoader imageLoader;
  VideoPlayerView videoPlayer;
  View rootView;
  WifiStateReceiver wifiReceiver;
  ZanUpdateReceiver zanReceiver;
  CommentMenuClickListener commentMenuListener;
  View detailWelcomeLayout;
  ViewGroup.LayoutParams listLayoutParams;
  ExListView contentListView;
  Context context;
  /**
   * bindData sets it to 2 when the post's zan state is 1 and to 1 otherwise. clickZan sets it to 1
   * before a zan request and to 2 before an un-zan request.
   */
  private int zanState;
  private boolean showInputFirst = false;
  /**
   * Becomes true from the "isFromTrash" extra, or whenever the post's status is 0. In that mode
   * onCreate skips loading comments and registering receivers, and the action bars are hidden.
   */
  boolean fromTrash = false;
  /**
   * Starts as TIME_UP_DIRECTION. loadResponses and loadMoreResponses send order 1 for
   * TIME_DOWN_DIRECTION and 0 otherwise.
   */
  ScrollDirection scrollDirection = ScrollDirection.TIME_UP_DIRECTION;
  /**
   * Collects the cache keys (URL plus cache suffix) of inline pictures that had no cached bitmap
   * when renderContent built them.
   */
  ArrayList<String> pendingImageUrls = new ArrayList<String>();
  ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
  boolean portraitMode = true;
  
  /**
   * Key counter for selectedPhotos. It is pre-incremented, so the first picture gets key 1. A full
   * list returned by the picker resets it to 0 before renumbering.
   */
  private int photoIndex = 0;
  Intent resultIntent = new Intent();
  
  private ArrayList<FanUser> zanUsers = new ArrayList<FanUser>();
  /**
   * Main-thread handler. Message 5 swaps the loading overlay for the failure view. Message 121 is
   * the repeating fullscreen tick.
   */
  Handler uiHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      // 加载帖子内容失败
      case 5: 
        PostInfoDetailActivity.this.loadingView.setVisibility(View.GONE);
        PostInfoDetailActivity.this.loadFailedView.setVisibility(View.VISIBLE);
        break;
      // 全屏显示
      case 121: 
        // Ends the 121 loop once onDestroy has cleared activityInstance.
        if (activityInstance == null) {
          return;
        }
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so the keyboard is hidden only in
        // landscape.
        if (PostInfoDetailActivity.this.getResources().getConfiguration().orientation == 2) {
          KeyboardUtil.hideKeyboard(activityInstance);
        }
        // The message reschedules itself every 4000 ms whatever the orientation. The loop stops
        // only through removeMessages(121) in exitFullScreen or on player status 3, or through
        // removeCallbacksAndMessages in onDestroy.
        PostInfoDetailActivity.this.uiHandler.sendEmptyMessageDelayed(121, 4000L);
        break;
      }
    }
  };
  // 视频播放状态
  Observer videoObserver = new Observer()
  {
    // Receives integer status values from videoPlayer and ignores any other payload. Status 1 in
    // landscape starts the 121 tick after 4 s. Status 2 in landscape calls enterFullScreen. Status
    // 3 cancels any pending tick.
    public void update(Observable observable, Object data)
    {
      if (!(data instanceof Integer)) {
        return;
      }
      int status = ((Integer)data).intValue();
      if (status == 1)
      {
        if (PostInfoDetailActivity.this.getResources().getConfiguration().orientation == 2) {
          PostInfoDetailActivity.this.uiHandler.sendEmptyMessageDelayed(121, 4000L);
        }
      }
      else if ((status == 2) && (PostInfoDetailActivity.this.getResources().getConfiguration().orientation == 2)) {
        PostInfoDetailActivity.this.enterFullScreen();
      }
      if (status == 3) {
        PostInfoDetailActivity.this.uiHandler.removeMessages(121);
      }
    }
  };
  /**
   * LinkedHashMap keeps insertion order. That order is the order in which sendComment indexes and
   * sends the chosen pictures. Keys are photoIndex values, or the positions returned by request 5.
   */
  Map<Integer, String> selectedPhotos = new LinkedHashMap<Integer, String>();
  
  /**
   * Finds every view and builds the list header. It reads AppState.currentPost throughout, so
   * onCreate calls it only after the null check. The loading, failure and no-data views live
   * inside the inflated header, not in the activity layout.
   */
  private void bindViews()
  {
    detailWelcomeLayout = findViewById(R.id.view_post_detail_welcome_layout);
    rootView = findViewById(R.id.post_detail_root);
    postList = new ArrayList<PostComment>();
    contentListView = ((ExListView)findViewById(R.id.view_info_detail_content_listview));
    listContainer = ((LinearLayout)findViewById(R.id.view_info_detail_content_listview_layout));
    heartImage = ((ImageView)findViewById(R.id.view_info_detail_heart_img));
    heartText = ((TextView)findViewById(R.id.view_info_detail_heart_text));
    
    moreDialog = ((PostinfoMoreDialog)findViewById(R.id.view_post_detail_moredialog));
    flowerImage = ((ImageView)findViewById(R.id.view_info_detail_flower_img));
    flowerText = ((TextView)findViewById(R.id.view_info_detail_flower_text));
    

    // Runs as soon as moreDialog is found, because it sets the menu items and listeners from the
    // group's permission flags.
    setupMoreMenu();
    
    speakText = ((TextView)findViewById(R.id.view_info_detail_speak_text));
    heartLayout = ((RelativeLayout)findViewById(R.id.view_info_detail_heart_layout));
    
    speakLayout = ((RelativeLayout)findViewById(R.id.view_info_detail_speak_layout));
    bottomActionBar = ((LinearLayout)findViewById(R.id.view_info_detail_bottom_actionbar));
    moreButton = ((RelativeLayout)findViewById(R.id.view_info_detail_more));
    actionBarLayout = ((RelativeLayout)findViewById(R.id.actionbar));
    loadingView = findViewById(R.id.view_loading);
    // Returning true consumes every touch, so nothing under the loading overlay can be tapped
    // while it shows.
    loadingView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return true;
      }
    });
    // A player is created only for a post with a video and a non-null URL. It goes in at index 0
    // of listContainer, above the list. If playVideo throws, the stack trace is printed and the
    // player stays in place.
    if ((AppState.currentPost.hasVideo()) && (AppState.currentPost.getVideo().getMedia().getUrl() != null))
    {
      String photo = AppState.currentPost.getVideo().getMedia().getUrl();
      videoPlayer = new VideoPlayerView(context);
      listContainer.addView(videoPlayer, 0);
      listContainer.invalidate();
      videoPlayer.setDefaultSize();
      try
      {
        playVideo(photo);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    View rootTopLayout = LayoutInflater.from(context).inflate(R.layout.view_post_detail_header, null);
    fromGroupText = ((TextView)rootTopLayout.findViewById(R.id.view_info_detail_fromgroup_text));
    personLayout = ((RelativeLayout)rootTopLayout.findViewById(R.id.view_info_detail_content_preson_layout));
    personNameText = ((TextView)rootTopLayout.findViewById(R.id.view_info_detail_content_preson_name_text));
    titleText = ((TitleTextView)rootTopLayout.findViewById(R.id.view_info_detail_content_title_text));
    timeText = ((TextView)rootTopLayout.findViewById(R.id.view_info_detail_content_time_text));
    authMark = rootTopLayout.findViewById(R.id.view_info_detail_content_preson_mark);
    
    authMark.setVisibility(View.VISIBLE);
    // Auth flags 1 or 3 pick the VIP tip and 2 picks the crown tip. Any other value hides the
    // mark.
    if ((AppState.currentPost.getAuthor().getAuthFlags() == 1) || (AppState.currentPost.getAuthor().getAuthFlags() == 3)) {
      authMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
    } else if (AppState.currentPost.getAuthor().getAuthFlags() == 2) {
      authMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
    } else {
      authMark.setVisibility(View.GONE);
    }
    topLayout = rootTopLayout.findViewById(R.id.view_post_detail_header_top_layout);
    topText = ((TextView)rootTopLayout.findViewById(R.id.view_post_detail_header_top_text));
    // The label is set before the check, so it always holds the score even when hidden. With a
    // score above 0, reward state 0 gets the red banner and any other state gets the grey one.
    topText.setText("悬赏 " + AppState.currentPost.getRewardScore());
    if (AppState.currentPost.getRewardScore() > 0)
    {
      topLayout.setVisibility(View.VISIBLE);
      if (AppState.currentPost.getRewardState() == 0) {
        topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_red));
      } else {
        topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_grey));
      }
    }
    else
    {
      topLayout.setVisibility(View.GONE);
    }
    fromLayout = ((RelativeLayout)rootTopLayout.findViewById(R.id.view_info_detail_from_layout));
    contentLayout = ((LinearLayout)rootTopLayout.findViewById(R.id.view_info_detail_content_content_layout));
    avatarImage = ((RoundAngleImageView)rootTopLayout.findViewById(R.id.view_info_detail_content_preson_img));
    if (fromTrash)
    {
      fromLayout.setVisibility(View.GONE);
      bottomActionBar.setVisibility(View.GONE);
    }
    if (AppState.currentPost.getGroup() == null) {
      fromLayout.setVisibility(View.GONE);
    } else {
      fromLayout.setVisibility(View.VISIBLE);
    }
    // The header is added before setAdapter. Older ListView versions reject addHeaderView after an
    // adapter is set.
    contentListView.addHeaderView(rootTopLayout);
    // Pull-to-load is on and pull-to-refresh is off, so onLoadMore is the list's own paging
    // trigger.
    contentListView.setPullLoadEnable(true);
    contentListView.setPullRefreshEnable(false);
    postList = new ArrayList<PostComment>();
    
    commentMenuListener = new CommentMenuClickListener(this);
    postAdapter = new PostInfoTalkAdapter(context, AppState.currentPost, postList, commentMenuListener, uiHandler);
    
    contentListView.setAdapter(postAdapter);
    contentListView.setXListViewListener(this);
    contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // List positions count the header rows, so 2 is subtracted to reach postList. For example,
        // position 2 maps to postList[0]. Positions outside postList, such as header or footer
        // rows, are ignored.
        int n = position - 2;
        if ((n < 0) || (n >= PostInfoDetailActivity.this.postList.size())) {
          return;
        }
        // 获取该评论
        PostComment pc = PostInfoDetailActivity.this.postList.get(n);
        PostInfoDetailActivity.this.pendingComment = pc;
        // performClick runs showInputPanel through the speakLayout listener before the hint is
        // set.
        PostInfoDetailActivity.this.speakLayout.performClick();
        PostInfoDetailActivity.this.inputSystem.getInputEditText().setHint("回复" + pc.getUser().getNickname());
        PostInfoDetailActivity.this.inputSystem.showInputDelayed();
      }
    });
    loadFailedView = rootTopLayout.findViewById(R.id.view_load_data_failed);
    noDataView = rootTopLayout.findViewById(R.id.view_no_data);
    masterNoDataView = rootTopLayout.findViewById(R.id.view_master_no_data);
    noCommentView = rootTopLayout.findViewById(R.id.view_trash_no_comment_layout);
    loadFailedView.setBackgroundColor(getResources().getColor(R.color.bg_postinfo_block_normal));
    noDataView.setBackgroundColor(getResources().getColor(R.color.bg_postinfo_block_normal));
    masterNoDataView.setBackgroundColor(getResources().getColor(R.color.bg_postinfo_block_normal));
    welcomeLayout = ((RelativeLayout)findViewById(R.id.view_post_info_welcome_layout));
    welcomeButton = ((RelativeLayout)findViewById(R.id.view_post_info_welcome_btn));
    welcomeBg = ((RelativeLayout)findViewById(R.id.view_post_info_welcome_bg));
    inputSystem = ((InputSystemView)findViewById(R.id.view_inputsystem));
    inputSystem.setPictureButtonVisise(true);
    inputSystem.setRedData(0);
    inputSystem.setPictureListviewFirstOnClickListen(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.openPicChooser();
      }
    });
    zanUserLine = ((LinearLayout)findViewById(R.id.view_zan_user_line_layout));
    zanUserList = ((LinearLayout)findViewById(R.id.view_zan_user_list_layout));
    zanBtnLayout = ((LinearLayout)findViewById(R.id.view_zan_user_line_btn__layout));
    // Opens the full zan user list with the post's zan count, thread id and forum id. The strip
    // itself shows at most 8 avatars.
    zanUserLine.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent(activityInstance, ZanUserListActivity.class);
        intent.putExtra("fromPostDetailActivity", true);
        intent.putExtra("zanCount", AppState.currentPost.getZanCount());
        intent.putExtra("tid", AppState.currentPost.getThreadId());
        intent.putExtra("fid", forumId);
        PostInfoDetailActivity.this.startActivity(intent);
      }
    });
  }
  
  final void stopListLoading()
  {
    // Late network callbacks can arrive after onDestroy has set contentListView to null, so the
    // call is skipped then.
    if (contentListView != null)
    {
      contentListView.stopRefresh();
      contentListView.stopLoadMore();
      contentListView.resetLoadState();
    }
  }
  
  private void releaseVideoPlayer()
  {
    if (videoPlayer != null)
    {
      videoPlayer.release();
      // Clearing the field makes onBackPressed and onKeyDown treat the video as gone. onStop
      // releases the player without clearing the field.
      videoPlayer = null;
    }
  }
  
  private void unregisterReceivers()
  {
    // Both receivers are registered only outside trash mode, so each one is checked for null
    // before it is unregistered.
    if (postInfoReceiver != null) {
      unregisterReceiver(postInfoReceiver);
    }
    postInfoReceiver = null;
    if (zanReceiver != null)
    {
      unregisterReceiver(zanReceiver);
      zanReceiver = null;
    }
  }
  
  @SuppressLint({"NewApi"})
  final void enterFullScreen()
  {
    // Keeps the list's layout params so that exitFullScreen can restore them.
    listLayoutParams = contentListView.getLayoutParams();
    KeyboardUtil.hideKeyboard(activityInstance);
    inputSystem.setVisibility(View.GONE);
    actionBarLayout.setVisibility(View.GONE);
    contentListView.setVisibility(View.GONE);
    bottomActionBar.setVisibility(View.GONE);
    // The values -1, -1 are MATCH_PARENT and gravity 17 is CENTER, so the player fills the screen
    // centred. This method needs videoPlayer to be non-null. It is reached only from the player's
    // own observer.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
    layoutParams.gravity = 17;
    videoPlayer.setLayoutParams(layoutParams);
    // Orientation value 0 requests landscape and 1 requests portrait. portraitMode starts true, so
    // the first switch goes to landscape.
    if (portraitMode)
    {
      setRequestedOrientation(0);
      videoPlayer.invalidate();
    }
    else
    {
      setRequestedOrientation(1);
      videoPlayer.invalidate();
    }
    // Starts the 121 loop at once, without the 4 s delay used for status 1.
    uiHandler.sendEmptyMessage(121);
  }
  
  final void updateTitle()
  {
    // Highlight type 1 sets the good mark and 2 sets the top mark, so the two cannot show
    // together. Lock flag 1 sets the lock mark. If setMarks throws, the plain title is shown.
    boolean isGood = AppState.currentPost.getHighlightType() == 1;
    boolean top = AppState.currentPost.getHighlightType() == 2;
    boolean locked = AppState.currentPost.getLockFlag() == 1;
    try
    {
      titleText.setMarks(isGood, locked, 0, top, AppState.currentPost.getTitle());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      titleText.setText(AppState.currentPost.getTitle());
    }
  }
  
  final void openPicChooser()
  {
    // The chooser allows at most 9 pictures. Once 9 are selected, the call does nothing. The
    // current paths are sent so the chooser can preselect them, and the result returns as request
    // 1.
    if (selectedPhotos.size() < 9)
    {
      Intent intent = new Intent(context, PicChooseActivity.class);
      intent.putExtra("maxSelectCountExtraKey", 9);
      if (selectedPhotos.size() != 0) {
        intent.putExtra("photoPathListExtraKey", new ArrayList<String>(selectedPhotos.values()));
      }
      startActivityForResult(intent, 1);
    }
  }
  
  private void removeSelectedPhoto(int index)
  {
    // The argument is a selectedPhotos key, not a list index. With keys 1..3, removing 2 leaves 1
    // and 3.
    selectedPhotos.remove(Integer.valueOf(index));
  }
  
  private void showCommentMenu(final int position, final PostComment pc)
  {
    // Builds the popup for one comment but does not show it. It creates popupWindow and records
    // popupWidth.
    View popupView = getLayoutInflater().inflate(R.layout.view_postinfo_menu_dialog, null, false);
    View taBtn = popupView.findViewById(R.id.view_postinfo_menu_dialog_flower);
    View restoreBtn = popupView.findViewById(R.id.view_postinfo_menu_dialog_response);
    View loudBtn = popupView.findViewById(R.id.view_postinfo_menu_dialog_select);
    View deleteBtn = popupView.findViewById(R.id.view_postinfo_menu_dialog_delete);
    // The delete item appears when the current user wrote the post or the comment. Flowers are
    // hidden only for the user's own comment.
    if (AppState.currentPost.getAuthor().getUserId() == UserSession.getCurrentUser().getUin()) {
      deleteBtn.setVisibility(View.VISIBLE);
    }
    if (pc.getUser().getUserId() == UserSession.getCurrentUser().getUin())
    {
      deleteBtn.setVisibility(View.VISIBLE);
      
      taBtn.setVisibility(View.GONE);
    }
    // Mark-best appears only when all of these hold: the current user is the post author, the
    // comment is by someone else, the reward state is 0 and the score is above 0.
    if ((pc.getUser().getUserId() != UserSession.getCurrentUser().getUin()) && (pc.getUser().getUserId() != AppState.currentPost.getAuthor().getUserId()) && (UserSession.getCurrentUser().getUin() == AppState.currentPost.getAuthor().getUserId()) && (AppState.currentPost.getRewardState() == 0) && (AppState.currentPost.getRewardScore() > 0)) {
      loudBtn.setVisibility(View.VISIBLE);
    }
    // Spec 0,0 is UNSPECIFIED with size 0. Measuring with it yields the view's natural size, which
    // popupWidth later stores.
    int width = View.MeasureSpec.makeMeasureSpec(0, 0);
    int height = View.MeasureSpec.makeMeasureSpec(0, 0);
    popupView.measure(width, height);
    popupView.layout(0, 0, popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
    // 送花
    taBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (PostInfoDetailActivity.this.popupWindow != null) {
          PostInfoDetailActivity.this.popupWindow.dismiss();
        }
        // Sends one flower to the comment's author. The shared callback shows a toast and reloads
        // the comments on success.
        BbsEditRequests.sendFlower(context, pc.getUser().getUserId(), forumId, threadId, 1, commentCallback("送花成功"));
      }
    });
    // 回复
    if (AppState.currentPost.getReplyDisabled() == 1) {
      restoreBtn.setVisibility(View.GONE);
    }
    restoreBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (PostInfoDetailActivity.this.popupWindow != null) {
          PostInfoDetailActivity.this.popupWindow.dismiss();
        }
        PostInfoDetailActivity.this.pendingComment = pc;
        int id = pc.getCommentId();
        PostInfoDetailActivity.this.speakLayout.performClick();
        // The edit text's tag carries the target comment id. hideInputPanel later resets the tag
        // to 100.
        PostInfoDetailActivity.this.inputSystem.getInputEditText().setTag(Integer.valueOf(id));
        PostInfoDetailActivity.this.inputSystem.getInputEditText().setHint("回复" + pc.getUser().getNickname());
        PostInfoDetailActivity.this.inputSystem.showInputDelayed();
      }
    });
    loudBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (PostInfoDetailActivity.this.popupWindow != null) {
          PostInfoDetailActivity.this.popupWindow.dismiss();
        }
        BbsEditRequests.sendMarkBest(forumId, threadId, pc.getCommentId(), BbsEditRequests.simpleListener(commentCallback("设置成功")));
      }
    });
    deleteBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if (PostInfoDetailActivity.this.popupWindow != null) {
          PostInfoDetailActivity.this.popupWindow.dismiss();
        }
        PostInfoDetailActivity.this.confirmDeleteComment(position, pc);
      }
    });
    // Width -2 is WRAP_CONTENT and the height is 40 dp converted by density. Focusable with a
    // background drawable lets a touch outside dismiss the popup.
    PostInfoDetailActivity.this.popupWindow = new PopupWindow(popupView, -2, (int)(40.0F * GPApplication.density), true);
    PostInfoDetailActivity.this.popupWindow.setAnimationStyle(R.style.PostInfoDialogFade);
    PostInfoDetailActivity.this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    PostInfoDetailActivity.this.popupWindow.setFocusable(true);
    // Touches that reach the popup's root view dismiss it. Returning false leaves the event
    // unconsumed.
    popupView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        if (PostInfoDetailActivity.this.popupWindow != null) {
          PostInfoDetailActivity.this.popupWindow.dismiss();
        }
        return false;
      }
    });
    // Stores a fresh listener. The adapter receives it at the next resetItems call.
    PostInfoDetailActivity.this.commentMenuListener = new CommentMenuClickListener(PostInfoDetailActivity.this);
    popupWidth = popupView.getMeasuredWidth();
  }
  
  private void renderContent(LinearLayout contentLayout, String content)
  {
    // 正文中的图片占位符：<图N>
    Pattern p = Pattern.compile("((\n)?<图)(\\d+)(>)");
    // The pattern matches an optional newline, the picture marker, digits, and ">". Text without
    // any marker becomes one trimmed TextView. Blank text becomes a single "\n" line, so the
    // layout is never empty.
    if (!p.matcher(content).find())
    {
      if (content.trim().toString().equals(""))
      {
        contentLayout.setVisibility(View.VISIBLE);
        addTextView("\n", contentLayout);
      }
      else
      {
        contentLayout.setVisibility(View.VISIBLE);
        addTextView(content.trim(), contentLayout);
      } 
    }
    else
    {
      Matcher m2 = p.matcher(content);
      // Collects the distinct placeholder numbers and sorts them. A placeholder's picture is the
      // photo at the rank of its number. For example, numbers 7 and 3 sort to [3, 7], so a 7
      // placeholder shows photo 1 and a 3 placeholder shows photo 0.
      Set<Integer> numSet = new HashSet<Integer>();
      while (m2.find()) {
        try
        {
          numSet.add(Integer.valueOf(m2.group(3)));
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
      }
      int[] nums = new int[numSet.size()];
      int i = 0;
      if (numSet.size() > 0)
      {
        Object[] arrNum = numSet.toArray();
        for (Object objNum : arrNum)
        {
          nums[i] = ((Integer)objNum).intValue();
          i++;
        }
        Arrays.sort(nums);
      }
      Matcher m3 = p.matcher(content);
      int j = 0;
      while (m3.find())
      {
        int start = m3.start();
        int end = m3.end();
        int num = 0;
        boolean isNeedEnter = false;
        try
        {
          num = Integer.valueOf(m3.group(3)).intValue();
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
        try
        {
          // Text between markers becomes a TextView. When the gap is blank and this is not the
          // first marker, a "\n" line is added before the image so two images do not touch.
          if ((content.substring(j, start) != null) && (!content.substring(j, start).trim().equals("")))
          {
            addTextView(content.substring(j, start), contentLayout);
            isNeedEnter = false;
          }
          else if (j != 0)
          {
            isNeedEnter = true;
          }
          int index = -1;
          if (nums != null) {
            for (int ni = 0; ni < nums.length; ni++) {
              if (nums[ni] == num)
              {
                index = ni;
                break;
              }
            }
          }
          // A rank beyond the photo list adds nothing for that marker. Its text is still skipped,
          // because j moves past it.
          if ((num != -1) && (index >= 0) && (index < AppState.currentPost.getPhotoList().size()))
          {
            ImageView imageView = new ImageView(context);
            int imageWidth = ((PhotoInfo)AppState.currentPost.getPhotoList().get(index)).getWidth();
            int imageHeight = ((PhotoInfo)AppState.currentPost.getPhotoList().get(index)).getHeight();
            imageLoader = ImageLoader.getInstance();
            if (imageWidth > GPApplication.screenWidth)
            {
              // Wider images are scaled to the screen width minus 50, keeping the aspect ratio.
              // For example, 2160x1440 on a 1080-wide screen gives a ratio of 0.5, a height of
              // 720-50=670 and a width of 1030. Narrower images keep their own size.
              imageHeight = (int)(imageHeight * (GPApplication.screenWidth / imageWidth)) - 50;
              imageWidth = (int)GPApplication.screenWidth - 50;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageHeight);
            imageView.setLayoutParams(params);
            final int clickIndex = index;
            imageView.setOnClickListener(new View.OnClickListener()
            {
              public void onClick(View v)
              {
                Intent intent = new Intent(PostInfoDetailActivity.this.context, PicGetOnlineViewpagerActivity.class);
                // clickIndex is the photo's rank, so the viewer opens at that entry of imageUrls.
                intent.putExtra("position", clickIndex);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("ThumbnailUrls", imageThumbs);
                PostInfoDetailActivity.this.startActivity(intent);
              }
            });
            // The cache key is the URL plus the loader's cache suffix. Misses are recorded before
            // displayImage starts loading with the default picture.
            if (imageLoader.getCachedBitmap(((PhotoInfo)AppState.currentPost.getPhotoList().get(index)).getUrl() + imageLoader.getCacheSuffix()) == null) {
              pendingImageUrls.add(((PhotoInfo)AppState.currentPost.getPhotoList().get(index)).getUrl() + imageLoader.getCacheSuffix());
            }
            imageLoader.displayImage(((PhotoInfo)AppState.currentPost.getPhotoList().get(index)).getUrl(), imageView, R.drawable.icon_default_big_pic);
            if (isNeedEnter) {
              addTextView("\n", contentLayout);
            }
            contentLayout.addView(imageView);
            imageViews.add(imageView);
          }
          j = end;
        }
        catch (Resources.NotFoundException e) {}
      }
      // Text after the last marker is added trimmed.
      if (j != content.length()) {
        addTextView(content.substring(j).trim(), contentLayout);
      }
    }
  }
  
  private void addZanUser(final GroupMember userInfo, boolean isNeedAnim)
  {
    View zanUserItem = LayoutInflater.from(this).inflate(R.layout.item_post_detail_zan_user, null);
    ImageView ivVAuth = (ImageView)zanUserItem.findViewById(R.id.iv_v_auth);
    AsyncRoundAngleImageView ivPhoto = (AsyncRoundAngleImageView)zanUserItem.findViewById(R.id.iv_photo);
    
    // Each avatar is a 25 dp square with a 5 dp left margin. The animated case inserts at index 0,
    // so a new user appears first.
    int width = GPApplication.dpToPx(25.0F);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
    lp.leftMargin = GPApplication.dpToPx(5.0F);
    if (isNeedAnim) {
      zanUserList.addView(zanUserItem, 0, lp);
    } else {
      zanUserList.addView(zanUserItem, lp);
    }
    ivPhoto.loadImage(userInfo.getHeadImgUrl(), R.drawable.icon_default_person_pic);
    // Here the auth flags are read as bits. Bit 0 shows the V icon, and otherwise bit 1 shows the
    // rank icon. For example, flags 3 show V and 2 shows rank.
    if (userInfo.getAuthFlags() % 2 == 1)
    {
      ivVAuth.setVisibility(View.VISIBLE);
      ivVAuth.setBackgroundResource(R.drawable.icon_myprofile_v);
    }
    else if ((userInfo.getAuthFlags() / 2) % 2 == 1)
    {
      ivVAuth.setVisibility(View.VISIBLE);
      ivVAuth.setBackgroundResource(R.drawable.icon_myprofile_rank);
    }
    else
    {
      ivVAuth.setVisibility(View.GONE);
    }
    if (isNeedAnim)
    {
      Animation scaleAni = AnimationUtils.loadAnimation(this, R.anim.head_scale);
      zanUserItem.startAnimation(scaleAni);
    }
    // The tag carries the member, so the click opens that user's profile with the serialised
    // GroupMember.
    zanUserItem.setTag(userInfo);
    zanUserItem.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        GroupMember userInfo = (GroupMember)v.getTag();
        Intent openOtherProfileIntent = new Intent(PostInfoDetailActivity.this.context, OtherProfileActivity.class);
        openOtherProfileIntent.putExtra("UserRoleInfo", userInfo.toByteArray());
        PostInfoDetailActivity.this.startActivity(openOtherProfileIntent);
      }
    });
  }
  
  private void broadcastGroupRefresh(Post homeInfo, int position)
  {
    Intent intent = new Intent();
    intent.setAction("refresh_group_action");
    // Action key 6 goes with the list position and the serialised post.
    intent.putExtra("action_key", 6);
    intent.putExtra("position", position);
    intent.putExtra("data", homeInfo.toByteArray());
    sendBroadcast(intent);
  }
  
  int threadId;
  
  private void playVideo(String url)
  {
    // Registers a new connectivity receiver on each call. It is unregistered in onDestroy.
    registerNetworkReceiver();
    
    // Loads from offset 0.0 with videoObserver attached, then starts playback.
    videoPlayer.loadVideo(url, 0.0D, videoObserver);
    videoPlayer.play();
  }
  
  private void addTextView(String url, LinearLayout contentLayout)
  {
    TextView textView = new TextView(context);
    // The string goes through emoji parsing, HTML spans and emoji conversion. It is selectable,
    // and LinkMovementMethod makes its links clickable.
    String text = EmojiParser.getInstance(context).parse(url);
    textView.setText(EmojiUtils.toEmojiText(context, TextUtil.toHtmlSpanned(text)));
    textView.setTextSize(18.0F);
    textView.setTextColor(getResources().getColor(R.color.view_info_detail_content_content_text_color));
    textView.setTextIsSelectable(true);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    contentLayout.addView(textView);
  }
  
  private void refreshZanUsers(List<FanUser> fus, int count, boolean alreadyInside)
  {
    zanUserList.removeAllViews();
    // Shows the smaller of count and the list size. Callers pass 8, while refreshZanList asks the
    // server for 9. When alreadyInside is true, users 1..n-1 are added first and user 0 is then
    // inserted at the front with the animation. That case needs at least one user.
    int displayCount = Math.min(count, fus.size());
    if (!alreadyInside)
    {
      for (int i = 0; i < displayCount; i++)
      {
        GroupMember user = ((FanUser)fus.get(i)).getUser();
        addZanUser(user, false);
      }
    }
    else
    {
      for (int i = 1; i < displayCount; i++)
      {
        GroupMember user = ((FanUser)fus.get(i)).getUser();
        addZanUser(user, false);
      }
      GroupMember firstUserInfo = ((FanUser)fus.get(0)).getUser();
      addZanUser(firstUserInfo, true);
    }
    // Values 8 and 0 are GONE and VISIBLE, so the strip hides when no avatar was added.
    zanUserLine.setVisibility(zanUserList.getChildCount() <= 0 ? 8 : 0);
  }
  
  void dismissAndShowCommentMenu(int position, PostComment pc)
  {
    // Any open popup is dismissed before the menu is rebuilt. Both branches then call
    // showCommentMenu.
    if (popupWindow != null)
    {
      popupWindow.dismiss();
      showCommentMenu(position, pc);
    }
    else
    {
      showCommentMenu(position, pc);
    }
  }
  
  private void broadcastMyGameRefresh(Post homeInfo, int position)
  {
    Intent intent = new Intent();
    intent.setAction("refresh_mygame_action");
    // Action key 3 goes on the my-game refresh action, with the position and the serialised post.
    intent.putExtra("action_key", 3);
    intent.putExtra("position", position);
    intent.putExtra("data", homeInfo.toByteArray());
    sendBroadcast(intent);
  }
  
  private void showErrorDialog(String message)
  {
    // Both button listeners are empty, so the dialog only shows the message.
    AlertDialogUtil.showConfirmDialog(context, 
      
      context.getResources().getString(R.string.dialog_alert_warning), message, new View.OnClickListener()
      {
        public void onClick(View v) {}
      }, new View.OnClickListener()
      {
        public void onClick(View v) {}
      });
  }
  
  private void setZanUsers(List<FanUser> fusers)
  {
    // Copies the users into zanUsers, the list that onZanChanged edits later, then redraws up to 8
    // avatars without animation.
    zanUsers.clear();
    zanUsers.addAll(fusers);
    refreshZanUsers(zanUsers, 8, false);
  }
  
  private void confirmDeleteComment(final int position, final PostComment pc)
  {
    AlertDialogUtil.showConfirmDialog(context, "提示", "确定删除？", new View.OnClickListener()
    {
      public void onClick(View v) {
        // Runs only on confirm, because the cancel listener is null. On success the comments are
        // reloaded from the server.
        BbsEditRequests.sendRemoveEdit(forumId, threadId, pc.getCommentId(), 0, BbsEditRequests.simpleListener(commentCallback("删除成功")));
      }
    }, null);
  }

  /** A comment action's reply: on success a toast and the comments reloaded from the server, else the failure. */
  private BbsEditRequests.BbsSimpleCallback commentCallback(final String done)
  {
    return new BbsEditRequests.BbsSimpleCallback()
    {
      public void onSuccess(String resultJson)
      {
        ToastUtil.showText(context, done);
        // The reload replaces postList, so a deleted or changed comment shows as the server now
        // has it.
        loadResponses();
      }

      public void onFailed(String msg, Throwable error)
      {
        ToastUtil.showText(context, msg);
      }
    };
  }
  
  /** A post flag's reply: on success a toast and the post as changed, else the failure. */
  private BbsEditRequests.BbsSimpleCallback postCallback(final String done, final Post changed)
  {
    return new BbsEditRequests.BbsSimpleCallback()
    {
      public void onSuccess(String resultJson)
      {
        loadingView.setVisibility(View.GONE);
        ToastUtil.showText(context, done);
        // The changed copy was built from the post as it stood at click time. It replaces
        // AppState.currentPost and then the title marks are redrawn.
        AppState.currentPost = changed;
        updateTitle();
      }

      public void onFailed(String msg, Throwable error)
      {
        loadingView.setVisibility(View.GONE);
        ToastUtil.showText(context, msg);
      }
    };
  }
  
  private void markPostDeleted(Post originPost, int position)
  {
    // Result code 1 with POST_DELETE tells the caller the post is gone. Action key 4 on the
    // my-game action carries the position and the serialised post.
    resultIntent.putExtra("POST_DELETE", true);
    setResult(1, resultIntent);
    Intent intent = new Intent();
    intent.setAction("refresh_mygame_action");
    intent.putExtra("action_key", 4);
    intent.putExtra("position", position);
    intent.putExtra("data", originPost.toByteArray());
    sendBroadcast(intent);
  }
  
  final void changeZanCount(boolean isIncrease)
  {
    int zanCount;
    if (isIncrease) {
      // Adjusts the post's comment count by one, for example 12 to 13. It shows the new count in
      // speakText and stores the rebuilt post in homeInfoDao. AppState.currentPost itself is left
      // unchanged.
      zanCount = AppState.currentPost.getCommentCount() + 1;
    } else {
      zanCount = AppState.currentPost.getCommentCount() - 1;
    }
    Post homeInfo = Post.newBuilder(AppState.currentPost).setCommentCount(zanCount).build();
    speakText.setText("" + zanCount);
    homeInfoDao.update(UserSession.getCurrentUser().getUin(), threadId, homeInfo);
  }
  
  final void markGroupPostDeleted(Post originPost, int position)
  {
    // Same as markPostDeleted, but it uses action key 7 on the group refresh action.
    resultIntent.putExtra("POST_DELETE", true);
    setResult(1, resultIntent);
    Intent intent = new Intent();
    intent.setAction("refresh_group_action");
    intent.putExtra("action_key", 7);
    intent.putExtra("position", position);
    intent.putExtra("data", originPost.toByteArray());
    sendBroadcast(intent);
  }
  
  public static void finishActivity()
  {
    // Finishes the open detail screen from anywhere. It does nothing when none is open.
    if (activityInstance != null) {
      activityInstance.finish();
    }
  }
  
  private void registerReceivers()
  {
    // Registers two receivers, one for more comment responses and one for zan updates. Both are
    // held in fields, because unregisterReceivers needs the same instances.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("refresh_postinfo_response_more_action");
    postInfoReceiver = new PostInfoReceiver(this);
    registerReceiver(postInfoReceiver, intentFilter);
    IntentFilter intentF = new IntentFilter("com.TeldeLin.GP.UPDATE_POST_DETAIL_ZANS");
    zanReceiver = new ZanUpdateReceiver(this);
    registerReceiver(zanReceiver, intentF);
  }
  
  private void setupMoreMenu()
  {
    boolean canModifySummary = false;
    boolean canDeletePost = false;
    boolean canModifyPostTag = false;
    boolean canModifyPostTop = false;
    boolean canModifyPostDelete = false;
    boolean canAddToGMGroup = false;
    if (AppState.currentPost.getAuthor().getUserId() == UserSession.getCurrentUser().getUin())
    {
      // 按位解析版块权限（低位在前）
      StringBuffer sb = new StringBuffer(Integer.toBinaryString(AppState.currentPost.getGroup().getPermissionFlags())).reverse();
      // The flags are written in binary and reversed, so index i is bit i. For example, 5 gives
      // "101": bit 0 (delete) and bit 2 (tag). The author also always gets post-delete and top.
      // Others read bit 3 for post-delete, and get the add-to-GM item only when bit 3 is clear.
      for (int i = 0; i < sb.toString().length(); i++) {
        if (sb.toString().charAt(i) == '1')
        {
          if (i == 0) {
            canDeletePost = true;
          } else if (i == 1) {
            canModifySummary = true;
          } else if (i == 2) {
            canModifyPostTag = true;
          }
        }
      }
      canModifyPostDelete = true;
      canModifyPostTop = true;
    }
    else
    {
      StringBuffer sb = new StringBuffer(Integer.toBinaryString(AppState.currentPost.getGroup().getPermissionFlags())).reverse();
      for (int i = 0; i < sb.toString().length(); i++) {
        if (sb.toString().charAt(i) == '1')
        {
          if (i == 0) {
            canDeletePost = true;
          } else if (i == 1) {
            canModifySummary = true;
          } else if (i == 2) {
            canModifyPostTag = true;
          } else if (i == 3) {
            canModifyPostDelete = true;
          }
        }
      }
      if (!canModifyPostDelete) {
        canAddToGMGroup = true;
      }
    }
    // The first three menu items are always enabled. The method runs again after loadPostDetail,
    // so every listener is attached once more to the same views.
    moreDialog.setMenuItems(true, true, true, canAddToGMGroup, canModifyPostTop, canModifyPostDelete, canDeletePost, canModifySummary, canModifyPostTag);
    

    // Each item view may be null. A listener is attached only to items that exist.
    if (moreDialog.getDirectView() != null) {
      moreDialog.getDirectView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          PostInfoDetailActivity.this.toggleDirection();
        }
      });
    }
    if (moreDialog.getDeleteView() != null) {
      moreDialog.getDeleteView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          PostInfoDetailActivity.this.confirmDeletePost();
        }
      });
    }
    if (moreDialog.getTopView() != null) {
      moreDialog.getTopView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // The action goes ahead only when requireLogin returns true.
          if (UserSession.requireLogin(activityInstance))
          {
            // Each click toggles the top flag: set when it is 0, cleared otherwise.
            moreDialog.setVisibility(View.GONE);
            // The new flag is sent with the request, and the copy passed to postCallback already
            // carries it. The loading overlay stays until the callback hides it.
            boolean enable = AppState.currentPost.getTopFlag() == 0;
            loadingView.setVisibility(View.VISIBLE);
            BbsEditRequests.sendRcEdit(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), enable, BbsEditRequests.simpleListener(postCallback(enable ? "置顶成功" : "取消置顶成功", AppState.currentPost.toBuilder().setTopFlag(enable ? 1 : 0).build())));
          }
        }
      });
    }
    if (moreDialog.getGroupmasterView() != null) {
      moreDialog.getGroupmasterView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Flips groupMode (only the post author's comments) and tracks the event only when
          // switching it on; the menu's label and the list then follow the new mode.
          groupMode = !groupMode;
          // Switching it off reloads the full list without tracking an event.
          if (groupMode) {
            EventReporter.trackEvent2401(context);
          }
          moreDialog.setGroupMode(groupMode);
          moreDialog.setVisibility(View.GONE);
          // Reloads from the first page under the new mode.
          loadResponses();
        }
      });
    }
    if (moreDialog.getShareView() != null) {
      moreDialog.getShareView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          PostInfoDetailActivity.this.shareToWeb();
        }
      });
    }
    if (moreDialog.getReportView() != null) {
      moreDialog.getReportView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Opens the report screen for request 0. onActivityResult returns early when the result
          // carries isBadReportType true, so this screen stays open.
          Intent intent = new Intent(activityInstance, AdminDeleteOrBadReportPostActivity.class);
          intent.putExtra("PostInfo", AppState.currentPost.toByteArray());
          intent.putExtra("isBadReportType", true);
          PostInfoDetailActivity.this.startActivityForResult(intent, 0);
        }
      });
    }
    if (moreDialog.getEditView() != null) {
      moreDialog.getEditView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (UserSession.requireLogin(activityInstance))
          {
            EventReporter.trackEvent2404(context);
            moreDialog.setVisibility(View.GONE);
            // Opens the editor in edit mode with the group name and list position. It does not
            // wait for a result.
            Intent intent = new Intent(context, PublishGroupPostActivity.class);
            intent.putExtra("isEditMode", true);
            intent.putExtra("draft_group_name", AppState.currentPost.getGroup().getName());
            intent.putExtra("position", position);
            startActivity(intent);
          }
        }
      });
    }
    if (moreDialog.getHotView() != null) {
      moreDialog.getHotView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (UserSession.requireLogin(activityInstance))
          {
            // enable is false only when the post is hot: a click clears that mark when it is set and asks for it otherwise.
            moreDialog.setVisibility(View.GONE);
            // Hot is highlight type 2. Setting it overwrites a best mark (type 1), and clearing it
            // leaves type 0.
            boolean enable = AppState.currentPost.getHighlightType() != 2;
            loadingView.setVisibility(View.VISIBLE);
            BbsEditRequests.sendQwEdit(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), enable, BbsEditRequests.simpleListener(postCallback(enable ? "加热成功" : "取消加热成功", AppState.currentPost.toBuilder().setHighlightType(enable ? 2 : 0).build())));
          }
        }
      });
    }
    if (moreDialog.getThebestView() != null) {
      moreDialog.getThebestView().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (UserSession.requireLogin(activityInstance))
          {
            // enable is false only when the post is best: a click clears that mark when it is set and asks for it otherwise.
            moreDialog.setVisibility(View.GONE);
            // Best is highlight type 1. Setting it replaces a hot mark (type 2), and clearing it
            // leaves type 0.
            boolean enable = AppState.currentPost.getHighlightType() != 1;
            loadingView.setVisibility(View.VISIBLE);
            BbsEditRequests.sendQkEdit(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), enable, BbsEditRequests.simpleListener(postCallback(enable ? "加精成功" : "取消加精成功", AppState.currentPost.toBuilder().setHighlightType(enable ? 1 : 0).build())));
          }
        }
      });
    }
  }
  
  final void shareToWeb()
  {
    try
    {
      // The share icon is chosen in this order. For a video, the cached thumbnail file is used if
      // it exists; otherwise the thumbnail is downloaded and sharing happens in the callback with
      // the loaded path. Without a video, the cached path of photo 0's thumbnail is used. With
      // neither, the icon is null.
      String icon_url = null;
      if (AppState.currentPost.hasVideo())
      {
        if ((!TextUtil.isEmpty(AppState.currentPost.getVideo().getMedia().getThumbUrl())) && (AppState.currentPost.getVideo() != null))
        {
          if ((AppState.currentPost.getVideo().getMedia() == null) || (AppState.currentPost.getVideo().getMedia().getThumbUrl() == null)) {
            return;
          }
          if (!new File(ImageLoader.getCachePath(AppState.currentPost.getVideo().getMedia().getThumbUrl())).exists())
          {
            ImageView imgView = new ImageView(context);
            ImageLoader.getInstance().downloadImage(AppState.currentPost.getVideo().getMedia().getThumbUrl(), imgView, new ImageLoader.ImageLoadCallback()
            {
              public void onLoaded(String str)
              {
                String str1 = String.format("http://www.forum-share.example/h5/yxbd/index.html?fid=%d#/thread/%d?o=share", new Object[] { Integer.valueOf(AppState.currentPost.getGroup().getGroupId()), Integer.valueOf(AppState.currentPost.getThreadId()) });
                ShareUtil.share(context, str1, AppState.currentPost.getTitle(), AppState.currentPost.getContent(), str);
              }
            });
            return;
          }
          icon_url = ImageLoader.getCachePath(AppState.currentPost.getVideo().getMedia().getThumbUrl());
        }
      }
      else if (AppState.currentPost.getPhotoCount() > 0)
      {
        icon_url = ImageLoader.getCachePath(AppState.currentPost.getPhoto(0).getThumbUrl());
      }
      // The link is built from the group id and thread id. Any exception is printed and nothing is
      // shared.
      String str1 = String.format("http://www.forum-share.example/h5/yxbd/index.html?fid=%d#/thread/%d?o=share", new Object[] { Integer.valueOf(AppState.currentPost.getGroup().getGroupId()), Integer.valueOf(AppState.currentPost.getThreadId()) });
      ShareUtil.share(context, str1, AppState.currentPost.getTitle(), AppState.currentPost.getContent(), icon_url);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  final void confirmDeletePost()
  {
    // The prompt warns that flowers are deducted when the post has any. Confirming opens the
    // delete screen for request 0. A result without isBadReportType broadcasts a group refresh and
    // finishes this screen.
    AlertDialogUtil.showConfirmDialog(this, "提示", AppState.currentPost.getFlowerCount() > 0 ? "删除帖子表示扣除该帖所获得的鲜花，确定删除帖子？" : "确定删除帖子？", new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent(activityInstance, AdminDeleteOrBadReportPostActivity.class);
        intent.putExtra("position", position);
        PostInfoDetailActivity.this.startActivityForResult(intent, 0);
      }
    }, null);
  }
  
  final void loadPostDetail()
  {
    BbsEditRequests.getPostDetail(AppState.currentPost.getGroup().getGroupId(), AppState.currentPost.getThreadId(), null, new BbsEditRequests.GetPostDetailCallback()
    {
      public void onGetPostInfoSuccess(final Post post)
      {
        // The success callback is posted to uiHandler, so the post and the views change on the
        // main thread. The title marks and the menu then follow the new post.
        PostInfoDetailActivity.this.uiHandler.post(new Runnable()
        {
          public void run()
          {
            AppState.currentPost = post;
            PostInfoDetailActivity.this.loadingView.setVisibility(View.GONE);
            PostInfoDetailActivity.this.flowerText.setText(AppState.currentPost.getFlowerCount() + "");
            PostInfoDetailActivity.this.updateTitle();
            PostInfoDetailActivity.this.setupMoreMenu();
          }
        });
      }
      
      public void onGetPostInfoFailed(String reason)
      {
        // Message 5 swaps the loading view for the failure view.
        Message msg = new Message();
        msg.arg1 = threadId;
        msg.what = 5;
        uiHandler.sendMessage(msg);
      }
    });
  }
  
  private void setupClickListeners()
  {
    // All these views come from bindViews, so it must run first.
    welcomeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.welcomeLayout.setVisibility(View.GONE);
      }
    });
    loadFailedView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.loadResponses();
      }
    });
    noDataView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.loadResponses();
      }
    });
    moreButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.onClickMore();
      }
    });
    speakLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.showInputPanel();
      }
    });
    inputSystem.setInputSystemListener(new OnSendListener()
    {
      public void onSend(EditText inputText)
      {
        PostInfoDetailActivity.this.sendComment(inputText);
      }
    });
    // Tapping the group line simply finishes this screen.
    fromLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        PostInfoDetailActivity.this.finish();
      }
    });
    contentListView.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        // Action 0 is ACTION_DOWN. Touching the list hides the keyboard, and returning false lets
        // scrolling continue.
        if (event.getAction() == 0) {
          InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
          if (imm.isActive()) {
            imm.hideSoftInputFromWindow(PostInfoDetailActivity.this.inputSystem.getInputEditText().getWindowToken(), 0);
          }
        }
        return false;
      }
    });
  }
  
  /** Sends the typed reply, to pendingComment when a comment was chosen, with the chosen pictures; then reloads the comments. */
  final void sendComment(final EditText inputText)
  {
    // Login is checked before the empty-text check, so a logged-out user gets the login flow, not
    // the empty-reply toast.
    final String text = inputText.getText().toString().trim();
    if (!UserSession.requireLogin(this)) {
      return;
    }
    if (text.equals("")) {
      ToastUtil.showText(context, "回复内容不能为空");
      return;
    }
    // Reply targets and paths are copied on the main thread, before the worker starts. Later edits
    // to selectedPhotos do not change what is sent.
    final int parentId = pendingComment == null ? 0 : pendingComment.getCommentId();
    final List<String> paths = new ArrayList<String>(selectedPhotos.values());
    loadingView.setVisibility(View.VISIBLE);
    // Compressing the pictures runs on a new thread to keep it off the main thread.
    new Thread(new Runnable()
    {
      public void run()
      {
        PhotoInfo[] photos = new PhotoInfo[paths.size()];
        for (int i = 0; i < photos.length; i++)
        {
          // Each picture's index i is its place in selectedPhotos insertion order. Its width and
          // height come from getSize on the same path.
          byte[] data = AsyncImageLoader.compress(context, paths.get(i), 960, 80);
          int[] size = AsyncImageLoader.getSize(context, paths.get(i));
          photos[i] = PhotoInfo.newBuilder().setData(ByteString.copyFrom(data))
            .setFileType(FileType.FT_JPG).setWidth(size[0]).setHeight(size[1]).setIndex(i).build();
        }
        String source = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(context, text), context);
        // Each listener method ends in sent. onEvent counts as success, onStart passes the network
        // error string, and onMessage passes the code. For example, code 3 gives a failure toast
        // ending "(3)".
        BbsEditRequests.sendNewPostWithAttachments(forumId, threadId, parentId, source, photos, new EventListener()
        {
          public void onStart()
          {
            sent(getString(R.string.text_net_error));
          }

          public void onEvent(int code, Object data)
          {
            sent(null);
          }

          public void onMessage(int code, Object data)
          {
            sent("评论失败(" + code + ")");
          }
        });
      }
    }).start();
  }

  /** The end of sendComment on the main thread: failure text, or null when the reply was posted. */
  final void sent(final String failure)
  {
    // The listener may call in off the main thread, so the views are touched only inside
    // runOnUiThread.
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        loadingView.setVisibility(View.GONE);
        // On failure the typed text, reply target and pictures are kept, so the user can send
        // again.
        if (failure != null) {
          ToastUtil.showText(context, failure);
          return;
        }
        ToastUtil.showText(context, "评论成功");
        inputSystem.getInputEditText().setText("");
        // After success the reply target and pictures are cleared and the panel closed before the
        // reload, so the next reply starts fresh.
        pendingComment = null;
        clearInputPhotos();
        hideInputPanel();
        loadResponses();
      }
    });
  }

  final void toggleDirection()
  {
    // Down goes back to up. Up goes to down and tracks an event. Either way the list reloads from
    // the first page in the new order.
    if (scrollDirection.equals(ScrollDirection.TIME_DOWN_DIRECTION))
    {
      moreDialog.setDirect(false);
      scrollDirection = ScrollDirection.TIME_UP_DIRECTION;
    }
    else
    {
      EventReporter.trackEvent2402(context);
      
      moreDialog.setDirect(true);
      scrollDirection = ScrollDirection.TIME_DOWN_DIRECTION;
    }
    loadResponses();
  }
  
  final void showInputPanel()
  {
    // The input panel and the bottom bar take turns: one is visible while the other is gone.
    bottomActionBar.setVisibility(View.GONE);
    inputSystem.setVisibility(View.VISIBLE);
    inputSystem.showInputDelayed();
  }
  
  final void hideInputPanel()
  {
    KeyboardUtil.hideKeyboard(this);
    inputSystem.setVisibility(View.GONE);
    bottomActionBar.setVisibility(View.VISIBLE);
    // Tag 100 replaces the comment id set by the reply item.
    inputSystem.getInputEditText().setTag(Integer.valueOf(100));
  }
  
  private void restoreInputState()
  {
    if (showInputFirst)
    {
      bottomActionBar.setVisibility(View.GONE);
      inputSystem.setVisibility(View.VISIBLE);
      // The 500 ms delay lets the layout settle before the keyboard opens.
      uiHandler.postDelayed(new Runnable()
      {
        public void run()
        {
          inputSystem.showInputDelayed();
        }
      }, 500L);
    }
    // Trash mode runs second, so it overrides showInputFirst and hides both bars.
    if (fromTrash)
    {
      bottomActionBar.setVisibility(View.GONE);
      inputSystem.setVisibility(View.GONE);
    }
  }
  
  private void loadFirstResponses()
  {
    // Fills the list from the local cache for this user, forum and thread, before or in place of
    // the server result. It replaces the postList reference.
    postList = responseInfoDao.getResponses(Integer.valueOf(UserSession.getCurrentUser().getUin()), Integer.valueOf(forumId), Integer.valueOf(threadId));
    postAdapter.resetItems(postList, commentMenuListener);
  }
  
  final void loadResponses()
  {
    // Always requests the first page: start 0, 30 comments, in the current order and mode.
    BbsEditRequests.getComments(forumId, threadId, 0, 30, scrollDirection.equals(ScrollDirection.TIME_DOWN_DIRECTION) ? 1 : 0, groupMode, new BbsEditRequests.BbsGetComments()
    {
      public void onGetCommentSuccessed(List<PostComment> postComments)
      {
        // onDestroy sets postAdapter to null, so a late reply after that is dropped.
        if (postAdapter == null) {
          return;
        }
        // A null result is treated as no comments.
        postList = postComments != null ? postComments : new ArrayList<PostComment>();
        postAdapter.resetItems(postList, commentMenuListener);
        // The user's cache holds the comments last loaded, for loadFirstResponses.
        responseInfoDao.deleteByUin(Integer.valueOf(UserSession.getCurrentUser().getUin()));
        // The new page is written to the cache before the state views are hidden and the list
        // spinners stop.
        responseInfoDao.saveResponses(postList);
        hideAllStates();
        stopListLoading();
      }
      
      public void onGetCommentFailed(String reason)
      {
        stopListLoading();
        if (postAdapter != null) {
          // On failure the cached comments are shown instead.
          loadFirstResponses();
        }
      }
    });
  }
  
  final void loadMoreResponses()
  {
    // With an empty list there is no last id to page from, so loading just stops.
    if ((postList != null) && (postList.isEmpty())) {
      stopListLoading();
      return;
    }
    if (postList != null) {
      // Passes the id of the last loaded comment as the start value, where loadResponses passes 0.
      // The next 30 are appended without de-duplication.
      BbsEditRequests.getComments(forumId, threadId, ((PostComment)postList.get(postList.size() - 1)).getCommentId(), 30, scrollDirection.equals(ScrollDirection.TIME_DOWN_DIRECTION) ? 1 : 0, groupMode, new BbsEditRequests.BbsGetComments()
      {
        public void onGetCommentSuccessed(List<PostComment> postComments)
        {
          if ((postComments != null) && (postList != null)) {
            postList.addAll(postComments);
          }
          if (postAdapter != null) {
            postAdapter.resetItems(postList, commentMenuListener);
          }
          stopListLoading();
        }
        
        public void onGetCommentFailed(String reason)
        {
          stopListLoading();
        }
      });
    }
  }
  
  private void sendRefreshGroupBroadcast()
  {
    Intent intent = new Intent();
    intent.setAction("refresh_group_action");
    // Action key 9 with no other extras.
    intent.putExtra("action_key", 9);
    sendBroadcast(intent);
  }
  
  @SuppressWarnings("unchecked")
  private void bindData()
  {
    // The welcome guide shows until clickWelcomeHide stores the flag.
    boolean isShowedWelcome = PrefsHelper.getBoolean2("POST_INFO_WELCOME_FIRST_KEY", false);
    if (!isShowedWelcome) {
      detailWelcomeLayout.setVisibility(View.VISIBLE);
    }
    flowerHelper = new FlowerHelper(getActivity());
    // zanState starts at 2 for a post already zanned and at 1 otherwise.
    if (AppState.currentPost.getZanState() == 1) {
      zanState = 2;
    } else {
      zanState = 1;
    }
    for (GroupMember pc : (List<GroupMember>)AppState.currentPost.getGroup().getManagersList()) {
      if (pc.getUserId() == UserSession.getCurrentUser().getUin())
      {
        isCommented = true;
        break;
      }
    }
    // True when the current user wrote the post.
    isOwnPost = (AppState.currentPost.getAuthor().getUserId() == UserSession.getCurrentUser().getUin());
    
    moreButton.setVisibility(View.VISIBLE);
    if (fromTrash)
    {
      moreButton.setVisibility(View.GONE);
      bottomActionBar.setVisibility(View.GONE);
    }
    personNameText.setText(AppState.currentPost.getAuthor().getNickname());
    timeText.setText(TimeFormatter.formatTime(AppState.currentPost.getCreateTime()));
    renderContent(contentLayout, AppState.currentPost.getContent());
    heartText.setText("" + AppState.currentPost.getZanCount());
    speakText.setText("" + AppState.currentPost.getCommentCount());
    if (AppState.currentPost.getZanState() == 0) {
      heartImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_postnfo_white_heart));
    } else {
      heartImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_red_heart));
    }
    // Opened from a group, the group line is hidden. It is also hidden when the group name is
    // empty.
    if ((getIntent().hasExtra("is_from_group")) && (getIntent().getBooleanExtra("is_from_group", false))) {
      fromLayout.setVisibility(View.GONE);
    }
    fromGroupText.setText(AppState.currentPost.getGroup().getGroupName());
    if (TextUtils.isEmpty(AppState.currentPost.getGroup().getGroupName())) {
      fromLayout.setVisibility(View.GONE);
    }
    imageLoader = ImageLoader.getInstance();
    imageLoader.displayImage(AppState.currentPost.getAuthor().getHeadImgUrl(), avatarImage, R.drawable.icon_default_person_pic);
    
    shoucangImage = ((ImageView)findViewById(R.id.view_info_detail_shoucang_image));
    // Collect state 1 shows the filled icon and anything else the selector. Flower state 1 shows
    // the red flower.
    if (AppState.currentPost.getCollectState() == 1) {
      shoucangImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_info_detail_shoucang_had));
    } else {
      shoucangImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_info_detail_shoucang_selector));
    }
    if (AppState.currentPost.getFlowerState() == 1) {
      flowerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_flower_red));
    } else {
      flowerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_flower_normal));
    }
    flowerText.setText(AppState.currentPost.getFlowerCount() + "");
    
    updateTitle();
    // Runs after the header is filled. It hides the zan strip until the server answers.
    refreshZanList();
  }
  
  public void loadZanUsersAsync(final List<FanUser> fusers)
  {
    try
    {
      new Thread(new Runnable()
      {
        public void run()
        {
          // 当前用户排在首位
          final List<FanUser> sortedListOfUsers = new ArrayList<FanUser>();
          // Moves the current user to the front and keeps the others in order, for example [A, me,
          // B] gives [me, A, B]. The list is then handed to setZanUsers on the main thread.
          for (FanUser fanUser : fusers) {
            if (fanUser.getUser().getUserId() == UserSession.getCurrentUser().getUin()) {
              sortedListOfUsers.add(0, fanUser);
            } else {
              sortedListOfUsers.add(fanUser);
            }
          }
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              setZanUsers(sortedListOfUsers);
            }
          });
        }
      }).start();
    }
    catch (Exception e) {}
  }
  
  public void onZanChanged(boolean isZan)
  {
    if (isZan)
    {
      // A user already listed means nothing changes, so a duplicate zan adds no second avatar.
      for (FanUser fanUser : zanUsers) {
        if (fanUser.getUser().getUserId() == UserSession.getCurrentUser().getUin()) {
          return;
        }
      }
      // Builds the user's entry from session data and puts it first. The redraw then animates only
      // that avatar.
      GroupMember user = GroupMember.newBuilder().setUserId(UserSession.getCurrentUser().getUin()).setNickname(UserSession.getCurrentUser().getNickname()).setHeadImgUrl(UserSession.getCurrentUser().getHeadImgUrl()).setSignature("").setAuthFlags(UserSession.getUserInfo().getAuthFlags()).setLevel(UserSession.getUserInfo().getLevel()).build();
      
      FanUser newFanUser = FanUser.newBuilder().setUser(user).build();
      zanUsers.add(0, newFanUser);
      refreshZanUsers(zanUsers, 8, true);
    }
    else
    {
      for (FanUser fanUser : zanUsers) {
        if (fanUser.getUser().getUserId() == UserSession.getCurrentUser().getUin())
        {
          // The loop breaks right after remove, so the iterator is not used again on the changed
          // list.
          zanUsers.remove(fanUser);
          break;
        }
      }
      refreshZanUsers(zanUsers, 8, false);
    }
  }
  
  public void back(View view)
  {
    // Releases the player before finishing. The method takes a View, the form Android uses for
    // layout onClick handlers.
    releaseVideoPlayer();
    finish();
  }
  
  void hideAllStates()
  {
    // Hides every loading and empty-state view in the header together.
    loadFailedView.setVisibility(View.GONE);
    noDataView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    masterNoDataView.setVisibility(View.GONE);
    noCommentView.setVisibility(View.GONE);
  }
  
  public void clickFlower(View view)
  {
    if (!UserSession.requireLogin(activityInstance)) {
      return;
    }
    // A user cannot send flowers to their own post. Flowers are sent only when flower state is 0
    // and checkCanSendFlowers(1) returns true.
    if (AppState.currentPost.getAuthor().getUserId() == UserSession.getCurrentUser().getUin()) {
      ToastUtil.showText(context, "不能送花给自己");
    } else if (AppState.currentPost.getFlowerState() == 0) {
      if (flowerHelper.checkCanSendFlowers(1)) {
        BbsEditRequests.sendFlower(context, AppState.currentPost.getAuthor().getUserId(), forumId, threadId, 1, new BbsEditRequests.BbsSimpleCallback()
        {
          public void onSuccess(String resultJson)
          {
            flowerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_flower_red));
            // Only the icon and text change on success: the count shown is the stored count plus
            // 1. AppState.currentPost keeps its flower state and count.
            flowerText.setText(AppState.currentPost.getFlowerCount() + 1 + "");
          }
          
          public void onFailed(String msg, Throwable error)
          {
            ToastUtil.showText(context, msg);
          }
        });
      }
    } else {
      uiHandler.sendEmptyMessage(1007);
    }
  }
  
  public void clickShoucang(View view)
  {
    if (!UserSession.requireLogin(activityInstance)) {
      return;
    }
    // attention is true when the post is not yet collected, so the call collects it. Otherwise it
    // uncollects. The icon and the stored collect state change only on success.
    final boolean attention = AppState.currentPost.getCollectState() == 0;
    // Both the request and the stored state use the value of attention taken before the call.
    BbsEditRequests.collectPost(context, forumId, threadId, attention, new BbsEditRequests.BbsSimpleCallback()
    {
      public void onSuccess(String resultJson)
      {
        AppState.currentPost = AppState.currentPost.toBuilder().setCollectState(attention ? 1 : 0).build();
        if (attention) {
          shoucangImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_info_detail_shoucang_had));
        } else {
          shoucangImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_info_detail_shoucang_selector));
        }
      }
      
      public void onFailed(String msg, Throwable error)
      {
        ToastUtil.showText(context, msg);
      }
    });
  }
  
  public void clickWelcomeHide(View view)
  {
    // Stores the flag, so bindData does not show the guide again.
    if (detailWelcomeLayout != null)
    {
      detailWelcomeLayout.setVisibility(View.GONE);
      PrefsHelper.putBoolean("POST_INFO_WELCOME_FIRST_KEY", true);
    }
  }
  
  public void clickZan(View view)
  {
    if (!UserSession.requireLogin(activityInstance)) {
      return;
    }
    // Zan state 0 sends 1 (zan). Any other state sends 0 (un-zan).
    if (AppState.currentPost.getZanState() == 0)
    {
      zanState = 1;
      BbsEditRequests.zanPost(AppState.currentPost.getGroup().getGroupId(), AppState.currentPost.getThreadId(), 1, new BbsEditRequests.BbsSimpleCallback()
      {
        public void onSuccess(String resultJson)
        {
          heartImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_red_heart));
          onZanChanged(true);
          // On success the heart icon and the zan strip change first. Then the post is rebuilt
          // with the new state and a count of plus or minus 1, for example 4 becomes 5.
          AppState.currentPost = AppState.currentPost.toBuilder().setZanState(1).setZanCount(AppState.currentPost.getZanCount() + 1).build();
          heartText.setText("" + AppState.currentPost.getZanCount());
        }
        
        public void onFailed(String msg, Throwable error)
        {
          ToastUtil.showText(context, msg);
        }
      });
    }
    else
    {
      zanState = 2;
      BbsEditRequests.zanPost(AppState.currentPost.getGroup().getGroupId(), AppState.currentPost.getThreadId(), 0, new BbsEditRequests.BbsSimpleCallback()
      {
        public void onSuccess(String resultJson)
        {
          heartImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_homeview_postnfo_white_heart));
          onZanChanged(false);
          AppState.currentPost = AppState.currentPost.toBuilder().setZanState(0).setZanCount(AppState.currentPost.getZanCount() - 1).build();
          heartText.setText("" + AppState.currentPost.getZanCount());
        }
        
        public void onFailed(String msg, Throwable error)
        {
          ToastUtil.showText(context, msg);
        }
      });
    }
  }
  
  void refreshZanList()
  {
    zanUserLine.setVisibility(View.GONE);
    // Asks for up to 9 users from start 0. A null list is ignored and the strip stays hidden.
    UserRelationRequests.getZanUsers(AppState.currentPost.getThreadId(), AppState.currentPost.getGroup().getGroupId(), 0L, 9, new UserRelationRequests.ZanListCallback()
    {
      public void onCallback(List<FanUser> fuserList)
      {
        if (fuserList != null) {
          loadZanUsersAsync(fuserList);
        }
      }
    });
  }
  
  @Override
  public void onRefresh()
  {
    // A refresh reloads the first page after 1000 ms. Pull-to-refresh is turned off in bindViews.
    uiHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        loadResponses();
      }
    }, 1000L);
  }
  
  @Override
  public void onLoadMore()
  {
    // Each pull loads the next page after 500 ms.
    uiHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        loadMoreResponses();
      }
    }, 500L);
  }
  
  void registerNetworkReceiver()
  {
    // The receiver reports to uiHandler. Only the latest instance is kept in wifiReceiver.
    IntentFilter intentF = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    wifiReceiver = new WifiStateReceiver(uiHandler);
    registerReceiver(wifiReceiver, intentF);
  }
  
  void unregisterNetworkReceiver()
  {
    // The field is not cleared, so a second call would unregister the same receiver again.
    if (wifiReceiver != null) {
      unregisterReceiver(wifiReceiver);
    }
  }
  
  protected void exitFullScreen()
  {
    // Shows everything that enterFullScreen hid. hideInputPanel below then closes the input and
    // brings back the bottom bar.
    inputSystem.setVisibility(View.VISIBLE);
    actionBarLayout.setVisibility(View.VISIBLE);
    contentListView.setVisibility(View.VISIBLE);
    bottomActionBar.setVisibility(View.VISIBLE);
    if (portraitMode) {
      setRequestedOrientation(1);
    } else {
      setRequestedOrientation(1);
    }
    // The player goes back to full width and wrap-content height, and the list gets its saved
    // params with its measured height. This needs listLayoutParams, which only enterFullScreen
    // sets.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    layoutParams.height = -2;
    layoutParams.weight = (-1.0F);
    videoPlayer.setLayoutParams(layoutParams);
    
    hideInputPanel();
    listLayoutParams.height = contentListView.getMeasuredHeight();
    contentListView.setLayoutParams(listLayoutParams);
    videoPlayer.invalidate();
    // Stops the 121 keyboard loop.
    uiHandler.removeMessages(121);
  }
  
  protected void clearInputPhotos()
  {
    // Rebinds empty image data with the same add and remove listeners and resets the red count.
    // photoIndex is not reset, so later keys keep rising.
    selectedPhotos.clear();
    inputSystem.setImageData(selectedPhotos, new View.OnClickListener()
    {
      public void onClick(View v)
      {
        openPicChooser();
      }
    }, new OnPositionChangedListener()
    {
      public void onPositionChanged(int position)
      {
        removeSelectedPhoto(position);
      }
    });
    inputSystem.setRedData(0);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK (-1) results are handled.
    if (resultCode == -1)
    {
      String path;
      switch (requestCode)
      {
      case 0: 
        // Request 0 comes from the delete or report screen. A report result leaves this screen
        // open. A delete result broadcasts a group refresh and finishes.
        if ((data.hasExtra("isBadReportType")) && (data.getBooleanExtra("isBadReportType", false))) {
          break;
        }
        sendRefreshGroupBroadcast();
        finish();
        break;
      case 5: 
        // -1000 marks a missing position, and then nothing changes. Otherwise the edited file
        // replaces the picture under that key.
        int position = data.getIntExtra("position", -1000);
        String photoPath = data.getStringExtra("EDIT_IMAGE_OUT_FILE");
        if (position != -1000)
        {
          selectedPhotos.put(Integer.valueOf(position), photoPath);
          inputSystem.setImageData(selectedPhotos, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              openPicChooser();
            }
          }, new OnPositionChangedListener()
          {
            public void onPositionChanged(int position)
            {
              removeSelectedPhoto(position);
            }
          });
          inputSystem.setRedData(selectedPhotos.size());
        }
        break;
      case 1: 
        // A single path is added under the next key unless the same path is already selected. A
        // full list replaces the whole selection, keyed 1..n. For example, 3 paths get keys 1, 2,
        // 3, and a later single path gets 4.
        if (data.hasExtra("photoPathExtraKey")) {
          path = data.getStringExtra("photoPathExtraKey");
          if (!selectedPhotos.containsValue(path)) {
            this.selectedPhotos.put(Integer.valueOf(++photoIndex), path);
          }
          this.inputSystem.setImageData(selectedPhotos, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              openPicChooser();
            }
          }, new OnPositionChangedListener()
          {
            public void onPositionChanged(int position)
            {
              removeSelectedPhoto(position);
            }
          });
          this.inputSystem.setRedData(selectedPhotos.size());
        }
        if (data.hasExtra("photoPathListExtraKey"))
        {
          List<String> paths = data.getStringArrayListExtra("photoPathListExtraKey");
          this.photoIndex = 0;
          this.selectedPhotos.clear();
          for (String p : paths) {
            this.selectedPhotos.put(Integer.valueOf(++photoIndex), p);
          }
          this.inputSystem.setImageData(selectedPhotos, new View.OnClickListener()
          {
            public void onClick(View v)
            {
              openPicChooser();
            }
          }, new OnPositionChangedListener()
          {
            public void onPositionChanged(int position)
            {
              removeSelectedPhoto(position);
            }
          });
          this.inputSystem.setRedData(selectedPhotos.size());
        }
        break;
      default: 
        break;
      }
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // With a video in fullscreen, fullscreen is left. With a video not in fullscreen, the player
    // is released. With no video and an open popup, the popup is dismissed and the screen
    // finished. super.onBackPressed runs in every case.
    if (videoPlayer != null)
    {
      if (videoPlayer.getFullStatus())
      {
        exitFullScreen();
        videoPlayer.setFullStatus(false);
      }
      else
      {
        releaseVideoPlayer();
      }
    }
    else if ((popupWindow != null) && (popupWindow.isShowing()))
    {
      popupWindow.dismiss();
      popupWindow = null;
      releaseVideoPlayer();
      finish();
    }
    super.onBackPressed();
  }
  
  public void onClickMore()
  {
    // Visibility 0 is VISIBLE, so the menu does not open while a request is running. Its checks
    // are first set from the current post.
    if (loadingView.getVisibility() != 0)
    {
      moreDialog.setTheBest(AppState.currentPost.getHighlightType() == 1);
      moreDialog.setIsTop(AppState.currentPost.getTopFlag() == 1);
      moreDialog.setHot(AppState.currentPost.getHighlightType() == 2);
      moreDialog.setVisibility(View.VISIBLE);
    }
  }
  
  public void onClickUserHeadImg(View view)
  {
    // Author profiles are not opened in trash mode.
    if (!fromTrash)
    {
      Intent intent = new Intent(this, OtherProfileActivity.class);
      intent.putExtra("UserRoleInfo", AppState.currentPost.getAuthor().toByteArray());
      startActivity(intent);
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // In fullscreen the player is sized to the window's visible frame. Otherwise it goes back to
    // its default size.
    if (videoPlayer != null) {
      if (videoPlayer.getFullStatus())
      {
        Rect fullRect = new Rect();
        
        getWindow().getDecorView().getWindowVisibleDisplayFrame(fullRect);
        videoPlayer.setContainerSize(fullRect.width(), fullRect.height());
      }
      else
      {
        videoPlayer.setDefaultSize();
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_post_detail);
    
    context = this;
    activityInstance = this;
    homeInfoDao = new HomeInfoDao(context);
    responseInfoDao = new ResponseInfoDao(context);
    // The extras are read before the null check, but only used after it.
    if (getIntent().hasExtra("isFirstShowInputMode")) {
      showInputFirst = getIntent().getBooleanExtra("isFirstShowInputMode", false);
    }
    if (getIntent().hasExtra("isFromTrash")) {
      fromTrash = getIntent().getBooleanExtra("isFromTrash", false);
    }
    if (getIntent().hasExtra("position")) {
      position = getIntent().getIntExtra("position", 0);
    }
    // Without a current post there is nothing to show, so the screen closes at once.
    if (AppState.currentPost == null)
    {
      finish();
      return;
    }
    // A post with status 0 is shown in trash mode even without the extra.
    if (AppState.currentPost.getStatus() == 0) {
      fromTrash = true;
    }
    threadId = AppState.currentPost.getThreadId();
    forumId = AppState.currentPost.getGroup().getGroupId();
    // Both arrays are sized by getPhotoCount and filled from getPhotoList, the same list.
    imageUrls = new String[AppState.currentPost.getPhotoCount()];
    // The two arrays feed the picture viewer opened from inline images.
    imageThumbs = new String[AppState.currentPost.getPhotoCount()];
    int idx = 0;
    for (Object element : AppState.currentPost.getPhotoList())
    {
      PhotoInfo pi = (PhotoInfo)element;
      imageUrls[idx] = pi.getUrl();
      imageThumbs[idx] = pi.getThumbUrl();
      idx++;
    }
    // The order matters: views first, then input state, listeners and data. Each later step reads
    // fields that the earlier steps set.
    bindViews();
    restoreInputState();
    setupClickListeners();
    bindData();
    if (!fromTrash)
    {
      // Cached comments show at once, then the server request replaces them. Receivers are
      // registered only in this branch.
      loadFirstResponses();
      loadResponses();
      registerReceivers();
    }
    else
    {
      // Trash mode shows only the no-comment view and turns off paging.
      hideAllStates();
      noCommentView.setVisibility(View.VISIBLE);
      contentListView.setPullLoadEnable(false);
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // When no main screen instance exists, closing this screen, not to be recreated, launches the
    // splash screen.
    if (MainActivity.mainInstance == null && !isChangingConfigurations()) {
      // Skipped while the activity is being recreated, for example on rotation without config
      // handling.
      startActivity(new Intent(context, SplashActivity.class));
    }
    unregisterNetworkReceiver();
    unregisterReceivers();
    // Removes the 121 loop and any delayed refresh or load still queued.
    uiHandler.removeCallbacksAndMessages(null);
    activityInstance = null;
    // Nulling fields makes late callbacks see null. loadResponses and stopListLoading check for
    // that.
    contentListView = null;
    context = null;
    postList = null;
    
    moreButton = null;
    fromGroupText = null;
    personNameText = null;
    titleText = null;
    timeText = null;
    avatarImage = null;
    contentLayout = null;
    personLayout = null;
    heartLayout = null;
    heartImage = null;
    heartText = null;
    speakText = null;
    speakLayout = null;
    fromLayout = null;
    bottomActionBar = null;
    welcomeLayout = null;
    welcomeButton = null;
    welcomeBg = null;
    pendingComment = null;
    postAdapter = null;
    homeInfoDao = null;
    responseInfoDao = null;
    inputSystem = null;
    imageUrls = null;
    imageLoader = null;
    setContentView(R.layout.view_null);
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean flag = false;
    // Key 4 is KEYCODE_BACK. In fullscreen the key is consumed after leaving fullscreen. Otherwise
    // the player is released and the default handling runs.
    if (paramInt == 4) {
      if (videoPlayer != null)
      {
        if (videoPlayer.getFullStatus())
        {
          exitFullScreen();
          videoPlayer.setFullStatus(false);
          flag = true;
        }
        else
        {
          releaseVideoPlayer();
          flag = super.onKeyDown(paramInt, paramKeyEvent);
        }
      }
      else {
        flag = super.onKeyDown(paramInt, paramKeyEvent);
      }
    } else {
      flag = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return flag;
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void onRestart()
  {
    super.onRestart();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    if (activityInstance == null) {
      finish();
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    // Releases playback when hidden but keeps the field. Later null checks therefore still see a
    // player.
    if (videoPlayer != null) {
      videoPlayer.release();
    }
  }
  
  public void setHeartScale(float scale)
  {
    // Scales the heart icon equally on both axes. A scale of 1.0 is normal size.
    heartImage.setScaleX(scale);
    heartImage.setScaleY(scale);
  }
}
