package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.net.DrawableCallback;

import java.io.File;

class UserInformationActivity$2
    implements DrawableCallback
{

    final UserInformationActivity activity;
    final File file;
    final View view;

    @Override
    public void onDrawableLoaded(Drawable drawable, ImageView imageview, String s)
    {
        // The remote avatar URL is preferred when it loads, then the cached local file. Otherwise
        // the photo picker opens, so a user with no avatar goes straight to choosing one.
        if (drawable != null)
        {
            activity.startActivity((new Intent(activity.getActivity(), MyDetailImageActivity.class)).putExtra("image_url", UserSession.getCurrentUser().getHeadImgUrl()));
        } else
        if (file.exists())
        {
            activity.startActivity((new Intent(activity.getActivity(), MyDetailImageActivity.class)).putExtra("image_url", file.getAbsolutePath()));
        } else
        {
            // This goes through the upload guard, so a running upload shows the toast instead.
            activity.onClickSetImage(view);
        }
    }

    UserInformationActivity$2(UserInformationActivity activity, File file, View view)
    {
        this.activity = activity;
        this.file = file;
        this.view = view;
    }
}
