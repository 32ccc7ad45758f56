/*
 * One downloadable file, tracked with int state codes and reported through broadcasts that carry
 * name, state and byte counts. The constructor derives the task name from a hash of the file URL,
 * checks the local file, and broadcasts finished, downloading or failed to match. start sets state
 * 0 and launches a DownloadThread, which writes to file while the state stays 0. At the end it
 * sets state 2, asks DownloadManager2 for the next task and calls onFinished to install APKs.
 * pause and reportFailure move the task to state 3, which makes a running thread stop after its
 * current buffer.
 */
package com.TeldeLin.net;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.DirUtil;
import com.TeldeLin.Util.PackageChecker;
import com.TeldeLin.Util.common.ApkInstaller;
import com.TeldeLin.Util.common.HashUtil;
import com.TeldeLin.database.DownloadTaskDao;
import com.proto.model.DownloadData;
import com.proto.model.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// 单个下载任务，状态变化通过广播通知
public class DownloadTask {

    /**
     * Shared by all tasks; pause sets it to 3, and DownloadThread sets it to 0 on a network error.
     */
    public static int retryLimit = 7;
    public int maxRetries = 4;
    /**
     * 0 while a DownloadThread receives, 1 after broadcastDownloading, 2 finished, 3 paused or
     * failed, 7 waiting; a new task begins in 7.
     */
    public int state = 7;// 当前状态
    Context context;
    /**
     * Taken from the local file length at construction and in start; DownloadThread requests the
     * file from this offset.
     */
    public int downloadedBytes = 0;// 已接收几个字节
    /**
     * Narrowed from the size in the file info, so a size above Integer.MAX_VALUE wraps.
     */
    public int totalBytes = 0;// 本资源总共有多少字节
    /**
     * Stays "error" only if hashing the URL throws, giving the file name error.apk.
     */
    String appName = "error";// 本资源的名称
    private String rootDir;
    private String storageDir;
    private String url;

    /**
     * Receives the codes sent by reportFailure and the 2000 sent by start; handleMessage has an
     * empty body.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }

    };

    public DownloadData task;
    DownloadTaskDao recorder;
    public File file;// 本资源以文件形式存放
    /**
     * Opened on the local file so its length can be read with available(); DownloadThread closes
     * it when the transfer stops.
     */
    FileInputStream fileInput;// 用于读取本地apk已下载的长度
    Intent intent;

