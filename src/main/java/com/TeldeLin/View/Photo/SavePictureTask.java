/*
 * Saves one bitmap to the phone's gallery off the UI thread for PicGetOnlineViewpagerActivity.
 * onPreExecute shows the activity's savingView, doInBackground passes the first bitmap to
 * GalleryManager.saveImage, and onPostExecute hands the result to showResult. showResult hides the
 * overlay and shows a toast for success or failure.
 */
package com.TeldeLin.View.Photo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.image.GalleryManager;

class SavePictureTask extends AsyncTask<Bitmap, Void, Boolean>
{
    final PicGetOnlineViewpagerActivity activity;

    SavePictureTask(PicGetOnlineViewpagerActivity activity)
    {
        this.activity = activity;
    }

    protected Boolean saveBitmap(Bitmap... params)
    {
        // Only the first bitmap is saved; any further arguments are ignored.
        return GalleryManager.saveImage(activity, params[0]);
    }

    protected void showResult(final Boolean success)
    {
        // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
        // immediately.
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                activity.savingView.setVisibility(View.GONE);
                if (success)
                {
                    ToastUtil.showText(activity, "已保存到手机相册");

                }
                else
                {
                    ToastUtil.showText(activity, "无法保存到手机相册");
                }
            }
        });

        super.onPostExecute(success);

    }

    @Override
    protected Boolean doInBackground(Bitmap... params)
    {
        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        showResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        activity.savingView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
