/*
 * Loader callback for VideoListAdapter thumbnails. A loaded drawable becomes the ImageView's
 * background, and a null drawable leaves a gray background, matching how the adapter shows videos
 * without a cover path.
 */
package com.TeldeLin.View.Adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.DrawableCallback;

class VideoImageCallback implements DrawableCallback {
    final VideoListAdapter outer;
    VideoImageCallback(VideoListAdapter outer){
        this.outer=outer;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView parent, String token) {
        if(drawable!=null){
            ((ImageView) parent).setBackgroundDrawable(drawable);
        }else{
            ((ImageView) parent).setBackgroundResource(R.color.gray);

        }
    }
}
