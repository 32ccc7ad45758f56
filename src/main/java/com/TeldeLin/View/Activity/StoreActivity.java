/*
 * Shows the user's coin count and two tabs, purchased goods and received red packets, in a pager
 * inside a scroll view. Two TitleIndicators follow the pager, and indicatorView is shown or hidden
 * from where they sit while scrolling. After the first layout the pager gets the height left below
 * the top bar. After that, FragmentScrollListener resizes it to the height each fragment reports.
 * Scrolling to the bottom asks the current fragment to load more, but only while hasOverflow is
 * set. onCreate must find the views before setupPager, and setupPager must create the fragments
 * before the scroll listener uses them.
 */
package com.TeldeLin.View.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.HongbaoListFragment;
import com.TeldeLin.View.Fragment.MyGoodsFragment;
import com.TeldeLin.View.Widget.ObservableOnlyScrollView;
import com.TeldeLin.View.Widget.ObservableOnlyScrollViewListener;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 상점

 */
public class StoreActivity extends BaseSupportActivity implements ViewPager.OnPageChangeListener {

	XxTopbar topBar;
	View indicatorView;
	TitleIndicator topIndicator, bottomIndicator;
	TextView coinCountView;
	ViewPagerCompat pager;
	ObservableOnlyScrollView scrollView;
	/**
	 * contentHeight is filled by the first global layout in setupPager; currentTab is the shown
	 * page index, 0 for purchased goods.
	 */
	int contentHeight, currentTab;
	ArrayList tabs = new ArrayList();
    /**
     * Both fragments report to this listener; the scroll listener below reads its hasOverflow
     * flag.
     */
    FragmentScrollListener scrollListener = new FragmentScrollListener(this);
    MyGoodsFragment purchasedFragment;
    HongbaoListFragment redPacketFragment;
	TabPagerAdapter pagerAdapter = null;

	private void updateCoinCount()
	{
		// With no user info the count shows 0.
		if (UserSession.getUserInfo() != null)
			coinCountView.setText(UserSession.getUserInfo().getCoinCount() + "");
		else
			coinCountView.setText("0");
	}

	private void setupPager()
	{
		// addTabs creates both fragments, which the listener calls at the end of this method rely
		// on.
		currentTab = addTabs(tabs);
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);
		pager.setAdapter(pagerAdapter);

		pager.viewTouchMode = false;
		pager.setOnPageChangeListener(this);
		// A limit equal to the tab count keeps every page attached while it is off screen.
		pager.setOffscreenPageLimit(tabs.size());

		// Both indicators start at tab 0, the index addTabs returns.
		topIndicator.init(0, tabs, pager);
		bottomIndicator.init(0, tabs, pager);

		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {      
	            // Removing itself first makes the measurement run only once.
	            pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            int loc1[] = new int[2];
	            int loc2[] = new int[2];
	            topBar.getLocationInWindow(loc1);
	            pager.getLocationInWindow(loc2);
	            // Example: scroll view 1600 px tall, top bar at y 100, pager at y 500, so
	            // contentHeight is 1600 - 400 = 1200.
	            contentHeight = scrollView.getHeight() - (loc2[1] - loc1[1]);
	            pager.getLayoutParams().height = contentHeight;
	            pager.requestLayout();
	        } 
		});

        purchasedFragment.setListener(scrollListener);
        redPacketFragment.setCallback(scrollListener);
	}

	private void findViews()
	{
		pager = (ViewPagerCompat)findById(R.id.pager);
		scrollView = (ObservableOnlyScrollView)findById(R.id.scrollview);
		coinCountView = (TextView)findById(R.id.tv_guobi_count);
		topIndicator = (TitleIndicator)findById(R.id.pagerIndicator1);
		bottomIndicator = (TitleIndicator)findById(R.id.pagerIndicator2);
		indicatorView = (View)findById(R.id.indicator2);
		topBar = (XxTopbar)findById(R.id.actionbar);
	}
	
	private void setupScrollListener()
	{
		scrollView.setScrollViewListener(new ObservableOnlyScrollViewListener() {
			final int loc1[] = new int[2];
			final int loc2[] = new int[2];
			@Override
			public void onScrollChanged(ObservableOnlyScrollView view, int l, int t, int oldl, int oldt) {
				topIndicator.getLocationInWindow(loc1);
				bottomIndicator.getLocationInWindow(loc2);
				// When the first indicator's y is at or above the second's, indicatorView is
				// shown; otherwise it is hidden but keeps its space.
				if(loc1[1] <= loc2[1]) {
		          	indicatorView.setVisibility(View.VISIBLE);
				}
				else {
		          	indicatorView.setVisibility(View.INVISIBLE);
				}

                if(scrollListener.hasOverflow) {
				    // Example: scrollY 800 plus height 1200 reaches a 2000 px child, so the
				    // current tab's fragment loads more.
				    if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
                        ((currentTab == 0) ? purchasedFragment : redPacketFragment).onLoadMore();
                    }
                }
			}
		});
	}

	/**
	 * Builds the two tabs in order and returns the starting tab index.
	 */
	protected int addTabs(List list)
	{
        purchasedFragment = new MyGoodsFragment();
        redPacketFragment = new HongbaoListFragment();
        list.add(new TabInfo(0, "已购买的商品", false, purchasedFragment));
        list.add(new TabInfo(1, "已领取的红包", false, redPacketFragment));
		return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Scroll offset in pixels is page index times page width plus margin, plus the partial
		// offset. Example: width 1080, margin 0, position 1, offset 200 gives 1280.
		topIndicator.onScrolled(position * (pager.getWidth() + pager.getPageMargin()) + positionOffsetPixels);
		bottomIndicator.onScrolled(position * (pager.getWidth() + pager.getPageMargin()) + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		topIndicator.onSwitched(position);
		bottomIndicator.onSwitched(position);
		
		// currentTab decides which fragment's height reports FragmentScrollListener acts on and
		// which fragment loads more.
		currentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	public void clickBack(View v)
	{
		finishSelf();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		findViews();
		setupPager();
		setupScrollListener();
		updateCoinCount();
	}
}
