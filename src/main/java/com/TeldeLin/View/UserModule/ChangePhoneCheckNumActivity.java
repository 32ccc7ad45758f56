/*
 * Accepts an SMS verification code for the phone number passed in the "num" extra, sends the first
 * code on creation and runs a 60-second resend countdown. A background thread lowers the shared
 * static counter once a second and posts messages to the handler. The handler updates the seconds
 * label on the main thread and hides it when the count ends. The static countingDown flag stops
 * regetnum from resending while a countdown runs, and code submission is skipped while the base
 * class's loading flag is set.
 */
package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.UserRegister.RegisterBaseActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;

public class ChangePhoneCheckNumActivity extends RegisterBaseActivity {
	Context context;

	private EditText codeInput;
	private TextView numText;

	private String phoneNum;

	private void bindViews() {
		numText = (TextView) findViewById(R.id.view_input_checknum_numText);
		numText.setText(phoneNum);
		codeInput = (EditText) findViewById(R.id.view_input_checknum_edit);
		secondsText = (TextView) findViewById(R.id.icon_login_checknum_second_text);
		secondsText.setVisibility(View.VISIBLE);
	}

	/**
	 * Because the counter is static, a new screen and a still-running thread read and write the
	 * same count.
	 */
	static int countdownSeconds = 60;
	public static boolean countingDown = false;
	private Thread timerThread;

	/**
	 * The label shows the current counter before it is reset to 60. A new thread starts only when
	 * no countdown is running, so a call during a countdown just sets the running count back to
	 * 60.
	 */
	private synchronized void startCountdown() {
		secondsText.setVisibility(View.VISIBLE);
		secondsText.setText(String.valueOf(countdownSeconds) + "秒后");
		countdownSeconds = 60;
		if (!countingDown) { // 还没开始倒计时
			timerThread = new Thread(countdownTask);
			timerThread.start();
		}
	}

	static TextView secondsText;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// arg1 holds the value before it is decremented, so the label reads 60 after the
				// first second and 1 on the last tick.
				secondsText.setText(String.valueOf(msg.arg1) + "秒后");
				break;
			case 1:
				secondsText.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(context, "验证码输入错误！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			countdownSeconds = 60;
			countingDown = true;
			while (countdownSeconds > 0) {
				try {
					Thread.sleep(1000);
					Message message = Message.obtain();
					message.arg1 = countdownSeconds;
					message.what = 0;
					handler.sendMessage(message);
					--countdownSeconds;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 秒表倒计时结束
			handler.sendEmptyMessage(1);
			countdownSeconds = 60;
			countingDown = false;
		}
	};

	public void back(View view) {
		finish();
	}


	public void nextinput(View view) {

		if (loading)
			return;
		String checkCode = codeInput.getText().toString();
		// Empty codes and codes longer than 8 characters get the wrong-code toast through handler
		// message 2 and never reach the server.
		if (checkCode == null || checkCode.equals("")
				|| checkCode.length() > 8) {
			handler.sendEmptyMessage(2);
			return;
		}
		showLoading(this);
		PhoneAuthManager.getInstance().verifyPhoneCode(this, phoneNum, checkCode);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_input_checknum2);
		context = this;
		phoneNum = getIntent().getExtras().getString("num");
		if (phoneNum == null || phoneNum.equals("") || (!InputChecker.isPhoneNumber(phoneNum))) {
			onDestroy();
		}
		bindViews();
		startCountdown();

		// The first code uses the reqType set by the previous screen in the shared form data,
		// whereas regetnum asks for getReqType().
		CheckCode type = PhoneAuthManager.getInstance().formData.reqType;
		PhoneAuthManager.getInstance().sendVerifyCode(this, phoneNum, type);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyboardUtil.hideKeyboard(this);
		return super.onTouchEvent(event);
	}

	/**
	 * 重新获取验证码
	 *
	 * @param view
	 */
	public void regetnum(View view) {
		if (countingDown) {
			return;
		}
		startCountdown();
		// 重新获取验证码
		PhoneAuthManager.getInstance().sendVerifyCode(this, phoneNum, PhoneAuthManager.getInstance().getReqType());
	}

	public void onClickBack(View view) {
		AlertDialogUtil.showCancelableConfirmDialog(this, "提示", "确认取消本次操作？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
	}

}
