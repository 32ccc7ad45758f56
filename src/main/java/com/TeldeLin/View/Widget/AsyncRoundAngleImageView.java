/*
 * Follows the same loading flow as the plain async view, but on a RoundAngleImageView and through
 * the image drawable rather than the background. A default is shown at once and is replaced when
 * the shared ImageLoader's callback brings a non-null drawable.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

public class AsyncRoundAngleImageView extends RoundAngleImageView {
	
	private ImageLoader imageLoader;
	private String backgroundUrl;
	private String imageUrl;

	public AsyncRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader = ImageLoader.getInstance();
	}

	public AsyncRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		imageLoader = ImageLoader.getInstance();
	}

	public AsyncRoundAngleImageView(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	public void loadImage(final String strurl,int defaultId) {
		Drawable drawable = getResources().getDrawable(defaultId);
		loadImage(strurl, drawable);
	}
	
	public void loadImage(final String strurl, Drawable defaultDrawable) {
		// The URL goes to imageUrl, which getImageUrl reads back, because this class loads into
		// the image rather than the background.
		imageUrl = strurl;
		
		if (defaultDrawable != null) {
			setImageDrawable(defaultDrawable);
		}
		
		imageLoader.loadDrawable(strurl, this, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable drawable, ImageView imageView, String url) {
				// A null result leaves the default drawable in place.
				if (drawable != null) {
					setImageDrawable(drawable);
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
