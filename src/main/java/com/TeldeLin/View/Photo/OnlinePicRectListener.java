/*
 * Receives matrix-change callbacks from the PhotoAttacher of each loaded online picture; the
 * callback leaves the rectangle unread and changes nothing.
 */
package com.TeldeLin.View.Photo;

import android.graphics.RectF;

import com.TeldeLin.View.Widget.SlidePic.OnMatrixChangeListener;

class OnlinePicRectListener implements OnMatrixChangeListener
{

    final PicGetOnlineViewpagerActivity activity;

    OnlinePicRectListener(PicGetOnlineViewpagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMatrixChanged(RectF rect)
    {
    }
}
