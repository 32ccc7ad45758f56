package com.TeldeLin.View.UserModule;

import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;

/**
 * Formats the size on the UI thread with two decimals. "#0.00" keeps the leading zero, so 0.5
 * shows as "0.50M".
 */
class SettingActivity$6 extends Handler {
   final SettingActivity activity;

   SettingActivity$6(SettingActivity activity) {
      super();
       this.activity = activity;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DecimalFormat format = new DecimalFormat("#0.00");
      double bufferSize = ((Double)msg.obj).doubleValue();
      this.activity.bufferSizeText.setText(format.format(bufferSize) + "M");
   }
}
