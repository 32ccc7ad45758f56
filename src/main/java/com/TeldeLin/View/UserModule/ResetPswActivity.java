/*
 * Lets the user set a new password after phone verification, using the "phonenum" and "code"
 * extras from the launching intent. nextinput checks both fields locally, and only when they pass
 * does it show loadingView and call UserAccountApi.resetPassword with resultHandler.
 * ResetResultHandler maps the reply code to one of three paths: success (log out, finish
 * ForgetPswActivity, go to login), an inline warning that keeps the user on the page, or a toast
 * followed by a jump to login. Touch listeners drive a head animation: tapping a password field
 * plays the cover animation, while touching the root view plays the open animation and hides the
 * keyboard.
 */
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
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.UserAccountApi;
import com.TeldeLin.Util.UserSession;

public class ResetPswActivity extends BaseActivity {
	private EditText newPswEdit, confirmPswEdit;
	Context context;
	private String phoneNum, verifyCode;
	RelativeLayout warningView;
	TextView warningText;
	View loadingView;
	private View rootView;
	private ImageView animView;
	private boolean unusedFlagL = false, unusedFlagM = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_reset_psw);
		rootView = findViewById(R.id.view_root);
		animView = (ImageView) findViewById(R.id.anim_view);
		phoneNum = (String) getIntent().getExtras().get("phonenum");
		verifyCode = (String) getIntent().getExtras().get("code");

		// Without both extras the reset request cannot be built, so the page finishes. The rest of
		// onCreate still runs in that case.
		if (phoneNum == null || verifyCode == null) {
			finish();
		}

		context = this;
		newPswEdit = (EditText) findViewById(R.id.reset_psw_view_edit1);
		confirmPswEdit = (EditText) findViewById(R.id.reset_psw_view_edit2);
		warningView = (RelativeLayout) findViewById(R.id.resetpsw_view_warning_view);
		warningText = (TextView) findViewById(R.id.resetpsw_view_warning_text);
		loadingView = findViewById(R.id.view_loading);

		rootView.setOnTouchListener(new RootTouchListener(this));
		// Starts on a static frame; no animation plays until a field or the root view is touched.
		animView.setImageDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_register_anim1));
		newPswEdit.setOnTouchListener(new NewPswTouchListener(this));
		confirmPswEdit.setOnTouchListener(new ConfirmPswTouchListener(this));


	}

	/**
	 * closeHead acts only while this is true and then sets it false; openHead acts only while it
	 * is false and then sets it true. Repeated touches on the same area therefore do not restart
	 * an animation that has already played.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself hide the keyboard through KeyboardUtil. Unlike
		// the hideKeyboard method below, this path does not play the open animation.
		KeyboardUtil.hideKeyboard(this);
		return super.onTouchEvent(event);
	}

	/**
	 * Used by RootTouchListener. It plays the open animation first, then hides the soft keyboard
	 * only when the input method reports itself active. It returns the result of
	 * hideSoftInputFromWindow. It returns false when activity is null, when the keyboard is
	 * inactive, or when an exception occurs, such as getCurrentFocus returning null.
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
	 * Checks run in this order: empty, longer than 16, shorter than 6, mismatch. The first rule
	 * that fails sets the warning, and nothing is sent. For example, "abc"/"abc" stops at the
	 * 6-character minimum, and "abcdef"/"abcdeg" reaches the mismatch warning. This method only
	 * ever makes warningView visible, so an earlier warning stays on screen until its text is
	 * replaced.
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
			// Stays visible until ResetResultHandler hides it, which it does for every reply.
			loadingView.setVisibility(View.VISIBLE);
			UserAccountApi.resetPassword(context, phoneNum, verifyCode, newPsw, resultHandler);
		}
	}

	Handler resultHandler = new ResetResultHandler(this);

	static class RootTouchListener implements View.OnTouchListener {
		final ResetPswActivity activity;

		RootTouchListener(ResetPswActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View view, MotionEvent event) {
			this.activity.hideKeyboard(this.activity);
			// Returning false leaves the event unconsumed, so the root view's normal touch
			// handling still runs.
			return false;
		}
	}

	static class NewPswTouchListener implements View.OnTouchListener {
		final ResetPswActivity activity;

		NewPswTouchListener(ResetPswActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View view, MotionEvent event) {
			// Only events with action code 1 trigger closeHead, so the other events of a gesture
			// do not call it.
			if(event.getAction() == 1) {
				this.activity.closeHead();
			}

			return false;
		}
	}

	static class ConfirmPswTouchListener implements View.OnTouchListener {
		final ResetPswActivity activity;

		ConfirmPswTouchListener(ResetPswActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction() == 1) {
				this.activity.closeHead();
			}

			return false;
		}
	}

	static class ResetResultHandler extends Handler {
		final ResetPswActivity activity;

		ResetResultHandler(ResetPswActivity activity) {
			super();
			this.activity = activity;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch so that every result code clears the loading state.
			this.activity.loadingView.setVisibility(View.GONE);
			switch(msg.what) {
			case 0:
				Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.user_reset_psw_success), Toast.LENGTH_LONG).show();
				// On success, the current session is logged out, and any ForgetPswActivity
				// instance is finished and its static reference cleared. LoginActivity is then
				// opened and this page finishes.
				UserSession.logout(this.activity);
				if(ForgetPswActivity.instance != null) {
					ForgetPswActivity.instance.finish();
					ForgetPswActivity.instance = null;
				}

				Intent loginIntent = new Intent(this.activity, LoginActivity.class);
				loginIntent.setFlags(67108864);
				this.activity.startActivity(loginIntent);
				this.activity.finish();
				break;
			// Codes 3 and 6 keep the user on this page with an inline warning so they can try
			// again.
			case 3:
				this.activity.warningView.setVisibility(View.VISIBLE);
				this.activity.warningText.setText(this.activity.context.getResources().getString(R.string.user_reset_psw_fail));
				break;
			case 6:
				this.activity.warningView.setVisibility(View.VISIBLE);
				this.activity.warningText.setText(this.activity.context.getResources().getString(R.string.user_reset_psw_net_error));
				break;
			default:
				// Any other code appends the numeric code to the toast text and then leaves for
				// LoginActivity.
				Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.user_reset_psw_fail_nonet) + "(" + msg.what + ")", Toast.LENGTH_LONG).show();
				Intent failIntent = new Intent(this.activity.context, LoginActivity.class);
				failIntent.setFlags(67108864);
				this.activity.startActivity(failIntent);
				this.activity.finish();
			}

		}
	}
}
