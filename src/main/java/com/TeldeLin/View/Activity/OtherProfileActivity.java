/*
 * Shows another user's profile page. onCreate reads a GroupMember protobuf from the "UserRoleInfo"
 * extra. If that uin is the logged-in user, it hosts MyProfileFragment. Otherwise it sets up the
 * scroll-driven header, registers two broadcast receivers and calls loadProfile. loadProfile
 * fetches the full UserProfile into userInfo and fills the posts, groups, honors, counters, badge
 * and follow buttons on the UI thread. The public click methods send follow, honey and flower
 * requests; most of them disable the tapped view until their callback re-enables it. After a load
 * or a follow change, resultIntent carries the uin and relation back to the caller.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.BlurUtil;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.ObjectStateUtil;
import com.TeldeLin.Util.StatusBarUtil;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.TeldeLin.Util.gift.HoneyHelper;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.FilteredViewAdapter;
import com.TeldeLin.View.Chat.ChatActivity;
import com.TeldeLin.View.Fragment.MyProfileFragment;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.UserModule.Bounds;
import com.TeldeLin.View.UserModule.GiveHoneyActivity;
import com.TeldeLin.View.UserModule.MyLevelInfoActivity;
import com.TeldeLin.View.UserModule.UserGroupActivity;
import com.TeldeLin.View.UserModule.UserHonorActivity;
import com.TeldeLin.View.UserModule.UserListData;
import com.TeldeLin.View.Widget.ActionDialog;
import com.TeldeLin.View.Widget.AsyncImageView;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.DialogCallback;
import com.TeldeLin.View.Widget.ObservableScrollView;
import com.TeldeLin.View.Widget.ObservableScrollViewListener;
import com.TeldeLin.View.Widget.RoundView;
import com.TeldeLin.View.Widget.ShowAllGridView;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.TeldeLin.View.scroll.ScrollAlphaController;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.user.profile.UserAccountApi;
import com.proto.model.Gender;
import com.proto.model.GetHoneyResult;
import com.proto.model.GiveFlowerResult;
import com.proto.model.GroupInfo;
import com.proto.model.GroupMember;
import com.proto.model.Post;
import com.proto.model.UserProfile;

import java.util.List;

/**
 * The views are bound once in bindViews. otherBaseInfo is set in onCreate before any request.
 * userInfo stays null until the profile request succeeds, so the handlers that read it depend on
 * that load.
 */
public class OtherProfileActivity extends BaseSupportActivity
{
    TextView zanCountText;
    View zanCountLayout;
    private View femaleSexIcon;
    private View maleSexIcon;
    TextView activityCountText;
    TextView groupCountText;
    TextView honorCountText;
    /**
     * Three row holders for the latest posts. showPosts fills at most this many.
     */
    private ProfileViewHolder[] postItems;
    /**
     * Four row holders for the user's groups. showGroups fills at most this many.
     */
    private ProfileViewHolder[] groupItems;
    private View groupDivider;
    View scrollBottomView;
    private ShowAllGridView honorGrid;
    /**
     * Built only in the first global layout callback, after views have sizes. The scroll listener
     * calls it on every scroll.
     */
    ScrollAlphaController headerEffect;
    View loadingView;
    View actionBar;
    View profilePanel;
    TextView nicknameText;
    TextView signatureText;
    View myPhotoLayout;
    ObservableScrollView scrollView;
    View twoButtons;
    View profileButtons;
    AsyncRoundAngleImageView photoView;
    TextView flowerAmountText;
    TextView honeyAmountText;
    View flowerCountLayout;
    /**
     * Three loading labels. setLoadingVisible always toggles all of them together.
     */
    TextView[] loadingTexts = new TextView[3];
    /**
     * Three "no data" labels. Index 0 is posts, 1 is groups and 2 is honors, matching showPosts,
     * showGroups and showHonors.
     */
    TextView[] noDataTexts = new TextView[3];
    ImageView backgroundImage;
    View backgroundShade;
    View actionBarBg;
    View taActivityLayout;
    View fragmentContainer;
    View vAuthIcon;
    View concernButton;
    TextView cancelConcernButton;
    RoundView levelView;
    /**
     * Checks and records flower sending, before and after the request in clickGiveFlower.
     */
    FlowerHelper flowerHelper;
    /**
     * Checks and records honey collecting around the request in clickGetHoney.
     */
    HoneyHelper honeyLimiter;
    /**
     * Basic identity of the viewed user, parsed from the intent. It supplies the uin, nickname,
     * head and photo URLs, signature and auth flags.
     */
    GroupMember otherBaseInfo;
    /**
     * Full profile from sendSettingRequest. It is replaced, not mutated, after follow changes and
     * honey gifts, because the protobuf objects are rebuilt.
     */
    UserProfile userInfo;
    /**
     * Registered only in setupWindowAndReceivers, so it stays null on the own-profile path.
     * onDestroy checks for that.
     */
    private NetworkStateReceiver connectivityReceiver;
    private ProfileUpdateReceiver refreshReceiver;


    /**
     * Hides both sex icons first, so a repeated load never leaves the previous one showing. Any
     * gender other than boy or girl gets the male border colour and no icon.
     */
    private void applySex(Gender gender)
    {
        femaleSexIcon.setVisibility(View.GONE);
        maleSexIcon.setVisibility(View.GONE);

        // The switch dereferences gender, so a null value here would throw a NullPointerException.
        switch (gender)
        {
            case XXSex_Boy:
                maleSexIcon.setVisibility(View.VISIBLE);
                photoView.setBorderColor(getResources().getColor(R.color.border_male));
                break;
            case XXSex_Girl:
                femaleSexIcon.setVisibility(View.VISIBLE);
                photoView.setBorderColor(getResources().getColor(R.color.border_female));
                break;
            default:
                photoView.setBorderColor(getResources().getColor(R.color.border_male));
                break;
        }
    }

