/*
 * Image-loader callback that sets each loaded drawable as an ImageView's image content; bindData
 * uses it for the group logo.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class LogoImageCallback implements DrawableCallback {
    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s) {
        imageview.setImageDrawable(drawable);
    }
}
