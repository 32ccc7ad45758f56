/*
 * First step of password recovery: takes a phone number, checks it and asks the user to confirm it
 * in a dialog. On confirmation, if a network is available, it writes the number and the password
 * request type into PhoneAuthManager's shared form data. It then opens LoginInputNumActivity and
 * closes itself.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.UserRegister.RegisterBaseActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;
import com.proto.model.ConnectType;

public class ForgetPswActivity extends RegisterBaseActivity {
    /**
     * Holds the most recently created instance; onCreate sets it and nothing here clears it.
     */
    public static ForgetPswActivity instance;
    // 输入手机号
    private EditText phoneEdit;
    
    private void initViews()
    {
        phoneEdit = (EditText)findViewById(R.id.forget_psw_edit);
        phoneEdit.setFocusable(true);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        
    }
    
    
    public void back(View v)
    {
        KeyboardUtil.hideKeyboard(this);
        finish();
    }
    
    /**
     * Empty and malformed numbers each get their own toast. Only text that passes
     * InputChecker.isPhoneNumber reaches the confirm dialog, and the untrimmed text is used as-is.
     */
    public void forgetnext(View v)
    {
        final String phone = phoneEdit.getText().toString();
        if(phone.equals(""))
        {
            Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_LONG).show();
        }
        else if ( !InputChecker.isPhoneNumber(phone)) {
            Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
        } else {
            AlertDialogUtil.showCancelableConfirmDialog(this, "确认手机号码", "我们将发送验证码到：\n" + phone, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Connectivity is checked only on confirmation. When offline, the toast
                    // appears and this activity is not finished, so the user can try again.
                    if (ClientInfo.getNetworkType(ForgetPswActivity.this) != ConnectType.EConnect_NoWeb) {
                        Intent p = new Intent(ForgetPswActivity.this, LoginInputNumActivity.class);
                        // formData must be filled before startActivity, because the Intent carries
                        // no extras and the next screen gets the request type and number from this
                        // shared object.
                        PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Pwd;
                        PhoneAuthManager.getInstance().formData.phone = phone;
                        startActivity(p);
                        finish();
                    } else {
                        Toast.makeText(ForgetPswActivity.this, R.string.text_net_error, Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_find_psd);
        instance = this;
        initViews();
    }
    
}
