/*
 * Full-screen zoomable view of a user head image. The bundled default head bitmap appears at once;
 * then the image at the "image_url" extra is fetched through ImageLoader and replaces it when a
 * drawable arrives. Tapping the image or pressing back closes the screen with the big_image_exit
 * animation.
 */
package com.TeldeLin.View.UserModule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.ZoomImageView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

public class MyDetailImageActivity extends BaseActivity {
	/**
	 * 放大的头像
	 */
	ZoomImageView zoomView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.big_image_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_user_mydetail_img);
		zoomView = (ZoomImageView) findViewById(R.id.zoom_image_view);
		String url = getIntent().getStringExtra("image_url");
		final Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_register_default_user_head);
		zoomView.setImageBitmap(bitmap);

		// The new ImageView only serves as the target the loader requires; the callback writes
		// into zoomView instead. A null drawable keeps the default head, and a drawable that is
		// not a BitmapDrawable would fail the cast.
		ImageLoader.getInstance().loadDrawable(url, new ImageView(this),
				new DrawableCallback() {

					@Override
					public void onDrawableLoaded(Drawable drawable, ImageView imageview,
												 String url) {
						if (drawable != null) {
							zoomView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());

						}
					}
				});

		zoomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.big_image_exit);
			}
		});


	}
}
