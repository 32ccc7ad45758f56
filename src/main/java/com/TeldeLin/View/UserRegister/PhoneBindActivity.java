/*
 * Collects a phone number to bind to the account, checks that it is non-empty and well formed, and
 * asks the user to confirm it in a dialog. On confirmation, if the device has a network, the
 * number and the Bind request type go into the shared PhoneAuthManager form data, and this
 * activity's own intent is forwarded to LoginInputNumActivity. Whether the user may go back or
 * skip binding depends on PhoneAuthManager's needsNickname flag. The back key is also swallowed
 * when the starting intent names SetPswActivity as its origin.
 */
package com.TeldeLin.View.UserRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.UserModule.LoginInputNumActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.ConnectType;
import com.proto.model.CheckCode;

public class PhoneBindActivity extends RegisterBaseActivity implements View.OnClickListener {

	private EditText phoneInput;
	private Button bindButton;
	private View ignoreButton;
	private View backButton;
	
	/**
	 * Shows exactly one of back and ignore. While a nickname is still needed, the user may skip
	 * binding but not leave; otherwise only back is offered. It runs once from onCreate, so a
	 * later change to needsNickname is not reflected on screen.
	 */
	private void refreshBindState() {
		if (PhoneAuthManager.getInstance().needsNickname) {
			backButton.setVisibility(View.GONE);
			ignoreButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			ignoreButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// 如果当前是从设置密码界面跳转过来的，则不允许返回
		if (getIntent().getExtras() != null 
			&& SetPswActivity.class.getName()
				.equals(getIntent().getExtras().get("fromActivity"))) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
			
		case R.id.btn_ignore:
			// Finishing after starting the nickname screen means back from there does not return
			// here.
			startActivity(new Intent(this, SetUserNicknameActivity.class));
			finish();
			break;
			
		case R.id.btn_bind:
			// Trimmed, so a field holding only spaces is treated as empty by the first branch.
			final String phone = phoneInput.getText().toString().trim();
			if (phone.equals("")) {
				showToast("手机号不能为空！");
				
			} else if (!InputChecker.isPhoneNumber(phone)){
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				
			} else {
				
				// The listener below runs only when the user accepts; null is passed for the
				// cancel action.
				AlertDialogUtil.showCancelableConfirmDialog(
						this,
						"确认手机号码",
						"我们将发送验证码到：" + "\n" + phone,
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// 网络
								ConnectType net = ClientInfo.getNetworkType(PhoneBindActivity.this);
								// The network is checked at confirm time, not at tap time; with no
								// connection nothing is stored and only a toast appears.
								if (net != ConnectType.EConnect_NoWeb){
									// formData lives on the PhoneAuthManager singleton, which is
									// how the code-entry screen receives the number. reqType Bind
									// separates this flow from registration, which stores Reg.
									PhoneAuthManager.getInstance().formData.phone = phone;
									PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Bind;
									// The activity's own intent is retargeted rather than a new
									// one built, so any extras it arrived with, such as
									// fromActivity, travel on to LoginInputNumActivity.
									getIntent().setClass(PhoneBindActivity.this,LoginInputNumActivity.class);
									PhoneBindActivity.this.startActivity(getIntent());
								}else{
									Toast.makeText(PhoneBindActivity.this, getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
								}
							}
						}, 
						null);
			}
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_register_bind_phone_num);
		
		phoneInput = (EditText) findViewById(R.id.input_phone);
        ignoreButton = findViewById(R.id.btn_ignore);
        bindButton = (Button) findViewById(R.id.btn_bind);
        backButton = findViewById(R.id.img_back);
        
        ignoreButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        // Must run after the three views are found, since it changes their visibility.
        refreshBindState();
	}
}
