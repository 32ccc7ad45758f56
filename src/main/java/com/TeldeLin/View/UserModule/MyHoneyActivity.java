/*
 * Shows the user's honey count above a two-page pager of honey records, one page for Get and one
 * for Give, each a RecordListFragment. Two pairs of tab buttons drive the same state: one pair
 * scrolls with the content, and the other sits in an indicator view that is shown once the
 * scrolling pair reaches it. onCreate must run bindViews, setupPager and bindListeners in that
 * order, because each step reads fields the previous one set. Tab clicks, page swipes and
 * switchTab all converge on currentTab, which also picks which fragment gets onLoadMore when the
 * outer scroll view hits bottom.
 */
package com.TeldeLin.View.UserModule;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Fragment.RecordListFragment;
import com.TeldeLin.View.Widget.ObservableOnlyScrollView;
import com.TeldeLin.View.Widget.ObservableOnlyScrollViewListener;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseSupportActivity;

public class MyHoneyActivity extends BaseSupportActivity {

    /**
     * Index 0 holds the Get list and index 1 the Give list; the adapter, the scroll listener and
     * the page listener all rely on this order.
     */
    RecordListFragment[] tabFragments;

    private TextView honeyCountView;

    /**
     * Tabs ending in 1 scroll with the content, while tabs ending in 2 live inside indicatorView;
     * switchTab always restyles both pairs together.
     */
    TextView tabGet1;
    private TextView tabGive1;
    private View honeyCountLayout;
    TextView tabGet2;
    TextView tabGive2;

    XxTopbar topBar;
    ViewPagerCompat viewPager;
    ImageView bgHoney;
    View indicatorView;

    ObservableOnlyScrollView scrollView;

    /**
     * Set only inside the first global layout callback, so it stays 0 until that pass has run.
     */
    int pagerHeight;

