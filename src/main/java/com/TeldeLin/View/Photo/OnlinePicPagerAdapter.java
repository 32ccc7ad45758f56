/*
 * Supplies the pages of the online picture viewer. Each page is a view the activity inflated in
 * advance, and instantiateItem starts loading that page's full image, plus its thumbnail when one
 * exists, through ImageLoader while a DonutProgress ring shows the percentage. When a load
 * succeeds, the bitmap is shown, zoom and tap handling are attached, and the drawable and
 * ImageView are stored in the activity's drawables and imageViews. When a load fails, the
 * activity's failureShown and loadFailed arrays decide whether the error toast appears at once or
 * later in onPageSelected. All state lives in the activity, so each callback reads it only through
 * the activity reference.
 */
package com.TeldeLin.View.Photo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Widget.SlidePic.HackyViewPager;
import com.TeldeLin.View.Widget.SlidePic.PhotoAttacher;
import com.TeldeLin.View.Widget.circleprogress.DonutProgress;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class OnlinePicPagerAdapter extends PagerAdapter
{
    /**
     * Owner of all shared state: pageViews, urls, thumbnailUrls, the failure flags and the
     * drawables array are all read and written through this reference.
     */
    final PicGetOnlineViewpagerActivity activity;
    @SuppressWarnings("unused")
    PhotoAttacher attacher;

    public OnlinePicPagerAdapter(PicGetOnlineViewpagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(final ViewGroup group, final int position)
    {
        View contentView;
        // onDestroy nulls pageViews, so a page requested after that gets an empty View that is
        // never added to the pager, instead of an index into a null list.
        if (activity.pageViews == null)
        {
            // 如果activity被销毁了话,这个页面会继续
            contentView = new View(activity);
            return contentView;
        }
        activity.imageManager = ImageLoader.getInstance();
        // 获得contentView
        contentView = (View) activity.pageViews.get(position);
        // 获得imageView
        final DonutProgress progress = (DonutProgress) contentView
                .findViewById(R.id.donut_progress);
        // The ring is reset because a page view that is instantiated again may still show the
        // state of an earlier load.
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        final ImageView bigImage = (ImageView) contentView.findViewById(R.id.image);
        final ImageView smallImage = (ImageView) contentView.findViewById(R.id.iv_small);
        // Black placeholder until the thumbnail or the full image arrives.
        bigImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        // Thumbnails are used only when there is one per full url, so the same index addresses
        // both arrays.
        if (activity.thumbnailUrls != null
                && activity.thumbnailUrls.length == activity.urls.length)
        {
            activity.imageManager.loadImage(activity.thumbnailUrls[position
                    % (activity.urls.length)], smallImage, new DrawableCallback()
            {

                @Override
                public void onDrawableLoaded(Drawable drawable, ImageView imageView,
                                             String loadedUrl)
                {
                    // The ring is hidden once the full image finishes, so a thumbnail that arrives
                    // late cannot overwrite the full picture in bigImage.
                    if (drawable != null && progress.getVisibility() == View.VISIBLE)
                        bigImage.setImageDrawable(drawable);
                }
            });
        }

        // pageViews holds one view per url, so position is already below urls.length and the
        // modulo leaves it unchanged; for example, with 3 urls, position 2 maps to index 2.
        activity.imageManager.loadImage(activity.urls[position % activity.urls.length],
                bigImage, new DrawableCallback()
                {

                    @Override
                    public void onDrawableLoaded(Drawable drawable, ImageView imageView,
                                                 String loadedUrl)
                    {
                        // Hiding the ring first also sets the "full image done" signal that the
                        // thumbnail callback checks.
                        progress.setVisibility(View.GONE);
                        if (activity.pageViews != null)
                        {
                            imageView.setImageBitmap(activity.drawableToBitmap(drawable));
                            // ViewGroup.addView throws if the child already has a parent, so the
                            // page is removed before it is added again.
                            group.removeView((View) activity.pageViews.get(position));
                            group.addView((View) activity.pageViews.get(position));
                            // 为图片添加缩放和点击处理
                            attacher = new PhotoAttacher(imageView);
                            attacher
                                    .setOnMatrixChangeListener(new OnlinePicRectListener(
                                            activity));
                            attacher.setOnPhotoTapListener(new OnlinePicTapListener(
                                    activity));
                            // Recorded so that onClickSavePicture can save the page currently on
                            // screen.
                            activity.drawables[position] = drawable;
                            // imageViews is filled in load order rather than by position: an
                            // existing non-null slot is replaced, and otherwise the view is
                            // appended.
                            if (position < activity.imageViews.size())
                            {
                                if (activity.imageViews.get(position) == null)
                                {
                                    activity.imageViews.add(imageView);
                                    return;
                                }
                                activity.imageViews.set(position, imageView);
                            }
                            else
                            {
                                activity.imageViews.add(imageView);
                            }
                        }
                    }

                }, new ImageLoadingListener()
                {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1)
                    {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason failReason)
                    {
                        progress.setVisibility(View.GONE);
                        // The toast appears at most once per page. It shows immediately if the
                        // failing page is on screen; otherwise loadFailed defers it until
                        // onPageSelected reaches that page.
                        if (!activity.failureShown[position])
                        {
                            if (position == activity.viewPager.getCurrentItem())
                            {
                                ToastUtil.showTextWithDuration(activity,
                                        "图片加载失败", Toast.LENGTH_SHORT);
                                activity.failureShown[position] = true;
                            }
                            else
                            {
                                activity.loadFailed[position] = true;
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
                    {

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1)
                    {

                    }
                }, new ImageLoadingProgressListener()
                {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total)
                    {
                        // Integer percentage; for example, 512 of 2048 gives 51200 / 2048 = 25.
                        progress.setProgress(current * 100 / total);
                    }
                });
        // The same remove-then-add as in the load callback, so a page instantiated again attaches
        // without an existing parent.
        group.removeView((View) activity.pageViews.get(position));
        group.addView((View) activity.pageViews.get(position));
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return activity.pageViews.get(position);
    }

    @Override
    public void destroyItem(View container, final int position, Object view)
    {
        final View contentView = (View) view;
        // Only detaches the view; the inflated page stays in pageViews so a later instantiateItem
        // can reuse it.
        if (contentView != null)
        {
            ((HackyViewPager) container).removeView(contentView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getCount()
    {
        // Zero after onDestroy nulls pageViews, which leaves the pager empty.
        return activity.pageViews == null ? 0 : activity.pageViews.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // Once onDestroy nulls pageText, both the label update and the superclass call are
        // skipped.
        if (activity.pageText != null)
        {
            // For positions 0 to n-1, position + 1 is at most n and therefore below n + 1, so the
            // modulo has no effect; for example, position 4 of 5 urls shows "5/5".
            activity.pageText.setText((position + 1) % (activity.urls.length + 1) + "/"
                    + activity.urls.length);
            super.setPrimaryItem(container, position, object);
        }
    }
}
