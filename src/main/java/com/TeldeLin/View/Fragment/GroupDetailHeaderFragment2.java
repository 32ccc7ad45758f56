/*
 * Builds and refreshes a group's detail header from the shared AppState.currentGroup, with no
 * group data held in the fragment itself. onCreateView inflates the layout, caches every view,
 * runs bindGroupData once and then registers GroupRefreshReceiver, whose broadcasts re-run
 * bindGroupData so the header follows later changes to that shared group. bindGroupData passes
 * image loading to ImageLoader, with AvatarLoadCallback for member slots and
 * GroupBannerLoadCallback for the banner, and attaches ProfileClickListener and
 * TrashPostClickListener for taps. The receiver is registered for each created view and
 * unregistered in onDestroyView, and onDestroy unregisters once more under a catch and then clears
 * the field.
 */
package com.TeldeLin.View.Fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.Util.common.DrawableUtil;
import com.proto.model.GroupMember;

import java.util.List;

/**
 * Header for a group's detail page: banner, up to three managers, up to three elite members, the
 * introduction, and a trash-post button. Every value comes from AppState.currentGroup, so a rebind
 * shows whatever is stored there at that moment.
 */
public class GroupDetailHeaderFragment2 extends Fragment {

    private View mainView;

    private ImageView backgroundImage;

    /**
     * These are fixed slots for the first three managers; each image pairs with the mark view of
     * the same index, and bindGroupData shows or hides the two together.
     */
    private ImageView groupManagerImage1, groupManagerImage2, groupManagerImage3;
    private View groupManagerMark1, groupManagerMark2, groupManagerMark3;

    /**
     * Elite members use the same three-slot pairing, filled from getEliteMembersList.
     */
    private ImageView groupEliteImage1, groupEliteImage2, groupEliteImage3;
    private View groupEliteMark1, groupEliteMark2, groupEliteMark3;

    private TextView introduceText;

    private View recycleButton;

    /**
     * A new receiver is created in each registerRefreshReceiver call and unregistered through
     * context; onDestroy sets the field to null afterwards.
     */
    GroupRefreshReceiver refreshReceiver;

    private static boolean sPendingRefresh = false;

    /**
     * This holds the activity taken in onCreateView, so register and unregister go through the
     * same Context object.
     */
    private Context context;

    /**
     * Registers for the refresh_group_head_action broadcast. It runs at the end of every
     * onCreateView, so a fragment whose view is rebuilt registers a fresh receiver each time.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_group_head_action");
        refreshReceiver = new GroupRefreshReceiver(this);
        context.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Only admin level 2 counts as a manager here; every other value, including 0 and 1, hides the
     * trash-post button.
     */
    private boolean isGroupManager() {
        return AppState.currentGroup.getAdminLevel() == 2;
    }

    /**
     * A new listener replaces any earlier one on the view, so after a rebind a tap opens the
     * member now in that slot.
     */
    private void bindProfileClick(View imageView, GroupMember user) {
        imageView.setOnClickListener(new ProfileClickListener(this, user));
    }

    private void loadAvatar(ImageLoader imageLoader, ImageView imageView, String url) {
        imageLoader.loadImage(url, imageView, new AvatarLoadCallback(this));
    }

    public static void setPendingRefresh(boolean pendingRefresh) {
        sPendingRefresh = pendingRefresh;
    }

