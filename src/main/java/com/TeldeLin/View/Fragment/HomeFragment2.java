/*
 * Home screen with two swipeable pages, a home feed and a group list, switched by swiping or by
 * the left and right title buttons. onCreateView fills the tab list and wraps it in a
 * TabPagerAdapter before calling initViews, which needs both to be ready. The chosen side is saved
 * in preferences under HOMEVIEW_TITLE_POSITION and restored the next time the view is created. A
 * mask that absorbs touches covers the content while no user is logged in, and this is rechecked
 * on every onStart. The notification dot is kept in a static field so other screens can show or
 * hide it.
 */
package com.TeldeLin.View.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Activity.SearchMainActivity;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.View.Fragment.video.VideoTabFragment;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Static so showNotifyDot and hideNotifyDot work without an instance. It refers to the most
     * recently inflated view and stays null until initViews runs, so earlier calls do nothing.
     */
    private static View notifyDot;

    public static void showNotifyDot() {
        if (notifyDot != null) {
            notifyDot.setVisibility(View.VISIBLE);
        }
    }

    public static boolean hasShownTip = false;

    public static void hideNotifyDot() {
        if (notifyDot != null) {
            notifyDot.setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        pager = (ViewPagerCompat) rootView.findViewById(R.id.pager);
        pager.viewTouchMode = false;
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // The limit equals the tab count, so every page stays alive while swiping instead of being
        // rebuilt.
        pager.setOffscreenPageLimit(tabList.size());

        tabIndicator = rootView.findViewById(R.id.tab_indictor);
        tabIndicatorBg = rootView.findViewById(R.id.tab_indictor_bg);
        notifyDot = rootView.findViewById(R.id.notify_tip_dot);
        tabLeft = rootView.findViewById(R.id.tab_indictor_left);
        tabRight = rootView.findViewById(R.id.tab_indictor_right);
        loginButton = (TextView) rootView.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSession.requireLogin(getActivity());
            }
        });
        loginMask = rootView.findViewById(R.id.view_not_login);
        // Returning true consumes every touch, so while the mask is visible nothing beneath it can
        // be used.
        loginMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(0);
                EventReporter.trackEvent1100(context);
            }
        });
        tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(1);
                EventReporter.trackEvent1101(context);
            }
        });

        messageView = rootView.findViewById(R.id.fl_my_message);
        searchView = rootView.findViewById(R.id.fl_my_search);

        // Opening notifications clears the dot here, on the video tab and on the profile screen at
        // the same time.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.trackEvent1005(context);
                getActivity().startActivity(new Intent(getActivity(),
                        NotificationActivity.class));
                hideNotifyDot();
                VideoTabFragment.hideNotifyDot();
                MyProfileFragment.hideNotifyDot();
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(),
                        SearchMainActivity.class));
            }
        });

        // Any stored value other than LEFT (the default) opens on the right page with the
        // indicator already turned to 90 degrees.
        if (!PrefsHelper.getString2("HOMEVIEW_TITLE_POSITION",
                "LEFT").equals("LEFT")) {
            pager.setCurrentItem(1);
            tabIndicator.setRotation(90);
        }

    }

    /**
     * Adds the home feed at index 0 and the group list at index 1, both with empty titles, and
     * returns 0, which becomes the starting currentTab.
     */
    protected int addTabs(List<TabInfo> tabs_in) {
        int fragmentIndex = 0;
            {
                tabs_in.add(new TabInfo(0, "", false,
                        HomeFragment.class));
            }
            tabs_in.add(new TabInfo(1, "", false,
                    GroupListFragment2.class));

        return fragmentIndex;
    }

    ViewPagerCompat pager;
    private TextView loginButton;
    private View tabIndicator, tabIndicatorBg, tabLeft, tabRight;
    private View messageView, searchView;

    Context context;
    ArrayList<TabInfo> tabList = new ArrayList<>();
    TabPagerAdapter pagerAdapter = null;
    int currentTab;

    private View loginMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmrnt_newhome,
                container, false);
        // The application context is used for the tracking events and the drawable lookups below.
        context = getActivity().getApplicationContext();

        // tabList lives as long as the fragment, so clearing it first keeps exactly two entries
        // when the view is recreated.
        tabList.clear();
        currentTab = addTabs(tabList);
        pagerAdapter = new TabPagerAdapter(context, getFragmentManager(), tabList);
        pagerAdapter.notifyDataSetChanged();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset,
                               int positionOffsetPixels) {
        // The expression reduces to 90 × positionOffset, so a halfway swipe (0.5) gives 45
        // degrees. An offset of exactly 0 is skipped, so a settled page keeps its last rotation.
        if (positionOffset != 0) {
            tabIndicator.setRotation(90.0F * (1.0F - (1.0F - positionOffset)));
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Page 0 sets the left background and saves LEFT. Any other page sets the right background
        // and saves RIGHT, which initViews reads on the next creation.
        currentTab = arg0;
        if (arg0 == 0) {
            Drawable leftDrawable = context.getResources().getDrawable(
                    R.drawable.icon_home_title_tab_left);
            tabIndicatorBg.setBackgroundDrawable(leftDrawable);
            PrefsHelper.putString("HOMEVIEW_TITLE_POSITION",
                    "LEFT");
        } else {
            Drawable rightDrawable = context.getResources().getDrawable(
                    R.drawable.icon_home_title_tab_right);
            tabIndicatorBg.setBackgroundDrawable(rightDrawable);
            PrefsHelper.putString("HOMEVIEW_TITLE_POSITION",
                    "RIGHT");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked at each start, so returning from a login screen hides the mask.
        if(UserSession.isLoggedIn(getActivity())){
            loginMask.setVisibility(View.GONE);
        }else
            loginMask.setVisibility(View.VISIBLE);
    }
}
