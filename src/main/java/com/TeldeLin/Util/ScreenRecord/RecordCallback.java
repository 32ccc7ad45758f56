/*
 * Callback reporting whether recording settings were sent to the recorder.
 */
package com.TeldeLin.Util.ScreenRecord;

public interface RecordCallback {


    void onSuccess();
    void onFailure();
}
