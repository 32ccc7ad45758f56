/*
 * Runs a single-step account registration with a terms agreement and an animated header. onClick
 * checks the account name and both password fields in a fixed order and shows the first failing
 * rule as a toast. It then blocks touches on the loading view and calls PhoneAuthManager.register
 * with no token, marking the form data as a bind request that needs a nickname. The agreement mark
 * toggles the agreed flag together with the submit button's look and clickability. Touching the
 * account field plays the header open animation, touching either password field plays the cover
 * animation, and headerOpen keeps each animation from replaying while the header is already in
 * that state.
 */
package com.TeldeLin.View.UserRegister;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Widget.ActionListener;
import com.TeldeLin.View.Widget.ResizeLayout;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;

/**
 * 用户名注册
 */
public class AccountRegisterActivity2 extends RegisterBaseActivity implements View.OnClickListener {

    TextView treatyView;
    private RelativeLayout backLayout;
    private View submitView;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private View agreeMarkLayout;
    private View agreeMark;
    private ResizeLayout rootLayout;
    private ImageView animView;
    /**
     * Starts true, so submitting is allowed until the user unticks the agreement mark.
     */
    private boolean agreed = true;
    /**
     * Records which header animation last played; openHeader and coverHeader act only when this
     * flag would change.
     */
    boolean headerOpen = true;
    boolean headerFlag = false;
    boolean headerCovered = false;

    /**
     * Called from the root layout's onCancel size callback to return the header to its open state.
     */
    final void resetHeader() {
        openHeader();
    }

    private void setupTreatyText() {
        String tips = getResources().getString(R.string.register_treaty_tips);
        SpannableString spannableString = new SpannableString(tips);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AccountRegisterActivity2.this, UserDetailTreatyActivity.class);
                AccountRegisterActivity2.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // The link covers everything from the first "《" in the tips to the end, so the tips
        // resource must contain that character for setSpan to get a valid start.
        spannableString.setSpan(clickableSpan, tips.indexOf("《"), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        treatyView.setText(spannableString);
        treatyView.setLinkTextColor(getResources().getColor(R.color.general_yellow));
        treatyView.setHighlightColor(getResources().getColor(R.color.Transparent));
        treatyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    final void openHeader() {
        // For example, after a password tap sets headerOpen to false, a username tap plays the
        // open animation once, and a second username tap does nothing.
        if (!headerOpen) {
            headerOpen = true;
            // The animation is loaded fresh on each change and started by casting the image's
            // drawable, so this resource must inflate to an AnimationDrawable.
            animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.anim.anim_register_head_open));
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    final void coverHeader() {
        if (headerOpen) {
            headerOpen = false;
            animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.anim.anim_register_head_cover));
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    @Override
    public void onClick(View v) {
        if (loading)
            return;

        switch (v.getId()) {
            case R.id.submit:
                // Also checked here, besides the clickable state that is set when the mark is
                // toggled.
                if (!agreed) {
                    showToast(mContext.getString(R.string.must_agree_treaty));
                    return;
                }
                KeyboardUtil.hideKeyboard(this);
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString();

                if (username == null || username.equals("")) {
                    showToast(getResources().getString(R.string.register_account_format_empty));
                    return;
                }
                // The empty case has already returned, so substring(0, 1) always has a character
                // to take. For "abc12", if startsWithLetter accepts "a", the length of 5 then
                // fails the six-character minimum and isValidAccount never runs.
                if (!InputChecker.startsWithLetter(username.substring(0, 1))) {
                    showToast(getResources().getString(R.string.register_account_format_error2));
                    return;
                }
                if (username.length() < 6) {
                    showToast(getResources().getString(R.string.register_account_format_toshort));
                    return;
                }
                if (!InputChecker.isValidAccount(username)) {
                    showToast(getResources().getString(R.string.register_account_format_error));
                    return;
                }

                // Both fields are trimmed, then checked in order: non-empty, at most 16
                // characters, at least 6, then equal. A 17-character entry gets the too-long toast
                // before the match is tested, and "abc123" in both fields passes.
                String psw1 = passwordInput.getText().toString().trim();
                String psw2 = passwordConfirmInput.getText().toString().trim();

                if (psw1 == null || psw2 == null || psw1.equals("") || psw2.equals("")) {
                    showToast(mContext.getResources().getString(R.string.user_reset_psw_null));
                    return;
                }
                if (psw1.length() > 16 || psw2.length() > 16) {
                    showToast(mContext.getResources().getString(R.string.user_reset_psw_toolong));
                    return;
                }
                if (psw1.length() < 6 || psw2.length() < 6) {
                    showToast(mContext.getResources().getString(R.string.user_reset_psw_tooshort));
                    return;
                }
                if (!psw1.equals(psw2)) {
                    showToast(mContext.getResources().getString(R.string.user_reset_psw_different));
                    return;
                }

                showLoading(this);
                // Consumes every touch on the loading view while the request runs, so taps do not
                // reach the controls beneath it.
                loadingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // The password passed is the text read at the top of this case, and the token is
                // null.
                PhoneAuthManager.getInstance().register(this, username, password, null);
                PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Bind;
                PhoneAuthManager.getInstance().needsNickname = true;
                break;
            case R.id.img_back:
                KeyboardUtil.hideKeyboard(this);
                finish();
                break;
            case R.id.agree_mark_layout:
                // Unticking greys the submit button and makes it non-clickable; ticking restores
                // the red button and its clickability.
                if (agreed) {
                    agreed = false;
                    agreeMark.setVisibility(View.GONE);
                    submitView.setBackgroundDrawable(DrawableUtil.getDrawable(mContext,
                            R.drawable.bg_grey2_angle_solid_5dp));
                    submitView.setClickable(false);
                } else {
                    agreed = true;
                    agreeMark.setVisibility(View.VISIBLE);
                    submitView.setBackgroundDrawable(DrawableUtil.getDrawable(mContext,
                            R.drawable.btn_red_angle_solid4_select));
                    submitView.setClickable(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_register_account2);

        backLayout = (RelativeLayout) findViewById(R.id.img_back);
        submitView = findViewById(R.id.submit);
        treatyView = (TextView) findViewById(R.id.txt_treaty);
        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_pwd);
        passwordConfirmInput = (EditText) findViewById(R.id.input_pwd2);
        backLayout.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        passwordConfirmInput.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        submitView.setOnClickListener(this);

        animView = (ImageView) findViewById(R.id.anim_view);
        // Shows the first header image before any animation has played.
        animView.setImageDrawable(DrawableUtil.getDrawable(mContext, R.drawable.icon_register_anim1));

        rootLayout = (ResizeLayout) findViewById(R.id.login_view_root);
        animView = (ImageView) findViewById(R.id.anim_view);
        treatyView = (TextView) findViewById(R.id.txt_treaty);
        agreeMarkLayout = findViewById(R.id.agree_mark_layout);
        agreeMark = findViewById(R.id.agree_mark);
        agreeMarkLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // onAction is left empty; only onCancel resets the header.
        rootLayout.setSizeChangeListener(new ActionListener() {
            @Override
            public void onAction() {
            }

            @Override
            public void onCancel() {
                resetHeader();
            }
        });

        // Each field's touch listener acts only on ACTION_UP and returns false, so the EditText
        // still handles focus and the cursor itself.
        usernameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openHeader();
                }
                return false;
            }
        });

        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverHeader();
                }
                return false;
            }
        });

        passwordConfirmInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverHeader();
                }
                return false;
            }
        });

        setupTreatyText();
    }

}