    /**
     * Rereads AppState.currentGroup on every call and rewrites the button, introduction, banner
     * and all six slots, so each call from GroupRefreshReceiver redraws the header from the group
     * as it is then. It dereferences every view field, so it can only run after onCreateView has
     * looked them up.
     */
    protected void bindGroupData() {
        if (isGroupManager()) {
            recycleButton.setVisibility(View.VISIBLE);
            recycleButton.setOnClickListener(new TrashPostClickListener(this));
        } else {
            // GONE rather than INVISIBLE, so non-managers do not keep the button's empty space.
            recycleButton.setVisibility(View.GONE);
        }

        introduceText.setText(AppState.currentGroup.getGroupIntroduce());

        List<GroupMember> manageGroup = AppState.currentGroup.getManagersList();
        List<GroupMember> excellentGroup = AppState.currentGroup.getEliteMembersList();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The banner uses GroupBannerLoadCallback, which blurs the result into the view's
        // background instead of setting the image content.
        imageLoader.loadImage(AppState.currentGroup.getHeaderImageUrl(), backgroundImage, new GroupBannerLoadCallback(this));
        // image - display image or not
        groupManagerImage1.setVisibility(View.VISIBLE);
        // All six avatars are made visible first because an earlier bind may have hidden some; the
        // size checks below then hide the unused slots again. Example: on a rebind from 1 manager
        // to 3, slots 2 and 3 reappear only because of this reset.
        groupManagerImage2.setVisibility(View.VISIBLE);
        groupManagerImage3.setVisibility(View.VISIBLE);

        groupEliteImage1.setVisibility(View.VISIBLE);
        groupEliteImage2.setVisibility(View.VISIBLE);
        groupEliteImage3.setVisibility(View.VISIBLE);

        // image - display image
        if (manageGroup.size() > 0) {
            // Each filled slot loads the avatar, binds the profile tap and sets its mark from
            // getIdentityType: 1 or 3 gives the viptip icon, 2 gives the crowntip icon, and any
            // other value hides the mark. The mark is set VISIBLE first so that a mark hidden in
            // an earlier bind can reappear.
            loadAvatar(imageLoader, groupManagerImage1, manageGroup.get(0).getAvatarUrl());

            bindProfileClick(groupManagerImage1, manageGroup.get(0));
            groupManagerMark1.setVisibility(View.VISIBLE);
            if (manageGroup.get(0).getIdentityType() == 1 || manageGroup.get(0).getIdentityType() == 3) {        //大V
                groupManagerMark1.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (manageGroup.get(0).getIdentityType() == 2) {       //官方
                groupManagerMark1.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupManagerMark1.setVisibility(View.GONE);
            }
        }

        if (manageGroup.size() > 1) {
            loadAvatar(imageLoader, groupManagerImage2, manageGroup.get(1).getAvatarUrl());

            bindProfileClick(groupManagerImage2, manageGroup.get(1));
            groupManagerMark2.setVisibility(View.VISIBLE);
            if (manageGroup.get(1).getIdentityType() == 1 || manageGroup.get(1).getIdentityType() == 3) {        //大V
                groupManagerMark2.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (manageGroup.get(1).getIdentityType() == 2) {       //官方
                groupManagerMark2.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupManagerMark2.setVisibility(View.GONE);
            }
        }
        if (manageGroup.size() > 2) {
            loadAvatar(imageLoader, groupManagerImage3, manageGroup.get(2).getAvatarUrl());

            bindProfileClick(groupManagerImage3, manageGroup.get(2));
            groupManagerMark3.setVisibility(View.VISIBLE);
            if (manageGroup.get(2).getIdentityType() == 1 || manageGroup.get(2).getIdentityType() == 3) {        //大V
                groupManagerMark3.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (manageGroup.get(2).getIdentityType() == 2) {       //官方
                groupManagerMark3.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupManagerMark3.setVisibility(View.GONE);
            }
        }

        // image - hide image
        if (manageGroup.size() == 0) {
            // Exactly one of these three size checks matches for 0 to 2 members, and it hides the
            // slots left empty. With 3 or more members nothing is hidden, and members past the
            // third are not shown. Example: 2 managers fill slots 1 and 2, then the size == 2
            // check hides image 3 and mark 3.
            groupManagerImage1.setVisibility(View.GONE);
            groupManagerImage2.setVisibility(View.GONE);
            groupManagerImage3.setVisibility(View.GONE);
            groupManagerMark1.setVisibility(View.GONE);
            groupManagerMark2.setVisibility(View.GONE);
            groupManagerMark3.setVisibility(View.GONE);
        }
        if (manageGroup.size() == 1) {
            groupManagerImage2.setVisibility(View.GONE);
            groupManagerImage3.setVisibility(View.GONE);
            groupManagerMark2.setVisibility(View.GONE);
            groupManagerMark3.setVisibility(View.GONE);
        }
        if (manageGroup.size() == 2) {
            groupManagerImage3.setVisibility(View.GONE);
            groupManagerMark3.setVisibility(View.GONE);
        }

        // image - elite user
        // image - display image
        if (excellentGroup.size() > 0) {
            // Elite slots follow the same fill rules as the manager slots.
            loadAvatar(imageLoader, groupEliteImage1, excellentGroup.get(0).getAvatarUrl());
            bindProfileClick(groupEliteImage1, excellentGroup.get(0));
            groupEliteMark1.setVisibility(View.VISIBLE);
            if (excellentGroup.get(0).getIdentityType() == 1 || excellentGroup.get(0).getIdentityType() == 3) {        //大V
                groupEliteMark1.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (excellentGroup.get(0).getIdentityType() == 2) {       //官方
                groupEliteMark1.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupEliteMark1.setVisibility(View.GONE);
            }
        }

        if (excellentGroup.size() > 1) {
            loadAvatar(imageLoader, groupEliteImage2, excellentGroup.get(1).getAvatarUrl());
            bindProfileClick(groupEliteImage2, excellentGroup.get(1));
            groupEliteMark2.setVisibility(View.VISIBLE);
            if (excellentGroup.get(1).getIdentityType() == 1 || excellentGroup.get(1).getIdentityType() == 3) {        //大V
                groupEliteMark2.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (excellentGroup.get(1).getIdentityType() == 2) {       //官方
                groupEliteMark2.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupEliteMark2.setVisibility(View.GONE);
            }
        }

        if (excellentGroup.size() > 2) {
            loadAvatar(imageLoader, groupEliteImage3, excellentGroup.get(2).getAvatarUrl());
            bindProfileClick(groupEliteImage3, excellentGroup.get(2));
            groupEliteMark3.setVisibility(View.VISIBLE);
            if (excellentGroup.get(2).getIdentityType() == 1 || excellentGroup.get(2).getIdentityType() == 3) {        //大V
                groupEliteMark3.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_viptip));
            } else if (excellentGroup.get(2).getIdentityType() == 2) {       //官方
                groupEliteMark3.setBackgroundDrawable(DrawableUtil.getDrawable(getActivity(), R.drawable.icon_post_user_crowntip));
            } else {
                groupEliteMark3.setVisibility(View.GONE);
            }
        }

        // image - hide image
        if (excellentGroup.size() == 0) {
            // Hiding works as it does for managers: 0 elite members hide all six views, 1 keeps
            // slot 1, and 2 keep slots 1 and 2.
            groupEliteImage1.setVisibility(View.GONE);
            groupEliteImage2.setVisibility(View.GONE);
            groupEliteImage3.setVisibility(View.GONE);
            groupEliteMark1.setVisibility(View.GONE);
            groupEliteMark2.setVisibility(View.GONE);
            groupEliteMark3.setVisibility(View.GONE);
        }
        if (excellentGroup.size() == 1) {
            groupEliteImage2.setVisibility(View.GONE);
            groupEliteImage3.setVisibility(View.GONE);
            groupEliteMark2.setVisibility(View.GONE);
            groupEliteMark3.setVisibility(View.GONE);
        }
        if (excellentGroup.size() == 2) {
            groupEliteImage3.setVisibility(View.GONE);
            groupEliteMark3.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the FragmentManager adds
        // it to the container.
        View view = inflater.inflate(R.layout.view_group_detail_header_child2, container, false);
        // This must be set before registerRefreshReceiver, which calls registerReceiver on it.
        context = getActivity();
        mainView = view.findViewById(R.id.main);

        backgroundImage = (ImageView) view.findViewById(R.id.background);

        // managers
        groupManagerImage1 = (ImageView) view.findViewById(R.id.group_manager1);
        groupManagerImage2 = (ImageView) view.findViewById(R.id.group_manager2);
        groupManagerImage3 = (ImageView) view.findViewById(R.id.group_manager3);
        groupManagerMark1 = view.findViewById(R.id.group_manager_mark1);
        groupManagerMark2 = view.findViewById(R.id.group_manager_mark2);
        groupManagerMark3 = view.findViewById(R.id.group_manager_mark3);

        // elite
        groupEliteImage1 = (ImageView) view.findViewById(R.id.group_elite1);
        groupEliteImage2 = (ImageView) view.findViewById(R.id.group_elite2);
        groupEliteImage3 = (ImageView) view.findViewById(R.id.group_elite3);
        groupEliteMark1 = view.findViewById(R.id.group_elite_mark1);
        groupEliteMark2 = view.findViewById(R.id.group_elite_mark2);
        groupEliteMark3 = view.findViewById(R.id.group_elite_mark3);

        introduceText = (TextView) view.findViewById(R.id.group_introduce);

        recycleButton = view.findViewById(R.id.group_recycle);

        // Binding comes after every findViewById, since bindGroupData touches each view field. It
        // also comes before registration, so the first draw happens without any broadcast.
        bindGroupData();

        registerRefreshReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the registration made in onCreateView, so no broadcast reaches
        // bindGroupData while the fragment has no view.
        context.unregisterReceiver(refreshReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is still set after onDestroyView, so this repeats the unregister. The catch
        // absorbs the exception Android throws for a receiver that is not registered, and finally
        // clears the field whether or not the call throws.
        if (refreshReceiver != null) {
            try {
                context.unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                refreshReceiver = null;
            }
        }
    }
}
