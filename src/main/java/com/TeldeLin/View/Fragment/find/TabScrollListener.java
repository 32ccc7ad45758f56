/*
 * Shows or hides the owning FindFragment's tab indicator based on the first tab's list, reading
 * owner fields directly. onScroll remembers the list and, while tab 0 is current, hides the
 * indicator whenever totalHeight is at most 5 dp. setTabIndicatorVisible either forces the
 * indicator visible or falls back to an estimated scroll offset of the remembered list.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;
import android.widget.ListView;

import com.TeldeLin.Configs.GPApplication;

class TabScrollListener implements OnListScrollListener {
  public ListView listView;
  final FindFragment owner;
  
  TabScrollListener(FindFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onScroll(ListView listView, int scrollY, int totalHeight) {

    // Only the first list reported is kept, and computeScrollY measures that one.
    if (this.listView == null)
      this.listView = listView;


    if (owner.currentTab == 0) {
      if (totalHeight <= GPApplication.dpToPx(5.0F))
        owner.pagerIndicator.setVisibility(View.GONE);
      else{
        owner.pagerIndicator.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Unless forced, the indicator shows only after the list has scrolled past 5 dp. Otherwise it
   * becomes INVISIBLE, which keeps its space, unlike the GONE set in onScroll.
   */
  public void setTabIndicatorVisible(boolean visible) {
    if (visible)
      owner.pagerIndicator.setVisibility(View.VISIBLE);
    else if ((listView != null) && (computeScrollY() > GPApplication.dpToPx(5.0F)))
      owner.pagerIndicator.setVisibility(View.VISIBLE);
    else
      owner.pagerIndicator.setVisibility(View.INVISIBLE);
  }

  // Estimates the list's scroll offset from its first visible child.
  private int computeScrollY() {
    if (listView != null) {
      View c = listView.getChildAt(0);
      if (c == null)
        return 0;
      int firstVisiblePosition = listView.getFirstVisiblePosition();
      int top = c.getTop();

      // Assumes every row matches the first child's height. Position 0 with top -30 gives 30;
      // position 3 with top -20 and height 100 gives 320 plus the list height.
      return 0 - top + firstVisiblePosition * c.getHeight() + (firstVisiblePosition >= 2 ? listView.getHeight() : 0);
    }

    return 0;
  }
}
