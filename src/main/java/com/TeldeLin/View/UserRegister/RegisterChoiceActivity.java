/*
 * Lets the user choose account or phone registration. Each choice opens the matching screen and
 * finishes this one, so back from there does not return here.
 */
package com.TeldeLin.View.UserRegister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TeldeLin.GP.R;

public class RegisterChoiceActivity extends Activity {
	
	
	public void accountRegister(View view) {
		// 帳號注冊
		startActivity(new Intent(this, AccountRegisterActivity2.class));
		finish();
	}
	
	public void back(View view) {
		finish();
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_register_choice);
	}


	public void phoneRegister(View view) {
		// 電話注冊
		startActivity(new Intent(this, PhoneRegisterActivity.class));
		finish();
	}
}
