/*
 * Shows the signed-in user's phone number with its middle digits masked, sends an SMS code with a
 * 60-second resend countdown, and submits that code to unbind the phone. regetnum stores the phone
 * and code type in PhoneAuthManager's shared formData, starts the countdown and asks for a code;
 * onClickUnBind refuses to submit until formData.phoneNumber is set. The countdown thread and the
 * unbind callback both report back by message code to the handler, which is created on the main
 * thread and so makes its view changes there. The countdown value and its view are static, so all
 * instances share them.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.UserRegister.RegisterBaseActivity;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;
import com.proto.model.AccountMessage;

/**
 * 取消绑定手机号
 */
public class UnbindPhoneActivity extends RegisterBaseActivity implements View.OnClickListener {

    private EditText checkNumEdit;
    private String phone;
    RelativeLayout regetLayout;
    TextView regetText;
    /**
     * Static and written by both the countdown thread and the UI thread; onDestroy sets it to 0 so
     * that a running loop ends after at most one more tick.
     */
    static int countdown = 60;
    static TextView countdownView;
    /**
     * Set true by the countdown thread while it runs; startCountdown and regetnum check it so that
     * only one countdown thread is started at a time.
     */
    public boolean counting;
    private Thread countdownThread;
    private TextView phoneNumText;

    /**
     * True until the first code is sent; after that, regetnum only resends once no countdown is
     * running.
     */
    boolean canSendCode = true;

    /**
     * 初始化界面
     */
    private void initViews() {
        checkNumEdit = (EditText) findViewById(R.id.view_input_checknum_edit);
        regetText = (TextView) findViewById(R.id.view_input_checknum_regetnum_textview);
        countdownView = (TextView) findViewById(R.id.icon_login_checknum_second_text);
        countdownView.setVisibility(View.VISIBLE);
        regetLayout = (RelativeLayout) findViewById(R.id.view_user_input_checknum_reget_layout);
    }