    /**
     * Clears the groups "no data" label and fills the first rows with up to four groups. Rows past
     * the list size keep whatever visibility they already had.
     */
    private void showGroups(List<GroupInfo> groups)
    {
        noDataTexts[1].setVisibility(View.GONE);
        // With six groups only the four rows are filled. With two groups, rows 2 and 3 are left
        // untouched.
        int visibleCount = Math.min(groups.size(), groupItems.length);

        for (int i = 0; i < visibleCount; i++)
        {
            groupItems[i].rowView.setVisibility(View.VISIBLE);
            groupItems[i].nameView.setText((groups.get(i)).getName());
            groupItems[i].avatarView.loadImage((groups.get(i)).getIconUrl(), null);
            // The GroupInfo is stored as the row's tag, so the shared click listener reads the
            // tapped group from the view rather than from the loop.
            groupItems[i].rowView.setTag(groups.get(i));
            groupItems[i].rowView.setBackgroundDrawable(getResources().getDrawable(R.drawable.itemclick));

            groupItems[i].rowView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // GroupDetailActivity is started without extras. The chosen group is handed
                    // over through the static AppState.currentGroup, set just before the start.
                    AppState.currentGroup = (GroupInfo) v.getTag();
                    mContext.startActivity(new Intent(mContext, GroupDetailActivity.class));
                }
            });
        }

        // The divider appears only for three or four groups, so it separates a second line of
        // rows. One or two groups leave it as laid out.
        if (visibleCount > 2)
        {
            groupDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads userInfo.getLevel() for the adapter, so it may only run after the profile has loaded.
     */
    private void showHonors(List honors, List icons)
    {
        noDataTexts[2].setVisibility(View.GONE);
        honorGrid.setVisibility(View.VISIBLE);
        honorGrid.setAdapter(new FilteredViewAdapter(honorGrid, userInfo.getLevel(), honors, icons));
    }

    /**
     * Fills up to three post rows. A post with a video shows the badge and the video cover. A post
     * without one shows its first photo. A post with neither hides the thumbnail.
     */
    void showPosts(List<Post> posts)
    {
        noDataTexts[0].setVisibility(View.GONE);
        int visibleCount = Math.min(posts.size(), postItems.length);

        for (int i = 0; i < visibleCount; i++)
        {
            final int postIndex = i;
            ProfileViewHolder item = postItems[i];
            Post post = posts.get(i);

            item.rowView.setVisibility(View.VISIBLE);

            if (post.hasVideo())
            {
                item.badgeView.setVisibility(View.VISIBLE);
                item.avatarView.loadImage(post.getVideoInfo().getVideo().getCoverUrl(), null);
            } else
            {
                item.badgeView.setVisibility(View.GONE);
            }

            // The photo branch is skipped for video posts, so the cover loaded above is not
            // overwritten.
            if (!post.hasVideo() && post.getPhotoList() != null && !post.getPhotoList().isEmpty())
            {
                item.avatarView.loadImage(post.getPhoto(0).getUrl(), null);
            } else if (!post.hasVideo())
            {
                // INVISIBLE rather than GONE keeps the thumbnail's space, so titles stay aligned
                // across rows.
                item.avatarView.setVisibility(View.INVISIBLE);
            }

            item.nameView.setText(post.getTitle());
            item.rowView.setTag(post);
            item.rowView.setBackgroundDrawable(getResources().getDrawable(R.drawable.itemclick));

            item.rowView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The tapped post goes through the static AppState.currentPost. The row's
                    // index travels as the "position" extra.
                    AppState.currentPost = (Post) v.getTag();
                    Intent intent = new Intent(mContext, PostInfoDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is added before starting the activity through
                    // getHostActivity().
                    intent.putExtra("position", postIndex).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows or hides all three loading labels at once. loadProfile shows them before the request;
     * both the success runnable and networkErrorTask hide them.
     */
    private void setLoadingVisible(boolean visible)
    {
        if (visible)
        {
            loadingTexts[0].setVisibility(View.VISIBLE);
            loadingTexts[1].setVisibility(View.VISIBLE);
            loadingTexts[2].setVisibility(View.VISIBLE);
        } else
        {
            loadingTexts[0].setVisibility(View.GONE);
            loadingTexts[1].setVisibility(View.GONE);
            loadingTexts[2].setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any other method here, because every view field and both holder arrays are
     * created in it. onCreate calls it even before checking the intent.
     */
    private void bindViews()
    {
        zanCountLayout = findViewById(R.id.rl_zan_count);
        zanCountText = (TextView) findViewById(R.id.tv_zan_count);
        actionBar = findViewById(R.id.actionbar);
        twoButtons = findViewById(R.id.two_buttons);
        loadingView = findViewById(R.id.view_loading);
        profilePanel = findViewById(R.id.profile_panel);
        flowerCountLayout = findViewById(R.id.ll_flower_count);
        myPhotoLayout = findViewById(R.id.rl_my_photo);
        profileButtons = findViewById(R.id.profile_buttons);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        nicknameText = (TextView) findViewById(R.id.tv_user_nickname);
        honeyAmountText = (TextView) findViewById(R.id.tv_honey_amount);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        flowerAmountText = (TextView) findViewById(R.id.tv_flower_amount);
        photoView = (AsyncRoundAngleImageView) findViewById(R.id.iv_my_photo);
        backgroundImage = (ImageView) findById(R.id.iv_my_bg);
        actionBarBg = (View) findById(R.id.actionbarBg);
        taActivityLayout = findViewById(R.id.ll_ta_activity);
        fragmentContainer = (View) findById(R.id.fragment_container);
        backgroundShade = (View) findById(R.id.iv_my_bg_shade);
        femaleSexIcon = findViewById(R.id.iv_user_sex_female);
        maleSexIcon = findViewById(R.id.iv_user_sex_male);
        activityCountText = (TextView) findViewById(R.id.tv_activity_count);
        groupCountText = (TextView) findViewById(R.id.tv_group_count);
        honorCountText = (TextView) findViewById(R.id.tv_honor_count);
        // The holder arrays are sized here: three post rows and four group rows. The array lengths
        // cap showPosts and showGroups.
        postItems = new ProfileViewHolder[]{new ProfileViewHolder(), new ProfileViewHolder(), new ProfileViewHolder()};
        groupItems = new ProfileViewHolder[]{new ProfileViewHolder(), new ProfileViewHolder(), new ProfileViewHolder(), new ProfileViewHolder()};
        honorGrid = (ShowAllGridView) findById(R.id.gv_honor);
        groupDivider = findViewById(R.id.divider_often_group);
        vAuthIcon = findViewById(R.id.iv_v_auth);
        concernButton = findViewById(R.id.btn_concern);
        cancelConcernButton = (TextView) findById(R.id.btn_concern_cancel);
        levelView = (RoundView) findViewById(R.id.rv_lv);
        loadingTexts[0] = (TextView) findViewById(R.id.loading_1);
        loadingTexts[1] = (TextView) findViewById(R.id.loading_2);
        loadingTexts[2] = (TextView) findViewById(R.id.loading_3);
        noDataTexts[0] = (TextView) findViewById(R.id.nodata_1);
        noDataTexts[1] = (TextView) findViewById(R.id.nodata_2);
        noDataTexts[2] = (TextView) findViewById(R.id.nodata_3);
        postItems[0].rowView = findViewById(R.id.ll_post1);
        postItems[0].avatarView = (AsyncImageView) findViewById(R.id.iv_act1);
        postItems[0].nameView = (TextView) findViewById(R.id.tv_act1);
        postItems[0].badgeView = findViewById(R.id.video_1);
        postItems[1].rowView = findViewById(R.id.ll_post2);
        postItems[1].avatarView = (AsyncImageView) findViewById(R.id.iv_act2);
        postItems[1].nameView = (TextView) findViewById(R.id.tv_act2);
        postItems[1].badgeView = findViewById(R.id.video_2);
        postItems[2].rowView = findViewById(R.id.ll_post3);
        postItems[2].avatarView = (AsyncImageView) findViewById(R.id.iv_act3);
        postItems[2].nameView = (TextView) findViewById(R.id.tv_act3);
        postItems[2].badgeView = findViewById(R.id.video_3);
        groupItems[0].rowView = findViewById(R.id.ll_group1);
        groupItems[0].avatarView = (AsyncImageView) findViewById(R.id.iv_group1);
        groupItems[0].nameView = (TextView) findViewById(R.id.tv_group1);
        groupItems[1].rowView = findViewById(R.id.ll_group2);
        groupItems[1].avatarView = (AsyncImageView) findViewById(R.id.iv_group2);
        groupItems[1].nameView = (TextView) findViewById(R.id.tv_group2);
        groupItems[2].rowView = findViewById(R.id.ll_group3);
        groupItems[2].avatarView = (AsyncImageView) findViewById(R.id.iv_group3);
        groupItems[2].nameView = (TextView) findViewById(R.id.tv_group3);
        groupItems[3].rowView = findViewById(R.id.ll_group4);
        groupItems[3].avatarView = (AsyncImageView) findViewById(R.id.iv_group4);
        groupItems[3].nameView = (TextView) findViewById(R.id.tv_group4);
        scrollBottomView = findViewById(R.id.scrollview_bottom);
    }

    /**
     * Runs only on the other-user path. It defers header setup until the first layout, adjusts the
     * top views for a translucent status bar, and registers the receivers that onDestroy removes.
     */
    private void setupWindowAndReceivers()
    {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                // The listener removes itself first, so the controller is built once, not on every
                // later layout pass.
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerEffect = new ScrollAlphaController(actionBar);
                headerEffect.addItem(flowerCountLayout, myPhotoLayout, flowerCountLayout);
                headerEffect.addItem(twoButtons, twoButtons, flowerCountLayout);
                headerEffect.addItem(signatureText, signatureText, flowerCountLayout);
                headerEffect.addItem(profileButtons, profileButtons, flowerCountLayout);
                headerEffect.addItem(zanCountLayout, zanCountLayout, flowerCountLayout);
                // Both heights are valid here only because the view tree has just been laid out.
                // Before that they would read 0.
                int viewportHeight = scrollView.getMeasuredHeight();
                int contentHeight = scrollView.getChildAt(0).getMeasuredHeight();

                // Pad the bottom so that short content still fills the scroll view
                if (contentHeight < viewportHeight)
                {
                    // With a 1800 px viewport and 1500 px of content, the bottom view becomes 300
                    // px tall, so the page can still scroll and drive the header fade.
                    scrollBottomView.getLayoutParams().height = viewportHeight - contentHeight;
                    scrollBottomView.requestLayout();
                }

            }
        });
        // With a translucent status bar the content draws underneath it. The photo and action bar
        // move down by its height, and the action bar background grows by the same amount to cover
        // it.
        if (StatusBarUtil.isTranslucent(getHostActivity()))
        {
            ((RelativeLayout.LayoutParams) myPhotoLayout.getLayoutParams()).topMargin += StatusBarUtil.getStatusBarHeight(getHostActivity());
            myPhotoLayout.requestLayout();
            ((RelativeLayout.LayoutParams) actionBar.getLayoutParams()).topMargin += StatusBarUtil.getStatusBarHeight(getHostActivity());
            actionBar.requestLayout();
            ((RelativeLayout.LayoutParams) actionBarBg.getLayoutParams()).height += StatusBarUtil.getStatusBarHeight(getHostActivity());
            actionBarBg.requestLayout();
        }

        flowerHelper = new FlowerHelper(getHostActivity());
        honeyLimiter = new HoneyHelper(getHostActivity());
        connectivityReceiver = new NetworkStateReceiver(this);
        // Listens for system connectivity broadcasts. The receiver gets this activity as its
        // constructor argument.
        IntentFilter networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, networkFilter);
        refreshReceiver = new ProfileUpdateReceiver(this);
        // The refresh receiver listens for the app's own "refresh_mygame_action" broadcast.
        IntentFilter refreshFilter = new IntentFilter("refresh_mygame_action");
        registerReceiver(refreshReceiver, refreshFilter);
    }

    /**
     * Scroll handling depends on headerEffect from the first layout pass and on the view sizes
     * bound in bindViews. It fades the action bar background and shrinks the blurred background as
     * the page scrolls.
     */
    private void setupScrollListener()
    {
        scrollView.setScrollViewListener(new ObservableScrollViewListener()
        {
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldX, int oldY)
            {
                headerEffect.updateAlpha();
                // The distance from distanceBelow is divided by 20 dp and clamped to 0..1. If 20
                // dp is 60 px and the distance is 30 px, alpha is 0.5, so the action bar
                // background is half opaque. At 60 px or more it is fully transparent.
                float alpha = ((float) ScrollAlphaController.distanceBelow(taActivityLayout, actionBarBg) / GPApplication.dpToPx(20.0F));
                if (alpha > 1.0F)
                {
                    alpha = 1.0F;
                }

                if (alpha < 0.0F)
                {
                    alpha = 0.0F;
                }

                actionBarBg.setAlpha(1.0F - alpha);
                RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                // The background height is the panel height minus both scroll offsets. A 900 px
                // panel scrolled by 300 px gives 600 px.
                bgParams.height = profilePanel.getHeight() - scrollView.getChildAt(0).getScrollY() - scrollView.getScrollY();
                // The new height is stored either way, but a relayout is requested only while it
                // is above 1 px. Once the panel is scrolled out, the image stops relaying out.
                if (bgParams.height > 1)
                {
                    backgroundImage.requestLayout();
                }

                // The shade gets the same height as the background image, so the two stay the same
                // size.
                bgParams = (RelativeLayout.LayoutParams) backgroundShade.getLayoutParams();
                bgParams.height = profilePanel.getHeight() - scrollView.getChildAt(0).getScrollY() - scrollView.getScrollY();
                if (bgParams.height > 1)
                {
                    backgroundShade.requestLayout();
                }

            }
        });
    }

    /**
     * One intent reused for every result. putExtra overwrites the three keys each time, and
     * setResult passes the latest values back when the activity finishes.
     */
    Intent resultIntent = new Intent();

    /**
     * Time of the last accepted loadProfile call, in milliseconds. 0 lets the first call through.
     */
    long lastLoadTime = 0;

    /**
     * Throttled reload of the whole profile. A call within 2000 ms of the last accepted one does
     * nothing: a call at 1000 ms is accepted, one at 2500 ms is dropped, one at 3000 ms runs.
     */
    final void loadProfile()
    {
        if (System.currentTimeMillis() - lastLoadTime >= 2000L)
        {
            lastLoadTime = System.currentTimeMillis();
            // An empty signature falls back to the default signature string, so the line is never
            // blank.
            if (otherBaseInfo.getSignature().isEmpty())
            {
                signatureText.setText(R.string.text_default_signature);
            } else
            {
                signatureText.setText(otherBaseInfo.getSignature());
            }

            nicknameText.setText(otherBaseInfo.getNickname());
            // The head image is loaded into photoView. If a drawable arrives, a blurred copy, made
            // with 20 passed to BlurUtil.blurAndNotify, becomes the page background.
            ImageLoader.getInstance().loadImage(otherBaseInfo.getHeadUrl(), photoView, new DrawableCallback()
            {
                public void onDrawableLoaded(final Drawable drawable, ImageView view, String url)
                {
                    if (drawable != null)
                    {
                        photoView.setImageDrawable(drawable);
                        // The cast assumes the loader returns a BitmapDrawable.
                        BlurUtil.blurAndNotify(getHostActivity(), (BitmapDrawable) drawable, 20, new DrawableCallback()
                        {
                            public void onDrawableLoaded(final Drawable drawable, ImageView view, String url)
                            {
                                // The blur callback is posted to the UI thread before the
                                // background view is touched.
                                getHostActivity().runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (drawable != null)
                                        {
                                            backgroundImage.setImageDrawable(drawable);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
            // Clears the counters and hides the no-data labels while the request runs, so results
            // from an earlier load are not shown as current.
            setLoadingVisible(true);
            activityCountText.setText("");
            noDataTexts[0].setVisibility(View.GONE);
            groupCountText.setText("");
            noDataTexts[1].setVisibility(View.GONE);
            honorCountText.setText("");
            noDataTexts[2].setVisibility(View.GONE);
            // Requests the full profile by uin. The success path copies it into userInfo and then
            // updates every section on the UI thread.
            UserAccountApi.sendSettingRequest(otherBaseInfo.getUin(), true, new EventListener()
            {
                public void onStart()
                {
                    // onStart and onMessage both post networkErrorTask to the UI thread.
                    runOnUiThread(networkErrorTask);
                }

                public void onEvent(int resultCode, Object result)
                {
                    // userInfo is assigned in the callback itself, before the UI runnable is
                    // posted.
                    userInfo = (UserProfile) result;
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            setLoadingVisible(false);
                            flowerAmountText.setText("" + userInfo.getFlowerCount());
                            honeyAmountText.setText("" + userInfo.getHoneyCount());
                            applySex(userInfo.getSex());
                            // Each section follows the same rule. A positive count shows the
                            // number and the rows; zero or less shows the no-data label with an
                            // empty counter.
                            if (userInfo.getPostCount() > 0)
                            {
                                activityCountText.setText("" + userInfo.getPostCount());
                                showPosts(userInfo.getPostList());
                            } else
                            {
                                activityCountText.setText("");
                                noDataTexts[0].setVisibility(View.VISIBLE);
                            }

                            if (userInfo.getGroupCount() > 0)
                            {
                                groupCountText.setText("" + userInfo.getGroupCount());
                                showGroups(userInfo.getGroupsList());
                            } else
                            {
                                groupCountText.setText("");
                                noDataTexts[1].setVisibility(View.VISIBLE);
                            }

                            // The honor counter is derived from the number of icons and the level,
                            // not read from a stored count.
                            int honorCount = computeHonorCount();
                            if (honorCount > 0)
                            {
                                honorCountText.setText("" + honorCount);
                                showHonors(userInfo.getHonorsList(), userInfo.getHonorIconsList());
                            } else
                            {
                                honorCountText.setText("");
                                noDataTexts[2].setVisibility(View.VISIBLE);
                            }

                            // Bit 0: verified badge, bit 1: rank badge
                            if (otherBaseInfo.getAuthFlags() % 2 == 1)
                            {
                                // Bit 0 wins over bit 1. Flags 3 show the verified icon, flags 2
                                // show the rank icon, and flags 0 hide the icon.
                                vAuthIcon.setVisibility(View.VISIBLE);
                                vAuthIcon.setBackgroundResource(R.drawable.icon_myprofile_v);
                            } else if (otherBaseInfo.getAuthFlags() / 2 % 2 == 1)
                            {
                                vAuthIcon.setVisibility(View.VISIBLE);
                                vAuthIcon.setBackgroundResource(R.drawable.icon_myprofile_rank);
                            } else
                            {
                                vAuthIcon.setVisibility(View.GONE);
                            }

                            twoButtons.setVisibility(View.VISIBLE);
                            // Relations 1 and 2 show the followed state, and only relation 1 is
                            // drawn as mutual. Any other value shows the follow button.
                            if (userInfo.getRelation() == 1 || userInfo.getRelation() == 2)
                            {
                                setConcernState(Boolean.TRUE, (userInfo.getRelation() == 1) ? true : false);
                            } else
                            {
                                setConcernState(Boolean.FALSE, false);
                            }

                            // "LV" always takes indices 0 to 2 and gets the first colour; the
                            // digits get the second. Level 12 gives "LV12", with spans 0–2 and
                            // 2–4.
                            String levelText = "LV" + userInfo.getLevel();
                            SpannableStringBuilder styledLevel = new SpannableStringBuilder(levelText);
                            ForegroundColorSpan labelColor = new ForegroundColorSpan(Color.parseColor("#ffaa31"));
                            ForegroundColorSpan levelColor = new ForegroundColorSpan(Color.parseColor("#f74140"));
                            styledLevel.setSpan(labelColor, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledLevel.setSpan(levelColor, 2, levelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            levelView.setText(styledLevel);
                            zanCountText.setText("" + userInfo.getLikeCount());
                            // The result reports the freshly loaded relation even without a follow
                            // change, so the caller always sees current data.
                            resultIntent.putExtra("OtherProfile_Concern", true);
                            resultIntent.putExtra("uin", otherBaseInfo.getUin());
                            resultIntent.putExtra("relation", userInfo.getRelation());
                            setResult(RESULT_OK, resultIntent);
                        }
                    });
                }

                public void onMessage(int resultCode, Object result)
                {
                    runOnUiThread(networkErrorTask);
                }
            });
        }
    }

    /**
     * Shared failure path for the profile load and the own-data refresh. It hides the loading
     * labels, clears all three counters, shows every no-data label and shows the network error
     * toast.
     */
    Runnable networkErrorTask = new Runnable()
    {
        public void run()
        {
            setLoadingVisible(false);
            activityCountText.setText("");
            noDataTexts[0].setVisibility(View.VISIBLE);
            groupCountText.setText("");
            noDataTexts[1].setVisibility(View.VISIBLE);
            honorCountText.setText("");
            noDataTexts[2].setVisibility(View.VISIBLE);
            ToastUtil.showText(OtherProfileActivity.this, getResources().getString(R.string.guopan_net_error));
        }
    };

    /**
     * The honor count is frames plus level / 5. Frames are 3 for 10 or more icons, 2 for 5–9, 1
     * for 1–4 and 0 for none. Six icons at level 12 give 2 + 2 = 4. It returns 0 while userInfo is
     * null.
     */
    final int computeHonorCount()
    {
        int honorCount = 0;
        int frameCount = 1;
        if (userInfo != null)
        {
            int honors = userInfo.getHonorIconsList().size();
            if (honors >= 10)
            {
                frameCount = 3;
            } else if (honors >= 5)
            {
                frameCount = 2;
            } else if (honors < 1)
            {
                frameCount = 0;
            }

            honorCount = frameCount + (userInfo.getLevel() / 5);
        }

        return honorCount;
    }

    /**
     * Swaps between the follow button and the followed button. isMutual picks the mutual or the
     * plain followed style, and it is ignored when isConcerned is false. isConcerned is unboxed,
     * so it must not be null.
     */
    public void setConcernState(Boolean isConcerned, boolean isMutual)
    {
        if (isConcerned)
        {
            cancelConcernButton.setVisibility(View.VISIBLE);
            concernButton.setVisibility(View.GONE);
            if (isMutual)
            {
                cancelConcernButton.setBackgroundResource(R.drawable.btn_other_profile_mutual_concern_selector);
                cancelConcernButton.setText(R.string.MutualConcern);
            } else
            {
                cancelConcernButton.setBackgroundResource(R.drawable.btn_concerned);
                cancelConcernButton.setText(R.string.HasConcern);
            }
        } else
        {
            cancelConcernButton.setVisibility(View.GONE);
            concernButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Back is delegated to finishSelf from the base class.
     */
    public void clickBack(View view)
    {
        finishSelf();
    }

    /**
     * Needs a logged-in user. The serialized otherBaseInfo goes under "UserRoleInfo", the same key
     * onCreate parses here, with both uins and the head URL.
     */
    public void clickChat(View view)
    {
        if (UserSession.requireLogin(this))
        {
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("self_uin", UserSession.getCurrentUser().getUin());
            chatIntent.putExtra("other_uin", otherBaseInfo.getUin());
            chatIntent.putExtra("other_head_url", otherBaseInfo.getHeadUrl());
            chatIntent.putExtra("UserRoleInfo", otherBaseInfo.toByteArray());
            startActivity(chatIntent);
            EventReporter.trackEvent2300(this.getHostActivity());
        }

    }

    /**
     * The visible button decides the action. Following updates the UI at once, before the request.
     * Unfollowing first asks for confirmation. Either way the tapped view stays disabled until a
     * callback or the dialog's dismissal re-enables it.
     */
    public void clickConcern(final View view)
    {
        if (UserSession.requireLogin(this))
        {
            view.setEnabled(false);
            if (concernButton.getVisibility() == View.VISIBLE)
            {
                // The optimistic state is drawn as mutual when the loaded relation is 3.
                setConcernState(Boolean.valueOf(true), userInfo.getRelation() == 3 ? true : false);
                BbsEditRequests.sendThreadToggle(getHostActivity(), true, otherBaseInfo.getUin(), new EventListener()
                {
                    public void onStart()
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                ToastUtil.showText(getHostActivity(), getResources().getString(R.string.guopan_net_error));
                                // On failure the follow is rolled back to the unfollowed state.
                                setConcernState(Boolean.valueOf(false), false);
                                view.setEnabled(true);
                            }
                        });
                    }

                    public void onEvent(int i, Object response)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                view.setEnabled(true);
                                ToastUtil.showText(getHostActivity(), getString(R.string.ConcernSucc));
                                // userInfo is rebuilt through ObjectStateUtil.adjustState, and the
                                // relation it then holds is what the result reports.
                                userInfo = ObjectStateUtil.adjustState(userInfo, true);
                                resultIntent.putExtra("OtherProfile_Concern", true);
                                resultIntent.putExtra("uin", otherBaseInfo.getUin());
                                resultIntent.putExtra("relation", userInfo.getRelation());
                                setResult(RESULT_OK, resultIntent);
                            }
                        });
                    }

                    public void onMessage(int i, Object response)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                ToastUtil.showText(getHostActivity(), getString(R.string.ConcernFail));
                                setConcernState(Boolean.valueOf(false), false);
                                view.setEnabled(true);

                            }
                        });
                    }

                });
            } else
            {
                // Unfollowing needs confirmation. The dialog has one action besides cancel, so the
                // item index is not checked.
                ActionDialog.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle(getResources().getString(R.string.cancel))
                        .setOtherButtonTitles(new String[]{getString(R.string.CancelConcern)})
                        .setCancelableOnTouchOutside(
                                true)
                        .setListener(new DialogCallback()
                        {
                            public void onItemClick(ActionDialog dialog, int item)
                            {
                                // The unfollow is drawn before the request. Failures restore the
                                // followed state, mutual only when the loaded relation is 1.
                                setConcernState(Boolean.valueOf(false), false);
                                BbsEditRequests.sendThreadToggle(getHostActivity(), false, otherBaseInfo.getUin(), new EventListener()
                                {
                                    public void onStart()
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                ToastUtil.showText(getHostActivity(), getResources().getString(R.string.guopan_net_error));
                                                setConcernState(Boolean.valueOf(true), (userInfo.getRelation() == 1) ? true : false);
                                                view.setEnabled(true);
                                            }
                                        });
                                    }

                                    public void onEvent(int i, Object response)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                view.setEnabled(true);
                                                ToastUtil.showText(getHostActivity(), getString(R.string.CancelConcernSucc));
                                                userInfo = ObjectStateUtil.adjustState(userInfo, false);
                                                resultIntent.putExtra("OtherProfile_Concern", true);
                                                resultIntent.putExtra("uin", otherBaseInfo.getUin());
                                                resultIntent.putExtra("relation", userInfo.getRelation());
                                                setResult(RESULT_OK, resultIntent);
                                            }
                                        });
                                    }

                                    public void onMessage(int i, Object response)
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                ToastUtil.showText(getHostActivity(), getString(R.string.CancelConcernFail));
                                                setConcernState(Boolean.valueOf(true), (userInfo.getRelation() == 1) ? true : false);
                                                view.setEnabled(true);
                                            }
                                        });
                                    }
                                });
                            }

                            // Dismissing the dialog re-enables the tapped view, so cancelling
                            // leaves the button usable.
                            public void onDismiss(ActionDialog dialog, boolean canceled)
                            {
                                view.setEnabled(true);
                            }
                        }).show();
            }

        }
    }

    /**
     * The event is tracked before any check, even if the user is not logged in. Collecting needs a
     * login, honeyLimiter allowing one more collection, and ObjectStateUtil.isActive for the
     * loaded profile.
     */
    public void clickGetHoney(final View view)
    {
        EventReporter.trackEvent2301(getHostActivity());
        if (UserSession.requireLogin(this) && honeyLimiter.checkCanCollect(1))
        {
            if (!ObjectStateUtil.isActive(userInfo))
            {
                // When isActive returns false, the GetHoneyFail_ConcernFirst message is shown and
                // no request is sent.
                ToastUtil.showText(getHostActivity(), getString(R.string.GetHoneyFail_ConcernFirst));
            } else
            {
                view.setEnabled(false);
                BbsEditRequests.sendUserToggle(this, true, otherBaseInfo.getUin(), 0, new EventListener()
                {
                    public void onStart()
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                ToastUtil.showText(getHostActivity(), getResources().getString(R.string.guopan_net_error));
                                view.setEnabled(true);
                            }
                        });
                    }

                    public void onEvent(int resultCode, Object result)
                    {
                        final GetHoneyResult honeyResult = (GetHoneyResult) result;
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                view.setEnabled(true);
                                // The toast adds the returned honey amount to the success text,
                                // and honeyLimiter then records the same amount.
                                ToastUtil.showText(getHostActivity(), String.format("%s%d滴", getString(R.string.GetHoneySucc), honeyResult.getHoneyCount()));
                                honeyLimiter.collectHoney(honeyResult.getHoneyCount());
                            }

                        });
                    }

                    public void onMessage(int resultCode, Object result)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                view.setEnabled(true);
                                // Failure codes and payloads go to
                                // honeyLimiter.handleCollectError, which decides what to show.
                                honeyLimiter.handleCollectError(resultCode, result);
                            }

                        });
                    }
                });
            }

        }
    }

    /**
     * Sends one flower after flowerHelper allows it. The tapped view stays disabled until the
     * request's callback runs.
     */
    public void clickGiveFlower(final View view)
    {
        EventReporter.trackEvent2302(getHostActivity());
        if (UserSession.requireLogin(this) && flowerHelper.checkCanSendFlowers(1))
        {
            view.setEnabled(false);
            BbsEditRequests.sendPyQuery(this, otherBaseInfo.getUin(), -1, -1, 1, new EventListener()
            {
                public void onStart()
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            ToastUtil.showText(getHostActivity(), getResources().getString(R.string.guopan_net_error));
                            view.setEnabled(true);
                        }
                    });
                }

                public void onEvent(int resultCode, Object result)
                {
                    GiveFlowerResult flowerResult = (GiveFlowerResult) result;
                    runOnUiThread(new Runnable()
                    {

                        public void run()
                        {
                            view.setEnabled(true);
                            ToastUtil.showText(getHostActivity(), getString(R.string.GiveFlowerSucc));
                            if (userInfo != null)
                            {
                                // The label shows the loaded count plus one. userInfo itself is
                                // not changed here.
                                flowerAmountText.setText("" + (userInfo.getFlowerCount() + 1));
                            }
                            // flowerHelper records one sent flower after the success toast.
                            flowerHelper.sendFlowers(1);
                        }


                    });
                }

                public void onMessage(int resultCode, Object result)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            view.setEnabled(true);
                            flowerHelper.handleFlowerError(resultCode, result);
                        }

                    });
                }
            });
        }

    }

    /**
     * Needs both profiles loaded and the target active per ObjectStateUtil. If the session's own
     * data is missing, it refreshes that data first and calls itself again. The view argument is
     * never read, so null is passed on the retry.
     */
    public void clickGiveHoney(View view)
    {
        EventReporter.trackEvent2303(getHostActivity());
        if (UserSession.requireLogin(this))
        {
            if (otherBaseInfo != null && userInfo != null)
            {
                if (!ObjectStateUtil.isActive(userInfo))
                {
                    ToastUtil.showText(getHostActivity(), getString(R.string.GiveHoneyFail_ConcernFirst));
                } else if (UserSession.getUserInfo() == null)
                {
                    UserSession.refreshPersonData(getHostActivity(), new EventListener()
                    {
                        public void onStart()
                        {
                            runOnUiThread(networkErrorTask);
                        }

                        public void onEvent(int resultCode, Object result)
                        {
                            // The retry runs the whole check chain again, now with the session
                            // data present.
                            clickGiveHoney(null);
                        }

                        public void onMessage(int resultCode, Object result)
                        {
                            runOnUiThread(networkErrorTask);
                        }

                    });
                } else
                {
                    Intent giveHoneyIntent = new Intent(getHostActivity(), GiveHoneyActivity.class);
                    // The target uin, the amount already given, and the user's own honey go to
                    // GiveHoneyActivity through a static setter. The given amount is also passed
                    // as the last value.
                    GiveHoneyActivity.setPendingData(new Bounds(otherBaseInfo.getUin(), userInfo.getGivenHoney(), UserSession.getUserInfo().getHoneyCount(), userInfo.getGivenHoney()));
                    // Request code 1 brings the result back to onActivityResult.
                    startActivityForResult(giveHoneyIntent, 1);
                }
            } else
            {
                // Without both profiles no honey can be given, and the net error text is shown
                // instead.
                ToastUtil.showText(getHostActivity(), getString(R.string.text_net_error));
            }

        }
    }

    /**
     * Honor data is handed over statically, and only when the profile has loaded.
     * UserHonorActivity is started even when userInfo is null.
     */
    public void clickHonor(View view)
    {
        if (userInfo != null)
        {
            UserHonorActivity.setPendingHonor(new UserListData(otherBaseInfo.getNickname(), userInfo.getLevel(), userInfo.getHonorsList(), userInfo.getHonorIconsList()));
        }

        startActivity(new Intent(this, UserHonorActivity.class));
        EventReporter.trackEvent2308(getHostActivity());
    }

    public void clickLevel(View view)
    {
        Intent levelIntent = new Intent(this, MyLevelInfoActivity.class);
        levelIntent.putExtra("uin", otherBaseInfo.getUin());
        levelIntent.putExtra("name", otherBaseInfo.getNickname());
        startActivity(levelIntent);
    }

    public void clickOftenGroup(View view)
    {
        Intent intent = new Intent(this, UserGroupActivity.class);
        intent.putExtra("uin", otherBaseInfo.getUin());
        // Integer.MAX_VALUE is sent as "count".
        intent.putExtra("count", Integer.MAX_VALUE);
        startActivity(intent);
        EventReporter.trackEvent2307(getHostActivity());
    }

    /**
     * Opens the photo viewer at position 0, with the head URL as the thumbnail and the photo URL
     * as the full image.
     */
    public void clickPhoto(View view)
    {
        Intent intent = new Intent(mContext, PicGetOnlineViewpagerActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("ThumbnailUrls", new String[]{otherBaseInfo.getHeadUrl()});
        intent.putExtra("urls", new String[]{otherBaseInfo.getPhotoUrl()});
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void clickTaPosts(View view)
    {
        Intent intent = new Intent(this, TaPostsActivity.class);
        intent.putExtra("uin", otherBaseInfo.getUin());
        startActivity(intent);
        EventReporter.trackEvent2304(getHostActivity());
    }

    /**
     * Any result with a "GiveHoneyCount" extra is handled, whatever the request code. userInfo is
     * rebuilt with the honey total plus the gift and the given amount increased by it. Then
     * GiveHoneyActivity reopens at once, with no transition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null && data.hasExtra("GiveHoneyCount"))
        {
            // The amount given before this gift is kept for the fourth Bounds value, while the
            // second gets the new total.
            int previousHoney = userInfo.getGivenHoney();
            int giveCount = data.getIntExtra("GiveHoneyCount", 0);
            userInfo = ObjectStateUtil.setValue(userInfo, userInfo.getHoneyCount() + giveCount);
            // The increment is added to the given amount of the object returned by setValue. Ten
            // already given plus five gives 15 when that value is carried over.
            userInfo = UserProfile.newBuilder(userInfo).setGivenHoney(giveCount + userInfo.getGivenHoney()).build();
            honeyAmountText.setText("" + userInfo.getHoneyCount());
            Intent giveHoneyIntent = new Intent(getHostActivity(), GiveHoneyActivity.class);
            GiveHoneyActivity.setPendingData(new Bounds(otherBaseInfo.getUin(), userInfo.getGivenHoney(), UserSession.getUserInfo().getHoneyCount(), previousHoney));
            startActivityForResult(giveHoneyIntent, 1);
            // Both transition animations are disabled, so the reopened screen appears in place.
            overridePendingTransition(0, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * bindViews runs before the intent check, so the view fields exist even on the paths that
     * finish right away. A missing or unparsable "UserRoleInfo" ends the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        StatusBarUtil.setTranslucent(this, true);
        bindViews();
        if (!getIntent().hasExtra("UserRoleInfo"))
        {
            finish();
        } else
        {
            try
            {
                otherBaseInfo = GroupMember.parseFrom(getIntent().getByteArrayExtra("UserRoleInfo"));
                if (otherBaseInfo == null)
                {
                    // A null parse result is rethrown as the protobuf exception, so it ends in the
                    // same finish-and-return path.
                    throw new com.google.protobuf.InvalidProtocolBufferException("mOtherBaseInfo==null");
                }
            } catch (com.google.protobuf.InvalidProtocolBufferException e)
            {
                e.printStackTrace();
                finish();
                return;
            }

            // Viewing one's own profile shows the own-profile fragment instead
            if (UserSession.isLoggedIn(this.getHostActivity())
                    && UserSession.getCurrentUser().getUin() == otherBaseInfo.getUin())
            {
                fragmentContainer.setVisibility(View.VISIBLE);
                android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // On this path no receivers are registered and no profile is loaded; the fragment
                // handles the page.
                fragmentTransaction.replace(R.id.fragment_container, new MyProfileFragment(true));
                fragmentTransaction.commit();
            } else
            {
                // Order matters. Receivers and the layout hook come first, then the scroll
                // listener, then the throttled load, which reads otherBaseInfo.
                setupWindowAndReceivers();
                setupScrollListener();
                loadProfile();
            }
        }
    }

    /**
     * Unregisters only the receivers that were registered, because both stay null on the
     * own-profile and early-finish paths.
     */
    @Override
    protected void onDestroy()
    {
        if (connectivityReceiver != null)
        {
            unregisterReceiver(connectivityReceiver);
        }

        if (refreshReceiver != null)
        {
            unregisterReceiver(refreshReceiver);
        }

        super.onDestroy();
    }

}
