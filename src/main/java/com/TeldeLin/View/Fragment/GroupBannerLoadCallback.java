/*
 * Finishes the group banner load by blurring the downloaded bitmap and using it as the banner
 * view's background, or a default banner when that fails.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.FastBlur;
import com.TeldeLin.net.DrawableCallback;

class GroupBannerLoadCallback implements DrawableCallback {
    final GroupDetailHeaderFragment2 fragment;

    GroupBannerLoadCallback(GroupDetailHeaderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageView, String s) {
        try {
            // This needs a BitmapDrawable: any other drawable makes the cast throw, and the catch
            // below handles that the same way as a blur failure.
            Bitmap bitmap = FastBlur.blur(fragment.getActivity(), ((BitmapDrawable) drawable).getBitmap(), 50);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback also goes on the background, matching the success path.
            imageView.setBackgroundResource(R.drawable.icon_default_banner);
        }
    }
}
