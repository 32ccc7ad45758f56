package com.TeldeLin;

import android.os.Environment;

import com.TeldeLin.Configs.GPApplication;

import org.robolectric.shadows.ShadowEnvironment;

/** The program's GPApplication on a device with its SD card mounted, so its files go to Robolectric's temporary storage and not the host's /system. */
public class MountedGPApplication extends GPApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
