package com.TeldeLin.View.UserModule;

import android.os.Message;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.common.ImageUtil;

/**
 * Adds the sizes of three directories and divides by 1,000,000. For example, 2,500,000 in total
 * gives 2.5.
 */
class SettingActivity$3 extends Thread {

    final SettingActivity activity;

   SettingActivity$3(SettingActivity activity) {
      super();
       this.activity = activity;
   }

   public void run() {
      super.run();
      long bufSize = 0L;
      bufSize += ImageUtil.getTotalSize(GPApplication.appPath);
      bufSize += ImageUtil.getTotalSize(GPApplication.imagesPath);
      bufSize += ImageUtil.getTotalSize(GPApplication.usersPath);
      double res = (double)bufSize / 1000000.0D;
      Message msg = this.activity.bufferSizeHandler.obtainMessage();
      msg.obj = Double.valueOf(res);
      msg.sendToTarget();
   }
}
