package com.TeldeLin.View.UserModule;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.DrawableCallback;

import java.io.File;

class UserInformationActivity$1
    implements DrawableCallback
{

    final UserInformationActivity activity;
    final File file;

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s)
    {
        // On success the image is shown and then cached. On failure the cached file is shown, with
        // the default person icon as the fallback.
        if (drawable != null)
        {
            activity.avatarView.setImageDrawable(drawable);
            // The cast requires the loader to deliver a BitmapDrawable.
            Bitmap b = ((BitmapDrawable)drawable).getBitmap();
            (new Thread(new UserInformationActivity$1$1(this, b))).start();
        } else
        {
            activity.avatarView.loadImage(file.getAbsolutePath(), R.drawable.icon_default_person_pic);
        }
    }

    UserInformationActivity$1(UserInformationActivity activity, File file)
    {
        this.activity = activity;
        this.file = file;
    }
}
