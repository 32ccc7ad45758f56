package com.TeldeLin.View.UserModule;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false so the root view still receives the touch.
 */
class ResetPswActivity$1 implements View.OnTouchListener {
   final ResetPswActivity activity;

   ResetPswActivity$1(ResetPswActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(View view, MotionEvent event) {
      this.activity.hideKeyboard(this.activity);
      return false;
   }
}
