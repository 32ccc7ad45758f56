/*
 * Downloads an update apk in the background for EnforceUpdateWindowActivity. It sends a GET to the
 * url and streams the body into a file under GPApplication.appPath whose name includes
 * activity.version. It reports progress through activity.handler messages. The thread writes the
 * activity's isDownloading and currentProgress fields directly, and the handler messages only
 * signal that they changed. The activity is finished once the whole body has been read.
 */
package com.TeldeLin.View.Dialog;

import com.TeldeLin.Configs.GPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadThread extends Thread {
    final EnforceUpdateWindowActivity activity;
    String url;

    public ApkDownloadThread(EnforceUpdateWindowActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    // Handler messages: 0 started, 1 progress, 2 failed
    @Override
    public void run() {
        try {
            activity.isDownloading = true;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                activity.handler.sendEmptyMessage(0);
                InputStream is = conn.getInputStream();
                File file = new File(GPApplication.appPath + "guopan" + activity.version + ".apk");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                int len = 0;
                byte[] b = new byte[1024];
                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                    // currentProgress is cumulative and is not reset here: chunks of 1024 and 300
                    // bytes add 1324, with one message 1 sent per chunk.
                    activity.currentProgress += len;
                    activity.handler.sendEmptyMessage(1);
                }
                activity.isDownloading = false;
                fos.flush();
                fos.close();
                activity.finish();
            } else {
                activity.handler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown in the middle of the stream, ends in message 2.
            activity.handler.sendEmptyMessage(2);
        }
    }
}