    /**
     * Starts on Get, so the first updateHoneyCount styles the Get tabs and shows page 0.
     */
    HoneyMode currentTab = HoneyMode.Get;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_honey);
        bindViews();
        setupPager();
        bindListeners();
        updateHoneyCount();
    }

    public void clickBack(View v) {
        finishSelf();
    }

    /**
     * Restyles both tab pairs and moves the pager without animation. When the page changes,
     * setCurrentItem triggers onPageSelected, which calls back into switchTab with the same mode;
     * that nested call asks for the page already shown, so the cycle stops there.
     */
    private void switchTab(HoneyMode mode) {
        currentTab = mode;
        pendingLoad=false;
        if (currentTab == HoneyMode.Get) {
            tabGet1.setBackgroundResource(R.drawable.btn_honey_left_selected);
            tabGive1.setBackgroundResource(R.drawable.btn_honey_right_unselected);
            tabGet1.setTextColor(Color.WHITE);
            tabGive1.setTextColor(getResources().getColor(R.color.yellow_honey));

            tabGet2.setBackgroundResource(R.drawable.btn_honey_left_selected);
            tabGive2.setBackgroundResource(R.drawable.btn_honey_right_unselected);
            tabGet2.setTextColor(Color.WHITE);
            tabGive2.setTextColor(getResources().getColor(R.color.yellow_honey));

            viewPager.setCurrentItem(0, false);

        } else {
            tabGive1.setBackgroundResource(R.drawable.btn_honey_right_selected);
            tabGet1.setBackgroundResource(R.drawable.btn_honey_left_unselected);
            tabGive1.setTextColor(Color.WHITE);
            tabGet1.setTextColor(getResources().getColor(R.color.yellow_honey));

            tabGive2.setBackgroundResource(R.drawable.btn_honey_right_selected);
            tabGet2.setBackgroundResource(R.drawable.btn_honey_left_unselected);
            tabGive2.setTextColor(Color.WHITE);
            tabGet2.setTextColor(getResources().getColor(R.color.yellow_honey));

            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * With no user info the count text keeps whatever the layout set, but the tabs are still
     * styled for currentTab.
     */
    private void updateHoneyCount() {
        if (UserSession.getUserInfo() != null)
            honeyCountView.setText(UserSession.getUserInfo().getHoneyCount() + "");
        switchTab(currentTab);
    }


    private void setupPager() {
        // Runs once after the first layout pass, since view widths and window positions are only
        // known then; the listener removes itself before doing any work.
        bgHoney.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgHoney.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = bgHoney.getLayoutParams();
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_honey);
                int bgHeight = drawable.getIntrinsicHeight();
                int bgWidth = drawable.getIntrinsicWidth();
                // Keeps the drawable's aspect ratio at the view's width: a 720x360 image in a
                // 1080-wide view gets height 360*1080/720 = 540. Multiplying before dividing
                // avoids losing precision in the integer division.
                int thisHeight = bgHeight * bgHoney.getWidth() / bgWidth;
                params.height = thisHeight;
                bgHoney.requestLayout();

                int[] location1 = new int[2];
                int[] location2 = new int[2];
                topBar.getLocationInWindow(location1);
                viewPager.getLocationInWindow(location2);
                // Vertical gap in the window between the top bar and the pager; the pager height
                // becomes the scroll view height minus this gap, so a 1600-high scroll view with a
                // 400 gap gives a 1200-high pager.
                int diff = location2[1] - location1[1];
                pagerHeight = scrollView.getHeight() - diff;
                viewPager.getLayoutParams().height = pagerHeight;
                viewPager.requestLayout();
            }
        });
        //init fragments
        tabFragments = new RecordListFragment[2];
        // Fragments must exist here, before bindListeners sets their callbacks.
        tabFragments[0] = new RecordListFragment(HoneyMode.Get);
        tabFragments[1] = new RecordListFragment(HoneyMode.Give);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return tabFragments[i];
            }

            @Override
            public int getCount() {
                return tabFragments.length;
            }
        });

    }

    private void bindViews() {
        tabGet1 = (TextView) findViewById(R.id.tab_get1);
        tabGive1 = (TextView) findViewById(R.id.tab_give1);
        bgHoney = (ImageView) findViewById(R.id.bg_honey);
        honeyCountLayout = findViewById(R.id.ll_honey_count);
        honeyCountView = (TextView) findViewById(R.id.tv_honey_count);
        viewPager = (ViewPagerCompat) findById(R.id.pager);
        scrollView = (ObservableOnlyScrollView) findById(R.id.scrollview);
        topBar = (XxTopbar) findById(R.id.actionbar);
        indicatorView = (View) findById(R.id.indicator);
        tabGet2 = (TextView) indicatorView.findViewById(R.id.tab_get2);
        tabGive2 = (TextView) indicatorView.findViewById(R.id.tab_give2);
    }

    /**
     * Shared by both fragments as their callback; its hasHeight flag gates load-more in the scroll
     * listener.
     */
    HoneyHeightListener scrollLoader = new HoneyHeightListener(this);

    private void bindListeners() {
        tabFragments[0].setCallback(scrollLoader);
        tabFragments[1].setCallback(scrollLoader);
        scrollView.setScrollViewListener(new ObservableOnlyScrollViewListener() {
            // Reused on every scroll event rather than allocating new position arrays each time.
            int[] wLocation = new int[2];
            int[] tLocation=new int[2];
            @Override
            public void onScrollChanged(ObservableOnlyScrollView view, int x, int y, int oldx, int oldy) {
                tabGet1.getLocationInWindow(wLocation);
                tabGet2.getLocationInWindow(tLocation);
                // When the scrolling Get tab is at or above the pinned copy's window y, the pinned
                // indicator is shown so the tabs stay reachable; otherwise it is made invisible
                // but keeps its space.
                if(wLocation[1]<=tLocation[1]){
                    indicatorView.setVisibility(View.VISIBLE);
                }else{
                    indicatorView.setVisibility(View.INVISIBLE);
                }
                // Bottom is reached when the scroll offset plus the viewport height covers the
                // content child's height, e.g. 600 + 1600 >= 2200; only the fragment of the
                // current tab loads more.
                if (scrollLoader.hasHeight && scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
                    if (currentTab == HoneyMode.Get)
                        tabFragments[0].onLoadMore();
                    else
                        tabFragments[1].onLoadMore();
                }
            }
        });
        tabGet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(HoneyMode.Get);
                EventReporter.trackEvent2205(getHostActivity());
            }
        });
        tabGive1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(HoneyMode.Give);
                EventReporter.trackEvent2206(getHostActivity());
            }
        });
        tabGet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(HoneyMode.Get);
                EventReporter.trackEvent2205(getHostActivity());
            }
        });
        tabGive2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(HoneyMode.Give);
                EventReporter.trackEvent2206(getHostActivity());
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int n) {
                // Maps the page index to a mode by its position in HoneyMode.values(), so that
                // order must match tabFragments, with Get first and Give second.
                switchTab(HoneyMode.values()[n]);
                // Resets the vertical scroll so the newly selected page is shown from the header
                // down.
                scrollView.scrollTo(scrollView.getScrollX(), 0);
                if (HoneyMode.values()[n] == HoneyMode.Get)
                    EventReporter.trackEvent2205(getHostActivity());
                else
                    EventReporter.trackEvent2206(getHostActivity());
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    boolean pendingLoad=false;
}
