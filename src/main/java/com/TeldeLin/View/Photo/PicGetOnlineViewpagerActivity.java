/*
 * Full-screen viewer for pictures fetched from the network. onCreate reads the "urls" extra and
 * the optional "ThumbnailUrls" extra, inflates one page per url and hands the pages to
 * OnlinePicPagerAdapter, which loads images into them. The per-position arrays loadFailed,
 * failureShown and drawables are shared with the adapter, which writes them as loads finish, while
 * onPageSelected and onClickSavePicture read them. Saving runs in SavePictureTask, with savingView
 * covering the screen in the meantime. onDestroy clears drawable callbacks and nulls the shared
 * fields, which the adapter checks before using them.
 */
package com.TeldeLin.View.Photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.BitmapUtil;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.SlidePic.HackyViewPager;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击从服务器上读取的图片后展示比较大的图的实现，为一个view pager 里面就是一个imageview
 * 可滑动查看
 *
 */
public class PicGetOnlineViewpagerActivity extends Activity implements
        ViewPager.OnPageChangeListener
{

    HackyViewPager viewPager;
    private OnlinePicPagerAdapter pagerAdapter;
    /**
     * One inflated item_pager_image per url, in url order, so the page position is the list index.
     */
    List pageViews;
    ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    String[] urls;
    String[] thumbnailUrls;
    private LayoutInflater inflater;
    TextView pageText;
    ImageLoader imageManager;
    /**
     * Set by the adapter when a page fails while off screen, so the toast can be shown once the
     * user scrolls to that page.
     */
    boolean[] loadFailed;
    /**
     * Keeps the failure toast to at most one showing per page.
     */
    boolean[] failureShown;
    /**
     * Filled by the adapter as each full image loads; a null slot means that page has nothing to
     * save yet.
     */
    Drawable[] drawables;
    /**
     * Overlay that SavePictureTask shows while a picture is being saved.
     */
    View savingView;

    public Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable != null)
        {
            // Expects a BitmapDrawable; any other non-null drawable makes this cast throw
            // ClassCastException.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        else
            return null;

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Uses the same label formula as the adapter's setPrimaryItem; the modulo leaves the
        // values 1 to n unchanged.
        pageText.setText((position + 1) % (urls.length + 1) + "/" + urls.length);
        // 下面处理，如果图像本身加载失败的话
        if (loadFailed[position] && !failureShown[position])
        {
            failureShown[position] = true;
            ToastUtil.showTextWithDuration(this, "图片加载失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onClickBack(View v)
    {
        onBackPressed();
    }

    /**
     * 将当前页的图片保存到手机相册
     *
     * @param v
     */
    public void onClickSavePicture(View v)
    {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this,
                    getResources().getString(R.string.sd_noexit),
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // The current page's drawable stays null until its full image has loaded.
            if (drawables[viewPager.getCurrentItem()] == null)
            {
                ToastUtil.showText(this, "图片不存在，无法保存");
            }
            else
            {
                // Consumes every touch on the overlay, so the pager beneath cannot be used while
                // the save runs.
                savingView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        return true;
                    }
                });
                new SavePictureTask(this).execute(BitmapUtil.drawableToBitmap(drawables[viewPager
                        .getCurrentItem()]));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_inputsystem_pic_show_viewpager);
        inflater = getLayoutInflater();
        viewPager = (HackyViewPager) findViewById(R.id.viewpager_pic);
        pageText = (TextView) findViewById(R.id.tv_page);
        savingView = findViewById(R.id.view_sending);
        pageViews = new ArrayList<View>();

        // Without at least one url there is nothing to page, so the activity closes before any
        // array is sized.
        if (getIntent().getExtras().getStringArray("urls") == null
                || getIntent().getExtras().getStringArray("urls").length == 0)
        {
            finish();
            return;
        }
        urls = getIntent().getExtras().getStringArray("urls");
        // May be absent; the adapter uses it only when its length matches urls.
        thumbnailUrls = getIntent().getStringArrayExtra("ThumbnailUrls");
        // 初始化loadFaild
        loadFailed = new boolean[urls.length];
        for (int i = 0; i < loadFailed.length; i++)
        {
            loadFailed[i] = false;
        }

        // 初始化
        failureShown = new boolean[urls.length];
        for (int i = 0; i < failureShown.length; i++)
        {
            failureShown[i] = false;
        }

        drawables = new Drawable[urls.length];

        // Index of the page to open first; it defaults to the first picture.
        int requestCode = getIntent().getExtras().getInt("position", 0);

        for (String str : urls)
        {
            View contentView = inflater.inflate(R.layout.item_pager_image, null);
            contentView.setTag(str);
            pageViews.add(contentView);
        }

        pagerAdapter = new OnlinePicPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);
        // Called after setAdapter, so the requested page exists.
        viewPager.setCurrentItem(requestCode);

        ScreenUtil.setFullscreen(this, false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // A drawable that is not a BitmapDrawable throws on the cast; the exception is caught
            // and that entry is skipped.
            for (Drawable drawable : drawables)
            {
                BitmapDrawable bd;
                try
                {
                    bd = (BitmapDrawable) drawable;
                    if (bd == null)
                        continue;
                }
                catch (Exception e)
                {
                    continue;
                }
                bd.setCallback(null);
            }
            // Clearing before notifyDataSetChanged makes the pager see zero pages.
            pageViews.clear();
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
            viewPager = null;
            pageViews = null;
            urls = null;
            drawables = null;
            imageViews = null;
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
