/*
 * Screen for entering the SMS verification code for the phone number held in PhoneAuthManager's
 * shared form data. onCreate closes at once if that number is missing or fails InputChecker;
 * otherwise it starts a 60-second countdown and, on first creation only, asks PhoneAuthManager to
 * send a code. A background thread ticks the countdown and posts messages to a main-thread
 * Handler, which updates the static secondText and restyles the resend button at zero. nextinput
 * checks the entry and passes it to verifyPhoneCode; regetnum resends only when no countdown is
 * running.
 */
package com.TeldeLin.View.UserModule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.UserRegister.RegisterBaseActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;

/**
 * 功能描述：
 * <p> 输入手机验证码 界面
 */
public class LoginInputNumActivity extends RegisterBaseActivity {

	TextView regetText;
	RelativeLayout regetLayout;

	EditText checkEdit;
	private TextView numText;

	private String phoneNum;

	/**
	 * Uses KeyboardUtil here; the local hideKeyboard below is called only from nextinput.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyboardUtil.hideKeyboard(this);
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false when the activity is null, the input method is inactive, or nothing has focus;
	 * in that last case the null from getCurrentFocus throws and the exception is caught.
	 */
	public boolean hideKeyboard(final Activity activity) {
		if (activity == null)
			return false;
		boolean ret = false;
		InputMethodManager keyboard = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			ret = keyboard.isActive() ? keyboard.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) : false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Does nothing while the inherited loading flag is set. An empty entry or one longer than 8
	 * characters shows the error toast through message 2 instead of reaching the server.
	 */
	public void nextinput(View v) {
		//获取用户输入的手机验证码，提交服务器校验

		if (loading) {
			return;
		}

		String checkNum = checkEdit.getText().toString();

		if (checkNum.equals("") || checkNum == null || checkNum.length() > 8) {
			handler.sendEmptyMessage(2);
			return;
		}
		hideKeyboard(LoginInputNumActivity.this);
		showLoading(this);
		PhoneAuthManager manager = PhoneAuthManager.getInstance();
		manager.verifyPhoneCode(this, phoneNum, checkNum);
	}


	/**
	 * Static so the Handler and countdown can reach them; each onCreate and initViews overwrites
	 * them with the newest screen's context and view.
	 */
	static TextView secondText;
	static Context appContext;

	private void initViews() {
		numText = (TextView) findViewById(R.id.view_input_checknum_numText);
		numText.setText(phoneNum);

		checkEdit = (EditText) findViewById(R.id.view_input_checknum_edit);

		regetText = (TextView) findViewById(R.id.view_input_checknum_regetnum_textview);
		secondText = (TextView) findViewById(R.id.icon_login_checknum_second_text);
		secondText.setVisibility(View.VISIBLE);

		regetLayout = (RelativeLayout) findViewById(R.id.view_user_input_checknum_reget_layout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_input_checknum);
		appContext = this;
		phoneNum = PhoneAuthManager.getInstance().formData.phone;
		// The number comes from the shared PhoneAuthManager form data. The first send uses its
		// reqType, as a resend does through getReqType().
		if (phoneNum == null || phoneNum.equals("") || !InputChecker.isPhoneNumber(phoneNum)) {
			finish();
			return;
		}
		initViews();
		startCountdown();
		CheckCode checkCode = PhoneAuthManager.getInstance().formData.reqType;
		// Skipping the send when savedInstanceState is present stops a recreated screen from
		// requesting another code; the countdown still restarts.
		if (savedInstanceState == null) {
			PhoneAuthManager.getInstance().sendVerifyCode(this, phoneNum, checkCode);
		}
	}

	private Thread countThread;

	/**
	 * Shared by every instance and the counting thread. Resetting countdown while a thread runs
	 * restarts that thread's count instead of starting a second thread, and isCounting blocks
	 * regetnum until the thread ends.
	 */
	static int countdown = 60;
	public static boolean isCounting = false;

	Runnable countRunnable = new Runnable() {

		@Override
		public void run() {

			// Each pass sleeps one second, posts the current value and then decrements, so the
			// display runs (60), (59) … (1), and after about 60 seconds message 1 restyles the
			// resend button. An interrupt skips that second's post and decrement, and the loop
			// keeps waiting.
			countdown = 60;
			isCounting = true;
			while (countdown > 0) {
				try {
					Thread.sleep(1000);
					Message msg = Message.obtain();
					msg.arg1 = countdown;
					msg.what = 0;
					handler.sendMessage(msg);
					countdown--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(1);
			countdown = 60;
			isCounting = false;
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 shows the remaining seconds in brackets, message 1 hides the seconds and
			// turns the resend button orange, and message 2 is the invalid-code toast.
			switch (msg.what) {
				case 0:
					secondText.setText("(" + String.valueOf(msg.arg1) + ")");
					break;
				case 1:
					secondText.setVisibility(View.GONE);
					regetLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_angle_solid));
					regetText.setTextColor(getResources().getColor(R.color.White));

					break;
				case 2:
					Toast.makeText(appContext, "验证码输入错误！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Greys the resend button and shows the current count before countdown is reset to 60, so a
	 * count that is already running shows its old value until its next tick.
	 */
	private synchronized void startCountdown() {
		regetLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_grey2_angle_solid_5dp));
		secondText.setVisibility(View.VISIBLE);
		secondText.setText("(" + String.valueOf(countdown) + ")");
		regetText.setTextColor(getResources().getColor(R.color.White));
		countdown = 60;
		if (!isCounting) {
			countThread = new Thread(countRunnable);
			countThread.start();
		}
	}

	//重新获取验证码
	public void regetnum(View v) {
		// Returns while a countdown runs, so a new code can be requested only once the 60 seconds
		// have passed.
		if (isCounting) {
			return;
		}
		startCountdown();
		PhoneAuthManager authManager = PhoneAuthManager.getInstance();
		authManager.sendVerifyCode(this, phoneNum, authManager.getReqType());
	}

}
