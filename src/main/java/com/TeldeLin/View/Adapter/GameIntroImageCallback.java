/*
 * Loader callback for GameIntroAdapter that sets the fetched drawable as the ImageView's
 * background, replacing the default picture the adapter put there.
 */
package com.TeldeLin.View.Adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class GameIntroImageCallback implements DrawableCallback {
        final GameIntroAdapter outer;
        GameIntroImageCallback(GameIntroAdapter outer){
            this.outer=outer;
        }

        @Override
        public void onDrawableLoaded(Drawable drawable, ImageView parent, String token) {
            ((ImageView) parent).setBackgroundDrawable(drawable);
        }
    }
