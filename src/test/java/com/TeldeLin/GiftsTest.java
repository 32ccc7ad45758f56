/*
 * Robolectric tests that drive the gift screens against an in-process backend, which is started
 * once for the class and shared by every test in it. Each test seeds gifts with GiftOps.add and
 * users with Backend.store, then opens screens with open(). Because screens load asynchronously,
 * each test waits with until() for the expected text before checking views, the clipboard, toasts
 * and backend counters. clickRow returns the intent a row tap started, so it chains straight into
 * open; texts and viewWith walk only visible views. Gift lists persist between tests, so package
 * names carry GiftOps.gifts.size() to stay distinct.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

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
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.SearchGiftActivity;
import com.TeldeLin.View.Dialog.LoginFailedAlertActivity;
import com.TeldeLin.View.Gift.GiftCenterActivity;
import com.TeldeLin.View.Gift.GiftDetailActivity;
import com.TeldeLin.View.Gift.GiftListActivity;
import com.TeldeLin.View.Gift.MyGameGiftActivity;
import com.TeldeLin.View.UserModule.LoginActivity;

import gpbackend.Backend;
import gpbackend.GiftOps;
import gpbackend.Store;

/** Gift centre, one game's gifts, taking a code, my gifts (current and overdue), gift search. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class GiftsTest {
    /**
     * Seconds in a day, because now() counts in epoch seconds: now() + DAY is one day ahead.
     */
    static final int DAY = 86400;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, so gifts, users and taken records added by one test are still there
        // in the next.
        StartProgram.startBackend();
    }

    @Test
    public void giftCentreListsGamesAndOpensAGamesGifts() throws Exception {
        // Appending the current gift count gives a package that no gift added earlier in the run
        // shares.
        String pkg = "com.game.centre" + GiftOps.gifts.size();
        // The trailing strings are the codes queued for the gift, handed out in order; the second
        // gift below shares the package, so the centre shows one game row for both.
        GiftOps.add(pkg, "Centre Quest", "Starter pack", 5, now() + DAY, now() + 2 * DAY, "C1", "C2");
        GiftOps.add(pkg, "Centre Quest", "Gold pack", 9, now() + DAY, now() + 2 * DAY, "C3");
        // Loading is asynchronous, so the game row may appear only after a few settle rounds.
        Activity centre = open(GiftCenterActivity.class, new Intent());
        until(() -> texts(centre).contains("Centre Quest"));
        // The row tap only starts an intent; open builds the activity it names.
        Activity list = open(clickRow(centre, "Centre Quest"));
        assertTrue(list instanceof GiftListActivity);
        until(() -> texts(list).contains("Gold pack"));
        assertTrue(texts(list).contains("Starter pack"));
        assertTrue(texts(list).contains("Centre Quest"));
    }

    @Test
    public void takingACodeShowsItAndLowersTheStock() throws Exception {
        // The honey balance is set so the price of 12 leaves a checkable 30 - 12 = 18.
        Store.User u = login("gifter");
        u.honeyCount = 30;
        GiftOps.Gift g = GiftOps.add("com.game.take" + GiftOps.gifts.size(), "Take Quest", "Silver pack", 12, now() + DAY, now() + 2 * DAY, "S-1", "S-2");
        // These two extras are all the list screen needs to load one game's gifts.
        Activity list = open(new Intent(app(), GiftListActivity.class).putExtra("GIFT_PACKAGE_NAME", g.packageName)
                .putExtra("GIFT_APP_NAME", g.appName));
        until(() -> texts(list).contains("Silver pack"));
        Activity detail = open(clickRow(list, "Silver pack"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exchange_gift_btn).getVisibility());
        // Clicks exchange and confirms the dialog; the backend answer arrives later, hence the
        // wait below.
        takeCode(detail);
        // S-1 is first in the queue, so it is the code handed out.
        until(() -> texts(detail).contains("S-1"));
        assertEquals(View.GONE, detail.findViewById(R.id.exchange_gift_btn).getVisibility());
        StartProgram.assertOnScreen(detail.findViewById(R.id.tv_code));
        assertCopies(detail.findViewById(R.id.iv_copy), "S-1");
        // Two codes were queued and one was taken, so one remains.
        assertEquals(1, g.codes.size());
        assertEquals(18, u.honeyCount);
        // The list screen holds the code now, and the backend lists the gift among the user's gifts.
        GiftListActivity.instance.onRefresh();
        until(() -> !GiftListActivity.refreshing);
        // The my-gifts screen reads the user's taken gifts from the backend, so the code shows
        // only if the exchange was recorded there.
        Activity mine = open(MyGameGiftActivity.class, new Intent());
        until(() -> texts(mine).contains("S-1"));
    }

    @Test
    public void myGiftsSplitsCurrentAndOverdueAndOpensTheCode() throws Exception {
        Store.User u = login("keeper");
        u.honeyCount = 100;
        GiftOps.Gift now = GiftOps.add("com.game.mine" + GiftOps.gifts.size(), "Mine Quest", "Fresh pack", 1, now() + DAY, now() + DAY, "F-9");
        // Stale pack differs from Fresh pack only in the sixth argument, now() - DAY instead of
        // now() + DAY, which is what the test expects to put it on the overdue page.
        GiftOps.Gift old = GiftOps.add("com.game.mine" + GiftOps.gifts.size(), "Mine Quest", "Stale pack", 1, now() + DAY, now() - DAY, "O-9");
        // Taken records are added directly, so no honey is charged; poll removes each gift's
        // single code.
        GiftOps.taken.add(new GiftOps.Taken(u.uin, now, now.codes.poll()));
        GiftOps.taken.add(new GiftOps.Taken(u.uin, old, old.codes.poll()));
        Activity mine = open(MyGameGiftActivity.class, new Intent());
        until(() -> texts(mine).contains("F-9") && texts(mine).contains("O-9"));
        // Child 0 of the pager is taken to be the current-gifts page, so Stale pack must be absent
        // from it.
        ListView got = (ListView) ((ViewGroup) mine.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.list);
        assertTrue(texts(got).contains("Fresh pack"));
        assertFalse(texts(got).contains("Stale pack"));
        // The copy button is looked up in the row that holds the gift name, so it copies that
        // row's code.
        assertCopies(((View) viewWith(got, "Fresh pack").getParent()).findViewById(R.id.iv_copy), "F-9");
        Activity detail = open(clickRow(mine, "Stale pack"));
        assertTrue(detail instanceof GiftDetailActivity);
        assertTrue(texts(detail).contains("O-9"));
        // For an overdue gift the copy view shows the out-of-date text instead of offering a copy.
        assertEquals(detail.getString(R.string.out_of_date), ((TextView) detail.findViewById(R.id.iv_copy)).getText().toString());
    }

    @Test
    public void searchListsOnlyMatchingGames() throws Exception {
        GiftOps.add("com.game.dragon" + GiftOps.gifts.size(), "Dragon Rally", "Dragon pack", 1, now() + DAY, now() + DAY, "D-1");
        GiftOps.add("com.game.other" + GiftOps.gifts.size(), "Farm Days", "Farm pack", 1, now() + DAY, now() + DAY, "R-1");
        Activity search = open(SearchGiftActivity.class, new Intent());
        // A tap on the hot-word row before any search opens nothing.
        ((ListView) search.findViewById(R.id.list)).performItemClick(null, 1, 0);
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);
        // The first EditText in the window, found regardless of visibility.
        EditText box = find(search.getWindow().getDecorView(), EditText.class);
        box.setText("Dragon");
        // Sends the keyboard's search action, the same path a user's search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> texts(search).contains("Dragon Rally"));
        assertFalse(texts(search).contains("Farm Days"));
        Activity list = open(clickRow(search, "Dragon Rally"));
        until(() -> texts(list).contains("Dragon pack"));
    }

    @Test
    public void takingIsRefusedOutOfStockOutOfDateShortOfHoneyOrLoggedOut() throws Exception {
        Store.User u = login("refused");
        u.honeyCount = 5;
        String pkg = "com.game.refuse" + GiftOps.gifts.size();
        // No trailing codes, so the gift has nothing to hand out.
        GiftOps.Gift empty = GiftOps.add(pkg, "Refuse Quest", "Empty pack", 1, now() + DAY, now() + DAY);
        // The fifth argument lies one second in the past, which the test pairs with the
        // out-of-date refusal.
        GiftOps.Gift late = GiftOps.add(pkg, "Refuse Quest", "Late pack", 1, now() - 1, now() + DAY, "L-1");
        // Priced at 6 against the user's 5 honey.
        GiftOps.Gift dear = GiftOps.add(pkg, "Refuse Quest", "Dear pack", 6, now() + DAY, now() + DAY, "P-1");
        // Each case pairs a gift with the string resource of the toast its refusal must show.
        Object[][] cases = {{empty, R.string.gift_out_of_count}, {late, R.string.gift_out_of_date}, {dear, R.string.gift_honey_not_enough}};
        Activity list = open(new Intent(app(), GiftListActivity.class).putExtra("GIFT_PACKAGE_NAME", pkg).putExtra("GIFT_APP_NAME", "Refuse Quest"));
        until(() -> texts(list).contains("Dear pack"));
        for (Object[] c : cases) {
            Activity detail = open(clickRow(list, ((GiftOps.Gift) c[0]).name));
            // Clearing toasts keeps the previous case's toast from satisfying this case's wait.
            ShadowToast.reset();
            takeCode(detail);
            until(() -> detail.getString((Integer) c[1]).equals(ShadowToast.getTextOfLatestToast()));
            // A refused exchange leaves the button in place, so the user can try again.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.exchange_gift_btn).getVisibility());
        }
        // Nothing was charged, Dear pack's code is still queued and the user has no taken record.
        assertEquals(5, u.honeyCount);
        assertEquals(1, dear.codes.size());
        assertTrue(GiftOps.taken.stream().noneMatch(t -> t.uin() == u.uin));

        // A login key the backend no longer knows is sent to the login-expired alert; logged out, the button asks to log in.
        u.loginKey = "expired";
        MainActivity.instance = null; // no main screen in this test; another test's may linger
        Activity detail = open(clickRow(list, "Dear pack"));
        takeCode(detail);
        // Each poll pops one started intent, so the wait holds once the popped intent is the alert
        // screen.
        until(() -> nextStarted(LoginFailedAlertActivity.class));
        UserSession.logout(app());
        // After logout the button must not call the backend; it starts the login screen instead.
        detail.findViewById(R.id.exchange_gift_btn).performClick();
        until(() -> nextStarted(LoginActivity.class));
    }

    /** Presses the exchange button and confirms the gift dialog. */
    static void takeCode(Activity detail) throws Exception {
        detail.findViewById(R.id.exchange_gift_btn).performClick();
        // Lets the dialog be shown before it is fetched as the latest dialog.
        StartProgram.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
    }

    /** Taps the copy button, which must be on screen, and checks that the code is on the clipboard. */
    static void assertCopies(View copy, String code) {
        // A click on a view off screen would prove nothing about what a user can reach.
        StartProgram.assertOnScreen(copy);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app().getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the list row that shows text and returns the intent the screen started. */
    static Intent clickRow(Activity a, String text) throws Exception {
        // viewWith matches on a substring, so the first visible text containing the string in tree
        // order is used.
        View row = viewWith(a.getWindow().getDecorView(), text);
        ListView list = null;
        View child = row;
        // Climbs from the text to the row the ListView holds directly; the text must lie inside a
        // ListView.
        while (!(child.getParent() instanceof ListView))
            child = (View) child.getParent();
        list = (ListView) child.getParent();
        int position = list.getPositionForView(child);
        // Emptying the started-activity queue makes the returned intent the one this click caused,
        // or null if it started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        StartProgram.settle(50);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Pops the next started intent, so calling it consumes it; false when none is queued.
     */
    static boolean nextStarted(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(cls.getName());
    }

    static Activity open(Class<? extends Activity> cls, Intent intent) throws Exception {
        // setClass gives the intent an explicit component, which the one-argument open reads.
        return open(intent.setClass(app(), cls));
    }

    static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by name from the intent's component, so implicit intents
        // cannot be opened this way.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume; the settle lets work it posted
        // run.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        StartProgram.settle(100);
        return a;
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE hides its whole subtree, and a match
     * is any TextView whose text contains the string.
     */
    static View viewWith(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Unlike viewWith, this ignores visibility and returns the first instance in depth-first
     * order.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v))
            return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of the visible views under v, one a line. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        // Every TextView subclass counts, buttons and edit boxes included, so contains() checks on
        // the result match across the whole screen.
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** Waits (20 s at most) while the main looper runs until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        // Checked once before settling, so a condition that already holds costs no wait; the final
        // assertion fails the test if 400 rounds pass.
        boolean held = condition.getAsBoolean();
        for (int i = 0; i < 400 && !held; i++) {
            StartProgram.settle(50);
            held = condition.getAsBoolean();
        }
        assertTrue(held);
    }

    /** Logs this device in as a new backend user, as a successful login leaves the session. */
    static Store.User login(String name) {
        // The backend assigns the new user's uin and login key, which the app session then copies.
        Store.User u = Backend.store.addUser(name);
        UserSession.getCurrentUser().setUin(u.uin);
        UserSession.setLoginKey(u.loginKey);
        // Saving makes the stored session read as logged in to screens created afterwards.
        UserSession.saveLoginState(app());
        return u;
    }

    static int now() {
        // Integer epoch seconds, the unit the gift times above are given in.
        return (int) (System.currentTimeMillis() / 1000);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
