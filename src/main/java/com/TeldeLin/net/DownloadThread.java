/*
 * Background HTTP download for one DownloadTask. It requests the URL with a Range header starting
 * at the task's downloadedBytes. It appends to the task's file on a 206 reply and overwrites it
 * otherwise, copying 1 KB chunks while the task stays in state 0. On a clean end of stream it
 * marks the task finished (2), lets DownloadManager2 resume the next waiting task, and calls
 * onFinished. Errors go to reportFailure with code 3 or 4.
 */
package com.TeldeLin.net;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {
    String url;
    /**
     * Replaced by the task's downloadedBytes when that is non-zero.
     */
    int startOffset = 0;
    int totalBytes;
    final DownloadTask task;

    public DownloadThread(DownloadTask task, String url, int startOffset, int totalBytes) {
        super();
        this.task = task;
        this.url = url;
        this.startOffset = startOffset;
        this.totalBytes = totalBytes;
    }

    public void run() {

        HttpURLConnection conn = null;
        try {
            URL httpurl = new URL(url);

            conn = (HttpURLConnection) httpurl.openConnection();

            if (task.downloadedBytes != 0)
                startOffset = task.downloadedBytes;
            // "bytes=N-" asks for everything from byte N: 1048576 bytes on disk gives
            // "bytes=1048576-", and 0 requests the whole file.
            conn.setRequestProperty("Range", "bytes=" + task.downloadedBytes + "-");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            // getResponseCode performs the request, so connection failures surface here as
            // IOException.
            Log.e("downloader", "conn.getResponseCode()" + conn.getResponseCode());
            InputStream inStream = conn.getInputStream();

            // Appends only on HTTP 206 (partial content); any other reply truncates the file and
            // writes it from the start.
            FileOutputStream fos = new FileOutputStream(task.file,
                    conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

            byte buffer[] = new byte[1024];
            int temp = 0;
            while ((temp = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, temp);
                // 任务不再处于下载状态时停止接收
                if (task.state != 0)
                {
                    // The state was changed by a pause or a failure, so the streams close and the
                    // partial file stays for a later resume.
                    inStream.close();
                    fos.flush();
                    fos.close();
                    if (task.fileInput != null)
                        task.fileInput.close();
                    return;
                }
            }
            // 完成下载后处理
            inStream.close();
            fos.flush();
            fos.close();
            if (task.fileInput != null)
                task.fileInput.close();
        } catch (MalformedURLException e) {
            task.reportFailure(3);
            e.printStackTrace();
            return;
        } catch (IOException ex) {
            // 网络中断或存储空间不足（write failed）
            if (ex.getMessage() != null) {
                // A message containing "write failed" reports code 4. Other messages zero the
                // shared retryLimit and report 3, and a null message reports 3.
                if (ex.getMessage().contains("write failed")) {
                    task.reportFailure(4);
                } else {
                    DownloadTask.retryLimit = 0;
                    task.reportFailure(3);
                }
            } else {
                task.reportFailure(3);
            }
            ex.printStackTrace();
            return;
        } finally {
            // 关闭连接
            try {
                // If the URL was malformed, conn is still null, and the resulting exception is
                // caught here.
                conn.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // 设置状态为下载完成
        task.state = 2;
        // Reached only after a clean end of stream. The state must be 2 first, because
        // startNextTask pauses the named task unless it is in state 2.
        DownloadManager2.startNextTask(task.appName);
        task.onFinished();// 安装
    }
}
