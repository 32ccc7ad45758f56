/*
 * Builds one zoomable ImageView per local file path for PicShowByPublishActivity. Each page
 * decodes its file on demand, scaled to the screen width, shows it and caches it in the activity's
 * imageManager. A PhotoAttacher per page routes taps to PicShowTapListener, which toggles the
 * action bar. Pages are created fresh each time they are instantiated and removed from the pager
 * when destroyed.
 */
package com.TeldeLin.View.Photo;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.View.Widget.SlidePic.HackyViewPager;
import com.TeldeLin.View.Widget.SlidePic.PhotoAttacher;
import com.TeldeLin.net.ImageLoader;

public class PicShowPagerAdapter extends PagerAdapter
{

	final PicShowByPublishActivity activity;

	public PicShowPagerAdapter(PicShowByPublishActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Default PagerAdapter behaviour, which reports every page as unchanged.
		return super.getItemPosition(object);
	}

	/**
	 * Keeps only the attacher of the latest page.
	 */
	PhotoAttacher attacher;

	@Override
	public Object instantiateItem(View container,int position)
	{
		ImageView img = new ImageView(activity.inflater.getContext());
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setTag(activity.fileUrls.get((position) % activity.fileUrls.size()));
		// Decoding runs on the calling thread; a null result leaves the ImageView empty, but the
		// page is still added.
		Bitmap bitmap = ImageLoader.loadScaledBitmap(
				(String) activity.fileUrls.get((position) % activity.fileUrls.size()),
				(int) GPApplication.screenWidth);
		if (bitmap != null)
		{
			img.setImageBitmap(bitmap);
			activity.imageManager.putBitmap((String) activity.fileUrls.get((position)
					% activity.fileUrls.size()), bitmap);
		}
		attacher = new PhotoAttacher(img);
		attacher.setOnMatrixChangeListener(new PicShowRectListener(activity));
		attacher.setOnPhotoTapListener(new PicShowTapListener(activity));
		((HackyViewPager) container).addView(img, 0);
		return img;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		ImageView contentView = (ImageView) object;
		if (contentView != null)
		{
			((HackyViewPager) container).removeView(contentView);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object arg1)
	{
		return view == arg1;
	}

	@Override
	public int getCount()
	{
		// Page count equals the number of file paths.
		return activity.fileUrls.size();
	}

}
