/*
 * Hosts two swipeable tabs, claimed gifts and expired gifts, each a fragment, with a title
 * indicator kept in step with the pager. addTabs fills the tab list and returns the start page;
 * the pager reports scrolls and selections back to this class, which forwards them to the
 * indicator. The static isForeground and activity fields expose whether an instance is live and
 * which one.
 */
package com.TeldeLin.View.Gift;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ApplicationProvider;
import com.TeldeLin.Util.report.DataReport;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class MyGameGiftActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    //widget
    ViewPagerCompat viewPager;

    int currentPage;
    TabPagerAdapter pagerAdapter;
    TitleIndicator titleIndicator;
    ArrayList<TitleIndicator.TabInfo> tabs = new ArrayList<TitleIndicator.TabInfo>();
    public static boolean isForeground = false;
    public static Context activity;

    protected int  addTabs(List tabs) {
        tabs.add(new TitleIndicator.TabInfo(0, getResources().getString(R.string.view_mygame_gif_got), false, GotGiftFragment.class));
        tabs.add(new TitleIndicator.TabInfo(1, getResources().getString(R.string.view_mygame_gif_overdue), false, MyGiftOverdueFragment.class));
        // Returning 0 makes the first tab, claimed gifts, the starting page.
        return 0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Passes the absolute scroll position in pixels: page index times page width plus margin,
        // plus the offset within the page; with width 1080, margin 0, page 1 and offset 200 that
        // is 1280.
        titleIndicator.onScrolled((arg0 * (viewPager.getWidth() + viewPager.getPageMargin())) + arg2);
    }

    @Override
    public void onPageSelected(int arg0) {
        titleIndicator.onSwitched(arg0);
        currentPage = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForeground = true;
        setContentView(R.layout.view_mygame_gift);

        activity = this;

        currentPage = addTabs(tabs);
        pagerAdapter = new TabPagerAdapter(MyGameGiftActivity.this, getSupportFragmentManager(), tabs);
        pagerAdapter.notifyDataSetChanged();

        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        viewPager.viewTouchMode = false;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit equal to the tab count keeps both fragments alive while swiping between them.
        viewPager.setOffscreenPageLimit(tabs.size());

        titleIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        titleIndicator.init(0, tabs, viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // keeps its reference.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls DataReport.upload every time the screen comes back to the foreground.
        DataReport.upload(ApplicationProvider.getApplication());
    }
}
