/*
 * Single-method callback passed to the recorder's stopRecording by ScreenRecordManager.finish,
 * reporting a boolean outcome.
 */
package com.TeldeLin.Util.ScreenRecord;

public interface ComposeListener {
    /**
     * 完成回调
     */
    void finish(boolean finished);
}
