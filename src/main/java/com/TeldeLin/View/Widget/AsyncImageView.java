/*
 * Shows a remote image as the view's background. The given default drawable is set at once, then
 * the shared ImageLoader fetches the URL, and its callback replaces the background whenever it
 * delivers a non-null drawable.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

public class AsyncImageView extends ImageView {
	
	private ImageLoader imageLoader;
	private String backgroundUrl;
	private String imageUrl;

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader = ImageLoader.getInstance();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = ImageLoader.getInstance();
	}

	public AsyncImageView(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Resolves the resource id to a drawable and hands off to the Drawable overload.
	 */
	public void loadImage(final String strurl,int defaultId) {
		Drawable drawable = getResources().getDrawable(defaultId);
		loadImage(strurl, drawable);
	}
	
	public void loadImage(final String strurl, Drawable defaultDrawable) {
		// Recorded before the load starts, so getBackgroundUrl reports the newest request even
		// while it is still pending.
		backgroundUrl = strurl;
		
		if (defaultDrawable != null) {
			setBackgroundDrawable(defaultDrawable);
		}
		
		imageLoader.loadDrawable(strurl, this, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable, ImageView imageView, String url) {
				if (drawable != null) {
					setBackgroundDrawable(drawable);
				}
			}
		});
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
