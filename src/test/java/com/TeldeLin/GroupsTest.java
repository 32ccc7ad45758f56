/*
 * Robolectric tests of the group screens against an in-process backend shared by all tests in the
 * class. Before each test a fresh user and two groups with nanoTime-suffixed names are created, so
 * state left by earlier tests cannot collide. Tests seed membership and posts by editing GroupOps
 * and PostOps objects directly, log the app in through UserSession, then build activities. Because
 * screens load asynchronously, await polls until adapters, views or backend maps reach the
 * expected state. The helpers read group names and post titles out of adapters, search view trees
 * for text or lists, and next pops the next started intent and builds the activity it names.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.AllGroupActivity;
import com.TeldeLin.View.Activity.ChoiceGroupActivity;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.GroupIntroduceActivity;
import com.TeldeLin.View.Activity.GroupMemberActivity;
import com.TeldeLin.View.Activity.GroupTrashPostActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.MyGroupAdapter;
import com.TeldeLin.View.Fragment.GroupDetailHeaderFragment;
import com.TeldeLin.View.Fragment.GroupListFragment2;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.View.UserModule.RecommendGroupActivity;
import com.TeldeLin.View.UserModule.UserGroupActivity;
import com.TeldeLin.database.GameDao;
import com.TeldeLin.entity.GameInfo;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;
import com.proto.model.GroupMember;
import com.proto.model.Post;
import com.proto.model.Video;

import gpbackend.Backend;
import gpbackend.GroupOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** Groups: lists, detail, join and exit, members, choosing and recommended groups. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class GroupsTest {
    /**
     * Recreated by groups() before every test, so no test sees another's user or groups.
     */
    Store.User me;
    GroupOps.Group game, interest;

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Before
    public void groups() {
        me = Backend.store.addUser("member" + System.nanoTime());
        // The game group carries a package name and the interest group an empty one, which the
        // recommended-groups check below relies on.
        game = GroupOps.addGroup(1, "Game group " + System.nanoTime(), "com.example.game");
        interest = GroupOps.addGroup(2, "Interest group " + System.nanoTime(), "");
    }

    /** Logs the app in as the user, as a login would leave the session. */
    static void login(Store.User u) {
        // Fills the session fields the screens read, then saves the state so activities built
        // afterwards see a logged-in user.
        UserSession.getCurrentUser().setUin(u.uin);
        UserSession.getCurrentUser().setNickname(u.name);
        UserSession.getCurrentUser().setGender("未知");
        UserSession.getCurrentUser().setSignature(u.name);
        UserSession.setLoginKey(u.loginKey);
        UserSession.saveLoginState(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 600 rounds of settle(50), checking the condition before each round; the final
     * assertion fails the test if it never held.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(done.getAsBoolean());
    }

    static List<String> names(Adapter adapter) {
        // A null adapter gives an empty list, and items that are not GroupInfo, such as headers,
        // are skipped.
        List<String> names = new ArrayList<>();
        // the my-groups grid counts its "add" cell, which has no item
        for (int i = 0; adapter != null && i < adapter.getCount() - (adapter instanceof MyGroupAdapter ? 1 : 0); i++)
            if (adapter.getItem(i) instanceof GroupInfo)
                names.add(((GroupInfo) adapter.getItem(i)).getName());
        return names;
    }

    /** Whether a cell of the grid shows the text (the recommended grid's cells hold no items). */
    static boolean shows(AdapterView<?> grid, String text) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            if (withText(grid.getAdapter().getView(i, null, grid), text) != null)
                return true;
        return false;
    }

    /**
     * Asserts the next started intent names cls, then builds that activity from it; the intent is
     * consumed either way.
     */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        StartProgram.settle(200);
        return a;
    }

    /** The view under root showing text, if any. */
    static View withText(View root, String text) {
        // Matches the whole text with contentEquals, not a substring, and ignores visibility.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The list among the activity's pages whose rows hold the group. */
    static ListView listWith(View root, String name) {
        // Returns the first ListView in depth-first order whose adapter holds a GroupInfo with
        // that name.
        if (root instanceof ListView && names(((ListView) root).getAdapter()).contains(name))
            return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) root).getChildAt(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    static AdapterView<?> myGroupsGrid() {
        // Reads the fragment's static current instance; it and its view must exist, which the
        // awaits below ensure before use.
        return GroupListFragment2.currentInstance.getView().findViewById(R.id.lv_my_group);
    }

    /** Start, my groups in the home tab, all groups from the grid's add cell, join from a row. */
    @Test
    public void myGroupsFromTheStartAndJoinFromAllGroups() throws Exception {
        // Membership is seeded straight into the group's role map, with no join request.
        game.roles.put(me.uin, GroupOps.MEMBER);
        // A post added now, which the interest row's today-topic count should show as 1.
        PostOps.addPost(interest.id, me.uin, "Today's post", "");
        login(me);
        MainActivity main = null;
        // Runs the app from launch and keeps the MainActivity among the activities it produced.
        for (Activity a : StartProgram.run(StartProgram.launch(), false))
            if (a instanceof MainActivity)
                main = (MainActivity) a;
        assertNotNull(main);
        await(() -> GroupListFragment2.currentInstance != null && GroupListFragment2.currentInstance.getView() != null
                && names(myGroupsGrid().getAdapter()).size() == 1);
        assertEquals(List.of(game.name), names(myGroupsGrid().getAdapter()));
        // With one group in the grid, position 1 is the add cell that follows it.
        myGroupsGrid().performItemClick(null, 1, 1);
        AllGroupActivity all = next(AllGroupActivity.class);
        View root = all.getWindow().getDecorView();
        await(() -> listWith(root, game.name) != null && listWith(root, interest.name) != null);
        ListView list = listWith(root, interest.name);
        int position = 0;
        // Skips non-group items and other groups until the interest row; the row is then built
        // fresh to read its count and join button.
        while (!(list.getAdapter().getItem(position) instanceof GroupInfo) || !((GroupInfo) list.getAdapter().getItem(position)).getName().equals(interest.name))
            position++;
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_my_group_tody_topic_number)).getText().toString());
        withText(row, all.getString(R.string.join_group)).performClick();
        await(() -> interest.roles.containsKey(me.uin));
        // After joining, the grid must list the new group ahead of the one joined earlier.
        await(() -> names(myGroupsGrid().getAdapter()).equals(List.of(interest.name, game.name)));
        assertEquals(all.getString(R.string.text_operate_join_group_succeed), ShadowToast.getTextOfLatestToast());

        Store.User other = Backend.store.addUser("other" + System.nanoTime());
        interest.roles.put(other.uin, GroupOps.MEMBER);
        // The other user's groups screen is given their uin, so it must show interest, where they
        // were seeded as a member.
        Intent theirs = new Intent(all, UserGroupActivity.class).putExtra("uin", other.uin).putExtra("count", Integer.MAX_VALUE);
        AdapterView<?> theirGrid = Robolectric.buildActivity(UserGroupActivity.class, theirs).setup().get().findViewById(R.id.lv_my_group);
        await(() -> names(theirGrid.getAdapter()).equals(List.of(interest.name)));
    }

    /**
     * Reads a private field by reflection; pass null as of for a static field.
     */
    static Object field(Class<?> cls, String name, Object of) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /**
     * Only Post items count, so header and footer rows are ignored.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Post)
                titles.add(((Post) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /** The group page as a list opens it: its posts, the video type, join and exit from the header. */
    @Test
    public void groupDetailShowsPostsJoinsAndExits() throws Exception {
        Store.User author = Backend.store.addUser("author" + System.nanoTime());
        // Two posts in interest and one in game, so the detail list must hold only the first two.
        PostOps.addPost(interest.id, author.uin, "First post", "text");
        // Giving the post a video, even with an empty cover URL, is what the video filter later
        // selects on.
        PostOps.addPost(interest.id, author.uin, "Video post", "text").video = Video.newBuilder().setCoverUrl("").build();
        PostOps.addPost(game.id, author.uin, "Elsewhere", "text");
        interest.introduction = "About this group";
        // The author holds a role, so the member count reads 1 before me joins and 2 after.
        interest.roles.put(author.uin, GroupOps.MANAGER);
        login(me);
        // The detail screen takes its group from this static, not from intent extras.
        AppState.currentGroup = GroupOps.info(interest, null);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class).setup().get();
        ListView posts = detail.findViewById(R.id.lv_group_posts);
        await(() -> titles(posts).size() == 2);
        // The later post is listed first.
        assertEquals(List.of("Video post", "First post"), titles(posts));
        assertEquals(interest.name, ((TextView) detail.findViewById(R.id.tv_group_title)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_post_count)).getText().toString());
        assertEquals(interest.introduction, ((TextView) detail.findViewById(R.id.group_introduce)).getText().toString());
        ((ViewPager) detail.findViewById(R.id.vp_group_header)).setCurrentItem(1, false);
        StartProgram.settle(50);
        StartProgram.assertOnScreen(detail.findViewById(R.id.group_introduce));
        assertEquals(View.GONE, detail.findViewById(R.id.group_recycle).getVisibility());

        detail.findViewById(R.id.tv_group_type).performClick();
        ((PopupWindow) field(GroupDetailActivity.class, "typeMenuPopup", detail)).getContentView().findViewById(R.id.menu_video).performClick();
        await(() -> titles(posts).equals(List.of("Video post")));
        assertEquals(detail.getString(R.string.group_detail_menu_video), ((TextView) detail.findViewById(R.id.tv_group_type)).getText().toString());

        TextView join = detail.findViewById(R.id.tv_join_group);
        assertEquals(detail.getString(R.string.join), join.getText().toString());
        join.performClick();
        // The join must reach both the backend role map and the shared group's join state, which
        // reads 1 when joined.
        await(() -> interest.roles.containsKey(me.uin) && AppState.currentGroup.getJoinState() == 1);
        await(() -> detail.getString(R.string.joined).contentEquals(join.getText()));
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_member_count)).getText().toString());
        // A click on the joined button opens the header fragment's static menu, whose exit entry
        // leaves the group.
        join.performClick();
        ((PopupWindow) field(GroupDetailHeaderFragment.class, "menuPopup", null)).getContentView().findViewById(R.id.menu_exit).performClick();
        await(() -> !interest.roles.containsKey(me.uin) && AppState.currentGroup.getJoinState() == 0);
        await(() -> detail.getString(R.string.join).contentEquals(join.getText()));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_member_count)).getText().toString());
        join.performClick(); // the button restyled after exit joins again
        await(() -> interest.roles.containsKey(me.uin) && detail.getString(R.string.joined).contentEquals(join.getText()));
    }

    /** The group page's best and reward filters list exactly the group's best posts and posts with a reward. */
    @Test
    public void groupDetailBestAndRewardFiltersListTheirPosts() throws Exception {
        Store.User author = Backend.store.addUser("author" + System.nanoTime());
        PostOps.addPost(interest.id, author.uin, "Plain post", "text");
        // Highlight 1 marks a best post; Hot post, at highlight 2, must stay out of the best list.
        PostOps.addPost(interest.id, author.uin, "Best post", "text").highlight = 1;
        PostOps.addPost(interest.id, author.uin, "Hot post", "text").highlight = 2;
        PostOps.addPost(interest.id, author.uin, "Reward post", "text").reward = 10;
        // A best post in another group, which the filter must also leave out.
        PostOps.addPost(game.id, author.uin, "Best elsewhere", "text").highlight = 1;
        login(me);
        AppState.currentGroup = GroupOps.info(interest, null);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class).setup().get();
        ListView posts = detail.findViewById(R.id.lv_group_posts);
        // All four interest posts load before any filter is chosen.
        await(() -> titles(posts).size() == 4);
        detail.findViewById(R.id.tv_group_type).performClick();
        ((PopupWindow) field(GroupDetailActivity.class, "typeMenuPopup", detail)).getContentView().findViewById(R.id.menu_best).performClick();
        // Each filter choice reopens the type menu first, since a chosen item closes it.
        await(() -> titles(posts).equals(List.of("Best post")));
        detail.findViewById(R.id.tv_group_type).performClick();
        ((PopupWindow) field(GroupDetailActivity.class, "typeMenuPopup", detail)).getContentView().findViewById(R.id.menu_reward).performClick();
        await(() -> titles(posts).equals(List.of("Reward post")));
    }

    /** The publish screen's group picker lists my groups and hands the chosen one back; recommended groups are followed. */
    @Test
    public void chooseAGroupAndFollowRecommendedGroups() throws Exception {
        game.roles.put(me.uin, GroupOps.MEMBER);
        login(me);
        // The picker lists the uin's groups and, with this flag set, returns the chosen one as its
        // result.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ChoiceGroupActivity.class).putExtra("isNeedPost", true).putExtra("uin", me.uin);
        ChoiceGroupActivity choice = Robolectric.buildActivity(ChoiceGroupActivity.class, pick).setup().get();
        AdapterView<?> grid = choice.findViewById(R.id.lv_my_group);
        await(() -> names(grid.getAdapter()).equals(List.of(game.name)));
        // Position 0 is the only group, game; the result intent carries its id as fid and its
        // name.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals(game.id, shadowOf(choice).getResultIntent().getIntExtra("fid", 0));
        assertEquals(game.name, shadowOf(choice).getResultIntent().getStringExtra("GROUP_NAME"));

        // Played's package is unique to this run, so only the installed-game row inserted below
        // matches it.
        GroupOps.Group played = GroupOps.addGroup(1, "Played " + System.nanoTime(), "com.example.played" + System.nanoTime());
        GroupOps.Group notPlayed = GroupOps.addGroup(1, "Not played " + System.nanoTime(), "com.example.none");
        GameInfo installed = new GameInfo();
        installed.setPackageName(played.gameId);
        // Recording played's package as an installed game is what should make its group
        // recommended.
        new GameDao(choice).insert(installed);
        RecommendGroupActivity recommend = Robolectric.buildActivity(RecommendGroupActivity.class).setup().get();
        AdapterView<?> offered = recommend.findViewById(R.id.gv_game_group);
        // In this setup the recommendations are interest and played, leaving out game, which me
        // already belongs to, and notPlayed, whose package is not installed.
        await(() -> shows(offered, interest.name) && shows(offered, played.name));
        assertTrue(!shows(offered, game.name) && !shows(offered, notPlayed.name));
        StartProgram.assertOnScreen(recommend.findViewById(R.id.tittle_game_group));
        // A tapped tile is left out of the follow.
        View playedTile = (View) withText(offered, played.name).getParent().getParent();
        StartProgram.assertOnScreen(playedTile);
        playedTile.performClick();
        // Follows every offered group not tapped, so interest is joined and played is not.
        recommend.onClickFollow(null);
        await(() -> interest.roles.containsKey(me.uin) && recommend.isFinishing());
        assertFalse(played.roles.containsKey(me.uin));
    }

    /** The introduction: managers, a manager's profile, exit, and the trash of removed posts. */
    @Test
    public void introductionShowsManagersExitsAndOpensTrash() throws Exception {
        Store.User elite = Backend.store.addUser("elite" + System.nanoTime());
        // The avatar URL's path, without its seven-character scheme prefix, is the key under which
        // the backend serves the picture bytes.
        elite.avatarUrl = "http://api.gamehub.example/pic/elite" + elite.uin + ".jpg";
        File head = new File(RuntimeEnvironment.getApplication().getFilesDir(), "elite.jpg");
        Backend.store.files.put(elite.avatarUrl.substring(7), Files.readAllBytes(Path.of(PublishTest.picture(head))));
        // Me as manager, elite as elite member: only me should appear in the managers grid.
        interest.roles.put(me.uin, GroupOps.MANAGER);
        interest.roles.put(elite.uin, GroupOps.ELITE);
        PostOps.P removedPost = PostOps.addPost(interest.id, elite.uin, "Removed post", "text");
        removedPost.removed = true;
        login(me);
        // The group info is built with me as the second argument, and the introduction screen
        // reads it from the shared static.
        AppState.currentGroup = GroupOps.info(interest, me);
        GroupIntroduceActivity intro = Robolectric.buildActivity(GroupIntroduceActivity.class).setup().get();
        GridView managers = intro.findViewById(R.id.gvManagers);
        assertEquals(1, managers.getAdapter().getCount());
        assertEquals("2", ((TextView) intro.findViewById(R.id.tv_member_count)).getText().toString());
        // Tapping the manager's head starts a profile screen carrying that member, serialized,
        // under UserRoleInfo.
        managers.getAdapter().getView(0, null, managers).findViewById(R.id.iv_manager).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(me.uin, GroupMember.parseFrom(profile.getByteArrayExtra("UserRoleInfo")).getUserId());

        // The member card takes the first elite member serialized into the same extra.
        Intent card = new Intent(intro, GroupMemberActivity.class).putExtra("UserRoleInfo", AppState.currentGroup.getEliteMembers(0).toByteArray());
        GroupMemberActivity member = Robolectric.buildActivity(GroupMemberActivity.class, card).setup().get();
        assertEquals(elite.name, ((TextView) member.findViewById(R.id.tv_user_nickname)).getText().toString());
        // the head is the loaded 64x48 picture cut round to 48x48
        await(() -> ((ImageView) member.findViewById(R.id.iv_user_head)).getDrawable() instanceof BitmapDrawable b && b.getBitmap().getWidth() == 48);

        intro.findViewById(R.id.tv_more).performClick();
        // Item 1 of the more dialog opens the trash of removed posts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        GroupTrashPostActivity trash = next(GroupTrashPostActivity.class);
        ListView removed = trash.findViewById(R.id.lv_post_trash);
        await(() -> titles(removed).equals(List.of("Removed post")));
        // The first row after the list's headers is the removed post's row, which must be laid out
        // to be clicked.
        View restore = removed.getChildAt(removed.getHeaderViewsCount()).findViewById(R.id.item_listview_post_trash_btn);
        StartProgram.assertOnScreen(restore);
        restore.performClick();
        // Restoring clears the post's removed flag and drops it from the trash list.
        await(() -> !removedPost.removed && titles(removed).isEmpty());

        intro.findViewById(R.id.tv_more).performClick();
        // Item 0 of the more dialog exits the group; me then holds no role, so the more button
        // hides.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> !interest.roles.containsKey(me.uin));
        await(() -> "1".contentEquals(((TextView) intro.findViewById(R.id.tv_member_count)).getText()));
        assertEquals(View.GONE, intro.findViewById(R.id.tv_more).getVisibility());
    }

    /** Joining needs a login; the backend refuses joining twice, leaving an unknown group or a stale session. */
    @Test
    public void joinRulesAndRefusals() throws Exception {
        // Logged out, the join button must start the login screen instead of calling the backend.
        UserSession.logout(RuntimeEnvironment.getApplication());
        AppState.currentGroup = GroupOps.info(interest, null);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class).setup().get();
        TextView join = detail.findViewById(R.id.tv_join_group);
        join.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login(me);
        interest.roles.put(me.uin, GroupOps.MEMBER); // joined elsewhere meanwhile
        join.performClick();
        // The backend refuses the second join, the app shows its network-error toast, and the
        // shared group stays unjoined.
        await(() -> detail.getString(R.string.text_net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppState.currentGroup.getJoinState());
        // Only me is in the role map, so the refused join added nobody.
        assertEquals(1, interest.roles.size());

        List<Integer> results = new ArrayList<>();
        // Collects the what code of each reply on the main looper, so the awaits see them as they
        // arrive.
        Handler collect = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message m) { results.add(m.what); }
        };
        // For game, where me holds no role, the reply must be WRONG_STATE; for the unknown id
        // 99999, NO_GROUP.
        GroupApi.requestGroupMembers(collect, game.id);
        await(() -> results.size() == 1);
        GroupApi.requestGroupMembers(collect, interest.id, 99999);
        await(() -> results.size() == 2);
        assertEquals(List.of(GroupOps.WRONG_STATE, GroupOps.NO_GROUP), results);
        // Neither refused call changed me's membership in interest.
        assertTrue(interest.roles.containsKey(me.uin));

        // A key the backend does not know; the request must be answered with code 1999 and leave
        // membership alone.
        UserSession.setLoginKey("stale");
        GroupApi.requestGroupMembers(collect, interest.id);
        await(() -> results.size() == 3);
        assertEquals(1999, (int) results.get(2));
        assertTrue(interest.roles.containsKey(me.uin));
    }

    /** Leaving the last group empties my groups, whose empty view offers recommended groups. */
    @Test
    public void exitingTheLastGroupEmptiesMyGroups() throws Exception {
        game.roles.put(me.uin, GroupOps.MEMBER);
        login(me);
        // Building the main screen creates the groups fragment whose grid is checked below.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> GroupListFragment2.currentInstance != null && GroupListFragment2.currentInstance.getView() != null
                && names(myGroupsGrid().getAdapter()).equals(List.of(game.name)));
        AppState.currentGroup = GroupOps.info(game, me);
        GroupIntroduceActivity intro = Robolectric.buildActivity(GroupIntroduceActivity.class).setup().get();
        intro.findViewById(R.id.tv_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Exiting game, the only group, must empty both the role map entry and the grid.
        await(() -> !game.roles.containsKey(me.uin) && names(myGroupsGrid().getAdapter()).isEmpty());
        View empty = GroupListFragment2.currentInstance.getView().findViewById(R.id.view_no_data_my_group);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Drains intents started earlier so next() sees the one the discover button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        empty.findViewById(R.id.btn_home_discover).performClick();
        next(RecommendGroupActivity.class);
    }
}
