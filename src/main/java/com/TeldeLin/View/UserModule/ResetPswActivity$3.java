package com.TeldeLin.View.UserModule;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same as the first field's listener: on ACTION_UP it plays the cover animation and does not
 * consume the event.
 */
class ResetPswActivity$3 implements View.OnTouchListener {
   final ResetPswActivity activity;

   ResetPswActivity$3(ResetPswActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == 1) {
         this.activity.closeHead();
      }

      return false;
   }
}
