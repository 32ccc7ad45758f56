/*
 * Lets the signed-in user change their nickname. The input starts with the session nickname, is
 * checked on submit and is sent through UserAccountApi.updateNickname together with the handler,
 * which later receives the result as a message code. The status field is a busy flag: 100 means
 * idle and a submit is accepted, 101 means a request is pending, and every handler branch sets it
 * back to 100 and hides the loading view. On success the session user is updated, a refresh
 * broadcast is sent and the screen closes.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.View.input.MaxLengthWatcher;
import com.TeldeLin.user.profile.UserAccountApi;

/**
 * 我的详细资料
 *
 *         修改昵称
 */

public class MyDetailSetNicknameActivity extends BaseActivity {
    EditText nicknameInput;
    int status;
    /**
     * Starts at 20, but onCreate overwrites it from the user_nickname_max_size resource; because
     * it is static, the new value stays for later instances.
     */
    private static int maxNicknameLength = 20;
    public  LinearLayout loadingView;
    private int pendingValue = 0;

    /**
     * Reply codes: 0 success, 1 failure, 2 network error, 1999 bad characters, and 1005 and 1006
     * for nickname tips; any other code shows the generic failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The saved nickname is read again from the input and trimmed the same way as
                    // the value that inputnext submitted.
                    Toast.makeText(MyDetailSetNicknameActivity.this, getString(R.string.user_set_nickname_success),
                            Toast.LENGTH_LONG).show();

                    // 修改本地登录用户信息
                    UserSession.getCurrentUser().setNickname(
                            nicknameInput.getText().toString().trim());

                    // 发送更新用户信息的Broadcast
                    Intent intent = new Intent("refresh_user_info_action");
                    // Refresh type 0 goes to any receiver registered for
                    // "refresh_user_info_action", so other screens can show the new nickname.
                    intent.putExtra("refresh_type_extra_key", 0);
                    sendBroadcast(intent);

                    loadingView.setVisibility(View.GONE);
                    // The flag is reset before finish, so a submit that still arrives while the
                    // activity closes is accepted, not ignored.
                    status = 100;
                    finish();

                    break;

                case 1:
                    Toast.makeText(
                            MyDetailSetNicknameActivity.this,
                            getString(R.string.user_set_nickname_fail),
                            Toast.LENGTH_LONG).show();
                    // loading end
                    status = 100;
                    loadingView.setVisibility(View.GONE);

                    break;

                case 2:
                    // 网络错误
                    Toast.makeText(MyDetailSetNicknameActivity.this,
                            getString(R.string.text_net_error),
                            Toast.LENGTH_LONG).show();
                    // loading end
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1999: {
                    Toast.makeText(
                            MyDetailSetNicknameActivity.this,
                            getString(R.string.user_set_nickname_fail_errorchar),
                            Toast.LENGTH_LONG).show();
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
                }
                case 1005:
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    // These two codes use ToastUtil with getActivity() rather than a long Toast.
                    ToastUtil.showText(getActivity(), getString(R.string.tips_nickname_valite));
                    break;
                case 1006:
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.showText(getActivity(), getString(R.string.tips_nickname_same));
                    break;

                default:
                    Toast.makeText(
                            MyDetailSetNicknameActivity.this,
                            getString(R.string.user_set_nickname_fail),
                            Toast.LENGTH_LONG).show();
                    // loading end
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 切换软键盘
     */
    private void toggleKeyboard() {
        // toggleSoftInput flips the keyboard's current state, so calling it from onResume shows
        // the keyboard if it is hidden and hides it if it is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void back(View view) {
        finish();
    }

    public void inputnext(View view) {
        // While a request is pending (status 101), taps on the submit button do nothing.
        if (status == 100) {
            // The empty check is on the untrimmed text, so input made only of spaces passes here
            // and reaches isValidNickname as an empty string after trim.
            if (nicknameInput.getText().toString().equals("")) {
                Toast.makeText(MyDetailSetNicknameActivity.this,getString(R.string.user_set_nickname_null),Toast.LENGTH_LONG).show();
            } else if (!InputChecker.isValidNickname(nicknameInput.getText().toString().trim(),
                    getResources().getInteger(R.integer.user_nickname_max_size))) {
                Toast.makeText(MyDetailSetNicknameActivity.this,getString(R.string.user_set_nickname_error),Toast.LENGTH_LONG).show();
            }

            else {
                status = 101;
                loadingView.setVisibility(View.VISIBLE);
                // The call returns at once; the outcome comes back later as a message to handler,
                // which clears the busy state.
                UserAccountApi.updateNickname(this, nicknameInput.getText().toString().trim(),handler);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_logined_set_nickname);
        status = 100;
        nicknameInput = (EditText) findViewById(R.id.view_login_set_nickname_edit);

        loadingView = (LinearLayout) findViewById(R.id.view_loading);
        // 初始化EditText的内容
        String nickname = UserSession.getCurrentUser().getNickname();
        nicknameInput.setText(nickname);
        // Places the cursor after the existing nickname.
        nicknameInput.setSelection(nicknameInput.getText().length());

        //初始化最大输入字符数
        maxNicknameLength = getResources().getInteger(R.integer.user_nickname_max_size);
        // The watcher keeps the input within maxNicknameLength while the user types, before any
        // submit.
        nicknameInput.addTextChangedListener(new MaxLengthWatcher(nicknameInput,maxNicknameLength));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleKeyboard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view handles hides the keyboard.
        KeyboardUtil.hideKeyboard(this);
        return super.onTouchEvent(event);
    }
}
