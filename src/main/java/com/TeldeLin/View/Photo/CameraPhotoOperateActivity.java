/*
 * Previews one photo file, named by photoPathExtraKey, as the single page of a pager, and lets the
 * user confirm or cancel it. onCreate binds the bottom bar before initPager because the photo's
 * tap listener toggles that bar. Showing or hiding the bar plays an animation that is loaded once
 * and then reused, and sets fullscreen to the opposite of the bar's visibility. Ok returns
 * RESULT_OK with no data, while Cancel finishes without a result, so the caller sees
 * RESULT_CANCELED. onDestroy cancels pending async loads for the path and recycles the bitmaps of
 * the pages.
 */
package com.TeldeLin.View.Photo;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.View.Adapter.picker.ReloadPagerAdapter;
import com.TeldeLin.View.Widget.SlidePic.HackyViewPager;
import com.TeldeLin.View.Widget.SlidePic.OnPhotoTapListener;
import com.TeldeLin.View.Widget.SlidePic.PhotoAttacher;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CameraPhotoOperateActivity extends Activity {

	View bottomBar;
	private String photoPath;
	/**
	 * Pages handed to the pager. Their bitmaps are recycled in onDestroy.
	 */
	private List photoViews;
	private ReloadPagerAdapter pagerAdapter;
	private Animation enterAnimation;
	private Animation exitAnimation;
	private HackyViewPager viewPager;
	
	private void initBottomBar()
	{
		this.bottomBar = findViewById(R.id.layout_bottom);
		// Empty listener: the bar only consumes clicks
		this.bottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * The pager gets at most one page: the photo named by photoPathExtraKey, decoded by
	 * loadScaledBitmap with 960. Without the extra the pager stays empty.
	 */
	private void initPager() {
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		this.photoViews = new ArrayList();
		this.pagerAdapter = new ReloadPagerAdapter(this.photoViews);
		if (getIntent().hasExtra("photoPathExtraKey")) {
			this.photoPath = getIntent().getStringExtra("photoPathExtraKey");
			ImageView imageView = new ImageView(this);
			// -1 is MATCH_PARENT, so the image fills the page in both directions.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			try {
				imageView.setImageBitmap(ImageLoader.loadScaledBitmap(this.photoPath,960));
				// The view is added only after decoding succeeds. If decoding throws, the pager
				// stays empty and only the toast appears.
				photoViews.add(imageView);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("picker","camera 图片加载失败" + e);
				Toast.makeText(this,"图片加载失败",300).show();
			}
			PhotoAttacher pa = new PhotoAttacher(imageView);
			// Tapping the photo toggles the bottom bar
			pa.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float x, float y) {
					if (bottomBar.getVisibility() == View.VISIBLE) {
						hideBottomBar();
					} else {
						showBottomBar();
					}
				}
			});
		}
		this.viewPager.setAdapter(this.pagerAdapter);
	}
	
	final void showBottomBar() {
		// The guard stops a bar that is already visible from restarting its enter animation.
		if (this.bottomBar.getVisibility() != View.VISIBLE) {
			this.bottomBar.setVisibility(View.VISIBLE);
			if (this.enterAnimation == null) {
				this.enterAnimation = AnimationUtils.loadAnimation(this,R.anim.image_bottom_enter);
				// setFillAfter keeps the bar at the animation's end position once the animation
				// finishes.
				this.enterAnimation.setFillAfter(true);
			}
			this.bottomBar.startAnimation(this.enterAnimation);
			ScreenUtil.setFullscreen(this, false);
		}
	}

	final void hideBottomBar() {
		// Visibility becomes GONE only when the exit animation ends. Until then the bar still
		// counts as visible, both here and in the tap toggle.
		if (this.bottomBar.getVisibility() != View.GONE) {
			if (this.exitAnimation == null) {
				this.exitAnimation = AnimationUtils.loadAnimation(this,R.anim.image_bottombar_out);
				this.exitAnimation.setFillAfter(true);
				// The listener is attached once, when the animation is created, and is reused on
				// every later hide.
				this.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation anim) {
						bottomBar.setVisibility(View.GONE);
					}

					public void onAnimationRepeat(Animation anim) {
					}

					public void onAnimationStart(Animation anim) {
					}
				});
			}
			this.bottomBar.startAnimation(this.exitAnimation);
			ScreenUtil.setFullscreen(this, true);
		}
	}

	public void onClickCancel(View view)
	{
		finish();
	}
	
	public void onClickOk(View view) {
		// No data is returned. The caller reads the photo path from its own state.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_inputsystem_camera_photo_operation);
		initBottomBar();
		initPager();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncImageLoader.getInstance().cancel(this.photoPath);
		List list = this.photoViews;
		int size = list.size();
		for (int idx = 0; idx < size; idx++) {
			ImageView iv = (ImageView) list.get(idx);
			// Each page got its image through setImageBitmap, and this cast relies on that.
			BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
			AsyncImageLoader.recycleBitmap(bd.getBitmap());
		}
		this.photoViews.clear();
		// The list is dropped after its bitmaps are recycled, so no view still points at them.
		this.photoViews = null;
	}
}
