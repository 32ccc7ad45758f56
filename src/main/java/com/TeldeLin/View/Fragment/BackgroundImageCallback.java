/*
 * Image-loader callback that puts each loaded drawable in an ImageView's background instead of its
 * image content, which GroupDetailHeaderFragment uses for the group banner.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class BackgroundImageCallback implements DrawableCallback {
    final GroupDetailHeaderFragment owner;

    BackgroundImageCallback(GroupDetailHeaderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s) {
        imageview.setBackgroundDrawable(drawable);
    }
}
