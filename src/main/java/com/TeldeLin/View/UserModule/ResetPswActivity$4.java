package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;

/**
 * Reset result. 3 and 6 keep the user on this page with a warning. 0 and any other code go to
 * login.
 */
class ResetPswActivity$4 extends Handler {
   final ResetPswActivity activity;

   ResetPswActivity$4(ResetPswActivity activity) {
      super();
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 8 is View.GONE. The spinner is hidden before any branch.
      this.activity.loadingView.setVisibility(8);
      switch(msg.what) {
      case 0:
         // 1 is Toast.LENGTH_LONG.
         Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.user_reset_psw_success), 1).show();
         // The session is cleared so the user logs in again with the new password.
         UserSession.logout(this.activity);
         // The earlier step is closed and its static reference cleared, so back from login cannot
         // return to it.
         if(ForgetPswActivity.instance != null) {
            ForgetPswActivity.instance.finish();
            ForgetPswActivity.instance = null;
         }

         Intent loginIntent = new Intent(this.activity, LoginActivity.class);
         // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so any LoginActivity already in the stack
         // is reused.
         loginIntent.setFlags(67108864);
         this.activity.startActivity(loginIntent);
         this.activity.finish();
         break;
      case 3:
         this.activity.warningView.setVisibility(0);
         this.activity.warningText.setText(this.activity.context.getResources().getString(R.string.user_reset_psw_fail));
         break;
      case 6:
         this.activity.warningView.setVisibility(0);
         this.activity.warningText.setText(this.activity.context.getResources().getString(R.string.user_reset_psw_net_error));
         break;
      default:
         // The raw result code is appended to the message before the user is sent to login.
         Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.user_reset_psw_fail_nonet) + "(" + msg.what + ")", 1).show();
         Intent failIntent = new Intent(this.activity.context, LoginActivity.class);
         failIntent.setFlags(67108864);
         this.activity.startActivity(failIntent);
         this.activity.finish();
      }

   }
}
