package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.UserAccountApi;

public class ResetPswActivity extends BaseActivity {
	private EditText newPswEdit, confirmPswEdit;
	Context context;
	private String phoneNum, verifyCode;
	RelativeLayout warningView;
	TextView warningText;
	View loadingView;
	private View rootView;
	private ImageView animView;
	/**
	 * These two flags are not read anywhere in this class.
	 */
	private boolean unusedFlagL = false, unusedFlagM = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_reset_psw);
		rootView = findViewById(R.id.view_root);
		animView = (ImageView) findViewById(R.id.anim_view);
		// The phone number and the verification code come from the previous step and are both
		// passed to resetPassword.
		phoneNum = (String) getIntent().getExtras().get("phonenum");
		verifyCode = (String) getIntent().getExtras().get("code");

		// Without either value the reset cannot be sent, so the screen finishes.
		if (phoneNum == null || verifyCode == null) {
			finish();
		}

		context = this;
		newPswEdit = (EditText) findViewById(R.id.reset_psw_view_edit1);
		confirmPswEdit = (EditText) findViewById(R.id.reset_psw_view_edit2);
		warningView = (RelativeLayout) findViewById(R.id.resetpsw_view_warning_view);
		warningText = (TextView) findViewById(R.id.resetpsw_view_warning_text);
		loadingView = findViewById(R.id.view_loading);

		// A touch on the root hides the keyboard and plays the open animation. A touch on either
		// field plays the cover animation.
		rootView.setOnTouchListener(new ResetPswActivity$1(this));
		animView.setImageDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_register_anim1));
		newPswEdit.setOnTouchListener(new ResetPswActivity$2(this));
		confirmPswEdit.setOnTouchListener(new ResetPswActivity$3(this));


	}

	/**
	 * headClosed starts true. openHead runs only when it is false, and closeHead only when it is
	 * true. Each animation therefore plays once per state change, and repeated touches do not
	 * restart it.
	 */
	boolean headClosed = true;
	boolean headAnimating = false;

	private void openHead() {
		if (headClosed == false) {
			headClosed = true;
			animView.setImageDrawable(DrawableUtil.getDrawable(context, R.anim.anim_register_head_open));
			((AnimationDrawable) animView.getDrawable()).start();
		}
	}

	final void closeHead() {
		if (headClosed == true) {
			headClosed = false;
			animView.setImageDrawable(DrawableUtil.getDrawable(context, R.anim.anim_register_head_cover));
			((AnimationDrawable) animView.getDrawable()).start();
		}
	}

	/**
	 * Touches that no child view consumes also hide the keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyboardUtil.hideKeyboard(this);
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false when activity is null, when no input method is active, or on any exception,
	 * for example when no view has focus.
	 */
	public boolean hideKeyboard(Activity activity) {

		if (activity == null)
			return false;

		openHead();

		InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		//检查系统是否激活键盘
		boolean active = false;

		try {
			active = inputMgr.isActive();
			if (active) {
				return inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public void back(View view) {// 返回
		KeyboardUtil.hideKeyboard(this);
		finish();
	}

	/**
	 * Rules in order: both fields non-empty, at most 16 characters, at least 6, and equal. For
	 * example, 5 characters is too short and 17 is too long. Only the first rule that fails is
	 * shown.
	 */
	public void nextinput(View view) {
		String newPsw = newPswEdit.getText().toString();
		String confirmPsw = confirmPswEdit.getText().toString();

		if (newPsw.equals("") || confirmPsw.equals("") || newPsw == null || confirmPsw == null) {
			warningView.setVisibility(View.VISIBLE);
			warningText.setText(context.getResources().getString(R.string.user_reset_psw_null));
		} else if (newPsw.length() > 16 || confirmPsw.length() > 16) {
			warningView.setVisibility(View.VISIBLE);
			warningText.setText(context.getResources().getString(R.string.user_reset_psw_toolong));
		} else if (newPsw.length() < 6 || confirmPsw.length() < 6) {
			warningView.setVisibility(View.VISIBLE);
			warningText.setText(context.getResources().getString(R.string.user_reset_psw_tooshort));
		} else if (!newPsw.equals(confirmPsw)) {
			warningView.setVisibility(View.VISIBLE);
			warningText.setText(context.getResources().getString(R.string.user_reset_psw_different));
		} else {
			// The spinner is hidden by resultHandler whatever the outcome.
			loadingView.setVisibility(View.VISIBLE);
			UserAccountApi.resetPassword(context, phoneNum, verifyCode, newPsw, resultHandler);
		}
	}

	Handler resultHandler = new ResetPswActivity$4(this);
}
