/*
 * Blocking notice shown when the login is no longer valid. onCreate fills the dialog layout with
 * fixed title and content text and clears LoginActivity.sActivity. ok() sends the user to a fresh
 * login task, logs the session out and broadcasts a user-info refresh. One second later it
 * finishes itself and calls MainActivity.onLogout.
 */
package com.TeldeLin.View.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.UserModule.LoginActivity;

public class LoginFailedAlertActivity extends Activity {
    private TextView titleView;
    private TextView contentView;

    @SuppressLint("InlinedApi")
    public void ok(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; the pair makes LoginActivity the
        // root of a new, emptied task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        UserSession.logout(this);
        Intent actionIntent = new Intent("refresh_user_info_action");
        actionIntent.putExtra("refresh_type_extra_key", 0);
        sendBroadcast(actionIntent);
        // The Handler binds to the looper of the thread running ok(), so finish() and onLogout()
        // run on that thread 1000 ms after the broadcast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                MainActivity.onLogout();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_alert);
        this.titleView = (TextView)this.findViewById(R.id.title);
        this.contentView = (TextView)this.findViewById(R.id.content);
        LoginActivity.sActivity = null;
        this.titleView.setText("提示");
        this.contentView.setText("登录失效，请重新登录");
    }

    // The back key is swallowed so the user has to confirm the dialog
    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        if (i == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(i, event);
    }

}
