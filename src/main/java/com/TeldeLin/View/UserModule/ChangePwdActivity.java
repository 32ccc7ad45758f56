/*
 * Lets a logged-in user change their password. onClickFinish checks the old, new and confirmation
 * fields in a fixed order, shows the first rule that fails in an error line and scrolls down to
 * it. Only when every rule passes does it show the loading view and call
 * UserAccountApi.updateAddress with the handler. While the loading view is visible it acts as a
 * busy flag, blocking back, submit and forgot-password taps until the handler hides it.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ContentUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.TeldeLin.user.profile.UserAccountApi;
import com.proto.model.CheckCode;

public class ChangePwdActivity extends BaseActivity {

    View loadingView;
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private ScrollView scrollView;
    private View errorLayout;
    private TextView errorText;

    public void onClickBack(View v) {
        if (loadingView.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    public void onClickFinish(View v) {
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Clears the error from the previous attempt before a new validation pass.
        errorLayout.setVisibility(View.INVISIBLE);
        String oldPwd = oldPwdInput.getText().toString().trim();
        String pwd1 = newPwdInput.getText().toString().trim();
        String pwd2 = confirmPwdInput.getText().toString().trim();
        // The rules run in this order: no field empty, new passwords at most 16 characters, at
        // least 6 characters, new and confirmation equal, alphanumeric per ContentUtil, then
        // different from the old one. For example, a 5-letter new password that also mismatches
        // the confirmation reports the length error, not the mismatch.
        if (pwd1.equals("") || pwd2.equals("") || pwd1 == null || pwd2 == null || TextUtils.isEmpty(oldPwd)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("密码不能为空");
            scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (pwd1.length() > 16 || pwd2.length() > 16) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("密码长度过长");
            scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (pwd1.length() < 6 || pwd2.length() < 6) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("密码长度不够6位");
            scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (!pwd1.equals(pwd2)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("密码输入不一致");
            scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (!ContentUtil.isAlphanumeric(pwd2)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("不可使用中文、特殊字符作为密码");
            scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (oldPwd.equals(pwd1)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText("新旧密码不能相同");
            scrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // pwd2 is sent, which by this point equals pwd1.
            UserAccountApi.updateAddress(this, oldPwd, pwd2, handler);
        }
    }

    public void onClickForgetPwd(View v) {
        if (loadingView.getVisibility() != View.VISIBLE) {
            // Marks the shared form data with the password request type before opening
            // ForgetPswActivity. ChangePhoneCheckNumActivity shows that this field chooses which
            // kind of code is sent.
            PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Pwd;
            startActivity(new Intent(this, ForgetPswActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_logined_reset_pwd);
        oldPwdInput = (EditText) findViewById(R.id.input_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.input_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.input_new_pwd_confirm);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        errorLayout = findViewById(R.id.layout_error);
        errorText = (TextView) findViewById(R.id.txt_error);
        loadingView = findViewById(R.id.view_loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果当前键盘没有收起则隐藏键盘
        KeyboardUtil.hideKeyboard(this);
        return super.onTouchEvent(event);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 means success and closes the screen, 1026 is the wrong-old-password reply,
            // and any other code is reported as a network failure. In every case the loading view
            // ends up GONE after the switch, which lets the buttons act again.
            switch (msg.what) {
                case 0: // 成功
                    Toast.makeText(ChangePwdActivity.this, "重置密码成功", 200).show();
                    finish();
                    break;
                case 1026: // 密码错误
                    Toast.makeText(ChangePwdActivity.this, "修改密码失败，密码错误", 200).show();
                    break;
                default:
                    loadingView.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChangePwdActivity.this, "修改密码失败，请检查网络", 200).show();
                    break;
            }
            loadingView.setVisibility(View.GONE);
        }

    };

}