    public DownloadTask(Context context,
                        DownloadData task) {
        this.context = context;
        this.task = task;

        recorder = new DownloadTaskDao(context);

        try {
            // The task key, and with it the file name, is the hash of the URL, so two tasks with
            // the same URL share one file.
            appName = String.valueOf(HashUtil.hash(task.getFileInfo()
                    .getUrl()));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        rootDir = GPApplication.storageRootPath;
        storageDir = GPApplication.appPath;
        DirUtil.createDir(rootDir);
        DirUtil.createDir(storageDir);
        totalBytes = (int) task.getFileInfo().getSize();
        url = task.getFileInfo().getUrl();
        file = new File(storageDir + getApkName());
        intent = new Intent();
        intent.setAction("com.xxAssistant.download_change");
        // 读取本地文件，已下载到apk的第几个字节了
        if (file.exists()) {
            try {
                fileInput = new FileInputStream(file);
                // For a freshly opened file stream, available() is the whole file length; for
                // example, a 5 MB partial file gives 5242880.
                downloadedBytes = fileInput.available();
                if (downloadedBytes == totalBytes) {// 本地已下载完毕
                    // A complete file whose package is already installed at this version is
                    // reported as state 1; otherwise it is reported as finished (2) so it can be
                    // installed.
                    if (PackageChecker.isInstalledWithVersion(context,
                            task.getPackageName(), task.getVersion())) {
                        broadcastDownloading(intent);
                    } else
                    {
                        broadcastFinished(intent);
                    }
                } else {
                    // A file longer than the expected size cannot be resumed, so it is deleted;
                    // any incomplete file is then reported as state 3.
                    if (downloadedBytes > totalBytes) {
                        file.delete();
                        downloadedBytes = 0;// 本地与已下载的字节不一致，从零开始
                    }
                    broadcastFailure(intent);// 显示还未下载
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // With no local file, an empty one is created so that later reads and appends have
                // a target.
                file.createNewFile();
                fileInput = new FileInputStream(file);
                downloadedBytes = 0;// 从零开始
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves to state 3 once; a call while already in state 3 does nothing. It builds a fresh
     * Intent, passes the code to handler and adds it as "message". Note that "total" holds the
     * downloaded bytes and "len" holds the full size.
     */
    void reportFailure(int message) {
        if (state != 3) {
            state = 3;
            intent = new Intent();
            intent.setAction("com.xxAssistant.download_change");

            intent.putExtra("state", state);
            intent.putExtra("total", downloadedBytes);
            intent.putExtra("len", totalBytes);
            intent.putExtra("name", appName);

            intent.putExtra("message", message);
            handler.sendEmptyMessage(message);

            context.sendBroadcast(intent);
        }

    }

    /**
     * Reuses the given intent, so extras written here replace earlier values under the same keys.
     */
    private void broadcastFailure(Intent intent) {
        if (state != 3) {
            state = 3;
            intent.putExtra("state", state);
            intent.putExtra("total", downloadedBytes);
            intent.putExtra("len", totalBytes);
            intent.putExtra("name", appName);

            context.sendBroadcast(intent);
        }

    }

    /**
     * Skipped when already finished; both "total" and "len" carry the full size.
     */
    private void broadcastFinished(Intent intent) {
        if (state != 2) {
            state = 2;
            intent.putExtra("name", appName);
            intent.putExtra("state", state);
            intent.putExtra("total", totalBytes);
            intent.putExtra("len", totalBytes);
            context.sendBroadcast(intent);
        }
    }

    final void onFinished() {
        // Only APK files are installed and announced as finished; other types stay in state 2 with
        // no broadcast.
        if (task.getFileInfo().getFileType() == FileType.FT_APK)// APK
        {
            ApkInstaller.install(context, file);
            broadcastFinished(intent);
        }
    }

    final void broadcastIdle(Intent intent)
    {
        // Sets state 0 unconditionally, unlike the failure and finished broadcasts, which skip a
        // repeated state.
        state = 0;
        intent.putExtra("name", appName);
        intent.putExtra("state", state);
        intent.putExtra("total", downloadedBytes);
        intent.putExtra("len", totalBytes);
        context.sendBroadcast(intent);
    }

    private void broadcastDownloading(Intent intent) {
        // Broadcasts state 1 with the name only, with no byte counts.
        state = 1;
        intent.putExtra("name", appName);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    public String getApkName()// apk文件名//也是任务名
    {
        return appName + ".apk";

    }

    public void pause() {
        // A pause is reported as state 3, the same as a failure, and a running DownloadThread
        // stops once it sees a state other than 0.
        retryLimit = 3;
        broadcastFailure(intent);
    }

    // 开始下载资源
    public boolean start() {
        // State 0 means a thread is already receiving; returning false avoids a second thread on
        // the same file.
        if (state == 0)
            return false;
        file = new File(storageDir + getApkName());
        if (state == 1) {
            return false;
        }
        // An existing file refreshes downloadedBytes so the thread resumes from there; a finished
        // task installs the file and returns false.
        if (file.exists()) {
            try {
                fileInput = new FileInputStream(file);
                downloadedBytes = fileInput.available();
                if (state == 2) {
                    ApkInstaller.install(context, file);
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When external storage is not mounted, the file is rebuilt from GPApplication.appPath and
        // the task name.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(GPApplication.appPath + getApkName());
        }

        // State 0 must be set before the thread starts, because DownloadThread stops as soon as it
        // sees any other state.
        state = 0;
        // Posts code 2000 to handler from a separate short-lived thread.
        new Thread() {
            public void run() {
                try {
                    handler.sendEmptyMessage(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // 从已下载的位置继续接收
        new DownloadThread(this, url, 0, totalBytes).start();

        // True only when a new DownloadThread was launched.
        return true;

    }

}
