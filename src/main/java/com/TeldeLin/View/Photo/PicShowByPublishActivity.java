/*
 * Previews the local pictures chosen for publishing and lets the user remove one. setupPager reads
 * the "fileUrls" extra and builds a PicShowPagerAdapter over it, and onPageSelected keeps the
 * "n/total" label current. Tapping a photo calls toggleActionBar, which animates the action bar
 * out into full screen or brings it back. onClickDelete returns the current path to the caller
 * with RESULT_OK, and every close goes through the overridden finish to get its exit animation.
 */
package com.TeldeLin.View.Photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.View.Widget.SlidePic.HackyViewPager;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;

public class PicShowByPublishActivity extends Activity implements
        ViewPager.OnPageChangeListener
{

    private HackyViewPager viewPager;
    private TextView pageText;
    private View bottomBar;
    /**
     * Raw list of file paths; the adapter reads it by page position.
     */
    ArrayList fileUrls;
    PicShowPagerAdapter pagerAdapter;
    LayoutInflater inflater;
    View actionBar;
    /**
     * Shared with the adapter, which stores each decoded bitmap in it.
     */
    ImageLoader imageManager;

    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Must run after onCreate has found the views, because it uses bottomBar, viewPager and
     * pageText.
     */
    private void setupPager()
    {
        // A missing extra closes the screen, because there is nothing to show.
        if (!getIntent().hasExtra("fileUrls"))
        {
            finish();
            return;
        }
        fileUrls = getIntent().getExtras().getStringArrayList("fileUrls");
        if (fileUrls.size() == 0)
        {
            finish();
            return;
        }

        // The page-counter bar is only useful when there is more than one picture.
        if (fileUrls.size() > 1)
        {
            bottomBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomBar.setVisibility(View.GONE);
        }

        pagerAdapter = new PicShowPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Without a "position" extra the label is not set here and keeps the layout's text until a
        // page is selected.
        if (getIntent().hasExtra("position"))
        {

            int requestCode = getIntent().getExtras().getInt("position", 0);
            // For example, position 2 of 5 files shows "3/5".
            pageText.setText((requestCode + 1) + "/" + fileUrls.size());
            viewPager.setCurrentItem(requestCode);
        }
    }

    final void toggleActionBar()
    {
        if (actionBar.getVisibility() == View.VISIBLE)
        {
            // Each animation is loaded once and reused; fill-after keeps the bar at the
            // animation's end frame.
            if (exitAnimation == null)
            {
                exitAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.image_actionbar_out);
                exitAnimation.setFillAfter(true);
                exitAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {
                        // The bar is hidden only after the animation ends, so it visibly slides
                        // out first.
                        actionBar.setVisibility(View.GONE);
                    }
                });
            }
            actionBar.startAnimation(exitAnimation);

            ScreenUtil.setFullscreen(this, true);
        }
        else
        {
            // Made visible before the enter animation starts, so the animation has something to
            // draw.
            actionBar.setVisibility(View.VISIBLE);
            if (enterAnimation == null)
            {
                enterAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.image_actionbar_enter);
                enterAnimation.setFillAfter(true);
            }
            actionBar.startAnimation(enterAnimation);

            ScreenUtil.setFullscreen(this, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {
        pageText.setText((arg0 + 1) + "/" + fileUrls.size());
    }

    @Override
    public void finish()
    {
        super.finish();
        // Applies to every finish call, including the early ones in setupPager and the one after a
        // delete.
        overridePendingTransition(0, R.anim.big_image_exit);
    }

    public void onClickBack(View v)
    {
        finish();
    }

    public void onClickDelete(View v)
    {
        Intent intent = new Intent();
        // The caller receives the path of the page currently shown; this screen only reports the
        // path and deletes nothing itself.
        intent.putExtra("photoPathExtraKey",
                (String) fileUrls.get(viewPager.getCurrentItem()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_inputsystem_pic_show_by_publish);
        inflater = getLayoutInflater();
        viewPager = (HackyViewPager) findViewById(R.id.viewpager_pic);
        actionBar = findViewById(R.id.layout_actionbar);
        bottomBar = findViewById(R.id.layout_bottom);
        pageText = (TextView) findViewById(R.id.tv_page);
        // Starts as an empty list, so onDestroy can iterate it even when setupPager finishes early
        // because the extra is missing.
        fileUrls = new ArrayList();
        imageManager = ImageLoader.getInstance();
        setupPager();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            Bitmap bitmap = null;

            for (String string : (ArrayList<String>) fileUrls)
            {
                // Bitmaps are looked up in ImageLoader's cache under the path with "960" appended;
                // entries not found or already recycled are skipped.
                bitmap = (Bitmap) ImageLoader.getCache().get(string + "960");
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
            }
            fileUrls.clear();
            fileUrls = null;
            viewPager = null;
            inflater = null;
            imageManager = null;
            pageText = null;
            System.gc();
        }
        catch (Exception e)
        {
        }
    }
}
