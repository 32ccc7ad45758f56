/*
 * Drives the profile, mine tab and user settings screens under Robolectric against the backend
 * that StartProgram starts once for the class. Tests create users in Backend.store, log the device
 * in through login, which waits until the session has fetched the user's info, then open
 * activities and check their text views, toasts and the backend's fields. Some arrange state by
 * calling BbsEditRequests directly as another user; code turns each such call into the result code
 * its listener receives. Lists are searched by text: find locates a TextView and row climbs to the
 * list item holding it. until and next poll while StartProgram.settle runs the looper.
 */
package com.TeldeLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Dialog.ChooseSexActivity;
import com.TeldeLin.View.Dialog.TakePhotoActivity;
import com.TeldeLin.View.UserModule.ClipImageActivity;
import com.TeldeLin.View.UserModule.MyDetailImageActivity;
import com.TeldeLin.View.UserModule.MyDetailSetBirthDay;
import com.TeldeLin.View.UserModule.MyDetailSetNicknameActivity;
import com.TeldeLin.View.UserModule.MyDetailSetSignatureActivity;
import com.TeldeLin.View.UserModule.EverydayTaskActivity;
import com.TeldeLin.View.UserModule.FeedbackActivity;
import com.TeldeLin.View.UserModule.GiveHoneyActivity;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.View.UserModule.SettingActivity;
import com.TeldeLin.View.UserModule.UserSignActivity;
import com.TeldeLin.View.UserModule.ZanUserListActivity;
import com.TeldeLin.View.UserModule.MyHoneyActivity;
import com.TeldeLin.View.UserModule.MyLevelInfoActivity;
import com.TeldeLin.View.UserModule.UserFanListActivity;
import com.TeldeLin.View.UserModule.UserInformationActivity;
import com.TeldeLin.View.Widget.ColorProgressBar;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.proto.model.FeedbackRequest;
import com.proto.model.Gender;
import com.proto.model.GroupMember;

