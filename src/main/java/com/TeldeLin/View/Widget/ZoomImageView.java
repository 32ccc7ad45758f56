package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.View.Widget.SlidePic.OnPhotoTapListener;
import com.TeldeLin.View.Widget.SlidePic.PhotoAttacher;

/**
 * ImageView that zooms and pans (through PhotoAttacher); a tap on the image is a click.
 */
public class ZoomImageView extends ImageView {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new PhotoAttacher(this).setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				performClick();
			}
		});
	}
}
