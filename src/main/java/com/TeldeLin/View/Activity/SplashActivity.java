/*
 * Shows the splash screen, then after 500 ms starts MainActivity and finishes itself. Meanwhile it
 * clears the cache on a background thread, fetches account info, and requests the splash image for
 * later starts. A custom splash image is shown only when saved preferences hold an http url with a
 * time window that includes now, and the image is already in the disk cache. The static instance
 * lets finishSplash close this screen from elsewhere.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.CacheCleaner;
import com.TeldeLin.Util.DrawableHelper;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.AccountApi;
import com.TeldeLin.net.api.SplashRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.GroupInfo2;

import java.io.File;

/**
 * 스플레시시화면

 */
public class SplashActivity extends BaseActivity {

	/**
	 * Posts the delayed switch to MainActivity; onDestroy sets it to null.
	 */
	private Handler uiHandler = new Handler();

    /**
     * Set in onCreate and cleared by finishSplash; the cache-clearing thread also receives it.
     */
    static Activity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_splash);

        instance = this;

		showSplashImage();

		clearCacheInBackground();

		scheduleMainActivity();

        fetchStartupData();
	}

    /**
     * Does nothing when no instance is recorded, so a second call after the first is harmless.
     */
    public static void finishSplash() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

	private void showSplashImage() {
		final ImageView background = (ImageView)findViewById(R.id.background);
		final View logo = findViewById(R.id.logo);
		// Set first, so the default background shows unless the callback supplies a cached
		// drawable.
		background.setImageDrawable(DrawableHelper.getDrawable(mContext, R.drawable.bg_splash));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Begin and end are stored in seconds and both must be nonzero. Example: begin 1000, end
        // 2000, now 1500 s gives the custom image; now 2000 s does not, because both bounds are
        // exclusive.
        if (prefs.getString("SPLASH_IMAGE_URL", "") != null &&
                prefs.getString("SPLASH_IMAGE_URL", "").contains("http") &&
                prefs.getInt("SPLASH_IMAGE_BEGIN_TIME", 0) != 0 &&
                prefs.getInt("SPLASH_IMAGE_END_TIME", 0) != 0 &&
                prefs.getInt("SPLASH_IMAGE_BEGIN_TIME", 0) < System.currentTimeMillis() / 1000 &&
                System.currentTimeMillis() / 1000 < prefs.getInt("SPLASH_IMAGE_END_TIME", 0)) {
            ImageLoader.getInstance().prepareView(background);
            // The image is only loaded when its file is already in the Universal Image Loader disk
            // cache.
            File f = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(prefs.getString("SPLASH_IMAGE_URL", ""), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()); // find the cached image
            if (f != null && f.exists()) {
                ImageLoader.getInstance().loadImage(prefs.getString("SPLASH_IMAGE_URL", ""), background, new DrawableCallback() {
                    @Override
                    public void onDrawableLoaded(Drawable drawable,
                                                 ImageView v, String url) {
                        // A loaded image replaces the background and hides the logo; a null
                        // drawable keeps the default background and the logo.
                        if (drawable != null) {
                            v.setImageDrawable(drawable);
                            logo.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
	}
	
	/**
	 * Message 0 is the only case handled: start MainActivity and finish the splash. Any other code
	 * is ignored.
	 */
	private Handler finishHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case 0:
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		};
	};

    private void fetchStartupData(){
        AccountApi.fetchAccountInfo(new EventListener() {
            @Override
            public void onStart() {}
            @Override
            public void onEvent(int event_code, Object result) {
                // The result is cast to GroupInfo2 without a check. Its post settings are the
                // promotion costs PublishGroupPostActivity reads.
                GroupInfo2 info = (GroupInfo2)result;
                PublishGroupPostActivity.huamiFlagA = info.getPostSetting();
                PublishGroupPostActivity.huamiFlagB = info.getPostOption();
            }
            @Override
            public void onMessage(int i, Object o) {}
        });
        // The splash image for the next starts: the request itself keeps its url and time window.
        SplashRequests.requestSplashImage(this, new DataCallback() {
            @Override
            public void onSuccess(Object... objects) {}
            @Override
            public void onFailure(Object... objects) {}
        });
    }
	
	/**
	 * The work runs on its own thread, off the UI thread, and receives the static instance set in
	 * onCreate.
	 */
	private void clearCacheInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CacheCleaner.clearCacheIfDue(instance);
			}
		}).start();
	}
	
	private void scheduleMainActivity() {
		// After 500 ms the runnable sends message 0 to finishHandler, which does the switch to
		// MainActivity.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishHandler.sendEmptyMessage(0);
			}
		}, 500);
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in an empty layout and drops the handler before the base class finishes
		// destruction.
		setContentView(R.layout.view_null);
		uiHandler = null;
		System.gc();
		super.onDestroy();
	}
}
