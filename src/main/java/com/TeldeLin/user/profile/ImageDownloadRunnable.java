/*
 * Logs a head-image URL and starts a DownloadTask with it and the big and small target files.
 * UserAccountApi posts this runnable to an Activity's UI thread.
 */
package com.TeldeLin.user.profile;

import com.TeldeLin.Util.common.Logger;

import java.io.File;

final class ImageDownloadRunnable implements Runnable {
    final File bigImageFile;
    final File smallImageFile;
    final String url;

    ImageDownloadRunnable(String url, File bigImageFile, File smallImageFile) {
        this.url = url;
        this.bigImageFile = bigImageFile;
        this.smallImageFile = smallImageFile;
    }

    @Override
    public void run() {
        Logger.log("imgurl", url);
        new DownloadTask(bigImageFile, smallImageFile).execute(new String[]{url});
    }
}
