/*
 * Final step of phone registration: the user types a password twice, and after validation
 * registration is sent through PhoneAuthManager using the phone stored in formData by the earlier
 * screen. A head image animates closed when a password field is tapped. It opens again when the
 * keyboard closes or the scroll view is touched. A ResizeLayout listener scrolls to the bottom
 * when the keyboard opens. Cancel closes both this screen and PhoneRegisterActivity.
 */
package com.TeldeLin.View.UserRegister;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Widget.ActionListener;
import com.TeldeLin.View.Widget.ResizeLayout;
import com.TeldeLin.user.profile.PhoneAuthManager;

public class SetPswActivity extends RegisterBaseActivity implements
        View.OnClickListener {

    EditText pswInput1;

    EditText pswInput2;

    private ResizeLayout resizeLayout;

    ScrollView scrollView;

    private ImageView animView;


    private View cancelButton;

    private View submitButton;

    /**
     * Written by scrollToFocusedInput and read by its delayed runnable.
     */
    boolean focusOnPsw1 = false;

    boolean focusOnPsw2 = false;

    /**
     * Starts true to match the static icon. openHead and coverHead animate only when the state
     * changes, so repeated taps do not restart the animation.
     */
    boolean headOpen = true;

    boolean pswFlag = false;

    /**
     * 滚动到底部并恢复输入框焦点
     */
    final void scrollToFocusedInput() {

        // 记录当前焦点
        focusOnPsw1 = false;
        // Focus is captured before the 500 ms delay because it may move by the time the runnable
        // runs.
        focusOnPsw2 = false;

        if (pswInput1.isFocused()) {
            focusOnPsw1 = true;
        }

        if (pswInput2.isFocused()) {
            focusOnPsw2 = true;
        }

        // 获取最底部
        if (scrollView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    if (focusOnPsw1) {
                        pswInput1.requestFocus();
                    }

                    if (focusOnPsw2) {
                        pswInput2.requestFocus();
                    }

                }
            }, 500);

        }
    }

    /**
     * 键盘关闭
     */
    final void onKeyboardHidden() {
        openHead();
    }

    /**
     * The cast to AnimationDrawable relies on anim_register_head_open loading as a frame
     * animation; coverHead relies on the same for its resource.
     */
    private void openHead() {
        if (!headOpen) {
            headOpen = true;
            animView.setImageDrawable(DrawableUtil.getDrawable(mContext,
                    R.anim.anim_register_head_open));
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    final void coverHead() {
        if (headOpen) {
            headOpen = false;
            animView.setImageDrawable(DrawableUtil.getDrawable(mContext,
                    R.anim.anim_register_head_cover));
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    public boolean hideKeyboard(Activity activity) {
        if (activity == null)
            return false;
        // The head is opened even if hiding the keyboard then fails.
        openHead();
        boolean result = false;
        InputMethodManager iManager = ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Any exception, such as getCurrentFocus returning null when nothing is focused, is caught
        // and the method returns false.
        try {
            if (iManager.isActive())
                result = iManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        if (loading)
            return;
        // The password fields are registered here too, so tapping one also hides the error banner.
        errorLayout.setVisibility(View.INVISIBLE);
        switch (v.getId()) {

        // 取消申请
        case R.id.btn_cancel:
            // Closes the phone entry screen as well, so cancelling leaves the whole registration
            // flow.
            if (PhoneRegisterActivity.instance != null) {
                PhoneRegisterActivity.instance.finish();
            }
            finish();
            break;

        // 提交
        case R.id.submit: {
            KeyboardUtil.hideKeyboard(this);

            String pswText1 = pswInput1.getText().toString().trim();
            // Only the first entry is trimmed. For example, "abcdef " twice gives "abcdef" and
            // "abcdef ", lengths 6 and 7, and the pair fails as different.
            String pswText2 = pswInput2.getText().toString();

            if (pswText1.equals("") || pswText2.equals("")
                    || pswText1 == null || pswText2 == null) {
                showError(mContext.getResources().getString(
                        R.string.user_reset_psw_null));
                return;
            } else if (pswText1.length() > 16 || pswText2.length() > 16) {
                showError(mContext.getResources().getString(
                        R.string.user_reset_psw_toolong));
                return;
            } else if (pswText1.length() < 6 || pswText2.length() < 6) {
                showError(mContext.getResources().getString(
                        R.string.user_reset_psw_tooshort));
                return;
            } else if (!pswText1.equals(pswText2)) {
                showError(mContext.getResources().getString(
                        R.string.user_reset_psw_different));
                return;
            }

            // 判断密码是否合法
            if (!InputChecker.isValidPassword(pswText1)) {
                showError(getResources().getString(
                        R.string.register_password_format_error));
                return;
            }
            showLoading(this);

            // Set by PhoneRegisterActivity when the user confirmed the number. An empty string is
            // passed as register's first argument.
            String phone = PhoneAuthManager.getInstance().formData.phone;
            // 传密码注册
            PhoneAuthManager.getInstance().register(this, "", pswText1,
                    phone);

            break;
        }

        default: {
            break;
        }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_register_setpsw);
        resizeLayout = (ResizeLayout) findViewById(R.id.login_view_root);
        scrollView = (ScrollView) findViewById(R.id.login_view_input_layout);
        animView = (ImageView) findViewById(R.id.anim_view);

        cancelButton = findViewById(R.id.btn_cancel);
        submitButton = findViewById(R.id.submit);

        pswInput1 = (EditText) findViewById(R.id.psw_view_edit1);
        pswInput2 = (EditText) findViewById(R.id.psw_view_edit2);

        // Binding these here is what lets the inherited showError display anything.
        errorText = (TextView) findViewById(R.id.txt_error);
        errorLayout = findViewById(R.id.layout_error);

        pswInput1.setOnClickListener(this);
        pswInput2.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // scrollView点击事件
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch and scroll.
                hideKeyboard(SetPswActivity.this);
                return false;
            }
        });

        // A static icon is shown until the first cover or open animation replaces it.
        animView.setImageDrawable(DrawableUtil.getDrawable(mContext,
                R.drawable.icon_register_anim1));

        pswInput1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP and returning false lets the EditText still take focus
                // and open the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverHead();
                }
                return false;
            }
        });

        pswInput2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverHead();
                }
                return false;
            }
        });
        // resize布局，键盘关闭打开的事件
        resizeLayout.setSizeChangeListener(new ActionListener() {
            @Override
            public void onAction() {
                scrollToFocusedInput();
            }

            @Override
            public void onCancel() {
                onKeyboardHidden();
            }
        });

    }

}
