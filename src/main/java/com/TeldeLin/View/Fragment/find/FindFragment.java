/*
 * Hosts a two-page pager, with recommendations first and rankings second, under a title indicator,
 * and fades an action bar view. onCreateView builds the tab list through setupTabs, whose return
 * value becomes the starting tab. It then wires the adapter, pager and indicator, and attaches a
 * TabScrollListener to the first page's fragment so that its list scrolling can show or hide the
 * indicator. Page callbacks pass pixel offsets and selections on to the indicator, and ask the
 * scroll listener to update the indicator's visibility. actionBar is static, so setActionBarAlpha
 * needs no instance and acts on the view from the latest onCreateView.
 */
package com.TeldeLin.View.Fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment implements OnPageChangeListener {

  private Context appContext;
  ArrayList tabs = new ArrayList();
  ViewPagerCompat pager;
  TitleIndicator pagerIndicator;
  TabPagerAdapter pagerAdapter = null;
  FindFragment2 recommendFragment;
  RankFragment rankingFragment;
  int currentTab = 0;
  static View actionBar;
  TabScrollListener scrollListener;
  public static boolean isActionBarShown = false;

  public static void setActionBarAlpha(float alpha) {
    if (actionBar != null) {
      // At or below 0.05 the bar is set GONE rather than left nearly transparent; for example,
      // 0.03 gives GONE with alpha 0.03. The alpha is applied in either case.
      if (alpha <= 0.05) {
        actionBar.setVisibility(View.GONE);
      }else{
        actionBar.setVisibility(View.VISIBLE);
      }
      actionBar.setAlpha(alpha);

    }
  }

  
  protected int setupTabs(List tabs) {
    recommendFragment = new FindFragment2();
    rankingFragment = new RankFragment();
    tabs.add(new TitleIndicator.TabInfo(0, "推荐", false, recommendFragment));
    tabs.add(new TitleIndicator.TabInfo(1, "排行榜", false, rankingFragment));
    
    // The returned index is stored in currentTab as the starting page.
    return 0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragmrnt_find_v2, container, false);
    appContext = getActivity().getApplicationContext();
    
    // Clearing first keeps a re-created view from appending a second copy of both tabs.
    tabs.clear();
    currentTab = setupTabs(tabs);

    actionBar = view.findViewById(R.id.actionbar);
    actionBar.setAlpha(0);
    pagerAdapter = new TabPagerAdapter(appContext,getFragmentManager(), tabs);
    pagerAdapter.notifyDataSetChanged();
    pager = (ViewPagerCompat) view.findViewById(R.id.find_pager);
    pager.viewTouchMode = false;
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    // A limit equal to the tab count keeps every page alive while the others are shown.
    pager.setOffscreenPageLimit(tabs.size());
    pagerIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
    pagerIndicator.init(0, tabs, pager);

    if (recommendFragment != null){
      scrollListener = new TabScrollListener(this);
      recommendFragment.setScrollListener(scrollListener);
    }
    
    return view;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Converts page index plus offset into absolute pixels: width 1080, margin 0, position 1 and
    // offset 200 give 1280.
    int w = (pager.getWidth() + pager.getPageMargin()) * position + positionOffsetPixels;

    pagerIndicator.onScrolled(w);
  }

  @Override
  public void onPageSelected(int position) {
    pagerIndicator.onSwitched(position);
    // The EventReporter call is chosen by the tab being left: leaving tab 0 calls trackEvent2000,
    // and any other tab calls trackEvent2001. Reselecting the same tab calls neither.
    if (currentTab != position) {
      if (currentTab == 0) {
        EventReporter.trackEvent2000(appContext);
      }
      else {
        EventReporter.trackEvent2001(appContext);
      }
    }

    currentTab = position;
    // Any tab other than the first forces the indicator visible; on the first tab the listener
    // decides from the list's scroll position.
    scrollListener.setTabIndicatorVisible(pagerIndicator.getCurrentTab()!=0?true:false);
    
  }

  @Override
  public void onHiddenChanged(boolean isVisibleToUser) {
    // Android passes true when the fragment is hidden, so this branch runs when it is shown again.
    if(!isVisibleToUser){
      scrollListener.setTabIndicatorVisible(pagerIndicator.getCurrentTab()!=0?true:false);
    }
    super.onHiddenChanged(isVisibleToUser);
  }
  

}
