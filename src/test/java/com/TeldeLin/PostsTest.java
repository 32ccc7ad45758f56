/*
 * Robolectric tests that drive the app's post screens (home feed, editor, drafts, replies, emoji
 * input, picture viewer, reporting and trash) against an in-process backend started once for the
 * class. Each test gets a new user who is a member of a new group, seeds posts and comments
 * through PostOps, builds activities with Robolectric, clicks their views, and then polls with
 * await until the shown text or the backend's state matches. The texts and find helpers walk a
 * view tree depth-first, while code, query and reply turn the listener- and Handler-style network
 * calls into plain return values. Screens that read AppState.currentPost or AppState.currentGroup
 * need that static set before they are built.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Activity.GroupTrashPostActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.PostMoreResponseActivity;
import com.TeldeLin.View.Activity.PublishGroupPostActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Dialog.AdminDeleteOrBadReportPostActivity;
import com.TeldeLin.View.UserModule.MyDraftBoxActivity;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Activity.MainActivity;

import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.DataType;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;

import gpbackend.Backend;
import gpbackend.GroupOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** Posts: home feed, post detail and replies, publishing, drafts, reporting. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class PostsTest {
    /**
     * Replaced before every test by userAndGroup, so no test sees another test's user or group.
     */
    Store.User me;
    GroupOps.Group group;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once for the whole class, so Backend.store, PostOps.comments and the other backend
        // statics are shared by all the tests in it.
        StartProgram.startBackend();
    }

    @Before
    public void userAndGroup() {
        // The nanoTime suffix gives each test's user a distinct name in the shared store.
        me = Backend.store.addUser("poster" + System.nanoTime());
        group = logInAsMemberOf(me, "Posts group");
    }

    /** Logs user in, a member of a new group of that name. */
    static GroupOps.Group logInAsMemberOf(Store.User user, String name) {
        GroupOps.Group group = GroupOps.addGroup(2, name, "");
        // The role has to be in place before any screen loads, because the feed and the permission
        // checks read the group's roles map.
        group.roles.put(user.uin, GroupOps.MEMBER);
        // The uin and login key go into the session and are then saved against the application, so
        // activities started later find a logged-in user.
        UserSession.getCurrentUser().setUin(user.uin);
        UserSession.setLoginKey(user.loginKey);
        UserSession.saveLoginState(RuntimeEnvironment.getApplication());
        return group;
    }

    /**
     * Polls up to 200 times and settles 50 ms between tries, about 10 seconds in all. The
     * condition is checked once more after the loop, so a condition that turns true during the
     * last settle still passes; otherwise assertTrue fails the test.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the text of every shown TextView in pre-order. EditTexts are skipped so that text
     * typed into an input box cannot satisfy a check for displayed content, such as "my reply". A
     * hidden ViewGroup's children are still visited, but each one fails its own isShown check.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown())
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type passing the
     * predicate, checking the view itself before its children. It returns null when nothing
     * matches, so callers that click the result assume a match exists.
     */
    static <T extends View> T find(View v, Class<T> type, Predicate<T> which) {
        if (type.isInstance(v) && which.test(type.cast(v)))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, which);
            if (found != null)
                return found;
        }
        return null;
    }

    static MainActivity start() throws Exception {
        // StartProgram.run returns the activities the launch produced, and only the first
        // MainActivity among them is used.
        for (Activity a : StartProgram.run(StartProgram.launch(), false))
            if (a instanceof MainActivity)
                return (MainActivity) a;
        throw new AssertionError("MainActivity was not started");
    }

    @Test
    public void homeTabShowsThePostsOfJoinedGroups() throws Exception {
        PostOps.addPost(group.id, me.uin, "Hello from the group", "first post");
        // The second group is created without adding the user to its roles, so its post must stay
        // out of the home feed.
        PostOps.addPost(GroupOps.addGroup(2, "Other group", "").id, me.uin, "Not joined", "elsewhere");
        MainActivity main = start();
        View root = main.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("Hello from the group"));
        // This negative check is only meaningful after the await above, once the feed has loaded
        // the joined group's post.
        assertTrue(!texts(root, new ArrayList<>()).contains("Not joined"));
    }

    @Test
    public void publishedPostReachesTheGroupAndTheFeed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishGroupPostActivity.class)
                .putExtra("fid", group.id).putExtra("draft_group_name", "Posts group");
        // Cleared because the field is static and an earlier test may have left a post in it.
        AppState.currentPost = null;
        PublishGroupPostActivity editor = Robolectric.buildActivity(PublishGroupPostActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("A published title");
        ((EditText) editor.findViewById(R.id.et_content)).setText("published body");
        editor.findViewById(R.id.tv_publish).performClick();
        // The editor finishing is the signal that the publish request completed.
        await(editor::isFinishing);
        List<Post> feed = PostOps.allPosts(me);
        // Index 0 is the newest post, matching the newest-first order that
        // postRulesPagingAndRefusals checks.
        assertEquals("A published title", feed.get(0).getTitle());
        assertEquals("published body", feed.get(0).getContent());
        assertEquals(group.id, feed.get(0).getGroup().getGroupId());
    }

    @Test
    public void leavingTheEditorKeepsADraftTheDraftBoxShows() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishGroupPostActivity.class)
                .putExtra("fid", group.id).putExtra("draft_group_name", "Posts group");
        AppState.currentPost = null;
        PublishGroupPostActivity editor = Robolectric.buildActivity(PublishGroupPostActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Draft title");
        ((EditText) editor.findViewById(R.id.et_content)).setText("draft body");
        // Going back with unsaved text opens a dialog, and the latest dialog's right button is the
        // one this test expects to keep the draft.
        editor.onBackPressed();
        StartProgram.settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        await(editor::isFinishing);
        // The draft box is built as a separate activity and must show the saved title once it has
        // loaded.
        MyDraftBoxActivity box = Robolectric.buildActivity(MyDraftBoxActivity.class).setup().get();
        await(() -> texts(box.getWindow().getDecorView(), new ArrayList<>()).contains("Draft title"));
    }

    @Test
    public void moreRepliesScreenSendsAReplyAndShowsIt() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Replies title", "body");
        PostOps.C comment = PostOps.addComment(post, 0, me.uin, "a comment");
        AppState.currentPost = PostOps.view(post, me);
        // The comment and the post travel as protobuf bytes in the extras. IS_REPLY_THEONE is
        // false here and true in the emoji test.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostMoreResponseActivity.class).putExtra("position", 0)
                .putExtra("dataComment", PostOps.comment(comment).toByteArray())
                .putExtra("dataPostinfo", AppState.currentPost.toByteArray()).putExtra("IS_REPLY_THEONE", false);
        PostMoreResponseActivity more = Robolectric.buildActivity(PostMoreResponseActivity.class, open).setup().get();
        View root = more.getWindow().getDecorView();
        // Takes the first InputSystemView in the tree; the predicate accepts any.
        InputSystemView input = find(root, InputSystemView.class, v -> true);
        input.getInputEditText().setText("a reply to it");
        input.findViewById(R.id.btn_sendMsg).performClick();
        await(() -> texts(root, new ArrayList<>()).stream().anyMatch(t -> t.contains("a reply to it")));
        // Besides being shown, the reply must be stored with the original comment's id as its
        // parent.
        assertTrue(PostOps.comments.values().stream().anyMatch(c -> c.parent == comment.id && c.content.equals("a reply to it")));
    }

    @Test
    public void anEmojiPickedFromThePanelIsSentAndShownAsItsImage() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Emoji title", "body");
        PostOps.C comment = PostOps.addComment(post, 0, me.uin, "a comment");
        AppState.currentPost = PostOps.view(post, me);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostMoreResponseActivity.class).putExtra("position", 0)
                .putExtra("dataComment", PostOps.comment(comment).toByteArray())
                .putExtra("dataPostinfo", AppState.currentPost.toByteArray()).putExtra("IS_REPLY_THEONE", true);
        PostMoreResponseActivity more = Robolectric.buildActivity(PostMoreResponseActivity.class, open).setup().get();
        View root = more.getWindow().getDecorView();
        InputSystemView input = find(root, InputSystemView.class, v -> true);
        input.getInputEditText().setText("smile ");
        // "smile " is 6 characters, so selection 6 puts the cursor at the end and the emoji code
        // is inserted there.
        input.getInputEditText().setSelection(6);
        input.findViewById(R.id.btn_express).performClick();
        StartProgram.settle(100);
        GridView grid = find(input, GridView.class, v -> v.isShown());
        // Picks the first cell of the shown emoji page.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("smile [e1f601&]", input.getInputEditText().getText().toString());
        // The 9-character code occupies indices 6 to 15 (6 + 9), and exactly one ImageSpan must
        // cover it so the code renders as an image.
        assertEquals(1, input.getInputEditText().getText().getSpans(6, 15, ImageSpan.class).length);
        input.findViewById(R.id.btn_sendMsg).performClick();
        // The stored content holds the character shown as a surrogate pair, not the bracketed code
        // that appears in the input box.
        await(() -> PostOps.comments.values().stream().anyMatch(c -> c.parent == comment.id && c.content.equals("smile \uD83D\uDE01")));
        // On display the content is turned back into the bracketed code, and the span is searched
        // between the indices of "[e" and "&]".
        await(() -> find(root, TextView.class, t -> t.isShown() && t.getText().toString().contains("smile [e1f601&]") && ((Spanned) t.getText())
                .getSpans(t.getText().toString().indexOf("[e"), t.getText().toString().indexOf("&]"), ImageSpan.class).length == 1) != null);
    }

    @Test
    public void postPicturesPageOnlineAndTheShownOneSavesToTheGallery() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Pictures", "one<图0>two<图1>");
        for (int i = 0; i < 2; i++) {
            // The widths are 40 and 50, so the second picture can later be recognised by a width
            // of 50.
            Bitmap picture = Bitmap.createBitmap(40 + 10 * i, 30, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            Backend.store.files.put("pics.example/p" + post.id + "-" + i + ".png", png.toByteArray());
            String url = "http://pics.example/p" + post.id + "-" + i + ".png";
            post.photos.add(PhotoInfo.newBuilder().setUrl(url).setThumbUrl(url).setWidth(40 + 10 * i).setHeight(30).build());
        }
        AppState.currentPost = PostOps.view(post, me);
        PostInfoDetailActivity detail = Robolectric.buildActivity(PostInfoDetailActivity.class,
                new Intent().putExtra("position", 0).putExtra("isFirstShowInputMode", true)).setup().get();
        ViewGroup content = detail.findViewById(R.id.view_info_detail_content_content_layout);
        // The first clickable ImageView in the post body opens the viewer. Robolectric only
        // records that start, so the intent is taken from the shadow and the viewer is built by
        // hand.
        find(content, ImageView.class, v -> v.hasOnClickListeners()).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        PicGetOnlineViewpagerActivity pictures = Robolectric.buildActivity(PicGetOnlineViewpagerActivity.class, open).setup().get();
        ViewPager pager = pictures.findViewById(R.id.viewpager_pic);
        // Moving to the second page makes that page the shown one, and it is this picture that the
        // save button must write.
        pager.setCurrentItem(1);
        // The page is loaded when its ring is gone and its image is the second picture.
        await(() -> ((TextView) pictures.findViewById(R.id.tv_page)).getText().toString().equals("2/2") && find(pager, ViewGroup.class,
                g -> g.findViewById(R.id.donut_progress) != null && g.findViewById(R.id.donut_progress).getVisibility() == View.GONE
                && ((ImageView) g.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) g.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth() == 50) != null);
        // The save button is found by its label text, since no id is used for it.
        find(pictures.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().equals("保存图片")).performClick();
        await(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected in the public pictures directory, and a decoded width of 50
        // shows that the second picture was saved rather than the first.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(50, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void emojiDeleteKeyAndPictureViewerRefusals() throws Exception {
        // A bare Activity hosts the input view on its own, away from any post screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InputSystemView input = new InputSystemView(screen);
        screen.setContentView(input);
        input.getInputEditText().setText("ab");
        input.getInputEditText().setSelection(2);
        input.findViewById(R.id.btn_express).performClick();
        StartProgram.settle(100);
        GridView grid = find(input, GridView.class, v -> v.isShown());
        // Position 0 inserts an emoji code and the click view is null, which performItemClick
        // accepts here.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, grid.getCount() - 1, 0); // the page's last key deletes the whole code
        assertEquals("ab", input.getInputEditText().getText().toString());

        // A picture the backend doesn't have: the shown page says so, and there is nothing to save.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PicGetOnlineViewpagerActivity.class).putExtra("position", 0)
                .putExtra("urls", new String[] {"http://pics.example/missing.png"}).putExtra("ThumbnailUrls", new String[] {""});
        PicGetOnlineViewpagerActivity pictures = Robolectric.buildActivity(PicGetOnlineViewpagerActivity.class, open).setup().get();
        // The missing URL has no stored file, so loading fails and a toast reports it.
        await(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
        View save = find(pictures.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().equals("保存图片"));
        // With storage removed, the storage message comes first; only after remounting is the
        // missing-picture message reached, which shows that the storage check runs before the
        // existence check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save.performClick();
        assertEquals(pictures.getString(R.string.sd_noexit), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save.performClick();
        assertEquals("图片不存在，无法保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportRemoveAndRestoreFromTheTrash() throws Exception {
        // The post's author is another user, so the test user is neither the author nor a manager
        // at first.
        PostOps.P post = PostOps.addPost(group.id, Backend.store.addUser("author").uin, "Reported title", "body");
        AppState.currentPost = PostOps.view(post, me);
        // isBadReportType true makes the dialog file a report; the second dialog, built without
        // it, removes the post instead.
        Intent report = new Intent(RuntimeEnvironment.getApplication(), AdminDeleteOrBadReportPostActivity.class).putExtra("isBadReportType", true);
        AdminDeleteOrBadReportPostActivity dialog = Robolectric.buildActivity(AdminDeleteOrBadReportPostActivity.class, report).setup().get();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("spam");
        dialog.findViewById(R.id.tv_ok).performClick();
        await(dialog::isFinishing);
        // The report reason is stored on the post as given.
        assertEquals(List.of("spam"), post.reports);

        // Removing needs the author or a manager of the group.
        AdminDeleteOrBadReportPostActivity remove = Robolectric.buildActivity(AdminDeleteOrBadReportPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminDeleteOrBadReportPostActivity.class)).setup().get();
        ((EditText) remove.findViewById(R.id.et_reason)).setText("off topic");
        remove.findViewById(R.id.tv_ok).performClick();
        // String.valueOf guards against a null toast text before any toast has appeared. A refusal
        // toast ends with the code in parentheses.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(" + PostOps.REFUSED + ")"));
        assertTrue(!post.removed);
        // Promotion to manager happens on the shared roles map, so the same dialog instance
        // succeeds on its second click.
        group.roles.put(me.uin, GroupOps.MANAGER);
        remove.findViewById(R.id.tv_ok).performClick();
        await(remove::isFinishing);
        assertTrue(post.removed);
        // Removed posts are left out of the user's post list.
        assertTrue(PostOps.allPosts(me).stream().noneMatch(p -> p.getId() == post.id));

        // The trash screen reads the group from this static, so it has to be set before the
        // activity is built.
        AppState.currentGroup = GroupOps.info(group, me);
        GroupTrashPostActivity trash = Robolectric.buildActivity(GroupTrashPostActivity.class).setup().get();
        View root = trash.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("off topic"));
        // Clicks the restore button of the shown trash row, which must clear the removed flag in
        // the backend.
        find(root, View.class, v -> v.getId() == R.id.item_listview_post_trash_btn && v.isShown()).performClick();
        await(() -> !post.removed);
    }

    @Test
    public void detailOpensFromTheFeedShowsCommentsAndSendsOne() throws Exception {
        PostOps.P post = PostOps.addPost(group.id, me.uin, "Detail title", "Detail body");
        Store.User other = Backend.store.addUser("commenter");
        PostOps.addComment(post, 0, other.uin, "an earlier comment");
        MainActivity main = start();
        // The list is found only once its adapter already holds more than one entry, and the await
        // below keeps that true before position 1 is clicked.
        ExListView list = find(main.getWindow().getDecorView(), ExListView.class, v -> v.getAdapter() != null
                && v.getAdapter().getCount() > 1);
        await(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        // The item click starts the detail screen from the application context, so the intent
        // comes from the application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PostInfoDetailActivity detail = Robolectric.buildActivity(PostInfoDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root, new ArrayList<>()).contains("an earlier comment"));
        assertTrue(texts(root, new ArrayList<>()).contains("Detail body"));

        // Tapping the speak area is what brings up the input view used below.
        detail.findViewById(R.id.view_info_detail_speak_layout).performClick();
        InputSystemView input = find(root, InputSystemView.class, v -> true);
        input.getInputEditText().setText("my reply");
        input.findViewById(R.id.btn_sendMsg).performClick();
        await(() -> texts(root, new ArrayList<>()).contains("my reply"));
        // The stored comment must belong to this post and carry the test user as its author.
        assertTrue(PostOps.comments.values().stream().anyMatch(c -> c.tid == post.id && c.author == me.uin && c.content.equals("my reply")));
    }

    @Test
    public void postRulesPagingAndRefusals() throws Exception {
        // Posts 1 to 25 are added in order, so "Paged 25" is the newest.
        for (int i = 1; i <= 25; i++)
            PostOps.addPost(group.id, me.uin, "Paged " + i, "body");
        Message first = query(group.id, 0, 0);
        List<Post> page = (List<Post>) first.obj;
        // arg1 carries the total of 25, while a page holds at most 20 posts.
        assertEquals(25, first.arg1);
        assertEquals("Paged 25", page.get(0).getTitle());
        assertEquals(20, page.size());
        // page.get(19) is "Paged 6". Asking for the posts after it with direction 1 returns the
        // remaining five, "Paged 5" down to "Paged 1".
        assertEquals(5, ((List<?>) query(group.id, page.get(19).getPostId(), 1).obj).size());

        PostOps.P post = PostOps.addPost(group.id, me.uin, "Rules", "body");
        // 987654 is a group id the test user has no role in, so publishing there is refused.
        assertEquals(PostOps.REFUSED, code(l -> BbsEditRequests.sendNewTopic(987654, "Some title", "c", null, null, 0, 0, l)));
        // The same call succeeds once and is refused the second time, and the like count
        // afterwards is 1, so the repeat added nothing.
        assertEquals(0, code(l -> BbsEditRequests.sendMemberRoleEdit(group.id, post.id, 1, l)));
        assertEquals(PostOps.REFUSED, code(l -> BbsEditRequests.sendMemberRoleEdit(group.id, post.id, 1, l)));
        assertEquals(1, PostOps.view(post, me).getLikeCount());
        post.removed = true;
        // A reply to a post flagged as removed is answered with GONE.
        assertEquals(PostOps.GONE, code(l -> BbsEditRequests.sendNewPostWithAttachments(group.id, post.id, 0, "late", null, l)));
        // A stale login key: the trash list (a manager's) fails with 1999, the session-invalid path.
        group.roles.put(me.uin, GroupOps.MANAGER);
        // "Rules" is the only removed post in this group, so a manager's trash list holds one
        // entry.
        assertEquals(1, ((List<?>) reply(h -> BbsEditRequests.sendCategoryQuery(group.id, 0, 20, 0, h)).obj).size());
        UserSession.setLoginKey("stale");
        assertEquals(1999, reply(h -> BbsEditRequests.sendCategoryQuery(group.id, 0, 20, 0, h)).what);
    }

    /** Runs an API call; returns 0 on success, the refusal code, or -1 when no reply came. */
    static int code(Consumer<EventListener> call) throws Exception {
        // The first value queued by any callback is returned. The poll waits up to 20 seconds.
        BlockingQueue<Integer> got = new LinkedBlockingQueue<>();
        call.accept(new EventListener() {
            public void onStart() { got.add(-1); }
            public void onEvent(int c, Object d) { got.add(0); }
            public void onMessage(int c, Object d) { got.add(c); }
        });
        return got.poll(20, TimeUnit.SECONDS);
    }

    /** One page of a group's posts as the lists ask for it (cursor post id, direction 1 = after it). */
    static Message query(int fid, int cursor, int direction) throws Exception {
        // Asks for 20 posts from the group; the 0 before the cursor is passed through unchanged.
        return reply(h -> BbsEditRequests.sendDataQueryWithHandler(DataType.XXBBSDataType_GroupPosts, fid, 0, cursor, 20, direction, h));
    }

    /** The message a Handler-style API call sends back. */
    static Message reply(Consumer<Handler> call) throws Exception {
        // The one-element array lets the anonymous Handler store the reply for the caller to read.
        Message[] got = {null};
        call.accept(new Handler(Looper.getMainLooper()) {
            // Message.obtain copies the message, because the Looper recycles the original once
            // handleMessage returns.
            public void handleMessage(Message m) { got[0] = Message.obtain(m); }
        });
        // The Handler runs on the main looper, so the reply is only delivered while await settles
        // that looper.
        await(() -> got[0] != null);
        return got[0];
    }
}
