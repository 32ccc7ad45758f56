/*
 * Finishes a screen recording by waiting for its output file, then saving it and moving on to the
 * video list. Each run checks the path from screenRecordManager. When the file exists, it saves
 * the video info and thumbnail, clears the path and opens MyVideoActivity. Otherwise it reposts
 * itself on ivLandscape one second later.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.View.UserModule.MyVideoActivity;

import java.io.File;

// Polls for the recorded video file, giving up after a few retries
class RecordSaveRunnable implements Runnable {

    final RecordGuideActivity activity;
    /**
     * Kept on the instance because the same object is reposted, so the count survives between
     * runs.
     */
    int attempts;

    RecordSaveRunnable(RecordGuideActivity activity) {
        this.activity = activity;
        attempts = 0;
    }

    @Override
    public void run() {
        File tempFile = new File(activity.screenRecordManager.path());
        if (tempFile.exists()) {
            activity.loadingView.setVisibility(View.GONE);
            VideoInfo videoInfo = activity.saveVideoInfo();
            if (videoInfo != null) {
                activity.saveVideoSmallPic(videoInfo);
                ToastUtil.showText(activity.getActivity(), "保存成功");
                activity.screenRecordManager.clearPath();
                activity.finish();
                Intent intent = new Intent(activity.getActivity(), MyVideoActivity.class);
                activity.startActivityForResult(intent, 100);
            } else {
                activity.screenRecordManager.clearPath();
                DialogHelper.showSingleButtonDialog(activity.getActivity(), activity.mContext
                        .getString(R.string.tips), "保存失败：无法写入数据库", null);
            }
        } else {
            // Starting from 0, runs one to six increment the count and repost. The seventh run
            // sees 6 > 5 and gives up, about six seconds after the first check.
            if (attempts > 5) {
                activity.loadingView.setVisibility(View.GONE);
                activity.screenRecordManager.clearPath();
                DialogHelper.showSingleButtonDialog(activity.getActivity(), activity.mContext
                        .getString(R.string.tips), "保存失败：视频不存在", null);
            } else {
                attempts++;
                activity.ivLandscape.postDelayed(this, 1000);
            }
        }
    }

}
