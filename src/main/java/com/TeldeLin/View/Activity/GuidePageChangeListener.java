/*
 * Keeps the guide screen's four page-indicator dots in step with the ViewPager and records the
 * last selected page in the activity's currentPage. Only onPageSelected does any work. It marks
 * the new page's dot with page_now, sets other dots back to page, and builds a horizontal
 * TranslateAnimation whose start and end x are the old and new page indices times 20. currentPage
 * is written last, so each call compares against the previous selection.
 */
package com.TeldeLin.View.Activity;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.TeldeLin.GP.R;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity guideActivity;

    public GuidePageChangeListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        TranslateAnimation animation = null;
        switch (position) {
            case 0:
                guideActivity.page0Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page_now));
                guideActivity.page1Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                guideActivity.page2Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                guideActivity.page3Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                // Page 0 accepts a previous page one or two steps away. For example, moving from
                // page 2 gives currentPage == position + 2 and a translation from x=40 to x=0.
                if (guideActivity.currentPage == position + 1) {
                    animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                } else if (guideActivity.currentPage == position + 2) {
                    animation = new TranslateAnimation((position + 2) * 20, position * 20, 0, 0);
                }
                break;
            case 1:
                guideActivity.page1Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page_now));
                guideActivity.page0Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                guideActivity.page2Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                guideActivity.page3Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                // Middle pages handle only neighbours. Going from page 2 to page 1 builds a
                // translation from 40 to 20, while a jump from page 3 matches neither branch and
                // leaves animation null.
                if (guideActivity.currentPage == position - 1) {
                    animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
                } else if (guideActivity.currentPage == position + 1) {
                    animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                }
                break;
            case 2:
                guideActivity.page2Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page_now));
                guideActivity.page1Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                guideActivity.page3Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                if (guideActivity.currentPage == position - 1) {
                    animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
                } else if (guideActivity.currentPage == position + 1) {
                    animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                }
                break;
            case 3:
                guideActivity.page3Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page_now));
                guideActivity.page2Dot.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.page));
                if (guideActivity.currentPage == position - 1) {
                    animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
                } else if (guideActivity.currentPage == position + 1) {
                    animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
                }
                break;
        }
        // This must run after the switch, because the branches above read currentPage as the page
        // being left.
        guideActivity.currentPage = position;
    }
}