    /**
     * 开始计时
     */
    @SuppressWarnings("deprecation")
    private synchronized void startCountdown() {

        regetText.setText(mContext.getString(R.string.view_guopan_input_checknum_reget));
        regetLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_grey2_angle_solid_5dp));
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setText("(" + String.valueOf(countdown) + ")");
        regetText.setTextColor(getResources().getColor(R.color.White));
        // If a countdown is already running, resetting the value here makes that same thread count
        // again from 60 instead of starting a second thread.
        countdown = 60;
        if (!counting) {
            countdownThread = new Thread(countdownTask);
            countdownThread.start();
        }
    }

    /**
     * 倒数60秒
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            countdown = 60;
            counting = true;
            // Each pass sleeps one second, posts the current value as message 0, then decrements,
            // so the label shows 60, 59, … 1 over a minute; an interrupted sleep is logged and
            // repeats the same value.
            while (countdown > 0) {
                try {
                    Thread.sleep(1000);
                    Message reMessage = Message.obtain();
                    reMessage.arg1 = countdown;
                    reMessage.what = 0;
                    handler.sendMessage(reMessage);
                    countdown--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Message 1 restores the resend button; the value is then reset to 60 for the next
            // run.
            handler.sendEmptyMessage(1);
            countdown = 60;
            counting = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_logined_unbind_phone);
        loading = false;
        phoneNumText = (TextView) findViewById(R.id.txt_phone_num);
        String phoneStr = UserSession.getCurrentUser().getPhoneNum();
        phone = phoneStr;
        String replacePhone = "";
        // Keeps the first five characters and everything from index 9 on, replacing indices 5 to
        // 8: "12345678901" becomes "12345****01"; numbers of nine characters or fewer are shown
        // unmasked.
        if (phoneStr.length() > 9) {
            replacePhone = phoneStr.substring(0, 5) + "****" + phoneStr.substring(9, phoneStr.length());
        } else {
            replacePhone = phoneStr;
        }
        phoneNumText.setText(replacePhone);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while an unbind request is in flight.
        if (!loading) {
            switch (v.getId()) {
                case R.id.img_back:
                    KeyboardUtil.hideKeyboard(UnbindPhoneActivity.this);
                    finish();
                    break;

                default:
                    break;
            }

        }
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickUnBind(View view) {
        if (!loading) {
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空！");
                return;
            }

            String checkcode = checkNumEdit.getText().toString();
            // The code must be exactly six characters; its content is not checked here.
            if (checkcode.equals("") || checkcode == null || checkcode.length() != 6) {
                showToast(mContext.getString(R.string.input_six_checknum));
                return;
            }

            // regetnum sets this field when it sends the first code, so unbinding is refused until
            // a code has been requested.
            if (PhoneAuthManager.getInstance().formData.phoneNumber == null) {
                showToast(mContext.getString(R.string.verify_sms_code_error));
                return;
            }

            showLoading(UnbindPhoneActivity.this);
            PhoneAuthManager.getInstance().unbindPhone(UnbindPhoneActivity.this, phone, checkcode, new DataCallback() {

                @Override
                public void onSuccess(Object... object) {
                    // A null result or a response whose type is not 6 counts as a network error
                    // (message 3); type 6 with result 0 means success and opens
                    // BindPhoneFromLoginedActivity, and any other result is a wrong code (message
                    // 2).
                    if (object[0] == null) {
                        handler.sendEmptyMessage(3);
                    } else {
                        AccountMessage response = (AccountMessage) object[0];
                        if (response.getType() == 6) {
                            if (response.getResult() == 0) {
                                startActivity(new Intent(UnbindPhoneActivity.this.mContext, BindPhoneFromLoginedActivity.class));
                                finish();
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }

                @Override
                public void onFailure(Object... object) {
                    handler.sendEmptyMessage(3);

                }
            });

        }
    }

    /**
     * Messages 0 and 1 come from the countdown thread, 2 and 3 from the unbind callback, which
     * hide the loading dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what > 1)
                hideLoading(UnbindPhoneActivity.this);
            switch (msg.what) {
                case 0:
                    countdownView.setText("(" + String.valueOf(msg.arg1) + ")");
                    break;
                case 1:
                    countdownView.setVisibility(View.GONE);
                    // Shown once the countdown ends, marking the resend button as usable again.
                    regetLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_angle_solid));
                    regetText.setTextColor(getResources().getColor(R.color.White));
                    break;
                case 2:// 验证手机号失败，回调 返回并Toast验证码错误
                    Toast.makeText(mContext, mContext.getString(R.string.verify_sms_code_error), Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(mContext, mContext.getString(R.string.text_net_error), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        // Ends the countdown loop and clears the flag; the thread may still post one more message
        // before it exits.
        counting = false;
        countdown = 0;
        super.onDestroy();
    }

    /*
     * 获取验证码
     */
    public void regetnum(View v) {
        if (phone.equals("")) {
            showToast("手机号不能为空！");
            return;
        }
        // The first send checks the number's format, records the phone and the
        // XXSMSCodeReqType_Reg type in formData, then starts the countdown before requesting the
        // code.
        if (canSendCode) {
            if (InputChecker.isPhoneNumber(phone)) {
                // 验证手机号设置
                PhoneAuthManager.getInstance().formData.phoneNumber = phone;
                PhoneAuthManager.getInstance().formData.codeType = CheckCode.XXSMSCodeReqType_Reg;
                startCountdown(); // 倒计时
                CheckCode reqType = PhoneAuthManager.getInstance().formData.codeType;
                PhoneAuthManager.getInstance().sendUnbindCode(this, phone, reqType);
                canSendCode = false;
            } else {
                showToast("手机号不正确");
            }
        } else if (!counting) {
            startCountdown();
            PhoneAuthManager.getInstance().sendUnbindCode(this, phone, PhoneAuthManager.getInstance().getReqType());
        }

    }
}
