package com.TeldeLin.View.UserModule;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Widget.OnCheckListener;
import com.igexin.sdk.PushManager;

/**
 * The preference is saved first, then push is switched on or off to match, and the change is
 * reported every time.
 */
class SettingActivity$1 implements OnCheckListener {
   final SettingActivity activity;

   SettingActivity$1(SettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckChanged(boolean isOpen) {
      PrefsHelper.putBoolean("is_push_msg", isOpen);
      if(isOpen) {
         PushManager.getInstance().turnOnPush(this.activity.context);
      } else {
         PushManager.getInstance().turnOffPush(this.activity.context);
      }

      EventReporter.trackEvent2212(this.activity.getActivity());
   }
}
