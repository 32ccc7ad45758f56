/*
 * Shows the logged-in user's phone number with its middle digits masked and opens
 * UnbindPhoneActivity to change the binding. It stores itself in the static currentActivity so
 * that BindPhoneFromLoginedActivity can close it once a new number is submitted.
 */
package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.base.BaseActivity;

public class ChangePhoneNumActivity extends BaseActivity {
	private TextView phoneText;

	public void onClickBack(View v) {
		finish();
	}

	public void onClickChangeBind(View v) {
		startActivity(new Intent(this, UnbindPhoneActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_logined_change_phone_num);
		ChangePhoneNumActivity.currentActivity = this;
		phoneText = (TextView) findViewById(R.id.txt_phone_num);
		String phone = UserSession.getCurrentUser().getPhoneNum();
		// Characters 5 to 8 become stars, so 13812345678 shows as 13812****78. Numbers of 9
		// characters or fewer are shown whole.
		if (phone.length() > 9) {
			phone = phone.substring(0, 5) + "****" + phone.substring(9, phone.length());
		}
		phoneText.setText(phone);
	}

	public static Activity currentActivity;

}
