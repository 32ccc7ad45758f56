/*
 * Robolectric tests that drive the profile screens against an in-process backend started once for
 * the class. Each test logs in, seeds users, posts, photos or ranks straight into the backend's
 * store, opens a screen, then polls with until for its asynchronous load to show. Clicks are
 * followed by taking the activity they started with next, or by reading the recorded start intent,
 * so each step asserts on the screen the previous one opened. The helpers at the end build a post
 * list screen, count its data rows and tap a row the way a user would.
 */
package com.TeldeLin;

import static com.TeldeLin.PeopleTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.TaPostsActivity;
import com.TeldeLin.View.Fragment.UserPhotoFragment;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.UserModule.UserHonorActivity;
import com.TeldeLin.View.UserModule.UserPostListActivity;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;
import com.proto.model.RankInfo;

import gpbackend.PostOps;
import gpbackend.Store;

/** People: another user's posts and photos, my posts and favourites, honours. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class ProfilePagesTest {

    /**
     * Runs once before any test of the class, so all tests share one backend and the data each one
     * adds stays in its store.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void profileOpensTheirPostsAndAPost() throws Exception {
        login("tia");
        Store.User otto = user("otto3");
        PostOps.addPost(0, otto.uin, "otto writes", "text");
        // A post by another user, so the list checks below show that only otto's posts are listed.
        PostOps.addPost(0, user("someone").uin, "not otto", "text");
        OtherProfileActivity profile = openProfile(otto);
        // The count must read 1, which counts otto's post and not the other user's.
        until(() -> text(profile, R.id.tv_activity_count).equals("1"));
        profile.clickTaPosts(null);
        TaPostsActivity ta = next(TaPostsActivity.class);
        until(() -> row(ta, "otto writes") != null);
        assertNull(row(ta, "not otto"));
        click(row(ta, "otto writes"));
        PostInfoDetailActivity detail = next(PostInfoDetailActivity.class);
        until(() -> find(detail.getWindow().getDecorView(), "otto writes") != null);
    }

    @Test
    public void mineTabOpensMyPostsAndFavourites() throws Exception {
        Store.User me = login("mia");
        PostOps.addPost(0, me.uin, "my own post", "text");
        // Adding mia's uin to collects makes this other user's post one of her favourites, while
        // the post above is her own; each list must show one and not the other.
        PostOps.addPost(0, user("fav").uin, "a post I keep", "text").collects.add(me.uin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the start intents that setup recorded, so the getNextStartedActivity check
        // further down reads the one the row click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ; // what the start opens besides
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.btn_profile_post).performClick();
        UserPostListActivity mine = next(UserPostListActivity.class);
        until(() -> row(mine, "my own post") != null);
        assertNull(row(mine, "a post I keep"));
        click(row(mine, "my own post"));
        assertEquals(PostInfoDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bar_collection).performClick();
        UserPostListActivity favourites = next(UserPostListActivity.class);
        until(() -> row(favourites, "a post I keep") != null);
        assertNull(row(favourites, "my own post"));
    }

    @Test
    public void photosTabPagesTheirPicturesAndOpensOne() throws Exception {
        login("pia");
        Store.User otto = user("otto4");
        // Two posts by otto, the first with 20 photos and the second with 12, each url ending in
        // post id and photo index, so the order of urls in the open intent can be checked.
        for (int n : new int[]{20, 12}) {
            PostOps.P post = PostOps.addPost(0, otto.uin, "pictures", "text");
            for (int i = 0; i < n; i++)
                post.photos.add(PhotoInfo.newBuilder().setUrl("http://pics.example/" + post.id + "-" + i).build());
        }
        TaPostsActivity ta = Robolectric.buildActivity(TaPostsActivity.class, new Intent(app(), TaPostsActivity.class)
                .putExtra("uin", otto.uin)).setup().get();
        ((ViewPager) ta.findViewById(R.id.pager)).setCurrentItem(1);
        // Selecting page 1 first lets the pager create the photos fragment, found under the tag
        // FragmentPagerAdapter gives a page: android:switcher:, the pager id and the position.
        UserPhotoFragment photos = (UserPhotoFragment) ((FragmentActivity) ta).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        ListView grid = photos.getView().findViewById(R.id.lv_user_base);
        until(() -> rows(grid) == 10);
        photos.onLoadMore();
        until(() -> rows(grid) == 11);
        // Builds the first data row, after the header views, from the adapter and taps its item2
        // cell, which the intent reports as position 1.
        grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.item2).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PicGetOnlineViewpagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        // The intent carries all 32 urls, not just those on screen: urls 0 to 11 end in -0 to -11
        // from the 12-photo post added last, and urls 12 to 31 come from the 20-photo post, ending
        // at -19.
        String[] urls = open.getStringArrayExtra("urls");
        assertEquals(32, urls.length);
        assertTrue(urls[11].endsWith("-11") && urls[12].endsWith("-0") && urls[31].endsWith("-19"));
    }

    @Test
    public void honoursShowTheRanksAndLevelTheBackendHolds() throws Exception {
        login("hia");
        Store.User otto = user("otto5");
        // Ranks 1 to 5 get type rank % 2, so the types run 1, 0, 1, 0, 1: rank 3 has type 1 and
        // rank 4 has type 0, which matches the monthly and weekly lines asserted below.
        otto.flowerTotal = 100;
        for (int rank = 1; rank <= 5; rank++)
            otto.ranks.add(RankInfo.newBuilder().setRank(rank).setType(rank % 2).setTimestamp(1_700_000_000L).build());
        OtherProfileActivity profile = openProfile(otto);
        until(() -> text(profile, R.id.tv_honor_count).equals("4"));
        profile.clickHonor(null);
        UserHonorActivity honor = next(UserHonorActivity.class);
        assertEquals("上榜次数: 5", text(honor, R.id.tv_rank_count));
        assertEquals("获得荣誉勋章: 4", text(honor, R.id.tv_honor_count));
        assertTrue(row(honor, "登上月榜第3名") != null && row(honor, "登上周榜第4名") != null);
        assertEquals(View.GONE, honor.findViewById(R.id.view_no_rank).getVisibility());
        ((GridView) honor.findViewById(R.id.gv_honor)).performItemClick(null, 7, 7);
        until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "榜单擂主勋章") != null);
    }

    @Test
    public void favouritesPageOnAndAFailedLoadIsRetried() throws Exception {
        Store.User me = login("fia"), author = user("fauthor");
        for (int i = 1; i <= 25; i++)
            PostOps.addPost(0, author.uin, "kept " + i, "text").collects.add(me.uin);
        UserPostListActivity favourites = list(me, 8);
        ListView list = favourites.findViewById(R.id.lv_user_base);
        // The first page holds 20 favourites and onLoadMore brings the other 5. The last row is
        // kept 1, the first one added, so the list runs newest first.
        until(() -> rows(list) == 20);
        favourites.onLoadMore();
        until(() -> rows(list) == 25);
        assertEquals("kept 1", ((Post) list.getItemAtPosition(list.getHeaderViewsCount() + 24)).getTitle());

        PostOps.addPost(0, me.uin, "mine", "text");
        UserSession.getCurrentUser().setUin(me.uin + 100000); // a session the backend does not know (-257)
        // With type 4 the list shows fia's own post. It is built while the session uin is wrong,
        // so its first load fails.
        UserPostListActivity mine = list(me, 4);
        until(() -> mine.loadFailedView.getVisibility() == View.VISIBLE);
        UserSession.getCurrentUser().setUin(me.uin);
        mine.loadFailedView.performClick();
        until(() -> rows(mine.findViewById(R.id.lv_user_base)) == 1);
    }

    /**
     * Builds and sets up a post list screen for u with type_value and IsSelfPost set. The tests
     * use 8 for favourites and 4 for own posts.
     */
    static UserPostListActivity list(Store.User u, int type) {
        Intent intent = new Intent(app(), UserPostListActivity.class).putExtra("uin", u.uin).putExtra("type_value", type)
                .putExtra("IsSelfPost", true);
        return Robolectric.buildActivity(UserPostListActivity.class, intent).setup().get();
    }

    /**
     * Returns 0 while there is no adapter, so until can poll before the first load. Otherwise it
     * returns the adapter count less headers and footers; for example, 12 with one header and one
     * footer gives 10.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Taps the row through its parent ListView at the row's own position, so the item click
     * listener runs as for a real tap. The row must be a direct child of a ListView or the cast
     * fails.
     */
    static void click(View row) {
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
