/*
 * Drives the account screens under Robolectric against an in-JVM backend and checks both what the
 * app shows and what the backend stores. Each test starts logged out, creates accounts through
 * AccountOps and then walks the screens with the static helpers. loginScreen opens LoginActivity
 * through UserSession.requireLogin. start builds whatever activity an intent names. click finds a
 * view by the method name in its android:onClick. waitFor and waitForStart poll, running pending
 * work through StartProgram.settle between checks. SMS codes are read back from AccountOps.codes,
 * so every code step first waits until the backend has put one there.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.View.UserModule.BindPhoneFromLoginedActivity;
import com.TeldeLin.View.UserModule.ChangePhoneNumActivity;
import com.TeldeLin.View.UserModule.ChangePwdActivity;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.View.UserModule.LoginInputNumActivity;
import com.TeldeLin.View.UserModule.ResetPswActivity;
import com.TeldeLin.View.UserModule.RecommendGroupActivity;
import com.TeldeLin.View.UserRegister.AccountRegisterActivity2;
import com.TeldeLin.View.UserRegister.PhoneRegisterActivity;
import com.TeldeLin.View.UserRegister.SetPswActivity;
import com.TeldeLin.View.UserRegister.SetUserHeadIconActivity;
import com.TeldeLin.View.UserRegister.SetUserNicknameActivity;
import com.TeldeLin.View.UserRegister.UserDetailTreatyActivity;
import com.TeldeLin.user.profile.PhoneAuthManager;
import com.proto.model.CheckCode;
import com.proto.model.Gender;
import com.igexin.sdk.PushManager;

import gpbackend.AccountOps;
import gpbackend.Backend;

/** Login, registration, forgotten password, phone binding, password change, logout and expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    /**
     * Runs once for the class, so every test shares one backend store; each test uses its own
     * account names and phone numbers, which keeps their records apart in it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.useFromThisJvm();
    }

    /**
     * Clears any saved session before each test, so a login left by an earlier test cannot make
     * requireLogin pass or change what the login screen opens.
     */
    @Before
    public void loggedOut() {
        UserSession.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginFromRequireLoginOpensMainWithSavedSession() throws Exception {
        // The empty second argument is the phone, so this account can only be reached by its name.
        AccountOps.Account account = AccountOps.add("player01", "", "secret01");
        Activity login = loginScreen();
        // logIn returns the intent the login screen started rather than an activity, so the test
        // can check the target without opening it.
        Intent next = logIn(login, "player01", "secret01");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The client's session must hold the uin and login key the backend issued, and the typed
        // name must be remembered as the saved login name.
        assertTrue(UserSession.isLoggedIn(login));
        assertEquals(account.user.uin, UserSession.getCurrentUser().getUin());
        assertEquals(account.user.loginKey, UserSession.getLoginKey());
        assertEquals("player01", UserSession.getSavedLoginName(login));
        assertTrue(PushManager.getInstance().isPushTurnedOn(login));
    }

    @Test
    public void loginRefusalsShowTheirReasonAndKeepTheUserOut() throws Exception {
        AccountOps.add("player02", "", "secret02");
        Activity login = loginScreen();
        // Each row is name, password and the exact toast expected; the literal in the third row is
        // compared as it stands, with no resource behind it.
        String[][] cases = {
                {"player02", "wrong-pass", login.getString(R.string.login_fail_wrong_number)},
                {"nobody99", "secret02", login.getString(R.string.login_fail_wrong_AccountNotExists)},
                {"player02", "12345", "帐号或密码有误，请重新填写"},
                {"play2", "secret02", login.getString(R.string.login_fail_wrong_AccountNotExists)}};
        for (String[] c : cases) {
            // Resetting makes lastToast null, so the wait below can only end on a toast raised by
            // this attempt.
            ShadowToast.reset();
            type(login, R.id.Login_View_username, c[0]);
            type(login, R.id.Login_View_password, c[1]);
            click(login, "login");
            waitFor(() -> lastToast() != null);
            assertEquals(c[0] + "/" + c[1], c[2], lastToast());
            // The loading overlay has to be hidden again after every refusal, which the next row
            // relies on to submit from a usable screen.
            assertEquals(View.GONE, login.findViewById(R.id.view_loading).getVisibility());
        }
        // No reply at all: the proxy leads nowhere.
        String port = System.getProperty("http.proxyPort");
        // Port 0 asks the system for a free port; the socket is closed as soon as its number is
        // read, so the proxy points at a port where nothing listens and the login request gets no
        // reply at all.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            ShadowToast.reset();
            type(login, R.id.Login_View_password, "secret02");
            type(login, R.id.Login_View_username, "player02");
            click(login, "login");
            waitFor(() -> lastToast() != null);
            assertEquals(login.getString(R.string.text_net_error), lastToast());
        } finally {
            // Restored in finally so that a failed assertion here cannot cut later tests off from
            // the backend.
            System.setProperty("http.proxyPort", port);
        }
        // After all the refusals and the network failure, no session exists and the login screen
        // is still open.
        assertFalse(UserSession.isLoggedIn(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountRegistrationSetsNicknameGenderAndHeadImage() throws Exception {
        Activity login = loginScreen();
        // The register button opens a choice screen first, and accountRegister on that screen
        // opens the account form.
        click(login, "register");
        Activity choice = start(waitForStart());
        click(choice, "accountRegister");
        Activity register = start(waitForStart());
        TextView treaty = register.findViewById(R.id.txt_treaty);
        ((Spanned) treaty.getText()).getSpans(0, treaty.length(), ClickableSpan.class)[0].onClick(treaty);
        assertEquals(UserDetailTreatyActivity.class, start(waitForStart()).getClass());
        type(register, R.id.input_username, "newbie01");
        type(register, R.id.input_pwd, "pass0001");
        type(register, R.id.input_pwd2, "pass0001");
        // A successful submit both creates the account and logs it in, which the session checks
        // below confirm against the record AccountOps.find returns.
        register.findViewById(R.id.submit).performClick();
        Activity head = start(waitForStart());
        assertEquals(SetUserHeadIconActivity.class, head.getClass());
        AccountOps.Account account = AccountOps.find("newbie01");
        assertEquals(account.user.uin, UserSession.getCurrentUser().getUin());
        assertTrue(UserSession.isLoggedIn(head));

        // Each of the four controls must be laid out inside the visible screen, not just present
        // in the view tree.
        for (int id : new int[] {R.id.img_camera, R.id.sex_male, R.id.sex_female, R.id.input_nickname})
            StartProgram.assertOnScreen(head.findViewById(id));
        // A picture from the camera, cropped in ClipImageActivity.
        head.findViewById(R.id.img_camera).performClick();
        // The picture-source dialog's camera choice starts a camera intent whose EXTRA_OUTPUT
        // names the file the picture is expected in.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera).performClick();
        Intent camera = shadowOf(head).getNextStartedActivity();
        // Writes a 400x300 blue JPEG at quality 90 to that path before the result is delivered, so
        // the crop step has a real image to load.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK for the camera intent makes the head-image screen start its crop
        // screen, read next.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(head).getNextStartedActivity();
        Activity clip = start(crop);
        // Clicking clip before the image has loaded would crop nothing, so this waits until the
        // loading view is gone.
        waitFor(() -> clip.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        click(clip, "clip");
        // Hands the crop screen's own result code and intent back to the head-image screen, as the
        // system would when that screen finishes.
        shadowOf(head).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        type(head, R.id.input_nickname, "Newbie");
        head.findViewById(R.id.sex_female).performClick();
        // While the server knows no such account, its refused envelope is a failure and the screen stays.
        Backend.store.users.remove(account.user.uin);
        head.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> head.getString(R.string.user_set_info).equals(lastToast()));
        assertNull(shadowOf(head).getNextStartedActivity());
        // Putting the same record back lets the second submit succeed and the test read the stored
        // nickname, gender and avatar from it.
        Backend.store.users.put(account.user.uin, account.user);
        head.findViewById(R.id.btn_ok).performClick();
        Intent next = waitForStart();
        assertEquals(RecommendGroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromReg", false));
        assertEquals("Newbie", account.user.nickname);
        // Choosing sex_female must store the proto number of XXSex_Girl.
        assertEquals(Gender.XXSex_Girl_VALUE, account.user.gender);
        // substring(7) drops the first seven characters of avatarUrl, and the rest must be a key
        // under which the uploaded image sits in Backend.store.files.
        assertTrue(Backend.store.files.containsKey(account.user.avatarUrl.substring(7)));
    }

    @Test
    public void phoneRegistrationWithSmsCodeThenPassword() throws Exception {
        String phone = "13800000001";
        Activity login = loginScreen();
        click(login, "register");
        click(start(waitForStart()), "phoneRegister");
        Activity register = start(waitForStart());
        type(register, R.id.input_phone, phone);
        // The resend control must be visible before a code can be asked for.
        StartProgram.assertOnScreen(register.findViewById(R.id.view_input_checknum_regetnum_textview));
        click(register, "regetnum");
        // Asking for a code first shows a confirm dialog, and only its right button makes the
        // request.
        clickDialogOk();
        // The backend records each code it sends in AccountOps.codes under the phone, which is the
        // only place the test can read it from.
        waitFor(() -> AccountOps.codes.containsKey(phone));
        type(register, R.id.view_input_checknum_edit, AccountOps.codes.get(phone));
        click(register, "submit");
        Activity setPsw = start(waitForStart());
        assertEquals(SetPswActivity.class, setPsw.getClass());
        // The phone screen finishes once SetPswActivity opens, so Back does not return to it.
        assertTrue(register.isFinishing());
        type(setPsw, R.id.psw_view_edit1, "phone001");
        type(setPsw, R.id.psw_view_edit2, "phone001");
        setPsw.findViewById(R.id.submit).performClick();
        Intent next = waitForStart();
        assertEquals(SetUserHeadIconActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromPhoneRegister", false));
        // A phone-registered account is found, and remembered as the login name, by the phone
        // number itself.
        AccountOps.Account account = AccountOps.find(phone);
        assertEquals(account.user.uin, UserSession.getCurrentUser().getUin());
        assertEquals(account.user.loginKey, UserSession.getLoginKey());
        assertEquals(phone, UserSession.getSavedLoginName(setPsw));
    }

    @Test
    public void registrationRefusals() throws Exception {
        AccountOps.add("taken001", "13800000002", "secret03");
        // Built directly, without the login screen, because only the form's own checks and the
        // backend's answer are under test here.
        Activity register = Robolectric.buildActivity(AccountRegisterActivity2.class).setup().get();
        // Rows cover a name starting with a digit, a name of three characters, a hyphen, a
        // four-character password and a name already taken; the last answer comes from the backend
        // as a literal, not a resource.
        String[][] cases = {
                {"1abcdefg", "pass0001", register.getString(R.string.register_account_format_error2)},
                {"abc", "pass0001", register.getString(R.string.register_account_format_toshort)},
                {"abc-defg", "pass0001", register.getString(R.string.register_account_format_error)},
                {"fresh001", "pass", register.getString(R.string.user_reset_psw_tooshort)},
                {"taken001", "pass0001", "星盒号已存在"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(register, R.id.input_username, c[0]);
            type(register, R.id.input_pwd, c[1]);
            type(register, R.id.input_pwd2, c[1]);
            register.findViewById(R.id.submit).performClick();
            waitFor(() -> lastToast() != null);
            assertEquals(c[0], c[2], lastToast());
        }
        // The row with the short password must not have created an account.
        assertNull(AccountOps.find("fresh001"));

        // A phone already registered gets no code; a wrong code is refused.
        Activity phone = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        type(phone, R.id.input_phone, "13800000002");
        click(phone, "regetnum");
        clickDialogOk();
        // The wait needs both a showing dialog and its exact text, because the latest dialog could
        // still be the confirm dialog that was just clicked.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && "手机号已被注册".equals(dialogText()));
        // An already registered phone must not get a code recorded.
        assertFalse(AccountOps.codes.containsKey("13800000002"));
        phone = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        type(phone, R.id.input_phone, "13800000003");
        click(phone, "regetnum");
        clickDialogOk();
        waitFor(() -> AccountOps.codes.containsKey("13800000003"));
        ShadowToast.reset();
        // Picks whichever of two codes differs from the issued one, e.g. 111111 when 000000 was
        // sent, so the entry is wrong in every case.
        type(phone, R.id.view_input_checknum_edit, AccountOps.codes.get("13800000003").equals("000000") ? "111111" : "000000");
        click(phone, "submit");
        waitFor(() -> "验证码错误，请重新输入".equals(lastToast()));
        // A refused code must start nothing from the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = "13800000011";
        AccountOps.add("forgot01", phone, "oldpass1");
        Activity login = loginScreen();
        click(login, "forgetPwd");
        Activity forget = start(waitForStart());
        type(forget, R.id.forget_psw_edit, phone);
        // The next button and its confirm dialog open the code screen; the test then waits for a
        // code without clicking anything, so that screen requests the code on its own.
        click(forget, "forgetnext");
        clickDialogOk();
        Activity input = start(waitForStart());
        StartProgram.assertOnScreen(input.findViewById(R.id.view_input_checknum_regetnum_textview));
        waitFor(() -> AccountOps.codes.containsKey(phone));
        type(input, R.id.view_input_checknum_edit, AccountOps.codes.get(phone));
        click(input, "nextinput");
        Activity reset = start(waitForStart());
        assertEquals(ResetPswActivity.class, reset.getClass());
        type(reset, R.id.reset_psw_view_edit1, "newpass1");
        type(reset, R.id.reset_psw_view_edit2, "newpass1");
        // A successful reset opens LoginActivity again, where the new password must log in.
        click(reset, "nextinput");
        Activity again = start(waitForStart());
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals(MainActivity.class.getName(), logIn(again, "forgot01", "newpass1").getComponent().getClassName());
    }

    @Test
    public void smsCodeRefusals() throws Exception {
        // Reset for a phone nobody registered: no code, an alert.
        PhoneAuthManager.getInstance().formData.phone = "13800000012";
        PhoneAuthManager.getInstance().formData.reqType = CheckCode.XXSMSCodeReqType_Pwd;
        Robolectric.buildActivity(LoginInputNumActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "该手机号码尚未注册".equals(dialogText()));
        assertFalse(AccountOps.codes.containsKey("13800000012"));
        // A wrong code at the reset step keeps the password and shows the warning line.
        AccountOps.add("forgot02", "13800000013", "oldpass2");
        // Only the phone changes; the request type set above is still in the singleton, so this
        // again asks for a reset code.
        PhoneAuthManager.getInstance().formData.phone = "13800000013";
        Activity input = Robolectric.buildActivity(LoginInputNumActivity.class).setup().get();
        waitFor(() -> AccountOps.codes.containsKey("13800000013"));
        // Passes the phone and a code the way the code screen would, but with bad000 in place of
        // the code that was issued.
        Intent resetIntent = new Intent(input, ResetPswActivity.class).putExtra("phonenum", "13800000013").putExtra("code", "bad000");
        Activity reset = Robolectric.buildActivity(ResetPswActivity.class, resetIntent).setup().get();
        type(reset, R.id.reset_psw_view_edit1, "newpass2");
        type(reset, R.id.reset_psw_view_edit2, "newpass2");
        click(reset, "nextinput");
        waitFor(() -> reset.findViewById(R.id.resetpsw_view_warning_view).getVisibility() == View.VISIBLE
                && reset.getString(R.string.user_reset_psw_fail).equals(
                ((TextView) reset.findViewById(R.id.resetpsw_view_warning_text)).getText().toString()));
        StartProgram.assertOnScreen(reset.findViewById(R.id.resetpsw_view_warning_view));
        // The refused reset must leave the old password working.
        assertEquals(MainActivity.class.getName(), logIn(loginScreen(), "forgot02", "oldpass2").getComponent().getClassName());
    }

    @Test
    public void bindChangeAndUnbindPhone() throws Exception {
        String phone = "13800000021";
        AccountOps.Account account = AccountOps.add("binder01", "", "secret05");
        logIn(loginScreen(), "binder01", "secret05");
        // SettingActivity opens this for a user without a phone.
        bindPhone(phone);
        Activity nickname = start(waitForStart());
        assertEquals(phone, account.phone);
        assertEquals(phone, UserSession.getCurrentUser().getPhoneNum());
        assertEquals(SetUserNicknameActivity.class, nickname.getClass());
        type(nickname, R.id.input_nickname, "Binder");
        nickname.findViewById(R.id.btn_next).performClick();
        assertEquals(SetUserHeadIconActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("Binder", account.user.nickname);

        // With a phone, SettingActivity opens the change screen.
        Activity change = Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get();
        // Masks the middle of the stored number: 13800000021 keeps its first five and last two
        // digits and shows four stars for the 0000 between them.
        assertEquals("13800****21", ((TextView) change.findViewById(R.id.txt_phone_num)).getText().toString());
        click(change, "onClickChangeBind");
        Activity unbind = start(waitForStart());
        StartProgram.assertOnScreen(unbind.findViewById(R.id.view_input_checknum_regetnum_textview));
        // Unlike the code screens used for binding and for reset, this one waits for a click
        // before a code is sent.
        click(unbind, "regetnum");
        waitFor(() -> AccountOps.codes.containsKey(phone));
        type(unbind, R.id.view_input_checknum_edit, AccountOps.codes.get(phone));
        click(unbind, "onClickUnBind");
        assertEquals(BindPhoneFromLoginedActivity.class.getName(), waitForStart().getComponent().getClassName());
        // Unbinding empties the phone on the server record and opens the bind screen again.
        assertEquals("", account.phone);
    }

    @Test
    public void bindingAPhoneAsksForANicknameWhenTheLoadedProfileHasNone() throws Exception {
        AccountOps.Account account = AccountOps.add("binder02", "", "secret06");
        Activity main = start(logIn(loginScreen(), "binder02", "secret06"));
        // Opening the mine tab fetches the profile, and the wait ends once the session holds its
        // empty nickname.
        main.findViewById(R.id.main_tab_mine).performClick(); // the mine tab loads the profile
        waitFor(() -> "".equals(UserSession.getCurrentUser().getNickname()));
        // Drains every start queued so far, so the next waitForStart sees only what binding opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        bindPhone("13800000022");
        Activity nickname = start(waitForStart());
        assertEquals(SetUserNicknameActivity.class, nickname.getClass());
        type(nickname, R.id.input_nickname, "Binder2");
        nickname.findViewById(R.id.btn_next).performClick();
        assertEquals(SetUserHeadIconActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("Binder2", account.user.nickname);
        // The new nickname has to reach both the server record and the session's current user.
        assertEquals("Binder2", UserSession.getCurrentUser().getNickname());
    }

    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        AccountOps.add("changer1", "", "oldpass3");
        logIn(loginScreen(), "changer1", "oldpass3");
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each row is old password, new password and the message expected; a message may arrive as
        // a toast or in the txt_error view.
        String[][] refused = {
                {"oldpass3", "oldpass3", "新旧密码不能相同"},
                {"oldpass3", "short", "密码长度不够6位"},
                {"wrongold", "newpass3", "修改密码失败，密码错误"}};
        for (String[] c : refused) {
            ShadowToast.reset();
            type(change, R.id.input_old_pwd, c[0]);
            type(change, R.id.input_new_pwd, c[1]);
            type(change, R.id.input_new_pwd_confirm, c[1]);
            click(change, "onClickFinish");
            TextView error = change.findViewById(R.id.txt_error);
            // Both channels are polled because the test does not assume which one a given refusal
            // uses.
            waitFor(() -> c[2].equals(lastToast()) || c[2].equals(error.getText().toString()));
            if (c[2].equals(error.getText().toString()))
                StartProgram.assertOnScreen(change.findViewById(R.id.layout_error));
            // Clears the error text so the next row cannot match stale text left by this one.
            error.setText("");
        }
        // The old password is typed with a trailing space, and the change still has to go through
        // to the finished screen and success toast.
        type(change, R.id.input_old_pwd, "oldpass3 ");
        type(change, R.id.input_new_pwd, "newpass3");
        type(change, R.id.input_new_pwd_confirm, "newpass3");
        click(change, "onClickFinish");
        waitFor(change::isFinishing);
        assertEquals("重置密码成功", lastToast());
        // Logging out first makes the login screen open, so the new password is checked against
        // the backend.
        UserSession.logout(change);
        assertEquals(MainActivity.class.getName(), logIn(loginScreen(), "changer1", "newpass3").getComponent().getClassName());
    }

    @Test
    public void expiredLoginAtStartAsksToLogInAgain() throws Exception {
        AccountOps.Account account = AccountOps.add("expire01", "", "secret07");
        logIn(loginScreen(), "expire01", "secret07");
        // Replacing the server's login key makes the key saved on the client stale.
        account.user.loginKey = "logged-in-elsewhere";
        // Sets the private static flag back to false by reflection, as a new process would start,
        // so launching checks the saved key with the backend again.
        field(UserSession.class, "loggedIn").set(null, false); // the app starts in a new process
        // run returns the activities shown during launch, and the loop keeps the last
        // LoginFailedAlertActivity among them.
        List<Activity> shown = StartProgram.run(StartProgram.launch(), false);
        Activity alert = null;
        for (Activity a : shown)
            if (a instanceof LoginFailedAlertActivity)
                alert = a;
        assertNotNull("no login-failed alert", alert);
        // Read before the alert is confirmed, so the test can check afterwards that this main
        // screen finishes.
        Activity main = MainActivity.instance;
        click(alert, "ok");
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn(alert));
        waitFor(main::isFinishing);
    }

    /** Logs in on the login screen and returns what it opens. */
    static Intent logIn(Activity login, String name, String password) throws Exception {
        type(login, R.id.Login_View_username, name);
        type(login, R.id.Login_View_password, password);
        click(login, "login");
        return waitForStart();
    }

    /** Binds phone on the screen SettingActivity opens for a user without one, up to the code check. */
    static void bindPhone(String phone) throws Exception {
        Activity bind = Robolectric.buildActivity(BindPhoneFromLoginedActivity.class).setup().get();
        type(bind, R.id.input_phone, phone);
        click(bind, "onClickBind");
        clickDialogOk();
        // The check screen asks for its code by itself, so the wait on AccountOps.codes comes
        // before typing the code.
        Activity check = start(waitForStart());
        waitFor(() -> AccountOps.codes.containsKey(phone));
        type(check, R.id.view_input_checknum_edit, AccountOps.codes.get(phone));
        click(check, "nextinput");
    }

    static String dialogText() {
        // Reads the content view of the latest dialog; callers only use it while a dialog is known
        // to exist.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    /** Opens LoginActivity the way UserSession.requireLogin does from a screen that needs a user. */
    static Activity loginScreen() throws Exception {
        // Setting up MainActivity may start other screens; the loop below throws those intents
        // away so only the login start remains.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        // With nobody logged in requireLogin returns false and starts the login screen, which
        // waitForStart then picks up.
        assertFalse(UserSession.requireLogin(main));
        return start(waitForStart());
    }

    static Activity start(Intent intent) throws Exception {
        // Resolves the target class by name from the intent's component; asSubclass fails fast if
        // that class is no Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent itself passes its extras to the new screen, as a real start
        // would.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        StartProgram.settle(50);
        return a;
    }

    static Intent waitForStart() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes each intent from the queue, so it is returned only once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Checks the condition before each settle, so one that already holds returns at once;
        // otherwise it fails with timed out after 20000 ms of wall-clock time.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); StartProgram.settle(50))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    static String lastToast() {
        // Null when no toast has been shown since the last ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view whose android:onClick names this method, as a tap would. */
    static void click(Activity a, String method) throws Exception {
        // Searches the whole window from the decor view, so buttons inside included layouts are
        // found as well.
        View v = withOnClick(a.getWindow().getDecorView(), method);
        assertNotNull(method, v);
        // performClick returns true only if a listener took the click, which catches a view found
        // with a detached handler.
        assertTrue(v.performClick());
        StartProgram.settle(50);
    }

    static void clickDialogOk() throws Exception {
        // Presses the right-hand button of the latest dialog; every confirm dialog in these tests
        // puts the action there.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        StartProgram.settle(50);
    }

    static View withOnClick(View v, String method) throws Exception {
        // Reads the click listener from View's private listener holder by reflection; a view that
        // never had a listener has no holder, hence the null check.
        Object info = field(View.class, "mListenerInfo").get(v);
        Object listener = info == null ? null : field(info.getClass(), "mOnClickListener").get(info);
        // A handler declared by android:onClick in layout XML is a DeclaredOnClickListener, and
        // its mMethodName is the method that attribute names.
        if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
                && method.equals(field(listener.getClass(), "mMethodName").get(listener)))
            return v;
        // Searches depth-first in child order and returns the first match, or null when no view in
        // the tree declares that method.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withOnClick(((ViewGroup) v).getChildAt(i), method);
                if (found != null)
                    return found;
            }
        return null;
    }

    static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField only finds fields declared on the given class itself, so callers pass
        // the class that owns the field; setAccessible opens private fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
