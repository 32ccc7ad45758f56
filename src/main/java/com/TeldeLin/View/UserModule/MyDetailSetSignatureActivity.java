/*
 * Lets the user edit their personal signature, using the same submit pattern as the nickname
 * screen: status 100 means idle, 101 means an UserAccountApi.updateSignature request is pending,
 * and each handler branch sets it back to 100 and hides the loading view. A text watcher keeps the
 * signature within maxSignatureLength, measured by TextUtil.getDisplayLength rather than by
 * character count, by deleting characters before the cursor, and it keeps the "remaining
 * characters" counter current. The initial text comes from the "Signature" intent extra, not from
 * the session. The keyboard is toggled by a timer 200 ms after onCreate.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.InputChecker;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.user.profile.UserAccountApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 个性签名
 *
 */
public class MyDetailSetSignatureActivity extends BaseActivity {
    EditText signatureInput;
    TextView countText;
    LinearLayout loadingView;
    int status;
    /**
     * onCreate overwrites the default of 36 from the user_signature_max_size resource; the watcher
     * and the counter both read it.
     */
    static int maxSignatureLength = 36;  //个性签名最多输入字符数
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showText(MyDetailSetSignatureActivity.this, getString(R.string.user_set_signature_success));
                    String strSignature = signatureInput.getText().toString().trim();
                    // An empty signature is saved locally as the default signature text, so the
                    // profile never shows a blank value.
                    if(strSignature.equals("")){
                        strSignature=getString(R.string.text_default_signature);
                    }else{
                        strSignature=signatureInput.getText().toString().trim();
                    }
                    UserSession.getCurrentUser().setSignature(strSignature);

                    // 发送更新用户信息的Broadcast
                    Intent intent = new Intent("refresh_user_info_action");
                    intent.putExtra("refresh_type_extra_key", 0);
                    sendBroadcast(intent);

                    loadingView.setVisibility(View.GONE);
                    status = 100;
                    finish();

                    break;
                case 1:
                    Toast.makeText(MyDetailSetSignatureActivity.this, getString(R.string.user_set_signature_fail),
                            Toast.LENGTH_LONG).show();
                    // loading end
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1999: {
                    Toast.makeText(
                            MyDetailSetSignatureActivity.this,
                            getString(R.string.user_set_signature_fail_errorchar),
                            Toast.LENGTH_LONG).show();
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
                }
                case 2:
                    Toast.makeText(MyDetailSetSignatureActivity.this,
                            getString(R.string.text_net_error), Toast.LENGTH_LONG)
                            .show();
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    break;
                // Unlike the nickname screen, codes 1005 and 1006 are shown in a dialog through
                // UserAccountApi.showTipDialog instead of a toast.
                case 1005:
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    UserAccountApi.showTipDialog(MyDetailSetSignatureActivity.this, getString(R.string.tips_nickname_valite));
                    break;
                case 1006:
                    status = 100;
                    loadingView.setVisibility(View.GONE);
                    UserAccountApi.showTipDialog(MyDetailSetSignatureActivity.this, getString(R.string.tips_nickname_same));
                    break;

                default:
                    Toast.makeText(
                            MyDetailSetSignatureActivity.this,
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
    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void back(View view) {
        finish();
    }

    public void inputnext(View view) {
        // While a request is pending, taps on the submit button are ignored.
        if (status == 100) {
            String signature = signatureInput.getText().toString().trim();
            // There is no separate empty check here; which signatures are accepted depends only on
            // isValidSignature, and the server result decides the rest.
            if (!InputChecker.isValidSignature(signature)) {
                ToastUtil.showText(this, getString(R.string.user_set_signature_error));
            } else {
                status = 101;
                loadingView.setVisibility(View.VISIBLE);
                UserAccountApi.updateSignature(this, signature,handler);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_my_setsignature);
        signatureInput = (EditText) findViewById(R.id.et_signature);
        countText = (TextView) findViewById(R.id.tv_signature_count);
        loadingView = (LinearLayout) findViewById(R.id.view_loading);
        maxSignatureLength = getResources().getInteger(R.integer.user_signature_max_size);
        status = 100;
        // TimerTask.run executes on the Timer's background thread, so toggleKeyboard is called
        // from that thread after the 200 ms delay.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toggleKeyboard();
            }
        };
        timer.schedule(task, 200);
        // The watcher is added only after this setText, so the initial text is neither trimmed nor
        // counted here; the counter is set by hand at the end of onCreate.
        signatureInput.setText(getIntent().getStringExtra("Signature"));
        signatureInput.addTextChangedListener(new TextWatcher() {
            private int selectionStart ;
            private int selectionEnd ;
            // Remaining = maxSignatureLength minus the display length; for example, a limit of 36
            // with a display length of 10 shows 26.
            private void updateCounter(Editable s){
                countText.setText("还可输入"+(maxSignatureLength-TextUtil.getDisplayLength((CharSequence) s.toString()))+"个字");
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = signatureInput.getSelectionStart();
                selectionEnd = signatureInput.getSelectionEnd();
                // The watcher removes itself while it edits s, so its own deletions do not call
                // afterTextChanged again; it is added back at the end.
                signatureInput.removeTextChangedListener(this);
                // 超出最大长度时，删除光标前的字符
                while(TextUtil.getDisplayLength((CharSequence) s.toString())>maxSignatureLength){
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                // Puts the cursor back at the adjusted start, so it stays where the deleted
                // characters were.
                signatureInput.setSelection(selectionStart);
                updateCounter(s);
                signatureInput.addTextChangedListener(this);
            }
        });
        // Moves the cursor to the end; the next line sets the first counter value because the
        // watcher has not yet run.
        signatureInput.setSelection(signatureInput.length());
        countText.setText("还可输入"+(maxSignatureLength-TextUtil.getDisplayLength((CharSequence) signatureInput.getText().toString()))+"个字");
    }
}
