/*
 * Shows another user's posts and photos in two pager tabs for the user id given in the intent's
 * uin extra. Without that extra the activity finishes at once. Taps on the tabs report one
 * tracking event for the first tab and another for the rest. onCreate finds the views before
 * setupPager, which needs the pager and indicator.
 */
package com.TeldeLin.View.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.TypedListFragment;
import com.TeldeLin.View.Fragment.UserPhotoFragment;
import com.TeldeLin.View.Widget.TabClickListener;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.proto.model.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 남의 동태 페지

 */
public class TaPostsActivity extends BaseSupportActivity implements ViewPager.OnPageChangeListener {

	private TitleIndicator indicator;
	private ViewPagerCompat pager;
	private ArrayList tabs = new ArrayList();
	private TabPagerAdapter pagerAdapter;
	private TypedListFragment postsFragment;
    private UserPhotoFragment photosFragment;
    /**
     * Must be read before addTabs, because both fragments are built with it.
     */
    private int userId;
	private int currentTab = 0;

	private void setupPlaceholder()
	{
	}

	private void setupPager()
	{
        // Without a uin extra no pager is set up and the activity finishes.
        if (getIntent().hasExtra("uin") ) {
            userId = getIntent().getIntExtra("uin", 0);
            currentTab = addTabs(tabs);
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);
            pager.setAdapter(pagerAdapter);

            pager.viewTouchMode = false;
            pager.setOnPageChangeListener(this);
            // A limit equal to the tab count keeps both pages attached while off screen.
            pager.setOffscreenPageLimit(tabs.size());
            indicator.init(0, tabs, pager);

            indicator.setClickTabListener(new TabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // Tab 0 reports trackEvent2305; any other tab reports trackEvent2306.
                    if(position == 0) {
                        EventReporter.trackEvent2305(getHostActivity());
                    }else {
                        EventReporter.trackEvent2306(getHostActivity());
                    }
                }
            });
        }else{
            finish();
        }
	}

	private void findViews()
	{
		indicator = (TitleIndicator)findById(R.id.pagerIndicator);
		pager = (ViewPagerCompat)findById(R.id.pager);
	}

	protected int addTabs(List list)
	{
        postsFragment = new TypedListFragment(userId, DataType.XXBBSDataType_SBPosts);
        photosFragment = new UserPhotoFragment(userId);
        list.add(new TabInfo(0, "动态", false, postsFragment));
        list.add(new TabInfo(1, "照片", false, photosFragment));

        return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Pixel offset is page index times page width plus margin, plus the partial offset, as in
		// StoreActivity.
		indicator.onScrolled(position * (pager.getWidth() + pager.getPageMargin()) + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		indicator.onSwitched(position);
		currentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void clickBack(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_posts);
		findViews();
		setupPager();
		setupPlaceholder();
	}
}
