package com.TeldeLin.View.UserModule;

import android.graphics.Bitmap;

import com.TeldeLin.Util.common.ImageUtil;

/**
 * Writes the downloaded avatar to the cache file on a background thread so the UI thread is not
 * blocked.
 */
class UserInformationActivity$1$1
    implements Runnable
{

    final UserInformationActivity$1 callback;
    final Bitmap bitmap;

    @Override
    public void run()
    {
        ImageUtil.saveBitmap(bitmap, callback.file.getAbsoluteFile());
    }

    UserInformationActivity$1$1(UserInformationActivity$1 callback, Bitmap bitmap)
    {
        this.callback = callback;
        this.bitmap = bitmap;
    }
}
