/*
 * Drives the messaging screens under Robolectric against the in-process backend that StartProgram
 * starts once for the class. Each test creates users in Backend.store, logs the device in as one
 * of them through UserSession, and seeds messages, replies, blocks or pushes through MessageOps,
 * PostOps and PushManager. It then opens activities and checks visible text, toasts, notifications
 * and started intents. Waiting goes through until and started, which let the main looper run in 50
 * ms steps before asserting. The tests share the store and static state such as MessageOps.blocks
 * and MainActivity.instance.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Chat.BlockListActivity;
import com.TeldeLin.View.Chat.ChatActivity;
import com.TeldeLin.View.Dialog.ComfirmDialogActivity;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.d.request.InfoCallback;
import com.TeldeLin.d.request.RecordApi;
import com.TeldeLin.model.UserInfo;
import com.igexin.sdk.PushManager;
import com.proto.model.GroupMember;

import gpbackend.Backend;
import gpbackend.MessageOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** Messages: the notification centre, chat between two users, the block list and pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {

    /**
     * Runs once per class, so every test in it shares one backend and its store.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void notificationCentreListsThreadsAndReplies() throws Exception {
        // ann is the logged-in user; bob exists only in the store and acts through MessageOps.
        Store.User ann = login("ann"), bob = user("bob");
        MessageOps.send(bob.uin, ann.uin, "hello ann");
        PostOps.P post = PostOps.addPost(0, ann.uin, "", "ann's post");
        // Records bob's comment on ann's post as a reply to her, which is what the second tab of
        // the centre lists.
        MessageOps.replied(post, PostOps.addComment(post, 0, bob.uin, "nice post"));

        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app(), NotificationActivity.class)).setup().get();
        // The thread row shows the last message text and the sender's nickname, so both are looked
        // for in the flattened screen text.
        until(() -> texts(centre).contains("hello ann"));
        assertTrue(texts(centre).contains("bob"));
        ((ViewGroup) centre.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
        until(() -> texts(centre).contains("nice post"));
        assertTrue(texts(centre).contains("ann's post"));
        // Viewing the replies tab is expected to clear ann's type-1 unread count, while the
        // message thread, never opened, keeps its one unread message.
        assertEquals(0, Backend.store.unread(ann.uin, 1));
        assertEquals(1, Backend.store.unread(ann.uin, 0));
    }

    @Test
    public void deletedThreadLeavesTheCentreUntilANewMessage() throws Exception {
        Store.User joe = login("joe"), kim = user("kim");
        MessageOps.send(kim.uin, joe.uin, "old news");
        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        until(() -> texts(centre).contains("old news"));
        ListView threads = centre.findViewById(R.id.lstMessage);
        // Index and position 1 are used for the thread row, as in the item click of the chat test;
        // the long click brings up the confirm dialog.
        threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(1), 1, 1);
        // Gives the dialog time to appear before ShadowDialog is asked for the latest one.
        StartProgram.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        until(() -> !texts(centre).contains("old news"));
        // Deleting the thread is expected to clear its unread count too.
        assertEquals(0, Backend.store.unread(joe.uin, 0));
        MessageOps.send(kim.uin, joe.uin, "fresh");
        // A fresh message brings the thread back; the chat must show it but not the deleted "old
        // news".
        ChatActivity chat = openChat(kim);
        until(() -> texts(chat).contains("fresh"));
        assertFalse(texts(chat).contains("old news"));
    }

    @Test
    public void chatShowsHistoryAndSendsToTheOtherUser() throws Exception {
        Store.User amy = login("amy"), ben = user("ben");
        MessageOps.send(ben.uin, amy.uin, "hi amy");
        NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        until(() -> texts(centre).contains("hi amy"));
        ListView threads = centre.findViewById(R.id.lstMessage);
        threads.performItemClick(threads.getChildAt(1), 1, 1);
        // The item click starts the chat through an intent, which started picks up and builds.
        ChatActivity chat = (ChatActivity) started(ChatActivity.class);
        until(() -> texts(chat).contains("hi amy"));
        // Opening the chat marks amy's unread messages read.
        assertEquals(0, Backend.store.unread(amy.uin, 0));

        InputSystemView input = chat.findViewById(R.id.view_inputsystem);
        input.getInputEditText().setText("hello ben");
        input.findViewById(R.id.btn_sendMsg).performClick();
        // The success toast is the signal that the send round trip has finished, so the checks
        // below run after it.
        until(() -> chat.getString(R.string.text_send_msg_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(chat).contains("hello ben"));
        // A successful send also empties the input box.
        assertEquals("", input.getInputEditText().getText().toString());
        // On ben's side: the message is in his chat with amy and in his unread count.
        assertTrue(Backend.store.messages.stream().anyMatch(m -> m.from == amy.uin && m.to == ben.uin && m.text.equals("hello ben")));
        // The callback runs on another thread, so its result is handed over through a blocking
        // queue.
        BlockingQueue<Object> counts = new LinkedBlockingQueue<>();
        RecordApi.loadUserInfo(ben.uin, ben.loginKey, new InfoCallback() {
            public void onSuccess(UserInfo info) { counts.add(info.getNewMessageCount()); }
            // A failed load puts a string in the queue, so the assert below fails at once rather
            // than waiting out the poll.
            public void onFailure() { counts.add("failed"); }
        });
        // Waits up to 20 s for the callback; ben has one new message, amy's "hello ben".
        assertEquals(1, counts.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void blockFromChatAndUnblockInTheBlockList() throws Exception {
        Store.User cat = login("cat"), dan = user("dan");
        ChatActivity chat = openChat(dan);
        // The top bar's right button opens a popup window; its block and block-list entries are
        // found in the latest popup's content view.
        chat.findViewById(R.id.topbar_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.set_black).performClick();
        // The block is checked first in the backend's map, then by the toast the chat shows once
        // it has the reply.
        until(() -> MessageOps.blocks.getOrDefault(cat.uin, List.of()).contains(dan.uin));
        until(() -> chat.getString(R.string.make_block_success).equals(ShadowToast.getTextOfLatestToast()));

        chat.findViewById(R.id.topbar_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.black_list).performClick();
        BlockListActivity blocked = (BlockListActivity) started(BlockListActivity.class);
        until(() -> texts(blocked).contains("dan"));
        blocked.findViewById(dan.uin).performClick(); // the row's cancel button carries the user id
        // Unblocking removes dan from cat's list in the backend, then his row leaves the screen.
        until(() -> !MessageOps.blocks.get(cat.uin).contains(dan.uin));
        until(() -> !texts(blocked).contains("dan"));
        // The block list sets result code 4 after the unblock, which this test expects.
        assertEquals(4, shadowOf(blocked).getResultCode());
    }

    @Test
    public void pushOfANewMessageShowsANotificationThatOpensTheCentre() throws Exception {
        Store.User eve = login("eve"), fay = user("fay");
        // Push must be switched on and bound to the user's uin as alias before a message to eve
        // produces a notification.
        PushManager.getInstance().turnOnPush(app());
        PushManager.getInstance().bindAlias(app(), "" + eve.uin);
        MessageOps.send(fay.uin, eve.uin, "ping eve");
        Notification shown = notification();
        // The notification's text is the message itself.
        assertEquals("ping eve", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intent tells which screen a tap on the notification opens.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        MainActivity.instance = null; // no main screen behind the notification
        // The centre is built from the notification's own intent, as when the user taps it.
        ActivityController<NotificationActivity> opened = Robolectric.buildActivity(NotificationActivity.class, opens).setup();
        until(() -> texts(opened.get()).contains("ping eve"));
        // Turning the screen recreates the centre and opens no splash.
        opened.recreate();
        // Drains every activity started so far, so no splash screen may appear at any point after
        // the push.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse(started.getComponent().getClassName().endsWith("SplashActivity"));
    }

    @Test
    public void pushTypesLeadWhereTheyShouldAndOnlyWhileOn() throws Exception {
        Store.User gus = login("gus");
        PushManager.getInstance().turnOnPush(app());
        PushManager.getInstance().bindAlias(app(), "" + gus.uin);
        // A type-1 push opens the centre at position 1; -1 is only the default if the extra is
        // missing.
        push(gus, "{\"msgString\":\"re\",\"data\":{\"type\":1}}");
        assertEquals(1, shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("position", -1));
        push(gus, "{\"msgString\":\"event\",\"data\":{\"type\":2,\"openUrl\":\"http://www.portal.example/e.html\"}}");
        Intent web = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(SimpleWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.portal.example/e.html", web.getStringExtra("webview_url"));
        push(gus, "{\"msgString\":\"shop\",\"data\":{\"type\":3}}");
        assertEquals(MarketMainActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // Offline, an event push asks in a dialog whose right button opens the page.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        push(gus, "{\"msgString\":\"event\",\"data\":{\"type\":2,\"openUrl\":\"http://www.portal.example/e.html\"}}");
        ComfirmDialogActivity dialog = (ComfirmDialogActivity) started(ComfirmDialogActivity.class);
        assertTrue(texts(dialog).contains("event"));
        dialog.findViewById(R.id.button_right).performClick();
        assertEquals(SimpleWebViewActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // Push off, or bound to another user: nothing arrives.
        PushManager.getInstance().bindAlias(app(), "1");
        push(gus, "{\"msgString\":\"x\",\"data\":{\"type\":0}}");
        PushManager.getInstance().bindAlias(app(), "" + gus.uin);
        PushManager.getInstance().turnOffPush(app());
        push(gus, "{\"msgString\":\"x\",\"data\":{\"type\":0}}");
        // No notification is showing after the last push, which push() delivered on a cleared
        // manager.
        assertEquals(0, shadowOf(nm()).size());
    }

    @Test
    public void chatRefusalsPagingAndExpiredLogin() throws Exception {
        Store.User hal = login("hal"), ida = user("ida");
        // ida blocks hal, so hal's sends to ida are refused; the list is made on first use and
        // then shared.
        MessageOps.blocks.computeIfAbsent(ida.uin, k -> new CopyOnWriteArrayList<>()).add(hal.uin);
        for (int i = 1; i <= 25; i++)
            MessageOps.send(ida.uin, hal.uin, "m" + i).time -= (25 - i) * 60;
        ChatActivity chat = openChat(ida);
        ListView list = chat.findViewById(R.id.list_message);
        // The adapter count includes header and footer views, so they are subtracted; the first
        // page holds 20 of the 25 messages.
        until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);
        // Pull-to-refresh loads the older page, bringing the count to all 25.
        chat.onRefresh();
        until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 25);

        // Blocked by ida: the send is refused and nothing is stored; an empty text is not sent at all.
        InputSystemView input = chat.findViewById(R.id.view_inputsystem);
        int stored = Backend.store.messages.size();
        input.getInputEditText().setText("let me in");
        input.findViewById(R.id.btn_sendMsg).performClick();
        until(() -> chat.getString(R.string.text_send_msg_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A text of only spaces gets the empty toast at once, with no request, so no waiting is
        // needed before the assert.
        input.getInputEditText().setText("   ");
        input.findViewById(R.id.btn_sendMsg).performClick();
        assertEquals(chat.getString(R.string.text_send_msg_empty), ShadowToast.getTextOfLatestToast());
        // Neither the refused send nor the blank one added a message to the store.
        assertEquals(stored, Backend.store.messages.size());

        // A login key the server no longer knows: the centre's request asks to log in again.
        UserSession.setLoginKey("expired");
        MainActivity.instance = null; // no main screen in this test; another test's may linger
        // Building the centre with an unknown key makes its request fail, which must start the
        // login-failed alert.
        Robolectric.buildActivity(NotificationActivity.class).setup();
        started(LoginFailedAlertActivity.class);
    }

    @Test
    public void mainScreenDotsShowUnreadMessagesAndHideOnceRead() throws Exception {
        Store.User lea = login("lea"), max = user("max");
        MessageOps.send(max.uin, lea.uin, "are you there");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<View> dots = new ArrayList<>();
        // Collects every view with the dot id in the main window, since each tab has its own dot.
        find(main.get().getWindow().getDecorView(), R.id.notify_tip_dot, dots);
        assertEquals(3, dots.size()); // home, video and mine tabs
        // ann's single unread message from max must show a dot on all three tabs.
        until(() -> dots.stream().allMatch(d -> d.getVisibility() == View.VISIBLE));
        ChatActivity chat = openChat(max);
        until(() -> texts(chat).contains("are you there"));
        // Cycling main through stop and restart brings it back to the front, where the dots must
        // hide once the chat has read the message.
        main.pause().stop().restart().start().resume();
        until(() -> dots.stream().allMatch(d -> d.getVisibility() == View.GONE));
        assertEquals(0, Backend.store.unread(lea.uin, 0));
    }

    /**
     * Robolectric's application, used as the context for intents and system services.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store.User user(String name) {
        // Adds a user to the backend and sets the nickname to the name, so screens can be searched
        // for it.
        Store.User u = Backend.store.addUser(name);
        u.nickname = name;
        return u;
    }

    /** Logs this device in as a new user, as a successful login leaves the session. */
    static Store.User login(String name) {
        Store.User u = user(name);
        UserSession.getCurrentUser().setUin(u.uin);
        UserSession.setLoginKey(u.loginKey);
        // Persists the uin and key set above, so activities built later find a logged-in session.
        UserSession.saveLoginState(app());
        return u;
    }

    /** Opens the chat with other as the thread list and the profile do. */
    static ChatActivity openChat(Store.User other) throws Exception {
        // The chat reads the other user as a serialized protobuf member in the UserRoleInfo extra;
        // an empty head URL leaves the avatar unset.
        GroupMember member = GroupMember.newBuilder().setUin(other.uin).setNickname(other.nickname).build();
        Intent intent = new Intent(app(), ChatActivity.class).putExtra("self_uin", UserSession.getCurrentUser().getUin())
                .putExtra("other_uin", other.uin).putExtra("other_head_url", "").putExtra("UserRoleInfo", member.toByteArray());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Lets the chat's first load run before the caller starts checking it.
        StartProgram.settle(300);
        return chat;
    }

    static void push(Store.User to, String json) throws Exception {
        // Clears earlier notifications so notification() returns the one from this push.
        nm().cancelAll();
        // Hands the JSON to PushManager as UTF-8 bytes addressed to the user's uin as alias.
        PushManager.deliver("" + to.uin, json.getBytes(StandardCharsets.UTF_8));
        StartProgram.settle(100);
    }

    static NotificationManager nm() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown, waiting for it. */
    static Notification notification() throws Exception {
        until(() -> shadowOf(nm()).size() > 0);
        // After the cancelAll in push, the first notification is the one just shown.
        return shadowOf(nm()).getAllNotifications().get(0);
    }

    /** Brings up the activity the program started next, which must be of class cls. */
    static Activity started(Class<? extends Activity> cls) throws Exception {
        Intent next = null;
        // Polls for up to 400 steps of 50 ms for an activity to be started.
        for (int i = 0; i < 400 && next == null; i++) {
            StartProgram.settle(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Builds and sets up the started activity from its own intent, then lets its first load
        // run.
        Activity a = Robolectric.buildActivity(cls, next).setup().get();
        StartProgram.settle(200);
        return a;
    }

    /** Waits (20 s at most) while the main looper runs until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        // Stops early once the condition holds; the final assert reports a timeout as a failure.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Adds every view in the tree with the id to out, nested matches included.
     */
    static void find(View v, int id, List<View> out) {
        if (v.getId() == id)
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), id, out);
    }

    /**
     * Joins the text of every visible TextView, one per line, so tests can check with contains.
     */
    static String texts(Activity a) {
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View v, StringBuilder out) {
        // A hidden view hides its whole subtree, so text inside it never counts as shown.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
