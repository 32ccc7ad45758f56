/*
 * Merges the edited overlay onto the source photo off the main thread and hands the saved file
 * back to the caller. onPreExecute runs on the UI thread: it shows the loading view and takes both
 * bitmaps from the activity's image views. doInBackground delegates to saveMergedImage, and its
 * boolean travels through onPostExecute to onSaveResult. On success the activity finishes with
 * RESULT_OK, carrying the temp file path and the position it was started with. On failure it stays
 * open and shows a toast.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.common.BitmapUtil;

import java.io.File;
import java.io.IOException;

class EditImageSaveTask extends AsyncTask<Void, Void, Boolean> {

    final EditImageActivity activity;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private Bitmap mergedBitmap;
    private File tempFile;

    EditImageSaveTask(EditImageActivity activity) {
        this.activity = activity;
    }

    // Draws the overlay onto the source image and writes the result to a temp file
    protected Boolean saveMergedImage(Void... params) {
        try {
            mergedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mergedBitmap);
            // The source is drawn first and the overlay second, so the overlay lands on top. Both
            // start at the origin, so any overlay pixels beyond the source's size are clipped by
            // the canvas.
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // If createBitmap itself ran out of memory, mergedBitmap is still null, which is why
            // it is checked before recycling.
            if (mergedBitmap != null) mergedBitmap.recycle();
            return false;
        }

        try {
            tempFile = File.createTempFile("pic" + System.currentTimeMillis(), "png");
            BitmapUtil.saveBitmap(tempFile.getAbsolutePath(), mergedBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            mergedBitmap.recycle();
            return false;
        }
        mergedBitmap.recycle();
        return true;
    }

    protected void onSaveResult(Boolean result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        if (result) {
            Intent intent = new Intent();
            // A missing "position" extra comes back as -1000.
            intent.putExtra("position", activity.getIntent().getIntExtra("position", -1000));
            intent.putExtra("EDIT_IMAGE_OUT_FILE", tempFile.getAbsolutePath());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else ToastUtil.showText(activity.getActivity(), "保存图片失败");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveMergedImage(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSaveResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        // Both casts require the views to hold BitmapDrawables. The bitmaps are read here on the
        // UI thread, before the background step uses them.
        sourceBitmap = ((BitmapDrawable) activity.imageSrc.getDrawable()).getBitmap();
        overlayBitmap = ((BitmapDrawable) activity.drawingBoard.getDrawable()).getBitmap();
    }
}
