package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Widget.CustomSwitch;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;

public class SettingActivity extends BaseActivity {
    private CustomSwitch pushSwitch;
    private CustomSwitch hideRecordSwitch;
    private TextView versionText;
    TextView bufferSizeText;
    private View logoutView;
    Context context;
    /**
     * Holds ImageLoader.getInstance() and is not read in this class.
     */
    ImageLoader accountManager;

    /**
     * Becomes true only at the end of loadSettings. Until then the hide-record listener saves but
     * does not report, so setting the switches from stored values is not reported.
     */
    boolean settingsReady = false;

    private void initViews() {
        pushSwitch = (CustomSwitch) findViewById(R.id.switchPushMsg);
        pushSwitch.setup(R.drawable.icon_on, R.drawable.icon_off, true);

        hideRecordSwitch = (CustomSwitch) findViewById(R.id.switchHideScreenRecord);
        hideRecordSwitch.setup(R.drawable.icon_on, R.drawable.icon_off, false);

        versionText = (TextView) findViewById(R.id.tv_version);
        bufferSizeText = (TextView) findViewById(R.id.tv_buffer_size);

        logoutView = findViewById(R.id.ll_logout);

        pushSwitch.setOnCheckListener(new SettingActivity$1(this));

        hideRecordSwitch.setOnCheckListener(new SettingActivity$2(this));
    }

    private void loadSettings() {
        // These keys and defaults must match the ones the listeners write.
        pushSwitch.setChecked(PrefsHelper.getBoolean2("is_push_msg", true));
        hideRecordSwitch.setChecked(PrefsHelper.getBoolean2("KEY_IS_HIDE_SCREEN_RECORD", false));

        versionText.setText("V" + ClientInfo.getAppVersion(this));

        if (UserSession.isLoggedIn(this)) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the layout keeps its space when the user is logged out.
            logoutView.setVisibility(View.INVISIBLE);
        }

        calcBufferSize();
        settingsReady = true;
    }

    Handler bufferSizeHandler = new SettingActivity$6(this);

    /**
     * Sizes are summed on a background thread and shown through bufferSizeHandler. This is called
     * again after the cache is cleared.
     */
    final void calcBufferSize() {
        new SettingActivity$3(this).start();
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void bindPhone(View view) {// 绑定手机
        // requireLogin gates the action. An empty phone number opens the bind screen; otherwise
        // the change-number screen opens.
        if (UserSession.requireLogin(this)) {
            if (TextUtils.isEmpty(UserSession.getCurrentUser().getPhoneNum()))
                startActivity(new Intent(this, BindPhoneFromLoginedActivity.class));
            else
                startActivity(new Intent(this, ChangePhoneNumActivity.class));
        }
    }

    public void changePassword(View view) {// 修改密码
        if (UserSession.requireLogin(this)) {
            startActivity(new Intent(this, ChangePwdActivity.class));
        }
    }

    public void clearBuffer(View view) {
        AlertDialogUtil.showConfirmDialog(this, "提示", "确定清空缓存？", new SettingActivity$4(this), null);
    }

    public void clickBack(View view) {
        defaultFinish();
    }

    public void faq(View view) {
        Intent intent = new Intent(this, HtmlListPage.class);
        intent.putExtra("webview_url", "http://www.gamebox.example/h5/checkinDev/faq.html");
        intent.putExtra("webview_title", "FAQ");
        startActivity(intent);
    }

    public void feedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void logout(View view) {
        AlertDialogUtil.showConfirmDialog(this, "提示", "确定退出帐号？", new SettingActivity$5(this), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_setting);

        context = this;
        accountManager = ImageLoader.getInstance();

        initViews();
        loadSettings();
    }
}
