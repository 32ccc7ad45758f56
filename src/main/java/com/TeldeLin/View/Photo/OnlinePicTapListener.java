/*
 * Closes the online picture viewer when a photo is tapped: the adapter attaches one to each loaded
 * page, and each tap runs the activity's back handling.
 */
package com.TeldeLin.View.Photo;

import android.view.View;

import com.TeldeLin.View.Widget.SlidePic.OnPhotoTapListener;

class OnlinePicTapListener implements OnPhotoTapListener
{

    final PicGetOnlineViewpagerActivity activity;

    OnlinePicTapListener(PicGetOnlineViewpagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y)
    {
        x *= 100;
        y *= 100;
        activity.onBackPressed();
    }

}
