/*
 * Shows the group detail header and lets the user join or leave the group. onCreateView finds the
 * views; bindData then fills them from AppState.currentGroup and gives the join button either
 * JoinClickListener or ShowMenuClickListener. A broadcast receiver calls bindData again on later
 * changes. The static joinButton, memberCountView and menuPopup are also written by the join and
 * exit result handlers. The static methods let Activity-based listeners restyle the button and
 * build the leave menu.
 */
package com.TeldeLin.View.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.ImageLoader;

/**
 * Header of the group detail screen, drawn from AppState.currentGroup. Some views and the popup are
 * static so that handlers and listeners holding only an Activity can update them. Static fields
 * point at the views of the most recently created instance.
 */
public class GroupDetailHeaderFragment extends Fragment {
    /**
     * Set to the host activity in onCreateView. bindData, the receiver registration and
     * OpenDownloadClickListener read it, and JoinResultHandler stops early when it is null.
     */
    Context context;
    private ImageView bannerView;
    private ImageView logoView;
    private TextView groupNameView;
    private TextView postCountView;
    static TextView memberCountView;

    static TextView joinButton;

    private LinearLayout playGameLayout;
    /**
     * Read only when the view is created, so setPlayGameVisible affects headers created
     * afterwards, not one already on screen.
     */
    private static boolean playGameVisible;

    /**
     * Built by showMenu. MenuClickListener and TouchDismissListener dismiss it and set it back to
     * null, so the next toggleMenu builds a new one.
     */
    static PopupWindow menuPopup;

    /**
     * Held so that onDestroy can unregister the same instance; each onCreateView replaces it.
     */
    GroupHeadReceiver receiver;


    /**
     * Rebinds the header whenever "refresh_group_head_action" is broadcast. It is registered on
     * each onCreateView and unregistered in onDestroy().
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_group_head_action");

        receiver = new GroupHeadReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    /**
     * LogoImageCallback sets the image content, whereas the banner goes through
     * BackgroundImageCallback as a background.
     */
    private void loadImage(ImageLoader imageLoader, ImageView view, String url) {
        imageLoader.loadDrawable(url, view, new LogoImageCallback());
    }

    /**
     * Restyles joinButton from AppState.currentGroup for callers outside the fragment. It does nothing
     * before any header view exists. Join state 1 makes the button open the menu; any other state
     * makes it join.
     */
    public static void updateJoinButton(Activity activity) {
        // joinButton stays null until some header view has been created, so earlier calls return
        // without any change.
        if (joinButton != null) {
            if (AppState.currentGroup.getJoinState() == 1) {
                joinButton.setText(DrawableUtil.getString(activity, R.string.joined));
                joinButton.setTextSize(10);
                joinButton.setTextColor(activity.getResources().getColor(R.color.gray2));
                joinButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_group_detail_joined));
                joinButton.setOnClickListener(new ShowMenuActivityClickListener(activity));
            } else {
                joinButton.setText(DrawableUtil.getString(activity, R.string.join));
                joinButton.setTextSize(13);
                joinButton.setTextColor(activity.getResources().getColor(R.color.white));
                joinButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_group_detail_join));
                joinButton.setOnClickListener(new JoinActivityClickListener(activity));
            }
        }
    }

    /**
     * Builds the leave menu into menuPopup without showing it; each caller calls showAtLocation
     * right after toggleMenu. The popup fills the screen, takes focus through its true argument,
     * and its exit and cancel views share one MenuClickListener.
     */
    protected static void showMenu(Activity activity) {
        View menuView = View.inflate(activity,
                R.layout.view_group_detail_menu2, null);
        View exit = menuView.findViewById(R.id.menu_exit);
        View cancel = menuView.findViewById(R.id.menu_cancel);
        MenuClickListener listener = new MenuClickListener(
                activity);
        exit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));

        // A touch on the menu background dismisses the popup and clears menuPopup.
        menuView.setOnTouchListener(new TouchDismissListener());
    }

    /**
     * An existing popup is only dismissed, not cleared, so the caller's following showAtLocation
     * shows that same popup again. Only a null menuPopup causes a new one to be built.
     */
    static void toggleMenu(Activity activity) {
        if (menuPopup != null) {
            menuPopup.dismiss();
        } else {
            showMenu(activity);
        }
    }

    public static void setPlayGameVisible(boolean visible) {
        playGameVisible = visible;
    }

    /**
     * Re-reads AppState.currentGroup each time, so GroupHeadReceiver can call it again after a change.
     */
    protected void bindData() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // TextUtils.isEmpty is true for null as well as empty, so a group without a logo or banner
        // URL leaves that image view unchanged.
        if (!TextUtils.isEmpty(AppState.currentGroup.getLogoUrl())) {
            loadImage(imageLoader, logoView, AppState.currentGroup.getLogoUrl());
        }

        if (!TextUtils.isEmpty(AppState.currentGroup.getBannerUrl())) {
            imageLoader.loadDrawable(AppState.currentGroup.getBannerUrl(), bannerView,
                    new BackgroundImageCallback(this));
        }

        groupNameView.setText(AppState.currentGroup.getName());
        postCountView.setText(TimeFormatter.formatCount(AppState.currentGroup.getPostCount()));
        memberCountView.setText(TimeFormatter.formatCount(AppState.currentGroup
                .getMemberCount()));

        // Both branches restyle the button and set its action for the current join state.
        if (AppState.currentGroup.getJoinState() == 1) {
            joinButton.setText(DrawableUtil.getString(context, R.string.joined));
            joinButton.setTextSize(10);
            joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_group_detail_joined));
            joinButton.setTextColor(context.getResources().getColor(R.color.gray2));
            // Unlike the listeners in updateJoinButton, these reach the activity through this
            // fragment.
            joinButton.setOnClickListener(new ShowMenuClickListener(this));
        } else {
            joinButton.setText(DrawableUtil.getString(context, R.string.join));
            joinButton.setTextSize(13);
            joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_group_detail_join));
            joinButton.setTextColor(context.getResources().getColor(R.color.white));
            joinButton.setOnClickListener(new JoinClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before bindData and registerRefreshReceiver below, because both use context.
        context = getActivity();
        View rootView = inflater.inflate(
                R.layout.view_group_detail_header_child1, container, false);

        bannerView = (ImageView) rootView.findViewById(R.id.group_banner);
        groupNameView = (TextView) rootView
                .findViewById(R.id.tv_group_name);
        postCountView = (TextView) rootView
                .findViewById(R.id.tv_post_count);
        memberCountView = (TextView) rootView
                .findViewById(R.id.tv_member_count);
        logoView = (ImageView) rootView.findViewById(R.id.iv_group_logo);
        // Overwrites the static joinButton, so static updates go to this newest header.
        joinButton = (TextView) rootView.findViewById(R.id.tv_join_group);

        playGameLayout = (LinearLayout) rootView.findViewById(R.id.ll_guobi_play_game);
        if (playGameVisible) {
            playGameLayout.setVisibility(View.VISIBLE);
        } else {
            playGameLayout.setVisibility(View.GONE);
        }

        playGameLayout.setOnClickListener(new OpenDownloadClickListener(this));

        // Runs after every findViewById above, because it writes to those views.
        bindData();

        registerRefreshReceiver();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as when onCreateView never ran; the catch ignores it.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
