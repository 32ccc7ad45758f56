package com.TeldeLin.View.UserModule;

import android.view.MotionEvent;
import android.view.View;

/**
 * 1 is MotionEvent.ACTION_UP. Returning false lets the field still take focus and place the
 * cursor.
 */
class ResetPswActivity$2 implements View.OnTouchListener {
   final ResetPswActivity activity;

   ResetPswActivity$2(ResetPswActivity activity) {
      this.activity = activity;
   }

   public boolean onTouch(View view, MotionEvent event) {
      if(event.getAction() == 1) {
         this.activity.closeHead();
      }

      return false;
   }
}