import gpbackend.Backend;
import gpbackend.PeopleOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** People: the mine tab, other users' profiles, editing my info, honey and flowers, sign-in, tasks, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class PeopleTest {

    /**
     * Runs once per class, so all tests share one backend store.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void mineTabShowsMyProfileFromTheBackend() throws Exception {
        // Fields set on the store's user after login are what the backend sends back when the mine
        // tab loads.
        Store.User me = login("mina");
        me.signature = "hello from mina";
        me.honeyCount = 42;
        me.flowerTotal = 17;
        // One like on one of mina's posts is what the zan count "1" shows.
        PostOps.addPost(0, me.uin, "Liked post", "").likes.add(user("liker").uin);
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waiting on the honey amount makes sure the profile reply has been shown before the other
        // fields are read.
        until(() -> text(main, R.id.tv_honey_amount).equals("42"));
        assertEquals("mina", text(main, R.id.tv_user_nickname));
        assertEquals("hello from mina", text(main, R.id.tv_signature));
        assertEquals("17", text(main, R.id.tv_flower_amount));
        assertEquals("1", text(main, R.id.tv_zan_count));
        // The check-in page's address carries the login key, so it goes over https.
        main.findViewById(R.id.btn_sign).performClick();
        Intent sign;
        // Skips any other started activity until the check-in page's intent is found.
        while (!(sign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getComponent().getClassName().endsWith("HtmlListPage"))
            ;
        assertTrue(sign.getStringExtra("webview_url").startsWith("https://"));
    }

    @Test
    public void otherProfileFollowCollectHoneyAndGiveFlower() throws Exception {
        Store.User me = login("paula"), otto = user("otto");
        me.flowerCount = 2;
        otto.honeyCount = 9;
        OtherProfileActivity profile = openProfile(otto);
        until(() -> text(profile, R.id.tv_honey_amount).equals("9"));
        // paula does not follow otto yet, so the follow button shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_concern).getVisibility());
        profile.findViewById(R.id.rl_zan_count).performClick();
        // Collecting honey before following is refused on the client with a toast, so no wait is
        // needed.
        assertEquals(app().getString(R.string.GetHoneyFail_ConcernFirst), ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.btn_concern).performClick();
        // the profile takes the follow in once its reply is handled, after the backend holds it
        until(() -> me.follows.contains(otto.uin) && app().getString(R.string.ConcernSucc).equals(ShadowToast.getTextOfLatestToast()));
        profile.findViewById(R.id.rl_zan_count).performClick();
        // After the follow, collecting honey from otto adds one to paula's count.
        until(() -> me.honeyCount == 1);
        profile.findViewById(R.id.ll_flower_count).performClick();
        // Giving a flower moves one from paula (2 to 1) to otto (0 to 1), and the session's flower
        // count follows.
        until(() -> otto.flowerCount == 1);
        until(() -> text(profile, R.id.tv_flower_amount).equals("1"));
        assertEquals(1, me.flowerCount);
        assertEquals(1, UserSession.getFlowerCount());
        // A fresh profile shows the state the backend now holds.
        OtherProfileActivity again = openProfile(otto);
        until(() -> text(again, R.id.tv_flower_amount).equals("1"));
        // A fresh profile shows the cancel-follow button, since the backend now holds the follow.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_concern_cancel).getVisibility());
    }

    @Test
    public void editMyNicknameSignatureAndSex() throws Exception {
        Store.User me = login("edda");
        // Another user named "taken" makes that nickname a duplicate.
        user("taken");
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        // The click handlers are called directly; they do not use the view, so null is passed.
        info.onClickNickName(null);
        MyDetailSetNicknameActivity nick = next(MyDetailSetNicknameActivity.class);
        type(nick, R.id.view_login_set_nickname_edit, "taken");
        nick.inputnext(null);
        // A duplicate nickname is refused with a toast and the backend keeps the old name.
        until(() -> app().getString(R.string.tips_nickname_same).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("edda", me.nickname);
        // Surrounding spaces are trimmed: " edda2 " is stored as "edda2".
        type(nick, R.id.view_login_set_nickname_edit, " edda2 ");
        nick.inputnext(null);
        until(nick::isFinishing);
        assertEquals("edda2", me.nickname);

        info.onClickSignature(null);
        MyDetailSetSignatureActivity sign = next(MyDetailSetSignatureActivity.class);
        type(sign, R.id.et_signature, "likes honey");
        sign.inputnext(null);
        until(sign::isFinishing);
        assertEquals("likes honey", me.signature);

        info.onClickSex(null);
        ChooseSexActivity sex = next(ChooseSexActivity.class);
        sex.findViewById(R.id.choose_female).performClick();
        until(sex::isFinishing);
        // The store keeps the gender as the protobuf enum's number.
        assertEquals(Gender.XXSex_Girl.getNumber(), me.gender);
        // The screen shows what the backend now holds.
        until(() -> text(info, R.id.tv_my_info_sex).equals("女") && text(info, R.id.tv_my_info_nickname).equals("edda2"));
        assertEquals("likes honey", text(info, R.id.tv_my_info_signature));
        // The mine tab shows the sex icon for what was chosen.
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waits until the female icon is shown, then lets layout finish before checking it lies on
        // screen.
        until(() -> main.findViewById(R.id.iv_user_sex_female).isShown());
        StartProgram.settle(100);
        StartProgram.assertOnScreen(main.findViewById(R.id.iv_user_sex_female));
        assertFalse(main.findViewById(R.id.iv_user_sex_male).isShown());
    }

    /**
     * Native graphics make the bitmap compress and decode for real, so the clip screen can load
     * the file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImageFromMyInfoShowsOnTheProfile() throws Exception {
        Store.User me = login("hedy");
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        info.onClickSetImage(null);
        TakePhotoActivity take = next(TakePhotoActivity.class);
        take.findViewById(R.id.choose_gallery).performClick();
        // Choosing the gallery starts a pick intent; its result is fed back by hand below.
        Intent pick = shadowOf(take).getNextStartedActivity();
        // The gallery hands back a content uri whose DATA column is the picture's file.
        File picked = new File(app().getCacheDir(), "picked.jpg");
        // A 400 by 300 blue bitmap saved as JPEG at quality 90 stands in for the picked picture.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri media = Uri.parse("content://gallery.example/images/1");
        // The fake cursor answers every column with the file's path and always has a first row.
        shadowOf(app().getContentResolver()).setCursor(media, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return picked.getPath();
            }

            public void close() {
            }
        });
        // Returning the content URI makes the photo screen resolve it and start the clip screen.
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        Intent crop = shadowOf(take).getNextStartedActivity();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        // The clip screen hides its loading view once the picture is shown, and only then can it
        // clip.
        until(() -> clip.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        clip.clip(null);
        // Hands the clip screen's result back to the photo screen, which then uploads the clipped
        // image.
        shadowOf(take).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Waits until both the backend and the session hold the same non-empty avatar URL.
        until(() -> !me.avatarUrl.isEmpty() && me.avatarUrl.equals(UserSession.getCurrentUser().getHeadImgUrl()));
        byte[] sent = Files.readAllBytes(new File(take.getExternalFilesDir(""), "temp.jpg").toPath());
        assertArrayEquals(sent, Backend.store.files.get(me.avatarUrl.substring("http://".length())));
        // The head icon must show the bitmap the image loader cached for the new URL, not a
        // placeholder.
        until(() -> shows(info.findViewById(R.id.iv_my_info_icon), me.avatarUrl));
        // Now the head icon opens the image full size, and the mine tab shows it.
        info.onClickHeadIcon(null);
        MyDetailImageActivity big = next(MyDetailImageActivity.class);
        // The full-size screen gets the avatar URL in its image_url extra.
        assertEquals(me.avatarUrl, big.getIntent().getStringExtra("image_url"));
        until(() -> shows(big.findViewById(R.id.zoom_image_view), me.avatarUrl));
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        until(() -> shows(main.findViewById(R.id.iv_my_photo), me.avatarUrl));
    }

    @Test
    public void birthdayPickerShowsTheChosenDate() throws Exception {
        MyDetailSetBirthDay birthday = Robolectric.buildActivity(MyDetailSetBirthDay.class).setup().get();
        // With no date chosen the page shows 1 January 1985.
        assertEquals("1985年1月1日", text(birthday, R.id.tv_birthday));
        ((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(1990, 4, 17);
        // DatePicker months count from zero, so month 4 is shown as May.
        assertEquals("1990年5月17日", text(birthday, R.id.tv_birthday));
        birthday.onClickBack(null);
        // Back simply finishes the page.
        assertTrue(birthday.isFinishing());
    }

    @Test
    public void fansListFollowBackShowsInFollows() throws Exception {
        Store.User me = login("fanny"), bob = user("bob");
        // bob follows fanny, so he appears in her fans list.
        bob.follows.add(me.uin);
        bob.honeyCount = 5;
        // The device acts as bob for one call: giving fanny 5 honey, which her fans row shows.
        UserSession.setLoginKey(bob.loginKey);
        UserSession.getCurrentUser().setUin(bob.uin);
        assertEquals(0, code(l -> BbsEditRequests.sendUserToggle(app(), false, me.uin, 5, l)));
        // Logs back in as fanny, waiting for her info to load again.
        login(me);
        UserFanListActivity fans = openList(true);
        until(() -> row(fans, "bob") != null);
        assertTrue(find(row(fans, "bob"), "Ta共赠送了5花蜜") != null);
        // The row's button follows bob back.
        row(fans, "bob").findViewById(R.id.fl_buttons).performClick();
        until(() -> me.follows.contains(bob.uin));
        UserFanListActivity follows = openList(false);
        until(() -> row(follows, "bob") != null);
        // In the follows list bob's row hides the follow status, since the follow is now made.
        assertEquals(View.GONE, row(follows, "bob").findViewById(R.id.status_to_concern).getVisibility());
    }

    @Test
    public void giveHoneyShowsInMyHoneyRecords() throws Exception {
        Store.User me = login("hana"), otto = user("otto2");
        // hana already follows otto2, so she may give him honey.
        me.follows.add(otto.uin);
        me.honeyCount = 30;
        // Refreshes the session so it holds the 30 honey set in the store.
        UserSession.refreshPersonData(app(), null);
        until(() -> UserSession.getHoneyCount() == 30);
        OtherProfileActivity profile = openProfile(otto);
        until(() -> text(profile, R.id.tv_honey_amount).equals("0"));
        profile.clickGiveHoney(null);
        GiveHoneyActivity give = next(GiveHoneyActivity.class);
        StartProgram.settle(100);
        for (int marker : new int[] {R.id.heart1, R.id.heart5, R.id.line5, R.id.number5})
            StartProgram.assertOnScreen(give.findViewById(marker));
        View heart5 = give.findViewById(R.id.heart5);
        int[] at = new int[2];
        heart5.getLocationInWindow(at);
        // The fifth heart is centred on the end of the fourth progress bar.
        assertEquals(((ColorProgressBar) give.findViewById(R.id.progress4)).getXEnd(), at[0] + heart5.getWidth() / 2);
        type(give, R.id.et_send_count, "20");
        give.findViewById(R.id.tv_confirm).performClick();
        // Giving 20 of 30 honey leaves 10 and gives otto2 20.
        until(() -> otto.honeyCount == 20 && give.isFinishing());
        assertEquals(10, me.honeyCount);
        MyHoneyActivity honey = Robolectric.buildActivity(MyHoneyActivity.class).setup().get();
        // My honey shows the session's count, which already holds 10, so it is read at once; the
        // record list loads later.
        assertEquals("10", text(honey, R.id.tv_honey_count));
        until(() -> find(honey.getWindow().getDecorView(), "赠送了20花蜜") != null);
        assertTrue(find(honey.getWindow().getDecorView(), "otto2") != null);
    }

    @Test
    public void levelPageListsWhoGaveFlowers() throws Exception {
        Store.User me = login("lev"), giver = user("giver");
        giver.flowerCount = 12;
        giver.follows.add(me.uin);
        // Acts as giver for one call that gives lev 12 flowers.
        UserSession.setLoginKey(giver.loginKey);
        UserSession.getCurrentUser().setUin(giver.uin);
        assertEquals(0, code(l -> BbsEditRequests.sendPyQuery(app(), me.uin, -1, -1, 12, l)));
        login(me);
        Intent intent = new Intent(app(), MyLevelInfoActivity.class).putExtra("uin", me.uin);
        MyLevelInfoActivity level = Robolectric.buildActivity(MyLevelInfoActivity.class, intent).setup().get();
        // 12 received flowers show as level lv2 with 8 more needed.
        until(() -> text(level, R.id.tv_receive_flower_count).equals("12"));
        assertEquals("lv2", text(level, R.id.tv_current_level));
        assertEquals("8", text(level, R.id.tv_need_flower));
        StartProgram.assertOnScreen(level.findViewById(R.id.pb_level));
        until(() -> row(level, "giver") != null);
        assertTrue(find(row(level, "giver"), "累计向你赠送了12鲜花") != null);
        // Back from the giver's profile after following them: the row shows both follow.
        row(level, "giver").findViewById(R.id.iv_photo).performClick();
        // The photo opens the giver's profile for a result.
        Intent profile = shadowOf(level).getNextStartedActivityForResult().intent;
        // Simulates coming back from the profile after following, with relation 1 for the giver.
        shadowOf(level).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra("OtherProfile_Concern", true)
                .putExtra("uin", giver.uin).putExtra("relation", 1));
        // The row takes the returned relation and shows the follow status.
        until(() -> row(level, "giver").findViewById(R.id.status_has_concern).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signInClaimsTheDaysHoneyAndTasksShowIt() throws Exception {
        Store.User me = login("sid");
        // the days arrive before the screen's first layout, as on a slow device
        ActivityController<UserSignActivity> shown = Robolectric.buildActivity(UserSignActivity.class).create().start().resume();
        UserSignActivity sign = shown.get();
        GridView days = sign.findViewById(R.id.grid_sign);
        until(() -> days.getAdapter().getCount() > 0);
        // Only now is the window shown and laid out.
        shown.visible();
        until(() -> text(sign, R.id.tv_sign_times2).equals("0"));
        // Waits until every day of the grid has a child view, so the last one can be checked.
        until(() -> days.getCount() > 0 && days.getChildCount() == days.getCount());
        StartProgram.assertOnScreen(days.getChildAt(days.getCount() - 1));
        // Today's cell shows the claim icon before signing in.
        inCell(days.getChildAt(0), R.id.icon_get); // today
        days.performItemClick(days.getChildAt(0), 0, 0);
        // The day's dialog has the claim button; claiming signs in for the day.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_honey).performClick();
        until(() -> me.signTimes == 1 && text(sign, R.id.tv_sign_times2).equals("1"));
        // Waits until the signed mark has been laid out with a height.
        until(() -> days.getChildAt(0).findViewById(R.id.iv_has_sign).getHeight() > 0);
        inCell(days.getChildAt(0), R.id.iv_shade);
        inCell(days.getChildAt(0), R.id.iv_has_sign);
        // The first sign-in gives 5 honey.
        assertEquals(5, me.honeyCount);
        until(() -> UserSession.getHoneyCount() == 5);
        EverydayTaskActivity tasks = Robolectric.buildActivity(EverydayTaskActivity.class).setup().get();
        until(() -> row(tasks, "送出鲜花") != null);
        // The daily sign-in task now shows as finished while the flower task stays at (0/5).
        assertEquals(View.VISIBLE, row(tasks, "每日签到").findViewById(R.id.ll_task_finish).getVisibility());
        assertEquals("(0/5)", ((TextView) row(tasks, "送出鲜花").findViewById(R.id.tv_task_progress)).getText().toString());
    }

    /** Asserts that a part of a grid cell is shown whole inside the cell. */
    static void inCell(View cell, int id) {
        // The part must lie on screen and inside the cell's top, bottom and right edges.
        View part = cell.findViewById(id);
        StartProgram.assertOnScreen(part);
        assertTrue(part.getTop() >= 0 && part.getBottom() <= cell.getHeight() && part.getRight() <= cell.getWidth());
    }

    @Test
    public void settingsFeedbackAndLogout() throws Exception {
        login("seth");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.feedback(null);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        type(feedback, R.id.et_content, "   ");
        // Blank feedback is refused with a toast and nothing is sent.
        feedback.onClickCommit(null);
        assertEquals(app().getString(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "more honey please");
        type(feedback, R.id.et_contact, "seth@example.org");
        feedback.onClickCommit(null);
        until(feedback::isFinishing);
        // The last recorded feedback request is this one.
        FeedbackRequest sent = PeopleOps.feedback.get(PeopleOps.feedback.size() - 1);
        assertEquals("more honey please", sent.getContent());
        // An address in the contact box is sent as email, leaving the phone empty.
        assertEquals("", sent.getPhone());
        assertEquals("seth@example.org", sent.getEmail());

        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_logout).getVisibility());
        settings.logout(null);
        StartProgram.settle(100);
        // The logout dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        until(settings::isFinishing);
        // Logging out clears the saved login and starts the login screen.
        assertFalse(UserSession.isLoggedIn(app()));
        next(LoginActivity.class);
    }

    @Test
    public void likersOfAPostAreListed() throws Exception {
        Store.User me = login("zed"), liker = user("liker");
        PostOps.P post = PostOps.addPost(7, me.uin, "title", "content");
        post.likes.add(liker.uin);
        // The likers list finds the post by its tid and forum fid 7.
        Intent intent = new Intent(app(), ZanUserListActivity.class).putExtra("tid", post.id).putExtra("fid", 7);
        ZanUserListActivity likers = Robolectric.buildActivity(ZanUserListActivity.class, intent).setup().get();
        until(() -> row(likers, "liker") != null);
    }

    @Test
    public void honeyFlowerAndSignInRulesAreKeptByTheBackend() throws Exception {
        Store.User me = login("rudi"), a = user("ra"), b = user("rb"), c = user("rc"), d = user("rd");
        // Collecting honey from a user not yet followed is refused with 1009.
        assertEquals(1009, code(l -> BbsEditRequests.sendUserToggle(app(), true, a.uin, 0, l)));
        me.follows.addAll(java.util.List.of(a.uin, b.uin, c.uin, d.uin));
        assertEquals(0, code(l -> BbsEditRequests.sendUserToggle(app(), true, a.uin, 0, l)));
        // Collecting from the same user a second time is refused with 1008.
        assertEquals(1008, code(l -> BbsEditRequests.sendUserToggle(app(), true, a.uin, 0, l)));
        code(l -> BbsEditRequests.sendUserToggle(app(), true, b.uin, 0, l));
        code(l -> BbsEditRequests.sendUserToggle(app(), true, c.uin, 0, l));
        // After three collections, from a, b and c, a fourth from d is refused with 1014 and rudi
        // holds 3 honey.
        assertEquals(1014, code(l -> BbsEditRequests.sendUserToggle(app(), true, d.uin, 0, l)));
        assertEquals(3, me.honeyCount);
        // Giving 4 honey while holding 3 is refused with 1004.
        assertEquals(1004, code(l -> BbsEditRequests.sendUserToggle(app(), false, a.uin, 4, l)));
        // A flower to oneself is refused with 1015; one to a is refused with 1004.
        assertEquals(1015, code(l -> BbsEditRequests.sendPyQuery(app(), me.uin, -1, -1, 1, l)));
        assertEquals(1004, code(l -> BbsEditRequests.sendPyQuery(app(), a.uin, -1, -1, 1, l)));
        assertEquals(0, code(l -> BbsEditRequests.sendSummaryQuery(app(), l)));
        // The summary query signs in once: 0 the first time, 1 the second.
        assertEquals(1, code(l -> BbsEditRequests.sendSummaryQuery(app(), l)));
        // Sign-in added 5 honey to the 3 collected, and a received nothing from the refused calls.
        assertEquals(3 + 5, me.honeyCount);
        assertEquals(0, a.honeyCount + a.flowerCount);
    }

    /** The result code an API call hands its listener: 0 on success, -1 for no reply. */
    static int code(java.util.function.Consumer<com.TeldeLin.net.http.EventListener> call) throws Exception {
        // The listener is called on another thread, so the first code it gives is passed through a
        // queue.
        java.util.concurrent.BlockingQueue<Integer> got = new java.util.concurrent.LinkedBlockingQueue<>();
        call.accept(new com.TeldeLin.net.http.EventListener() {
            public void onStart() {
                // onStart puts -1 in the queue.
                got.add(-1);
            }

            public void onEvent(int code, Object data) {
                got.add(0);
            }

            public void onMessage(int code, Object data) {
                // onMessage passes the backend's code on, e.g. 1009 for a refused collect.
                got.add(code);
            }
        });
        // Waits up to 30 s; no call at all fails the assert.
        Integer code = got.poll(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(code != null);
        return code;
    }

    static UserFanListActivity openList(boolean fans) {
        // IsFanList picks the fans list when true and the follows list when false.
        Intent intent = new Intent(app(), UserFanListActivity.class).putExtra("IsFanList", fans).putExtra("FanListCount", 1);
        return Robolectric.buildActivity(UserFanListActivity.class, intent).setup().get();
    }

    /** The list row that shows the text, if any. */
    static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs from the text view until it reaches the direct child of a list, giving null if
        // the window root is reached first.
        while (v != null && !(v.getParent() instanceof android.widget.AbsListView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    static View find(View v, String text) {
        // Only an exact match of the whole text counts; the first match in depth-first order is
        // returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        // The array holds the found intent across calls of the condition, so a second started
        // activity is never consumed once one is found.
        until(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Whether the image view shows the bitmap the image loader loaded from url. */
    static boolean shows(View image, String url) {
        // Matches only a bitmap drawable whose bitmap the loader's memory cache holds for that
        // URL.
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable b && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()).contains(b.getBitmap());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static OtherProfileActivity openProfile(Store.User u) {
        Intent intent = new Intent(app(), OtherProfileActivity.class)
                .putExtra("UserRoleInfo", GroupMember.newBuilder().setUin(u.uin).setNickname(u.nickname).build().toByteArray());
        return Robolectric.buildActivity(OtherProfileActivity.class, intent).setup().get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store.User user(String name) {
        // Adds a user to the backend and uses the name as nickname, so screens can be searched for
        // it.
        Store.User u = Backend.store.addUser(name);
        u.nickname = name;
        return u;
    }

    /** Logs this device in as a new user, as a successful login leaves the session. */
    static Store.User login(String name) throws Exception {
        return login(user(name));
    }

    static Store.User login(Store.User u) throws Exception {
        // Clears the cached info first, so the wait below passes only once info has been fetched
        // again.
        UserSession.setUserInfo(null);
        UserSession.getCurrentUser().setUin(u.uin);
        UserSession.setLoginKey(u.loginKey);
        UserSession.saveLoginState(app());
        // Waits until the session holds user info again after the saved login.
        until(() -> UserSession.getUserInfo() != null);
        return u;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Polls up to 400 times, settling 50 ms between, then asserts the condition.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(condition.getAsBoolean());
    }
}
