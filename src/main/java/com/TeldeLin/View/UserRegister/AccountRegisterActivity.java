/*
 * Handles account-name registration in two stages on one screen. The register button validates an
 * account name and password, shows loading and calls PhoneAuthManager.register with no token. It
 * then marks the shared form data as a bind request that still needs a nickname. The next button,
 * hidden after onCreate, validates the first field as a nickname instead, stores it on the current
 * user, and registers with an empty account name and the token held in PhoneAuthManager's form
 * data. Cancel asks for confirmation and closes this screen together with any open
 * PhoneRegisterActivity.
 */
package com.TeldeLin.View.UserRegister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;

public class AccountRegisterActivity extends RegisterBaseActivity implements View.OnClickListener {

    private TextView treatyView;
    private RelativeLayout backLayout;
    private Button registerButton;
    private View nextButton;
    private View changeRegisterView;
    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Static, so the value onCreate writes from a string resource is shared by every instance;
     * setupTreatyText uses it to find where the link starts.
     */
    private static String treatyTitle="《示例用户协议》";
    private View cancelButton;

    private void setupTreatyText() {
        String tips = getResources().getString(R.string.register_treaty_tips);
        SpannableString spannableString = new SpannableString(tips);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AccountRegisterActivity.this, UserDetailTreatyActivity.class);
                AccountRegisterActivity.this.startActivity(intent);
            }

            // Draws the link in the paint's link colour without an underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // The link runs from the first occurrence of treatyTitle to the end of the tips, so the
        // tips resource must contain that title; otherwise indexOf gives -1, which setSpan rejects
        // as a start.
        spannableString.setSpan(clickableSpan, tips.indexOf(treatyTitle), tips.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        treatyView.setText(spannableString);
        treatyView.setLinkTextColor(getResources().getColor(R.color.light_blue));
        treatyView.setHighlightColor(getResources().getColor(R.color.Transparent));
        treatyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // While the base class's loading flag is set, every click is ignored, so repeated taps
        // cannot start a second request.
        if (loading)
            return;

        // Any earlier error is hidden before the new click is handled; a validation failure shows
        // it again through showError.
        errorLayout.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.btn_register:
                KeyboardUtil.hideKeyboard(this);
                // The account name is trimmed but the password is not, so surrounding spaces count
                // toward the password check.
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString();

                if (!InputChecker.isValidAccount(username)) {
                    showError(getResources().getString(R.string.register_account_format_error));
                    return;
                }

                if (!InputChecker.isValidPassword(password)) {
                    showError(getResources().getString(R.string.register_password_format_error));
                    return;
                }

                showLoading(this);
                PhoneAuthManager.getInstance().register(this, username, password, null);
                // Shared PhoneAuthManager state is set after the request starts: the bind request
                // type and the nickname requirement.
                PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Bind;
                PhoneAuthManager.getInstance().needsNickname=true;
                break;
            case R.id.img_back:
                KeyboardUtil.hideKeyboard(this);
                finish();
                break;
            case R.id.view_change_register:
                startActivity(new Intent(AccountRegisterActivity.this, PhoneRegisterActivity.class));
                // Finishing here means back does not return to this screen after switching to
                // phone registration.
                finish();
                break;
            case R.id.btn_cancel:
                String title=getResources().getString(R.string.register_input_account_cancel_dialog_title);
                String content=getResources().getString(R.string.register_input_account_cancel_dialog_content);
                AlertDialogUtil.showCancelableConfirmDialog(this, title, content,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The static instance is checked first because it is null when no
                            // PhoneRegisterActivity is open.
                            if(PhoneRegisterActivity.instance!=null)
                                PhoneRegisterActivity.instance.finish();
                            finish();
                        }
                    }, null);
                break;
            case R.id.btn_next:
                KeyboardUtil.hideKeyboard(this);
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString();

                // In this stage the first field holds a nickname, checked against the
                // user_nickname_max_size integer resource instead of the account rules.
                if (!InputChecker.isValidNickname(username, getResources().getInteger(
                    R.integer.user_nickname_max_size))) {
                    showError(getResources().getString(R.string.register_nickname_format_error));
                    return;
                }

                if (!InputChecker.isValidPassword(password)) {
                    showError(getResources().getString(R.string.register_password_format_error));
                    return;
                }

                showLoading(this);
                UserSession.getCurrentUser().setNickname(username);
                // Reuses the token left in PhoneAuthManager's form data by an earlier step; the
                // account name is passed as an empty string.
                String token=PhoneAuthManager.getInstance().formData.token;
                PhoneAuthManager.getInstance().register(
                    this, "", password, token);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_register_account);

        treatyTitle=getResources().getString(R.string.guopan_user_agreemeng);
        backLayout = (RelativeLayout) findViewById(R.id.img_back);
        cancelButton = findViewById(R.id.btn_cancel);
        registerButton = (Button) findViewById(R.id.btn_register);
        nextButton = findViewById(R.id.btn_next);
        treatyView = (TextView) findViewById(R.id.txt_treaty);

        changeRegisterView = findViewById(R.id.view_change_register);
        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_pwd);
        errorText = (TextView) findViewById(R.id.txt_error);
        errorLayout = findViewById(R.id.layout_error);

        registerButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // The input fields share the click handler, but their ids match no case, so tapping them
        // only clears the error display.
        passwordInput.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        changeRegisterView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        final TextView view = (TextView) findViewById(R.id.txt_change_register);
        // Recolours the switch label while it is pressed and restores white on release; returning
        // false lets the normal click still reach onClick.
        changeRegisterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setTextColor(getResources().getColor(R.color.register_change_text_normal));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        view.setTextColor(getResources().getColor(R.color.White));
                        break;
                }
                return false;
            }
        });
        setupTreatyText();
        // Starts in the first stage, with next and cancel hidden so only register, back and the
        // switch view are reachable.
        nextButton.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
    }
}
