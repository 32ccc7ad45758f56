/*
 * Collects feedback text plus an optional contact, sends both through FeedbackApi and reports the
 * result. onCreate binds the two inputs and the loading view, then schedules a keyboard toggle
 * half a second later. onClickCommit validates the text and sorts the contact into one of three
 * fields. It shows the loading view while the request runs, and the Handler passed to sendFeedback
 * hides it again and picks a message from msg.what.
 */
package com.TeldeLin.View.UserModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.ContactUtils;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.FeedbackApi;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity {
    /**
     * Also acts as a busy flag: while it is VISIBLE, onClickCommit returns early, so repeated taps
     * start no second request from this screen.
     */
    View loadingView;
    private EditText contentEdit;
    private EditText contactEdit;
    
    /**
     * Flips the soft keyboard's visibility rather than forcing it shown; only the timer scheduled
     * in onCreate calls it.
     */
    final void toggleKeyboard() {
        InputMethodManager v_im = (InputMethodManager)getSystemService("input_method");

        v_im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void back(View v)
    {
        finish();
    }
    
    public void onClickCommit(View v)
    {
        // 内容为空
        if (contentEdit.getText().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.tip_feedback), Toast.LENGTH_LONG).show();
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The length check above lets whitespace-only text through; trimming here catches it, e.g.
        // "   " trims to "" and shows the same tip.
        final String commit = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(commit)) {
            ToastUtil.showText(FeedbackActivity.this, getString(R.string.tip_feedback));
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        String contact = contactEdit.getText().toString().trim();
        String phone = "";
        String email = "";
        String gjnum = "";
        // Exactly one of phone, email and gjnum receives the contact, tested in this order; text
        // passing neither checker goes to gjnum, and the other two stay empty strings.
        if (InputChecker.isPhoneNumber(contact)) {
            phone = contact;
        } else if (ContactUtils.isEmail(contact)) {
            email = contact;
        } else {
            gjnum = contact;
        }
        FeedbackApi.sendFeedback(commit, phone, email, gjnum, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadingView.setVisibility(View.GONE);
                // A code of 0 shows success and closes the screen, 408 shows the network-error
                // text, and any other code shows the generic failure text and keeps the form.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.feedback_send_success), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 408:
                        ToastUtil.showText(FeedbackActivity.this, R.string.text_net_error);
                        break;
                    default:
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.feedback_send_fail), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_feedback);
        loadingView = findViewById(R.id.view_loading);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        // toggleKeyboard runs once, 500 ms after onCreate, on the Timer's own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toggleKeyboard();
            }
        }, 500);
    }
}
