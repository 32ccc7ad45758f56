/*
 * Completes an avatar load from GroupDetailHeaderFragment2 by setting the loaded drawable,
 * unchanged, as the target ImageView's image content.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class AvatarLoadCallback implements DrawableCallback {
    final GroupDetailHeaderFragment2 fragment;

    AvatarLoadCallback(GroupDetailHeaderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageView, String url) {
        imageView.setImageDrawable(drawable);
    }
}
