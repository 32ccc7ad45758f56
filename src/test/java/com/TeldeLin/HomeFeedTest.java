/*
 * Robolectric tests that drive the main activity's home feed against the backend started once per
 * class by StartProgram. Each test seeds posts through PostOps, starts MainActivity with
 * PostsTest.start, and waits with await until the expected texts appear before touching any view.
 * The helpers below find the feed list by its wrapped adapter, build pull gestures from raw touch
 * events, scroll to and tap the footer, and read post titles from the adapter itself. Before each
 * test a new user logs in as a member of a group named Feed group. The one test that moves the
 * proxy restores it in a finally block, so tests after it reach the backend again.
 */
package com.TeldeLin;

import static com.TeldeLin.PostsTest.await;
import static com.TeldeLin.PostsTest.find;
import static com.TeldeLin.PostsTest.start;
import static com.TeldeLin.PostsTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.HomePostListAdapter;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.database.HomeInfoDao;
import com.proto.model.GroupMember;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;

import gpbackend.Backend;
import gpbackend.GroupOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** The home tab's feed: refresh and paging, its HomeInfo cache, and the actions of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {
    /**
     * Set again before every test by userAndGroup, so no test sees another test's user or group.
     */
    Store.User me;
    GroupOps.Group group;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before the first test of the class, not once per test.
        StartProgram.startBackend();
    }

    @Before
    public void userAndGroup() {
        // The nanoTime suffix gives each test's user a different name from every earlier one on
        // the shared backend.
        me = Backend.store.addUser("reader" + System.nanoTime());
        group = PostsTest.logInAsMemberOf(me, "Feed group");
    }

    /**
     * A list with header or footer views hands back a HeaderViewListAdapter from getAdapter, so
     * the feed is found by the adapter it wraps. A plain instanceof check on getAdapter would
     * never match HomePostListAdapter.
     */
    static ExListView feed(MainActivity main) {
        return find(main.getWindow().getDecorView(), ExListView.class, v -> v.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter() instanceof HomePostListAdapter);
    }

    /** Points this JVM's proxies (the way to the stand-in backend) at a loopback port. */
    static void proxyAt(int port) {
        // Both properties get the same port, so plain and secure requests go to the same place.
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** A finger drawn down the list from its top, far enough to release into a refresh. */
    static void pullDown(ExListView list) {
        pullDown(list, 420);
    }

    /**
     * Sends down at y 20, a move halfway, a move to `to`, then up at `to`, all at x 100 with one
     * timestamp. With the default 420 the moves land at 220 and 420, a drag of 400 pixels; with 80
     * they land at 50 and 80, a drag of only 60.
     */
    static void pullDown(ExListView list, int to) {
        long t = SystemClock.uptimeMillis();
        // Each pair holds the event action and its y coordinate.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, (20 + to) / 2}, {MotionEvent.ACTION_MOVE, to},
                {MotionEvent.ACTION_UP, to}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
    }

    /** Scrolls to the last post and taps the footer under it. */
    static void tapTheFooter(ExListView list) throws Exception {
        // getCount includes the header and footer rows, so count − 1 is the footer and count − 2
        // the row just above it.
        list.setSelection(list.getCount() - 2);
        await(() -> list.getLastVisiblePosition() == list.getCount() - 1); // as the layout places it
        // Once the last position is visible, the list's last child on screen is the footer.
        PostDetailTest.tap(list.getChildAt(list.getChildCount() - 1));
    }

    /**
     * Titles come from the adapter's items, not the views, so rows scrolled off screen are counted
     * too.
     */
    static List<String> titles(ExListView list) {
        List<String> out = new ArrayList<>();
        for (Object p : ((HomePostListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems())
            out.add(((Post) p).getTitle());
        return out;
    }

    @Test
    public void pullingDownShowsANewPostAndTheFooterLoadsTheNextPage() throws Exception {
        // Twenty-one posts fill the first page of 20 and leave one, Feed post 1, for the footer's
        // next page.
        for (int i = 1; i <= 21; i++)
            PostOps.addPost(group.id, me.uin, "Feed post " + i, "body " + i);
        MainActivity main = start();
        // Waits for Feed post 21, the newest, which heads the first page.
        await(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Feed post 21"));
        ExListView list = feed(main);
        assertEquals(20, titles(list).size());

        PostOps.addPost(group.id, me.uin, "Fresh post", "new");
        pullDown(list);
        // The pull's ACTION_DOWN also lands on a row, so the next assertion checks that the drag
        // was not taken as a tap.
        StartProgram.settle(100); // the time a row's click would take
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the pull opens no post
        await(() -> texts(list, new ArrayList<>()).contains("Fresh post"));
        pullDown(list, 80); // a short pull springs back
        StartProgram.settle(100);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PostDetailTest.tap(find(list, TextView.class, v -> "Fresh post".contentEquals(v.getText()))); // a plain tap opens its post
        StartProgram.settle(100);
        assertEquals(PostInfoDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Scrolling up brings the header back into view, so its text can be checked.
        list.scrollListBy(-1000); // back up to the list's top
        StartProgram.settle(100);
        assertTrue(!texts(list, new ArrayList<>()).contains("正在刷新...")); // the header closes
        // After the refresh the page is Fresh post followed by Feed post 21 down to Feed post 3: 1
        // + 19 = 20 rows, so index 19 holds Feed post 3.
        assertEquals("Feed post 3", titles(list).get(19));

        tapTheFooter(list);
        // The footer's page appends Feed post 2 and Feed post 1, giving 20 + 2 = 22 rows.
        await(() -> titles(list).size() == 22);
        assertEquals(List.of("Feed post 2", "Feed post 1"), titles(list).subList(20, 22));
        tapTheFooter(list); // past the last page the footer says there is no more
        await(() -> texts(list, new ArrayList<>()).contains("没有更多了"));
        assertEquals(22, titles(list).size());
    }

    @Test
    public void theNextStartShowsTheCachedFeedWithoutTheNetwork() throws Exception {
        PostOps.addPost(group.id, me.uin, "Cached post", "kept for later");
        MainActivity main = start();
        await(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Cached post"));
        // The cache is written off the main thread, so the test polls for the row instead of
        // asserting at once.
        await(() -> new HomeInfoDao(main).getHomeInfos(me.uin).size() == 1); // written on a thread of its own
        int closed;
        // Port 0 lets the system pick a free loopback port; the backlog of 1 is all this socket
        // needs.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort(); // once closed nobody listens there: pointed at it, the next start has no network
        }
        proxyAt(closed);
        try {
            MainActivity next = start();
            View root = next.getWindow().getDecorView();
            await(() -> texts(root, new ArrayList<>()).contains("Cached post"));
            // The load-failed view stays hidden, so the cached feed counts as a successful load.
            assertEquals(View.GONE, next.findViewById(R.id.view_load_data_failed).getVisibility());
        } finally {
            // Points the proxy back at the backend even when an assertion above fails.
            proxyAt(Backend.port());
        }
    }

    @Test
    public void aRowLikesAndOpensItsGroupAuthorAndPictures() throws Exception {
        Store.User author = Backend.store.addUser("pictured");
        // Photos are added to the backend's post after it is created and before the app starts and
        // fetches it.
        PostOps.P post = PostOps.addPost(group.id, author.uin, "Row post", "a<图0>b<图1>");
        for (int i = 0; i < 2; i++)
            post.photos.add(PhotoInfo.newBuilder().setSmallPicUrl("http://pics.example/s" + i).setBigPicUrl("http://pics.example/b" + i).build());
        MainActivity main = start();
        View root = main.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("Row post"));

        // Rows reuse the same view ids, so isShown restricts the match to a row on screen.
        find(root, View.class, v -> v.getId() == R.id.item_homeview_listview_zan_layout && v.isShown()).performClick();
        // The first click must record the like on the backend and then show 1 in the row's
        // counter; the second click must undo both.
        await(() -> post.likes.contains(me.uin));
        await(() -> "1".equals(((TextView) root.findViewById(R.id.item_homeview_listview_heart_text)).getText().toString()));
        find(root, View.class, v -> v.getId() == R.id.item_homeview_listview_zan_layout && v.isShown()).performClick(); // again: unlike
        await(() -> post.likes.isEmpty());
        await(() -> "0".equals(((TextView) root.findViewById(R.id.item_homeview_listview_heart_text)).getText().toString()));

        find(root, View.class, v -> v.getId() == R.id.item_homeview_listview_group_layout && v.isShown()).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
        // Building the group page from the captured intent checks that the intent alone carries
        // enough to load and show the group.
        GroupDetailActivity groupPage = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        await(() -> texts(groupPage.getWindow().getDecorView(), new ArrayList<>()).contains("Feed group"));
        // Opening the group page also sets AppState.currentGroup to the tapped row's group.
        assertEquals(group.id, AppState.currentGroup.getGroupId());

        root.findViewById(R.id.item_homeview_listview_name).performClick();
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The profile intent carries the author as a serialized GroupMember under the UserRoleInfo
        // key.
        assertEquals(author.uin, GroupMember.parseFrom(open.getByteArrayExtra("UserRoleInfo")).getUin());
        OtherProfileActivity profile = Robolectric.buildActivity(OtherProfileActivity.class, open).setup().get();
        await(() -> texts(profile.getWindow().getDecorView(), new ArrayList<>()).contains("pictured"));

        // The second picture view opens the pager at zero-based position 1, with big and small
        // URLs passed in photo order.
        root.findViewById(R.id.item_homeview_listview_content_img2).performClick();
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", -1));
        assertArrayEquals(new String[] {"http://pics.example/b0", "http://pics.example/b1"}, open.getStringArrayExtra("urls"));
        assertArrayEquals(new String[] {"http://pics.example/s0", "http://pics.example/s1"}, open.getStringArrayExtra("ThumbnailUrls"));
        PicGetOnlineViewpagerActivity pictures = Robolectric.buildActivity(PicGetOnlineViewpagerActivity.class, open).setup().get();
        // The page label is position + 1 over the photo count: 1 + 1 = 2 of 2.
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.tv_page)).getText().toString());
        assertTrue(pictures.findViewById(R.id.viewpager_pic).isShown());
    }

    @Test
    public void anEmptyFeedSaysWhetherAGroupIsJoinedAndRefreshes() throws Exception {
        MainActivity main = start();
        View root = main.getWindow().getDecorView();
        // With no posts in the group, the view for an empty post list appears.
        await(() -> find(root, View.class, v -> v.getId() == R.id.view_no_data_post && v.isShown()) != null);
        PostOps.addPost(group.id, me.uin, "Late post", "");
        // Tapping the empty view runs a refresh, which picks up the post added just before.
        find(root, View.class, v -> v.getId() == R.id.view_no_data_post && v.isShown()).performClick();
        await(() -> texts(root, new ArrayList<>()).contains("Late post"));

        // Removing the user's role leaves no group, so the refresh returns nothing and the
        // no-group view replaces the no-post one.
        group.roles.remove(me.uin); // no group left: an empty refresh clears the list and says so
        pullDown(feed(main));
        await(() -> find(root, View.class, v -> v.getId() == R.id.view_no_data_group && v.isShown()) != null);
        assertTrue(!texts(root, new ArrayList<>()).contains("Late post"));
        assertTrue(texts(root, new ArrayList<>()).contains(main.getString(R.string.view_no_data_my_joined_group)));
        // An empty refresh also clears this user's cached rows, so the next start cannot show the
        // removed post.
        assertTrue(new HomeInfoDao(main).getHomeInfos(me.uin).isEmpty());
    }
}
