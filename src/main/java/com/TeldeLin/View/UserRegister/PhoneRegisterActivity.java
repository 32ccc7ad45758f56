/*
 * Phone registration screen where the user enters a number, requests an SMS code, types the
 * 6-character code and submits it. regetnum sends codes through PhoneAuthManager and starts a
 * 60-second countdown thread. That thread posts ticks to countdownHandler, which updates the "(n)"
 * label and, at the end, restyles the resend button. The static instance is set in onCreate and
 * cleared in onDestroy; it is passed to sendVerifyCode and used by SetPswActivity to close this
 * screen. submit checks the agreement tick and the code length, shows the loading overlay and
 * hands the phone and code to verifyPhoneCode.
 */
package com.TeldeLin.View.UserRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Widget.ActionListener;
import com.TeldeLin.View.Widget.ResizeLayout;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;

public class PhoneRegisterActivity extends RegisterBaseActivity implements
        View.OnClickListener {

    private RelativeLayout backLayout;

    private View submitView;


    EditText phoneInput;

    EditText checkNumInput;


    private View agreeLayout;

    private View agreeMark;

    /**
     * Starts true, so the agreement tick is shown checked and submit is enabled until the user
     * unticks it.
     */
    private boolean agreed = true;

    TextView treatyText;

    ScrollView scrollView;

    private ResizeLayout resizeLayout;

    private ImageView animView;

    RelativeLayout regetLayout;

    TextView regetText;

    /**
     * Set in onCreate and nulled in onDestroy; other screens must null-check it before use.
     */
    public static PhoneRegisterActivity instance;

    /**
     * Static, so it holds the label of whichever instance last ran bindViews.
     */
    static TextView secondText;

    /**
     * Seconds left in the countdown. The UI thread writes it in startCountdown and onDestroy, and
     * the countdown thread reads and decrements it.
     */
    static int countdown = 60;

    /**
     * Only the first code request goes through format validation and the confirm dialog. It
     * becomes false only after the user accepts that dialog.
     */
    boolean firstSend = true;

    boolean resendAllowed = true;

    private String phone; // 手机号

    boolean sendingSms = false;

    boolean focusOnCheck = false;

    /**
     * True while countdownTask's loop runs. It stops startCountdown from spawning a second thread
     * and makes regetnum ignore taps during a countdown.
     */
    public boolean counting;

    private Thread countThread;



    /**
     * The countdown thread cannot touch views, so it posts here. A message with what 0 carries the
     * seconds in arg1, what 1 marks the end of the countdown, and what 2 shows the verify-code
     * error toast.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            case 0:
                // For example, arg1 = 37 shows "(37)".
                secondText.setText("(" + String.valueOf(msg.arg1) + ")");
                break;

            case 1:
                // At the end the seconds label is hidden and the button turns orange again;
                // regetText keeps the reget text set by startCountdown.
                secondText.setVisibility(View.GONE);
                regetLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_orange_angle_solid));
                regetText
                        .setTextColor(getResources().getColor(R.color.White));
                break;
            case 2:
            	Toast.makeText(mContext, mContext.getString(R.string.register_verify_code_error), Toast.LENGTH_LONG).show();
            	break;
            default:
                break;
            }
        }
    };

    private void setupTreaty() {
        // 服务条款
        String tipText = getResources()
                .getString(R.string.register_treaty_tips);
        // The link spans from the first "《" to the end of the string, so the resource text is
        // expected to contain that character. Without it, indexOf returns -1 as the span start.
        SpannableString ss = new SpannableString(tipText);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneRegisterActivity.this,
                        UserDetailTreatyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the paint's link colour, which setLinkTextColor below makes general_yellow,
                // and drops the underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, tipText.indexOf("《"), tipText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        treatyText.setText(ss);
        treatyText.setLinkTextColor(getResources().getColor(
                R.color.general_yellow));
        // A transparent highlight hides the tap flash, and LinkMovementMethod is what lets the
        // span receive clicks at all.
        treatyText.setHighlightColor(getResources().getColor(
                R.color.Transparent));
        treatyText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Must run after setContentView. It also rebinds the static secondText to this instance's
     * label.
     */
    private void bindViews() {


        checkNumInput = (EditText) findViewById(R.id.view_input_checknum_edit);

        regetText = (TextView) findViewById(R.id.view_input_checknum_regetnum_textview);

        secondText = (TextView) findViewById(R.id.icon_login_checknum_second_text);

        secondText.setVisibility(View.VISIBLE);

        regetLayout = (RelativeLayout) findViewById(R.id.view_user_input_checknum_reget_layout);

    }

    /**
     * Greys the resend button and shows the seconds label. counting is set by the thread itself
     * when run begins.
     */
    synchronized final void startCountdown() {

        regetText.setText(mContext
                .getString(R.string.view_guopan_input_checknum_reget));
        regetLayout
                .setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg_grey2_angle_solid_5dp));
        secondText.setVisibility(View.VISIBLE);
        secondText.setText("(" + String.valueOf(countdown) + ")");
        regetText.setTextColor(getResources().getColor(R.color.White));
        // If a thread is already running, this reset makes it continue from 60 instead of starting
        // another one.
        countdown = 60;

        if (!counting) {
            countThread = new Thread(countdownTask);
            countThread.start();
        }

    }

    /**
     * The 500 ms delay gives the layout time to resize before scrolling. fullScroll can move focus
     * to another view, so the field focused before the keyboard opened is focused again
     * afterwards.
     */
    final void onKeyboardShown() {
        // 记录当前焦点
        focusOnCheck = false;

        if (checkNumInput.isFocused()) {
            focusOnCheck = true;
        }

        // 获取最底部
        if (scrollView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    if (focusOnCheck) {
                        checkNumInput.requestFocus();
                    } else {
                        phoneInput.requestFocus();
                    }

                }
            }, 500);

        }
    }

    /**
     * Nothing happens when the keyboard closes on this screen.
     */
    final void onKeyboardHidden() {

    }

    @Override
    public void onClick(View v) {

        // While the loading overlay is up, every click is ignored.
        if (loading) {
            return;
        }

        switch (v.getId()) {
        case R.id.img_back:
            KeyboardUtil.hideKeyboard(PhoneRegisterActivity.this);
            finish();
            break;
        case R.id.agree_mark_layout:
            // Unticking greys submitView and makes it non-clickable; ticking restores the red
            // drawable and clickability. submit also rejects the action on its own when agreed is
            // false.
            if (agreed) {
                agreed = false;
                agreeMark.setVisibility(View.GONE);
                submitView.setBackgroundDrawable(DrawableUtil.getDrawable(
                        mContext, R.drawable.bg_grey2_angle_solid_5dp));
                submitView.setClickable(false);
            } else {
                agreed = true;
                agreeMark.setVisibility(View.VISIBLE);
                submitView.setBackgroundDrawable(DrawableUtil.getDrawable(
                        mContext, R.drawable.btn_red_angle_solid4_select));
                submitView.setClickable(true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_register_phone);
        // Set first, so other screens can reach this activity as soon as it exists.
        instance = this;
        backLayout = (RelativeLayout) this.findViewById(R.id.img_back);
        submitView = findViewById(R.id.btn_submit);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        scrollView = (ScrollView) findViewById(R.id.login_view_input_layout);
        resizeLayout = (ResizeLayout) findViewById(R.id.login_view_root);

        animView = (ImageView) findViewById(R.id.anim_view);
        treatyText = (TextView) findViewById(R.id.txt_treaty);
        agreeLayout = findViewById(R.id.agree_mark_layout);
        agreeMark = findViewById(R.id.agree_mark);

        // 同意按钮
        agreeLayout.setOnClickListener(this);

        // 返回按钮
        backLayout.setOnClickListener(this);




        // resize布局，键盘关闭打开的事件
        resizeLayout.setSizeChangeListener(new ActionListener() {
            @Override
            public void onAction() {
                onKeyboardShown();
            }

            @Override
            public void onCancel() {
                onKeyboardHidden();
            }
        });

        // Both calls need the views from setContentView.
        setupTreaty();
        bindViews();
    }

    /**
     * Runs on a background thread. Each pass sleeps one second, posts the current value and then
     * decrements, so a run from 60 shows 60, 59, and so on down to 1, then posts what 1. An
     * interrupted sleep skips that pass's post and decrement, so that second is retried.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {

            countdown = 60;
            counting = true;

            while (countdown > 0) {

                try {
                    Thread.sleep(1000);

                    Message message = Message.obtain();
                    message.arg1 = countdown;
                    message.what = 0;
                    countdownHandler.sendMessage(message);

                    countdown--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // 发消息
            countdownHandler.sendEmptyMessage(1);

            // 重设倒数
            countdown = 60;
            // Cleared last so that startCountdown can start a new thread afterwards.
            counting = false;
        }
    };

    @Override
    protected void onDestroy() {
        // Setting countdown to 0 ends the thread's loop at its next check, after the current
        // sleep.
        counting = false;
        instance = null;
        countdown = 0;
        super.onDestroy();
    }



    /**
     * The typed number is kept in phone only when a code is sent to it. formData.phone is written
     * only after the confirm dialog is accepted.
     */
    public void regetnum(View view) {
        final String input = phoneInput.getText().toString().trim();

        // The empty check applies to every request, first or repeated.
        if (input.equals("")) {
            showToast(mContext.getString(R.string.register_phone_empty));
            return;
        }

        if (firstSend) {
            if (InputChecker.isPhoneNumber(input)) {

                AlertDialogUtil
                        .showCancelableConfirmDialog(
                                PhoneRegisterActivity.this,
                                mContext.getString(R.string.register_sure_phone),
                                mContext.getString(R.string.register_send_verify)
                                        + input, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Committed only on accept; cancelling leaves firstSend
                                        // true, so the next tap shows the dialog again.
                                        phone = input;
                                        PhoneAuthManager
                                    	.getInstance().formData.phone = input;
                                        PhoneAuthManager
                                        .getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Reg;
                                        
                                        // The countdown starts before the request is sent.
                                        startCountdown();

                                        CheckCode reqType = PhoneAuthManager
                                                .getInstance().formData.reqType;
                                        PhoneAuthManager.getInstance()
                                                .sendVerifyCode(
                                                        PhoneRegisterActivity.instance,
                                                        input, reqType);
                                        firstSend = false;

                                    }
                                }, null);

            } else {
                showToast(mContext.getString(R.string.register_phone_error));
            }
        } else {

            // Later requests skip the format check and the dialog, and any tap during a running
            // countdown is ignored.
            if (!counting) {
                startCountdown();
            } else {
                return;
            }

            phone = input;

            // The request type comes from getReqType() here, not straight from formData.
            PhoneAuthManager.getInstance().sendVerifyCode(this, input,
                    PhoneAuthManager.getInstance().getReqType());
        }

    }

    public void submit(View view) {
        // The loading guard stops a second verify request while one is in progress.
        if (loading) {
            return;
        }

        // 首先判断是否同意条约
        if (this.agreed == false) {
            showToast(mContext.getString(R.string.must_agree_treaty));
            return;
        }
        // Only the length is checked: exactly 6 characters, with no test that they are digits.
        String checkNumText = checkNumInput.getText().toString();
        if (checkNumText.equals("") || checkNumText == null
                || checkNumText.length() != 6) {
            showToast(mContext.getString(R.string.input_six_checknum));
            return;
        }


        // formData.phone stays null until a first send has been confirmed, so submitting before
        // that only shows the error toast.
        if (PhoneAuthManager.getInstance().formData.phone == null) {
            showToast("验证码错误，请重新输入");
            return;
        }

        // Sets loading, which blocks onClick and submit until hideLoading clears it.
        showLoading(this);
        // The code is verified against the phone field, which holds the number most recently sent
        // to.
        PhoneAuthManager.getInstance().verifyPhoneCode(this, phone, checkNumText);

    }
}
