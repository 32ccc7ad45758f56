// Stand-in for the Qiniu Android SDK: the folder where resumable uploads keep their state.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {
    public String directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = directory;
        File f = new File(directory);
        if (!f.isDirectory() && !f.mkdirs())
            throw new IOException("mkdir failed: " + directory);
    }
}
