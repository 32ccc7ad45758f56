// Stand-in for the Qiniu Android SDK: the share of the file sent so far (0..1), on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
