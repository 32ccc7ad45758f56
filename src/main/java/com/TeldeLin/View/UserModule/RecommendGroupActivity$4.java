package com.TeldeLin.View.UserModule;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

/**
 * Follow result. what 0 closes the screen; anything else shows a network error and keeps the
 * selection.
 */
class RecommendGroupActivity$4 extends Handler {
   final RecommendGroupActivity activity;

   RecommendGroupActivity$4(RecommendGroupActivity activity) {
      super();
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      case 0:
         this.activity.close(null);
         break;
      default:
         ToastUtil.showText(this.activity, this.activity.context.getString(R.string.text_net_error));
      }

      // Reset on every result, so the user can tap follow again after a failure.
      this.activity.following = false;
   }
}
