/*
 * Runs a four-page introductory pager whose pages are inflated up front and handed to an inline
 * PagerAdapter. Page changes go to a GuidePageChangeListener built with this activity. A static
 * reference to the live guide lets closeGuide finish it from other code. onKeyDown consumes every
 * key, so the guide is left through start or closeGuide.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DrawableHelper;
import com.TeldeLin.View.base.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView pageNowView;
    ImageView page0Dot;
    ImageView page1Dot;
    ImageView page2Dot;
    ImageView page3Dot;
    /**
     * Starts at 0, the first page.
     */
    int currentPage = 0;
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread and clears the static guideShown flag.
            guideShown = false;
        }
    };

    /**
     * Static, so the flag is shared by every GuideActivity instance and outlives any one of them.
     */
    static Boolean guideShown = false;

    /**
     * Set in onCreate and cleared by closeGuide; it holds the activity itself, not a copy.
     */
    private static Activity currentActivity = null;

    public static void closeGuide() {
        // When no guide is recorded this does nothing. Nulling the field after finishing makes a
        // second call a no-op too.
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        setContentView(R.layout.view_guide);
        viewPager = (ViewPager) findViewById(R.id.content);
        pageNowView = (ImageView) findViewById(R.id.page_now);
        page0Dot = (ImageView) findViewById(R.id.page0);
        page1Dot = (ImageView) findViewById(R.id.page1);
        page2Dot = (ImageView) findViewById(R.id.page2);
        page3Dot = (ImageView) findViewById(R.id.page3);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.view_guideview_0, null);
        View view2 = inflater.inflate(R.layout.view_guideview_1, null);
        View view3 = inflater.inflate(R.layout.view_guideview_2, null);
        View view4 = inflater.inflate(R.layout.view_guideview_3, null);
        // Only the fourth page gets drawables set in code, loaded through DrawableHelper.
        ImageView bgView = (ImageView) view4.findViewById(R.id.bg);
        bgView.setBackgroundDrawable(DrawableHelper.loadDrawable(mContext, R.drawable.bg_guideview4));
        View imgView = view4.findViewById(R.id.img);
        imgView.setBackgroundDrawable(DrawableHelper.loadDrawable(mContext, R.drawable.icon_guideview4_img));
        View startView = view4.findViewById(R.id.text);
        startView.setBackgroundDrawable(DrawableHelper.loadDrawable(mContext, R.drawable.icon_guideview4_text));

        // Position in this list is the page index, so views.get(position) in the adapter matches
        // the pager's page order.
        final ArrayList views = new ArrayList();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ViewPager viewPager = (ViewPager) container;
                // The page view itself is returned as the key object, which is why
                // isViewFromObject can compare by identity.
                viewPager.addView((View) views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ViewPager viewPager = (ViewPager) container;
                // The view is removed from the pager but stays in the list, so it can be added
                // again when the user swipes back.
                viewPager.removeView((View) views.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }
        };


        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, so the back key does not close the
        // guide.
        return true;
    }

    /**
     * Has the (View) signature used by an android:onClick handler; it just finishes the activity.
     */
    public void start(View v) {
        finish();
    }
}
