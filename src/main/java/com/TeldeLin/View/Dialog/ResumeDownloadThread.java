/*
 * Worker started by UpdateWindowActivity.startDownload once the file size is known. It requests
 * the byte range rangeStart-rangeEnd and writes the body to a file under GPApplication.appPath
 * named from activity.versionName. After each chunk it adds to activity.downloadedSize and sends
 * progress message 1. When the copy completes it installs the file with ApkInstaller and finishes
 * the activity. activity.downloading is both set and polled here, so clearing it elsewhere stops
 * the copy.
 */
package com.TeldeLin.View.Dialog;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.common.ApkInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ResumeDownloadThread extends Thread {
    final UpdateWindowActivity activity;
    int rangeStart;
    int rangeEnd;
    String url;

    public ResumeDownloadThread(UpdateWindowActivity activity, String url, int rangeStart, int rangeEnd) {
        super();
        this.activity = activity;
        this.rangeStart = 0;
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    // Downloads the requested byte range, then hands the apk over for installation
    @Override
    public void run() {
        try {
            activity.downloading = true;
            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
            // With rangeStart 0 and rangeEnd 5000, the header reads bytes=0-5000.
            conn.setRequestProperty("Range", (new StringBuilder()).append("bytes=").append(rangeStart).append("-").append(rangeEnd).toString());
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            File file = new File((new StringBuilder()).append(GPApplication.appPath + "guopan").append(activity.versionName).append(".apk").toString());
            FileOutputStream fos = new FileOutputStream(file);
            byte data[] = new byte[1024];

            for (int len = 0; (len = is.read(data)) != -1
                    && activity.downloadedSize <= activity.totalSize; activity.progressHandler.sendEmptyMessage(1))
                if (activity.downloading) {
                    fos.write(data, 0, len);
                    activity.downloadedSize += len;
                } else {
                    return;
                }

            activity.downloading = false;
            fos.flush();
            fos.close();
            ApkInstaller.install(activity, file);
            activity.finish();
        } catch (Exception e) {
            // Resetting both fields lets ok() start a new download, since ok() checks downloading.
            activity.downloading = false;
            activity.downloadedSize = 0;
            e.printStackTrace();
        }
    }

}
