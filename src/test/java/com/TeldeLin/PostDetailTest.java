/*
 * Drives the post detail screen under Robolectric against an in-process backend. Each test seeds
 * users, posts and comments straight into the backend's store and PostOps, opens the newest feed
 * post the way the home list does, and then clicks views. It waits until both the backend objects
 * and the visible text or drawables reflect the action. The helpers openFromFeed and next turn the
 * next recorded started intent into a built activity, so each must run right after the click that
 * started it. The backend and its store live for the whole class, so every test creates fresh
 * users and adds its post just before opening the feed.
 */
package com.TeldeLin;

import static com.TeldeLin.PostsTest.await;
import static com.TeldeLin.PostsTest.find;
import static com.TeldeLin.PostsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.PostMoreResponseActivity;
import com.TeldeLin.View.Activity.PublishGroupPostActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.UserModule.ZanUserListActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.PostInfoResponsePicListview;
import com.TeldeLin.View.Widget.PostInfoResponseTextView;
import com.TeldeLin.database.ResponseInfoDao;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.Video;

import gpbackend.Backend;
import gpbackend.GroupOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** Post detail actions (like, collect, flower, share, delete, receivers) and the more-replies screen's delete and best answer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailTest {
    /**
     * Reset before each test: the reader who is logged in, the post author, and the group both
     * post into.
     */
    Store.User me, other;
    GroupOps.Group group;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, so posts and users from earlier tests stay in the store; tests rely
        // on their own post being the newest one.
        StartProgram.startBackend();
    }

    @Before
    public void userAndGroup() {
        // The nanoTime suffix keeps user names distinct, because the shared store keeps every user
        // added by earlier tests.
        me = Backend.store.addUser("reader" + System.nanoTime());
        other = Backend.store.addUser("writer" + System.nanoTime());
        // Posts added to this group later are expected on me's home feed, which openFromFeed
        // reads.
        group = PostsTest.logInAsMemberOf(me, "Detail group");
    }

    /** Opens the newest post of the home feed the way its list does. */
    static PostInfoDetailActivity openFromFeed() throws Exception {
        MainActivity main = PostsTest.start();
        ExListView[] feed = {null};
        // The one-element array lets the lambda assign the found list, since a captured local must
        // be effectively final. The list is accepted only when its adapter holds more than one
        // entry, because position 1 is clicked next.
        await(() -> (feed[0] = find(main.getWindow().getDecorView(), ExListView.class, v -> v.getAdapter() != null && v.getAdapter().getCount() > 1)) != null);
        feed[0].performItemClick(null, 1, 0);
        // The click only records a start request under Robolectric; replaying that intent through
        // buildActivity(...).setup() creates, starts and resumes the real detail screen.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PostInfoDetailActivity.class, open).setup().get();
    }

    /**
     * Takes the next recorded start and fails unless it targets the expected class. Recorded
     * starts are consumed in order, so a start that has not been read yet would be returned here
     * first.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    static int background(View v) {
        // Gives the resource id the view's background drawable was created from, so tests can
        // compare it against R.drawable ids such as the red heart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void confirm() throws Exception {
        // The first settle lets the dialog appear before its right button is looked up on the
        // latest dialog.
        StartProgram.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        StartProgram.settle(100); // the dialog's listener runs once it is dismissed
    }

    @Test
    public void theFromGroupBoxNamesTheGroupAndLeavesThePost() throws Exception {
        // The post is written by the other user, so nothing on the screen belongs to the reader.
        PostOps.addPost(group.id, other.uin, "From title", "body");
        PostInfoDetailActivity detail = openFromFeed();
        View from = detail.findViewById(R.id.view_info_detail_from_layout);
        // The group name arrives asynchronously, so the box is checked only after its text
        // matches.
        await(() -> group.name.equals(((TextView) detail.findViewById(R.id.view_info_detail_fromgroup_text)).getText().toString()));
        StartProgram.assertOnScreen(from);
        from.performClick();
        // Tapping the box closes the detail instead of starting another screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void likeCollectFlowerAndShareReachTheBackendAndShow() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Liked title", "body");
        // A like from the author is seeded, so the likers' row starts with exactly one entry
        // before the reader likes.
        post.likes.add(other.uin);
        // Three flowers to give. The assertions below expect the reader to go from 3 to 2 and the
        // author to go up to 1.
        me.flowerCount = 3;
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        LinearLayout likers = detail.findViewById(R.id.view_zan_user_list_layout);
        await(() -> likers.getChildCount() == 1);

        // Liking switches the heart drawable, adds me.uin to the post's likes on the backend, and
        // grows the likers' row from 1 to 2.
        detail.findViewById(R.id.view_info_detail_heart_layout).performClick();
        await(() -> background(detail.findViewById(R.id.view_info_detail_heart_img)) == R.drawable.icon_homeview_red_heart);
        assertTrue(post.likes.contains(me.uin));
        assertEquals(2, likers.getChildCount());

        StartProgram.assertOnScreen(detail.findViewById(R.id.view_info_detail_shoucang_image));
        detail.findViewById(R.id.view_info_detail_shoucang_image).performClick();
        // Collecting is confirmed by the star's drawable and by the backend's collects holding the
        // reader.
        await(() -> background(detail.findViewById(R.id.view_info_detail_shoucang_image)) == R.drawable.btn_info_detail_shoucang_had);
        assertTrue(post.collects.contains(me.uin));

        ((View) detail.findViewById(R.id.view_info_detail_flower_img).getParent()).performClick();
        // The flower count text goes from its starting value to "1" once the backend has moved one
        // flower from reader to author.
        await(() -> "1".equals(((TextView) detail.findViewById(R.id.view_info_detail_flower_text)).getText().toString()));
        assertEquals(R.drawable.icon_homeview_flower_red, background(detail.findViewById(R.id.view_info_detail_flower_img)));
        assertEquals(2, me.flowerCount);
        assertEquals(1, other.flowerCount);

        // The menu items are found by their visible label. The click goes to the label's parent
        // because that row holds the listener.
        detail.findViewById(R.id.view_info_detail_more).performClick();
        ((View) find(root, TextView.class, t -> t.isShown() && t.getText().toString().equals("分享")).getParent()).performClick();
        // The share goes through a chooser, and the actual ACTION_SEND intent is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry a link built from the group id and the post id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("fid=" + group.id + "#/thread/" + post.id));

        // Another like meanwhile: the likers' list broadcasts what it loaded and the detail's row shows it.
        post.likes.add(Backend.store.addUser("liker").uin);
        // Opening the likers' list loads all three likers (author, reader, new liker); next builds
        // that screen so its broadcast reaches the detail.
        detail.findViewById(R.id.view_zan_user_line_layout).performClick();
        next(ZanUserListActivity.class);
        await(() -> likers.getChildCount() == 3);

        // A second tap takes the like and the collect back.
        detail.findViewById(R.id.view_info_detail_heart_layout).performClick();
        // The heart falls back to the white drawable, and the backend's likes no longer hold the
        // reader.
        await(() -> background(detail.findViewById(R.id.view_info_detail_heart_img)) == R.drawable.icon_homeview_postnfo_white_heart);
        assertTrue(!post.likes.contains(me.uin));
        detail.findViewById(R.id.view_info_detail_shoucang_image).performClick();
        await(() -> !post.collects.contains(me.uin));
    }

    @Test
    public void aCommentDeletedOnItsRepliesScreenLeavesTheDetailThenTheAuthorDeletesThePost() throws Exception {
        // The reader writes the post, so the author-only post delete is offered further down.
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Deleted title", "body");
        // A second argument of 0 makes a top-level comment; replies elsewhere pass the answer's id
        // there instead.
        PostOps.C comment = PostOps.addComment(post, 0, me.uin, "my comment");
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("my comment"));
        // Tapping a visible comment's text opens its replies screen.
        find(root, TextView.class, t -> t.getId() == R.id.item_info_detail_talking_content && t.isShown()).performClick();
        PostMoreResponseActivity more = next(PostMoreResponseActivity.class);
        find(more.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.item_info_detail_talking_more_layout).performClick();
        // The comment's menu is a popup window, so its delete item is found in the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_postinfo_menu_dialog_delete).performClick();
        confirm();
        // After the confirmed delete, the replies screen closes itself and the backend's comments
        // map drops the id.
        await(more::isFinishing);
        assertTrue(!PostOps.comments.containsKey(comment.id));
        // The screen's broadcast takes the comment off the detail's list and its count.
        await(() -> !texts(root, new ArrayList<>()).contains("my comment"));
        // The detail's comment counter drops from 1 to "0" with the removed comment.
        assertEquals("0", ((TextView) detail.findViewById(R.id.view_info_detail_speak_text)).getText().toString());

        detail.findViewById(R.id.view_info_detail_more).performClick();
        ((View) find(root, TextView.class, t -> t.isShown() && t.getText().toString().equals("删除")).getParent()).performClick();
        confirm();
        // Starts for a result are recorded in order. The replies screen was started the same way
        // earlier, so older entries come out first.
        Intent remove = shadowOf(detail).getNextStartedActivityForResult().intent;
        while (!remove.getComponent().getClassName().equals(AdminDeleteOrBadReportPostActivity.class.getName()))
            remove = shadowOf(detail).getNextStartedActivityForResult().intent; // past the replies screen it started
        // The removal form is built from the recorded intent, so it gets the extras the detail put
        // there.
        AdminDeleteOrBadReportPostActivity dialog = Robolectric.buildActivity(AdminDeleteOrBadReportPostActivity.class, remove).setup().get();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("mine to remove");
        StartProgram.assertOnScreen(dialog.findViewById(R.id.tv_ok));
        // Submitting with a reason marks the post removed on the backend and finishes the form
        // with a result.
        dialog.findViewById(R.id.tv_ok).performClick();
        await(dialog::isFinishing);
        assertTrue(post.removed);
        // Handing the form's result code and intent back to the detail is what makes the detail
        // finish; without this call it stays open.
        shadowOf(detail).receiveResult(remove, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        await(detail::isFinishing);
        // The detail also announces the removal by broadcasting refresh_group_action with
        // action_key 9.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_group_action".equals(i.getAction()) && i.getIntExtra("action_key", 0) == 9));
    }

    @Test
    public void moreRepliesDeletesOwnReplyAndMarksTheBestAnswer() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Reward title", "body");
        // A reward of 5 is set; marking the best answer later is expected to add exactly this much
        // honey to the answer's writer.
        post.reward = 5;
        PostOps.C answer = PostOps.addComment(post, 0, other.uin, "an answer");
        // Three replies hang under the answer, and only the middle one is the reader's own.
        PostOps.addComment(post, answer.id, other.uin, "first reply");
        PostOps.C mine = PostOps.addComment(post, answer.id, me.uin, "my reply");
        PostOps.addComment(post, answer.id, other.uin, "third reply");
        // The writer's honey before the best answer, so the later check adds only the reward.
        int honey = other.honeyCount;
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        // With three replies, the detail's row labels one more reply than it shows, and that label
        // opens the full replies screen.
        await(() -> texts(root, new ArrayList<>()).contains("更多1条回复..."));
        find(root, TextView.class, t -> t.isShown() && t.getText().toString().equals("更多1条回复...")).performClick();
        PostMoreResponseActivity more = next(PostMoreResponseActivity.class);
        View screen = more.getWindow().getDecorView();
        // Replies load asynchronously, so the screen is checked only after the reader's line is
        // visible.
        await(() -> find(screen, PostInfoResponseTextView.class, t -> t.isShown() && t.getText().toString().contains("my reply")) != null);

        // Only the user's own reply has the delete mark; it is the line's last span.
        TextView line = find(screen, PostInfoResponseTextView.class, t -> t.isShown() && t.getText().toString().contains("my reply"));
        Spanned text = (Spanned) line.getText();
        // Each reply line may carry several clickable spans; the loop keeps the one with the
        // largest start, the last in the line.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        ClickableSpan delete = spans[0];
        for (ClickableSpan s : spans)
            if (text.getSpanStart(s) > text.getSpanStart(delete))
                delete = s;
        // Calling the span's onClick runs its action directly, without locating the span's pixels
        // for a touch.
        delete.onClick(line);
        confirm();
        // The deletion is confirmed by its toast, the backend losing the comment, and the line
        // leaving the replies screen.
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!PostOps.comments.containsKey(mine.id));
        assertTrue(texts(screen, new ArrayList<>()).stream().noneMatch(t -> t.contains("my reply")));
        // The replies the screen sends back replace the ones the detail's row shows.
        await(() -> texts(root, new ArrayList<>()).stream().noneMatch(t -> t.contains("my reply")));

        find(screen, View.class, v -> v.getId() == R.id.item_info_detail_talking_more_layout).performClick();
        // Select in the reply's popup marks the answer best on the backend.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_postinfo_menu_dialog_select).performClick();
        await(() -> answer.best);
        // The writer's honey grows by exactly the post's reward of 5.
        assertEquals(honey + 5, other.honeyCount);
        // The best-answer tip becomes visible on the replies screen's row.
        await(() -> find(screen, View.class, v -> v.getId() == R.id.item_info_detail_talking_thebest_tip).getVisibility() == View.VISIBLE);
        // The screen's broadcast puts the mark on the detail's row too.
        await(() -> find(root, View.class, v -> v.getId() == R.id.item_info_detail_talking_thebest_tip && v.isShown()) != null);
    }

    @Test
    public void theDetailsCommentMenuGivesAFlowerMarksTheBestAndDeletes() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Asked title", "body");
        // A reward on the reader's own post makes the best-answer item usable from the detail's
        // comment menu.
        post.reward = 5;
        PostOps.C answer = PostOps.addComment(post, 0, other.uin, "their answer");
        // The reader can give flowers; the comment's writer is expected to end with exactly one.
        me.flowerCount = 3;
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("their answer"));
        // The menu view is looked up again on each run, since the list can rebuild its rows after
        // every action.
        Runnable menu = () -> find(root, View.class, v -> v.getId() == R.id.item_info_detail_talking_more_layout && v.isShown()).performClick();

        menu.run();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_postinfo_menu_dialog_flower).performClick();
        // A flower given from the menu reports a toast and moves one flower to the comment's
        // writer.
        await(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, other.flowerCount);

        menu.run();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_postinfo_menu_dialog_select).performClick();
        // Marking best shows the tip on the detail's own row and sets the answer's flag on the
        // backend.
        await(() -> find(root, View.class, v -> v.getId() == R.id.item_info_detail_talking_thebest_tip && v.isShown()) != null);
        assertTrue(answer.best);

        menu.run();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view_postinfo_menu_dialog_delete).performClick();
        confirm();
        // After the confirmed delete, the comment leaves both the screen's text and the backend's
        // map.
        await(() -> !texts(root, new ArrayList<>()).contains("their answer"));
        assertTrue(!PostOps.comments.containsKey(answer.id));
    }

    @Test
    public void theDirectionItemShowsTheNewestCommentFirst() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Ordered title", "body");
        // Added in this order, so by default the older comment is expected above the newer one.
        PostOps.addComment(post, 0, other.uin, "older comment");
        PostOps.addComment(post, 0, other.uin, "newer comment");
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("newer comment"));
        List<String> shown = texts(root, new ArrayList<>());
        // The default order shows the older comment first.
        assertTrue(shown.indexOf("older comment") < shown.indexOf("newer comment"));
        View menu = detail.findViewById(R.id.view_post_detail_moredialog);
        // The detail's own menu panel stays hidden until the more button opens it.
        assertEquals(View.GONE, menu.getVisibility());
        tap(detail.findViewById(R.id.view_post_detail_welcome_layout)); // the first open's guide
        // tap sends a real touch through the window, so it reaches whichever view lies on top at
        // that point, unlike performClick.
        tap(detail.findViewById(R.id.view_info_detail_more));
        TextView direct = detail.findViewById(R.id.view_postinfo_menu_direct_text);
        // Before switching, the direction item offers the reversed order.
        assertEquals("倒序查看", direct.getText().toString());
        StartProgram.assertOnScreen(direct);
        StartProgram.assertOnScreen(detail.findViewById(R.id.view_postinfo_menu_direct_image));
        ((View) direct.getParent()).performClick();
        // After the switch, the newer comment is listed above the older one.
        await(() -> texts(root, new ArrayList<>()).indexOf("newer comment") < texts(root, new ArrayList<>()).indexOf("older comment"));
        // Tapping the panel's block area closes the menu again.
        tap(detail.findViewById(R.id.view_postinfo_menu_block));
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** A finger's touch down and up at v's centre, given to its window. */
    static void tap(View v) throws Exception {
        int[] at = new int[2];
        // Window coordinates match what the root view's dispatch expects. For example, a 80x40
        // view at (20, 100) gives a touch at (60, 120).
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, and the up comes 50 ms later, so the pair reads as
        // one short tap.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartProgram.settle(50); // a click runs from the main looper
    }

    @Test
    public void theGroupMasterItemShowsOnlyTheAuthorsCommentsAndAllAgain() throws Exception {
        // The author writes one comment and the reader writes the other, so filtering to the
        // author's comments must hide exactly one.
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Master title", "body");
        PostOps.addComment(post, 0, other.uin, "author's comment");
        PostOps.addComment(post, 0, me.uin, "reader's comment");
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("reader's comment"));
        detail.findViewById(R.id.view_info_detail_more).performClick();
        TextView master = detail.findViewById(R.id.view_postinfo_menu_groupmaster_text);
        assertEquals("只看楼主", master.getText().toString());
        // The menu gets time to lay out before its item's position on screen is checked.
        StartProgram.settle(50);
        StartProgram.assertOnScreen(master);
        ((View) master.getParent()).performClick();
        // The filter hides the reader's comment, keeps the author's, and relabels the item as the
        // way back to all.
        await(() -> !texts(root, new ArrayList<>()).contains("reader's comment"));
        assertTrue(texts(root, new ArrayList<>()).contains("author's comment"));
        assertEquals("显示全部", master.getText().toString());
        detail.findViewById(R.id.view_info_detail_more).performClick();
        ((View) master.getParent()).performClick();
        // A second choice of the same item restores every comment and the original label.
        await(() -> texts(root, new ArrayList<>()).contains("reader's comment"));
        assertEquals("只看楼主", master.getText().toString());
    }

    @Test
    public void theFooterLoadsTheNextPageOfCommentsAndAnEmptyListOffersNone() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Paged title", "body");
        // 31 comments make one full page of 30 plus one more left for the footer to load.
        for (int i = 1; i <= 31; i++)
            PostOps.addComment(post, 0, me.uin, "comment " + i);
        PostInfoDetailActivity detail = openFromFeed();
        ExListView list = detail.findViewById(R.id.view_info_detail_content_listview);
        await(() -> rows(list) == 30);
        tap(detail.findViewById(R.id.view_post_detail_welcome_layout)); // the first open's guide
        // The welcome guide is tapped away first so the footer tap below reaches the list.
        HomeFeedTest.tapTheFooter(list);
        await(() -> rows(list) == 31);
        detail.findViewById(R.id.view_info_detail_more).performClick();
        ((View) detail.findViewById(R.id.view_postinfo_menu_groupmaster_text).getParent()).performClick();
        // Showing only the author's comments empties the list.
        await(() -> rows(list) == 0); // the author has not commented
        StartProgram.settle(100);
        // With nothing listed, the footer no longer shows its load-more text.
        assertTrue(!texts(list, new ArrayList<>()).contains("查看更多"));
        HomeFeedTest.tapTheFooter(list); // its hidden row loads nothing
        // The long settle gives any footer request time to finish; the list still holds no rows
        // afterwards.
        StartProgram.settle(700);
        assertEquals(0, rows(list));
    }

    static int rows(ExListView list) {
        // Only comment rows are counted. For example, 30 comments with one header and one footer
        // give getCount 32 and return 30.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aManagersMenuTopsMarksAndEditsThePostAndItShowsWhenReopenedAndInTheGroup() throws Exception {
        // The reader is made a manager of the group, which adds top, best and hot to the detail's
        // menu.
        group.roles.put(me.uin, GroupOps.MANAGER);
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Managed title", "body");
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        // The menu is opened again for each item, and the loop waits for the loading view to hide
        // so the next request starts only after the last one has finished.
        for (int item : new int[] {R.id.view_postinfo_menu_top_text, R.id.view_postinfo_menu_thebest_text, R.id.view_postinfo_menu_hot_text}) {
            detail.findViewById(R.id.view_info_detail_more).performClick();
            ((View) detail.findViewById(item).getParent()).performClick();
            await(() -> detail.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        }
        // The last item applied was hot, so its toast is the latest.
        assertEquals("加热成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.view_info_detail_more).performClick();
        ((View) find(root, TextView.class, t -> t.isShown() && t.getText().toString().equals("编辑")).getParent()).performClick();
        // The backend flags the post as top when Edit is chosen.
        assertTrue(post.top);
        assertEquals(2, post.highlight); // hot took the place of best
        PublishGroupPostActivity editor = next(PublishGroupPostActivity.class);
        ((EditText) editor.findViewById(R.id.et_title)).setText("Edited title");
        editor.findViewById(R.id.tv_publish).performClick();
        // Publishing from the editor changes the title on the backend.
        await(() -> post.title.equals("Edited title"));
        // The first detail is finished so the feed reopens the post freshly and reads its saved
        // state.
        detail.finish();

        PostInfoDetailActivity again = openFromFeed();
        again.findViewById(R.id.view_info_detail_more).performClick();
        // Top and hot now offer to undo, while best offers to be added again.
        assertEquals("取消置顶", ((TextView) again.findViewById(R.id.view_postinfo_menu_top_text)).getText().toString());
        assertEquals("加精", ((TextView) again.findViewById(R.id.view_postinfo_menu_thebest_text)).getText().toString());
        assertEquals("取消加热", ((TextView) again.findViewById(R.id.view_postinfo_menu_hot_text)).getText().toString());
        // the group's page lists it among its top posts
        AppState.currentGroup = GroupOps.info(group, me);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class).setup().get();
        await(() -> texts(page.findViewById(R.id.lv_group_posts), new ArrayList<>()).contains("Edited title"));
        // The title appears in the list's text while GroupsTest.titles finds nothing in it.
        assertTrue(GroupsTest.titles(page.findViewById(R.id.lv_group_posts)).isEmpty());
    }

    @Test
    public void aPostTakesOneFlowerFromEachReaderAndShowsItsCountWhenOpenedAgain() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Flowered title", "body");
        me.flowerCount = 3;
        PostInfoDetailActivity detail = openFromFeed();
        ((View) detail.findViewById(R.id.view_info_detail_flower_img).getParent()).performClick();
        // Giving a flower moves one to the author, which the backend shows before the detail is
        // finished.
        await(() -> other.flowerCount == 1);
        detail.finish();

        PostInfoDetailActivity again = openFromFeed();
        // A fresh detail loads the post's flower count and the red flower drawable from the
        // backend.
        await(() -> "1".equals(((TextView) again.findViewById(R.id.view_info_detail_flower_text)).getText().toString()));
        assertEquals(R.drawable.icon_homeview_flower_red, background(again.findViewById(R.id.view_info_detail_flower_img)));
        // A second flower request from the same reader is answered with code 1007, and the reader
        // keeps 2 of the starting 3.
        assertEquals(1007, PostsTest.code(l -> BbsEditRequests.sendPyQuery(again, other.uin, group.id, post.id, 1, l)));
        assertEquals(2, me.flowerCount);
    }

    @Test
    public void refusedFlowerAndTheMenuOfSomeoneElsesComment() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Someone's title", "body");
        post.reward = 5;
        PostOps.addComment(post, 0, other.uin, "their comment");
        // With no flowers to give, the backend refuses the flower.
        me.flowerCount = 0;
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("their comment"));
        ((View) detail.findViewById(R.id.view_info_detail_flower_img).getParent()).performClick();
        // The refusal shows as a failure toast carrying the code 1004, and no count changes on
        // screen or on the backend.
        await(() -> "操作失败(1004)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) detail.findViewById(R.id.view_info_detail_flower_text)).getText().toString());
        assertEquals(0, other.flowerCount);

        // Neither delete nor best answer is offered to a reader who wrote neither the post nor the comment.
        find(root, TextView.class, t -> t.getId() == R.id.item_info_detail_talking_content && t.isShown()).performClick();
        PostMoreResponseActivity more = next(PostMoreResponseActivity.class);
        find(more.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.item_info_detail_talking_more_layout).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The reader wrote neither the post nor the comment, so delete and select stay hidden in
        // the replies screen's popup.
        assertEquals(View.GONE, menu.findViewById(R.id.view_postinfo_menu_dialog_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.view_postinfo_menu_dialog_select).getVisibility());
    }

    @Test
    public void thePostsVideoPlaysInTheDetailAndItsButtonPausesIt() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Video title", "body");
        // Only the video's URL is set; the detail header must play exactly that address.
        post.video = Video.newBuilder().setUrl("http://v.service.example/video/d1").build();
        PostInfoDetailActivity detail = openFromFeed();
        VideoView video = find(detail.getWindow().getDecorView(), VideoView.class, v -> true);
        assertEquals("http://v.service.example/video/d1", shadowOf(video).getVideoURIString());
        // The video starts playing on open, and the header's play button pauses it and switches to
        // the play icon.
        assertTrue(video.isPlaying());
        View play = detail.findViewById(R.id.view_post_detail_header_video_play);
        play.performClick();
        assertTrue(!video.isPlaying());
        assertEquals(R.drawable.icon_video_play, background(play));
    }

    @Test
    public void aCommentWithAPictureIsSentAndItsRowShowsAndOpensIt() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Pictured title", "body");
        // A picture file is written and put in the gallery, so the chooser has an item to pick.
        PublishTest.gallery(PublishTest.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "reply.jpg")));
        PostInfoDetailActivity detail = openFromFeed();
        View root = detail.getWindow().getDecorView();
        // The speak area opens the input bar, whose picture button and first image slot start the
        // picture chooser.
        detail.findViewById(R.id.view_info_detail_speak_layout).performClick();
        InputSystemView input = find(root, InputSystemView.class, v -> true);
        input.findViewById(R.id.btn_picture).performClick();
        input.findViewById(R.id.view_group_publish_img_group_layout1).performClick();
        // The chooser is started for a result; the block picks grid position 1, confirms, and the
        // result goes back to the detail.
        PublishTest.answer(detail, PicChooseActivity.class, chooser -> {
            PublishTest.loaded(chooser);
            GridView grid = chooser.findViewById(R.id.gridview);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            PublishTest.click(chooser, "确定");
        });
        input.getInputEditText().setText("see this");
        // Sending uploads the picture and posts the comment with its text.
        input.findViewById(R.id.btn_sendMsg).performClick();
        await(() -> PostOps.comments.values().stream().anyMatch(c -> c.tid == post.id && c.content.equals("see this")));
        PostOps.C sent = PostOps.comments.values().stream().filter(c -> c.tid == post.id).findFirst().get();
        assertEquals(1, sent.photos.size());
        // Dropping the photo URL's first seven characters gives the key under which the backend
        // store kept the uploaded file.
        assertTrue(Backend.store.files.containsKey(sent.photos.get(0).getUrl().substring(7)));
        await(() -> find(root, PostInfoResponsePicListview.class, v -> v.isShown()) != null);
        // The first picture in the comment row's picture list opens the online picture viewer with
        // that photo's URL first.
        find(root, PostInfoResponsePicListview.class, v -> v.isShown()).getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PicGetOnlineViewpagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sent.photos.get(0).getUrl(), open.getStringArrayExtra("urls")[0]);
    }

    @Test
    public void theLoadedCommentsAreShownFromTheCacheWithoutTheNetwork() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, other.uin, "Cached title", "body");
        PostOps.addComment(post, 0, other.uin, "a cached comment");
        PostInfoDetailActivity detail = openFromFeed();
        await(() -> texts(detail.getWindow().getDecorView(), new ArrayList<>()).contains("a cached comment"));
        // The first open cached exactly one response in the local database under reader, group and
        // post.
        assertEquals(1, new ResponseInfoDao(detail).getResponses(me.uin, group.id, post.id).size());
        detail.finish();
        int closed;
        // Port 0 takes a free loopback port. Closing the socket at once leaves nothing listening
        // there, so the proxy's requests fail.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        HomeFeedTest.proxyAt(closed);
        try {
            PostInfoDetailActivity again = openFromFeed();
            // The comments request fails against the closed port, and the comment can only come
            // from the local cache.
            StartProgram.settle(500); // the comments' request fails
            await(() -> texts(again.getWindow().getDecorView(), new ArrayList<>()).contains("a cached comment"));
        } finally {
            // The proxy goes back to the backend even when the test fails, so later tests still
            // reach it.
            HomeFeedTest.proxyAt(Backend.port());
        }
    }
}
