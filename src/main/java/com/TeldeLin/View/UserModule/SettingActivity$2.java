package com.TeldeLin.View.UserModule;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Widget.OnCheckListener;

/**
 * Always saves the value, but reports only after loadSettings has finished.
 */
class SettingActivity$2 implements OnCheckListener {
   final SettingActivity activity;

   SettingActivity$2(SettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckChanged(boolean isOpen) {
      PrefsHelper.putBoolean("KEY_IS_HIDE_SCREEN_RECORD", isOpen);
      // 初始化设置完成后才上报
      if(this.activity.settingsReady) {
         if(isOpen) {
            EventReporter.trackEventWithInt2218(this.activity.context, 1);
         } else {
            EventReporter.trackEventWithInt2218(this.activity.context, 0);
         }
      }

   }
}
