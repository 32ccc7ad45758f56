/*
 * Collects a phone number from a logged-in user, validates it and asks the user to confirm it. It
 * then stores the number and the bind request type in the shared PhoneAuthManager form data and
 * hands over to ChangePhoneCheckNumActivity for code entry. The form data must be filled before
 * that screen starts, because its onCreate reads reqType from the form data to send the first
 * code.
 */
package com.TeldeLin.View.UserModule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;
import com.proto.model.ConnectType;

public class BindPhoneFromLoginedActivity extends BaseActivity {

    private EditText phoneInput;

    public void onClickBack(View view) {
        finish();
    }

    public void onClickBind(View view) {
        // Trimming first means input made only of spaces counts as empty and is rejected by the
        // next check.
        final String phone = phoneInput.getText().toString().trim();
        if (phone.equals("")) {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else if (!InputChecker.isPhoneNumber(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        } else {
            AlertDialogUtil.showCancelableConfirmDialog(this, "确认手机号码", "我们将发送验证码到：\n" + phone,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Proceeds only when the network type is not EConnect_NoWeb. Otherwise
                            // it shows a network error toast and leaves the form data unchanged.
                            if (ClientInfo.getNetworkType(BindPhoneFromLoginedActivity.this) != ConnectType.EConnect_NoWeb) {
                                PhoneAuthManager.getInstance().formData.phone = phone;
                                PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Bind;
                                // Reuses this activity's own Intent, retargeted to the check
                                // screen, so any extras it arrived with travel along with the
                                // added "num" extra that the next screen reads.
                                getIntent().setClass(BindPhoneFromLoginedActivity.this,
                                        ChangePhoneCheckNumActivity.class);
                                getIntent().putExtra("num", phone);
                                startActivity(getIntent());
                                // Closes this screen and, if its static reference is set, the open
                                // ChangePhoneNumActivity, so going back from the code screen skips
                                // both.
                                finish();
                                if (ChangePhoneNumActivity.currentActivity != null)
                                    ChangePhoneNumActivity.currentActivity.finish();
                            } else {
                                Toast.makeText(BindPhoneFromLoginedActivity.this,
                                        getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_logined_bind_phone_num);
        phoneInput = (EditText) findViewById(R.id.input_phone);
    }
}
