/*
 * Robolectric tests of the find screens. Each test puts users, posts, gifts and sections into
 * static backend stores, then builds or launches an activity. It then polls the activity's views
 * with waitFor, which runs the main looper while replies come in on the backend's threads. The
 * stores are shared by every test, so clearFind empties the FindOps and PeopleOps lists before
 * each test, and logOut drops the session and the MainActivity references after it. Robolectric
 * only records activities the app starts, so tests read them with getNextStartedActivity and build
 * one from the captured intent when its page is needed.
 */
package gpbackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.TeldeLin.GP.R;
import com.TeldeLin.StartProgram;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.ActionActivity;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.ProblemListActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Activity.RecommendPostActivity;
import com.TeldeLin.View.Activity.SearchMainActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Activity.TaPostsActivity;
import com.TeldeLin.View.Fragment.SearchPostFragment;
import com.TeldeLin.View.Fragment.TypedListFragment;
import com.proto.model.*;

/** Find: discover and rankings, search, topics and typed lists, recommended posts and activities. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class FindTest {

    /**
     * Runs once for the class; noReplyShowsRetryAndRetryLoadsThePage calls it again to undo its
     * closed proxy port.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.useFromThisJvm();
    }

    /**
     * Users in Backend.store and posts from PostOps are not cleared and stay for later tests. The
     * search keywords 'qx' and 'zv' occur in no other test's posts or nicknames.
     */
    @Before
    public void clearFind() {
        FindOps.banners.clear();
        FindOps.actions.clear();
        FindOps.sections.clear();
        FindOps.boards.clear();
        FindOps.recommended.clear();
        FindOps.searches.clear();
        PeopleOps.gifts.clear();
    }

    /** Leaves no session and no main screen behind for the tests that follow. */
    @After
    public void logOut() {
        UserSession.logout(RuntimeEnvironment.getApplication());
        MainActivity.instance = MainActivity.mainInstance = null;
    }

    @Test
    public void findTabShowsDiscoverAndRankingsFromState() throws Exception {
        Store.User rose = user("Rose"), lily = user("Lily");
        flowers(rose, 3, now());
        flowers(lily, 5, now());
        // 86400 s is one day, so this gift is eight days old. The current ranking is expected to
        // show Lily with 5 above Rose with 3. The old ranking puts Rose first with 9, not 12, so
        // only the older gift counts there.
        flowers(rose, 9, now() - 8 * 86400);
        FindOps.sections.add(RecommendSection.newBuilder().setLabelId(7).setTitle("Guides")
                .addItems(RecommendItem.newBuilder().setItemId(70).setTitle("First steps")).build());
        FindOps.recommended.add(PostOps.addPost(0, rose.uin, "Picked by the editors", "text").id);
        Activity main = main();
        view(main, R.id.main_tab_find).performClick();
        waitFor(() -> hasText(main, "First steps"));
        ListView list = (ListView) main.findViewById(R.id.list);
        waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The row is taken from the adapter rather than from the view tree, because hasText sees
        // only the rows the ListView has laid out. Position getCount() - 2 is the one just above
        // the last.
        assertTrue(hasText(list.getAdapter().getView(list.getCount() - 2, null, list), "Picked by the editors"));
        assertTrue(hasText(main, "Guides"));
        view(main, R.id.more).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProblemListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(7, more.getIntExtra("label_id", 0));
        // The news page is built from the captured intent so that its title can be read.
        view(main, R.id.new_game_module_layout).performClick();
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(HtmlListPage.class, news).setup().get();
        assertEquals(main.getString(R.string.find_news), text(page, R.id.title));
        // Both rankings are awaited before the other fields are read.
        waitFor(() -> "Lily".equals(text(main, R.id.rank_user1_name)) && "Rose".equals(text(main, R.id.old_rank_user1_name)));
        assertEquals("Rose", text(main, R.id.rank_user2_name));
        assertEquals("5", text(main, R.id.rank_user1_flower));
        assertEquals("9", text(main, R.id.old_rank_user1_flower));
    }

    @Test
    public void searchFindsPostsAndUsersAndKeepsHotWords() throws Exception {
        Store.User hunter = user("Qx Hunter");
        PostOps.addPost(0, hunter.uin, "Dragon qx guide", "how to win");
        Activity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        type(search, "qx");
        waitFor(() -> hasText(search, "Dragon qx guide"));
        ((ViewPager) view(search, R.id.pager)).setCurrentItem(1);
        type(search, "qx h");
        waitFor(() -> hasText(search, "Qx Hunter"));
        // A new search screen, built after both searches, is expected to show 'qx' as its first
        // hot word.
        Activity again = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        waitFor(() -> text(again, R.id.widget_search_hotlist_layout_text1).equals("qx"));
    }

    @Test
    public void topicsPageAndTypedListsShowTheUsersPosts() throws Exception {
        RecommendSection.Builder guides = RecommendSection.newBuilder().setLabelId(8).setTitle("Guides");
        // 25 topics span more than one page. The first page shows 20 (Topic 20 but not Topic 21),
        // and the footer loads the other 5.
        for (int i = 1; i <= 25; i++)
            guides.addItems(RecommendItem.newBuilder().setItemId(800 + i).setTitle("Topic " + i));
        FindOps.sections.add(guides.build());
        Activity topics = Robolectric.buildActivity(ProblemListActivity.class,
                new Intent().putExtra("title", "Guides").putExtra("label_id", 8)).setup().get();
        waitFor(() -> hasText(topics, "Topic 20"));
        assertFalse(hasText(topics, "Topic 21"));
        // The topics stand in the list's header; its footer under them loads the next page.
        ExListView topicList = (ExListView) view(topics, R.id.list);
        waitFor(() -> { // the user scrolls down past the topics
            // Each step scrolls 400 px and lets waitFor run the looper so layout catches up. It
            // repeats until the last position, the footer, is visible.
            topicList.scrollListBy(400);
            return topicList.getLastVisiblePosition() == topicList.getCount() - 1;
        });
        // Once the last position is visible, the last child is the footer; a height above zero
        // shows it is laid out rather than collapsed.
        View footer = topicList.getChildAt(topicList.getChildCount() - 1);
        assertTrue(footer.getHeight() > 0);
        footer.performClick();
        waitFor(() -> hasText(topics, "Topic 25"));

        Store.User author = user("Author");
        for (int i = 1; i <= 25; i++)
            PostOps.addPost(0, author.uin, "Post " + i, "text");
        // 25 posts by one user: the first page holds 20 rows, and onLoadMore, called directly on
        // the page-0 fragment, brings the count to 25.
        Activity ta = Robolectric.buildActivity(TaPostsActivity.class, new Intent().putExtra("uin", author.uin)).setup().get();
        ListView list = (ListView) ta.findViewById(R.id.lv_user_base);
        waitFor(() -> rows(list) == 20);
        ((TypedListFragment) ((FragmentActivity) ta).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0")).onLoadMore();
        waitFor(() -> rows(list) == 25);
    }

    @Test
    public void recommendedPostsAndActivitiesOpenWhatTheyList() throws Exception {
        Store.User author = user("Editor");
        FindOps.boards.put(900, List.of(PostOps.addPost(0, author.uin, "Best of the week", "text").id));
        Activity board = Robolectric.buildActivity(RecommendPostActivity.class, new Intent().putExtra("ITEM_ID", 900)
                .putExtra("ITEM_TITLE", "Weekly").putExtra("ITEM_CONTENT", "picked posts")).setup().get();
        waitFor(() -> hasText(board, "Best of the week"));
        assertEquals("Weekly", text(board, R.id.title));

        FindOps.actions.add(ActionItem.newBuilder().setTitle("Summer event").setUrl("http://events.example/summer")
                .setDataType(BannerDataType.XXBBSBannerDataType_Web).build());
        Activity actions = Robolectric.buildActivity(ActionActivity.class).setup().get();
        ListView list = (ListView) actions.findViewById(R.id.list_view);
        waitFor(() -> hasText(actions, "Summer event"));
        // Position 1 is clicked while the list holds a single action, so the list keeps one row
        // ahead of it; that click is expected to open the web page.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webview_url").startsWith("http://events.example/summer?userinfo="));
    }

    @Test
    public void rankingPlacesTheUserAndSwitchesPeriods() throws Exception {
        Store.User me = user("Me");
        // Star1 to Star11 get 21 to 31 flowers and Me gets 1, all today. The top ten run from
        // Star11 (31) to Star2 (22), Star1 is 11th and Me is 12th. Me is therefore outside the
        // list, so my_rank shows beyond_rank and its dialog shows 12.
        for (int i = 1; i <= 11; i++)
            flowers(user("Star" + i), 20 + i, now());
        flowers(me, 1, now());
        flowers(me, 7, lastMonth());
        UserSession.getCurrentUser().setUin(me.uin);
        UserSession.setLoginKey(me.loginKey);
        UserSession.saveLoginState(RuntimeEnvironment.getApplication());
        Activity main = main();
        view(main, R.id.main_tab_find).performClick();
        waitFor(() -> "Star11".equals(text(main, R.id.rank_user1_name)));
        assertEquals("Star2", text(main, R.id.rank_user10_name));
        assertEquals(main.getString(R.string.beyond_rank), text(main, R.id.my_rank));
        view(main, R.id.my_rank).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("12", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_rank)).getText().toString());
        // Before the switch the old ranking shows rank_empty. The only gift not from today is Me's
        // 7, which the period shown first does not take.
        assertEquals(main.getString(R.string.rank_empty), text(main, R.id.old_rank_user1_name));
        // This is asserted right after the click with no waitFor, so the last-month names must
        // appear without waiting on another reply.
        view(main, R.id.last_month_rank).performClick();
        assertEquals("Me", text(main, R.id.old_rank_user1_name));
        assertEquals("7", text(main, R.id.old_rank_user1_flower));
    }

    @Test
    public void searchPagesResultsAndAnEmptyKeywordFindsNothing() throws Exception {
        Store.User author = user("Writer");
        for (int i = 1; i <= 25; i++)
            PostOps.addPost(0, author.uin, "Zv tip " + i, "text");
        Activity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments, so this finds the posts page at position 0; the topics test uses the same
        // lookup.
        SearchPostFragment posts = (SearchPostFragment) ((FragmentActivity) search).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        ListView list = (ListView) posts.getView().findViewById(R.id.list);
        type(search, " ");
        waitFor(() -> posts.getView().findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        type(search, "zv");
        // 25 matching posts: 20 appear on the first page and the other 5 after onLoadMore.
        waitFor(() -> rows(list) == 20);
        posts.onLoadMore();
        waitFor(() -> rows(list) == 25);
    }

    @Test
    public void noReplyShowsRetryAndRetryLoadsThePage() throws Exception {
        FindOps.sections.add(RecommendSection.newBuilder().setLabelId(9)
                .addItems(RecommendItem.newBuilder().setItemId(901).setTitle("Back again")).build());
        int closed;
        // Port 0 lets the system pick a free loopback port. The socket closes when the block ends,
        // so nothing listens on that port afterwards.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        // With the proxy port pointing there, the app's requests fail to connect and the
        // failed-load view is expected.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        Activity topics;
        try {
            topics = Robolectric.buildActivity(ProblemListActivity.class, new Intent().putExtra("label_id", 9)).setup().get();
            waitFor(() -> view(topics, R.id.view_load_data_failed).getVisibility() == View.VISIBLE);
        } finally {
            Backend.useFromThisJvm();
        }
        view(topics, R.id.view_load_data_failed).performClick();
        waitFor(() -> hasText(topics, "Back again"));
        assertEquals(View.GONE, view(topics, R.id.view_load_data_failed).getVisibility());
    }

    static int rows(ListView list) {
        // Gives -1 before an adapter is set, so a wait on a row count cannot pass early. Headers
        // and footers are subtracted so that only data rows count.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static int lastMonth() {
        // Three days before the first of this month, at the current time of day, which always
        // falls in the previous calendar month. Example: it is day 28 when that month has 30 days.
        return (int) java.time.ZonedDateTime.now().withDayOfMonth(1).minusDays(3).toEpochSecond();
    }

    static Activity main() throws Exception {
        for (Activity a : StartProgram.run(StartProgram.launch(), false))
            if (a instanceof MainActivity)
                return a;
        throw new AssertionError("MainActivity was not started");
    }

    static Store.User user(String nickname) {
        // addUser gets the lowercased nickname, and the nickname field then keeps its case: 'Qx
        // Hunter' is added as 'qx hunter'.
        Store.User u = Backend.store.addUser(nickname.toLowerCase());
        u.nickname = nickname;
        return u;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static void flowers(Store.User to, int count, int time) {
        // The gift id is one more than the number of gifts listed, so after clearFind the ids run
        // 1, 2, 3 in the order given.
        PeopleOps.gifts.add(new PeopleOps.Gift(PeopleOps.gifts.size() + 1, 0, to.uin, count, time, false));
    }

    /** Types into the search box and presses the keyboard's search key. */
    static void type(Activity search, String keyword) {
        EditText box = (EditText) ((ViewGroup) view(search, R.id.view_search_main_search)).getChildAt(0);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        TextView t = (TextView) a.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    static boolean hasText(Activity a, String text) {
        return hasText(a.getWindow().getDecorView(), text);
    }

    static boolean hasText(View v, String text) {
        // Searches depth first by substring, so 'Topic 2' would also match 'Topic 20'. Only views
        // in the tree are seen, which for a list means its laid-out rows.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (replies come in on the backend's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 steps, which is 40 s of looper time and at least 20 s of real time. The sleep
        // lets the backend threads reply between steps.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is tested again after the last step, so one that turns true on the 400th
        // step still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
