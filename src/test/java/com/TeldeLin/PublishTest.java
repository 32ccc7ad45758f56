/*
 * Robolectric tests of publishing in which each test gets a new user holding 20 honey who belongs
 * to Publish group. The tests open the group post editor through editor, tap through its panels
 * and then check what PostOps and the store hold. Screens started for a result are driven by
 * answer, which builds the screen from its recorded intent, acts on it, waits for it to finish and
 * feeds its result back to the caller. The Gallery provider answers MediaStore queries from a
 * static list of JPEG files written by picture, and this is what the picture picker lists.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.Activity.ChoiceUploadedVideoActivity;
import com.TeldeLin.View.Activity.EditImageActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.PublishActivityPostActivity;
import com.TeldeLin.View.Activity.PublishGroupPostActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Photo.CameraPhotoOperateActivity;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.Photo.PicShowByPublishActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.Post;
import com.proto.model.UserProfile;

import gpbackend.Backend;
import gpbackend.GroupOps;
import gpbackend.PostOps;
import gpbackend.Store;

/** Publishing: a video, a reward and a promotion with a post; activity posts; the image steps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {
    /**
     * Both fields are set afresh before each test: a new user, and the group it is logged in to as
     * a member.
     */
    Store.User me;
    GroupOps.Group group;

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Before
    public void userAndGroup() {
        // The nanoTime suffix makes each test's user new in the shared store, so allPosts(me)
        // holds only the posts made in this test.
        me = Backend.store.addUser("publisher" + System.nanoTime());
        me.honeyCount = 20;
        group = PostsTest.logInAsMemberOf(me, "Publish group");
        // The session gets the same honey count as the store, so the client and the backend start
        // from the same 20.
        UserSession.setUserInfo(UserProfile.newBuilder().setHoneyCount(me.honeyCount).build());
    }

    /** The editor as a group's page opens it for a new post. */
    PublishGroupPostActivity editor(String title, String content) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishGroupPostActivity.class)
                .putExtra("fid", group.id).putExtra("draft_group_name", "Publish group");
        // Cleared before the editor is built, so no post left in AppState by an earlier screen is
        // there when it opens.
        AppState.currentPost = null;
        PublishGroupPostActivity editor = Robolectric.buildActivity(PublishGroupPostActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
        return editor;
    }

    /**
     * Like a consumer of the screen, but allowed to throw, so the lambdas passed to answer can
     * call helpers that throw checked exceptions.
     */
    interface Act<T> {
        void on(T screen) throws Exception;
    }

    /** Brings up the screen caller started for a result, lets act run on it and hands its result back. */
    static <T extends Activity> T answer(Activity caller, Class<T> type, Act<T> act) throws Exception {
        // Settling first lets the caller start its screen. The next recorded start for a result
        // must name type, so the test stops if a different screen was started.
        StartProgram.settle(50);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        act.on(screen);
        // Once the screen is finishing, its result code and intent are recorded. receiveResult
        // hands them to the caller under the same intent, and the screen is returned so a test can
        // still read its result.
        PostsTest.await(screen::isFinishing);
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Taps the first TextView whose whole text equals text.
     */
    static void click(Activity a, String text) {
        PostsTest.find(a.getWindow().getDecorView(), TextView.class, v -> text.equals(v.getText().toString())).performClick();
    }

    /** A small picture written as a JPEG file; returns its path. */
    static String picture(File file) throws Exception {
        // A 64 by 48 bitmap filled blue and written as a JPEG at quality 90, so pickers and
        // uploads get a file that decodes as a picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The device's gallery: the pictures MediaStore lists, all in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so gallery fills it and every query reads it. It keeps the last gallery's
         * pictures until the next call.
         */
        static final List<String> pictures = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Ignores selection and order and returns every picture, with the path in the first
         * requested column and Camera as the album in the second. MatrixCursor rejects a row whose
         * length differs from the column count, so a query must ask for exactly two columns.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String p : pictures)
                cursor.addRow(new Object[]{p, "Camera"});
            return cursor;
        }
        /** A file handed to the camera is scanned: it keeps its uri. */
        public Bundle call(String method, String arg, Bundle extras) { return extras; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Registers the gallery with these pictures in it. */
    static void gallery(String... pictures) {
        // Replaces the list rather than adding to it, so each test's gallery holds only its own
        // pictures.
        Gallery.pictures.clear();
        Gallery.pictures.addAll(List.of(pictures));
        // Registering under MediaStore.AUTHORITY sends the picker's MediaStore queries and calls
        // to Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    /** The picker once its gallery is loaded. */
    static void loaded(PicChooseActivity chooser) throws Exception {
        // The picker has loaded once its loading view is gone; the settle lets the grid lay out
        // its cells before tests read them.
        PostsTest.await(() -> chooser.findViewById(R.id.view_loading_guopan).getVisibility() == View.GONE);
        StartProgram.settle(100);
    }

    @Test
    public void postWithAnUploadedVideoARewardAndAPromotionComesBackWithThem() throws Exception {
        // The video area leaves an uploaded video in the UserVideo table; the start hands over the promotion costs.
        VideoDao videos = new VideoDao(RuntimeEnvironment.getApplication());
        // The row records the clip's path, an online url and success, so the chooser can list it
        // as an uploaded video.
        String clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath();
        videos.insert(RuntimeEnvironment.getApplication(), "my clip", clip, "", 0, 30, 1);
        videos.updateOnlineUrl(RuntimeEnvironment.getApplication(), clip, "http://v.service.example/video/c1");
        videos.updateSuccess(RuntimeEnvironment.getApplication(), clip, true);
        // Backend and editor get the same two promotion costs, 3 and 18, so both sides price the
        // promotions alike.
        Backend.store.postSetting = 3;
        Backend.store.postOption = 18;
        PublishGroupPostActivity.huamiFlagA = 3;
        PublishGroupPostActivity.huamiFlagB = 18;

        PublishGroupPostActivity editor = editor("A post with a video", "watch it");
        editor.findViewById(R.id.view_publish_group_post_video_layout).performClick();
        editor.findViewById(R.id.item_group_publish_video_group_add).performClick();
        // Item click at position 1 in the chooser's list; the video url asserted below shows that
        // it picked the clip inserted above.
        answer(editor, ChoiceUploadedVideoActivity.class, chooser -> ((ExListView) chooser.findViewById(R.id.list)).performItemClick(null, 1, 0));
        editor.findViewById(R.id.view_publish_group_post_flower_layout).performClick();
        // The second reward option, which the reward of 5 asserted below comes from.
        editor.findViewById(R.id.view_group_publish_flower_group_layout2).performClick();
        editor.findViewById(R.id.view_publish_group_post_show_huami).performClick();
        StartProgram.settle(100);
        // With the promotion panel open, its group button and the content field must both still be
        // on screen.
        StartProgram.assertOnScreen(editor.findViewById(R.id.view_publish_group_post_select_huami_group_btn));
        StartProgram.assertOnScreen(editor.findViewById(R.id.et_content));
        editor.findViewById(R.id.view_publish_group_post_select_huami_group_btn).performClick();
        // 20 honey covers each cost alone but not 3 + 18: the second promotion is refused.
        editor.findViewById(R.id.view_publish_group_post_select_huami_faxian_btn).performClick();
        editor.findViewById(R.id.tv_publish).performClick();
        PostsTest.await(editor::isFinishing);

        // me is new in this test, so its first post is the one just published.
        Post post = PostOps.allPosts(me).get(0);
        assertEquals("http://v.service.example/video/c1", post.getVideo().getVideoUrl());
        assertEquals(5, post.getReward());
        assertEquals(1, post.getPromotionState());
        // 20 honey less the reward of 5 and the accepted promotion's 3 leaves 12; the refused 18
        // is not charged.
        assertEquals(20 - 5 - 3, me.honeyCount);
        // the home feed, as the program starts, shows the reward the backend holds
        MainActivity main = PostsTest.start();
        // Polls the main screen's texts until a feed row shows the reward label with 5.
        PostsTest.await(() -> PostsTest.texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("悬赏 5"));
    }

    @Test
    public void aPublishedPostsRowInTheFeedShowsItsAuthorGroupAndTimeAndOpensIt() throws Exception {
        // An earlier post in the group, so the feed has loaded before the new one is published.
        PostOps.addPost(group.id, me.uin, "Older post", "");
        MainActivity main = PostsTest.start();
        View root = main.getWindow().getDecorView();
        PostsTest.await(() -> PostsTest.texts(root, new ArrayList<>()).contains("Older post"));
        // Bracketed text shaped like an emoji code but not one is sent as typed.
        PublishGroupPostActivity editor = editor("Just published", "fresh [ezz&]");
        editor.findViewById(R.id.tv_publish).performClick();
        // The new post must show up on the main screen that is already open, without starting it
        // again.
        PostsTest.await(() -> PostsTest.texts(root, new ArrayList<>()).contains("Just published"));
        PostOps.P stored = PostOps.posts.get(PostOps.allPosts(me).get(0).getId());
        assertEquals("fresh [ezz&]", stored.content);
        // Climbs up from the title's parent to the view that also holds the name field, so the
        // name, group and time are read from the same row.
        View row = (View) PostsTest.find(root, TextView.class, t -> "Just published".contentEquals(t.getText())).getParent();
        while (row.findViewById(R.id.item_homeview_listview_name) == null)
            row = (View) row.getParent();
        assertEquals(me.name, ((TextView) row.findViewById(R.id.item_homeview_listview_name)).getText().toString());
        assertEquals("Publish group", ((TextView) row.findViewById(R.id.item_homeview_listview_group)).getText().toString());
        // The time field must match TimeFormatter's text for the stored post time.
        assertEquals(TimeFormatter.formatTime(stored.time), ((TextView) row.findViewById(R.id.item_homeview_listview_time)).getText().toString());
        // The comment is added only now, so the detail screen shows it only if it reads the post
        // after the click.
        PostOps.addComment(stored, 0, me.uin, "on the new post");
        HomeFeedTest.feed(main).performItemClick(null, 1, 0);
        PostInfoDetailActivity detail = PostDetailTest.next(PostInfoDetailActivity.class);
        PostsTest.await(() -> PostsTest.texts(detail.getWindow().getDecorView(), new ArrayList<>()).contains("on the new post"));
    }

    @Test
    public void rewardAndPromotionCostHoneyOnceAndTheRewardGoesToTheBestAnswer() throws Exception {
        // The editor keeps no reward the honey does not cover, nor does the backend.
        me.honeyCount = 2;
        // Store and session both hold 2 honey; choosing the second reward option in the editor
        // must bring up the toast saying there are not enough flowers.
        UserSession.setUserInfo(UserProfile.newBuilder().setHoneyCount(2).build());
        PublishGroupPostActivity editor = editor("Too dear a post", "body");
        editor.findViewById(R.id.view_publish_group_post_flower_layout).performClick();
        editor.findViewById(R.id.view_group_publish_flower_group_layout2).performClick();
        StartProgram.settle(50);
        assertEquals("你的可用鲜花数不足", ShadowToast.getTextOfLatestToast());
        me.honeyCount = 20;
        Backend.store.postSetting = 3;
        Backend.store.postOption = 4;
        // Posts are counted before the two refused requests, to show that neither adds a post.
        int posts = PostOps.posts.size();
        // Reward 15 with promotion 3 cannot be paid from 20 honey and is answered NO_HONEY; a
        // negative reward is answered REFUSED. No post is stored and no honey is taken.
        assertEquals(PostOps.NO_HONEY, PostsTest.code(l -> BbsEditRequests.sendNewTopic(group.id, "Too dear a post", "c", null, null, 15, 3, l)));
        assertEquals(PostOps.REFUSED, PostsTest.code(l -> BbsEditRequests.sendNewTopic(group.id, "Negative reward", "c", null, null, -5, 0, l)));
        assertEquals(posts, PostOps.posts.size());
        assertEquals(20, me.honeyCount);

        // An edit adds no second reward, only a promotion the post lacks.
        assertEquals(0, PostsTest.code(l -> BbsEditRequests.sendNewTopic(group.id, "Rewarded post", "c", null, null, 5, 2, l)));
        PostOps.P post = PostOps.posts.get(PostOps.allPosts(me).get(0).getId());
        // The edit asks for reward 10 and promotion 3 on a post sent with reward 5 and promotion
        // 2. The reward stays 5 and the honey drops by only 3 more: 20 less 5, 4 and 3 leaves 8.
        assertEquals(0, PostsTest.code(l -> BbsEditRequests.sendModifyTopic(group.id, post.id, "Rewarded post", "c", null, null, 10, 3, l)));
        assertEquals(5, post.reward);
        assertEquals(3, post.promotion);
        assertEquals(20 - 5 - 4 - 3, me.honeyCount);

        // The first best answer takes the reward; the post then shows it paid.
        Store.User first = Backend.store.addUser("first"), second = Backend.store.addUser("second");
        // Two answers by different users. Both marks return 0, but only the first pays out.
        PostOps.C a = PostOps.addComment(post, 0, first.uin, "an answer"), b = PostOps.addComment(post, 0, second.uin, "another");
        assertEquals(0, PostsTest.code(l -> BbsEditRequests.sendMarkBest(group.id, post.id, a.id, l)));
        assertEquals(0, PostsTest.code(l -> BbsEditRequests.sendMarkBest(group.id, post.id, b.id, l)));
        assertEquals(5, first.honeyCount);
        assertEquals(0, second.honeyCount);
        // Seen by its author, the post shows reward state 1 and no honey left on it.
        assertEquals(1, PostOps.view(post, me).getRewardState());
        assertEquals(0, PostOps.view(post, me).getHoneyBalance());
    }

    @Test
    public void activityPostOpensThePickerAndSendsItsPictureAndText() throws Exception {
        // One picture in the gallery. Picker position 1 selects it, since position 0 is the camera
        // cell that the next test checks.
        gallery(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "entry.jpg")));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishActivityPostActivity.class).putExtra("afid", 7);
        PublishActivityPostActivity post = Robolectric.buildActivity(PublishActivityPostActivity.class, open).setup().get();
        answer(post, PicChooseActivity.class, chooser -> {
            loaded(chooser);
            chooser.onClickOpenAlbum(null); // the album panel marks the album shown
            StartProgram.settle(500);
            // A tick on the first album row shows that the album is selected; the second
            // onClickOpenAlbum closes the panel again.
            StartProgram.assertOnScreen(((ListView) chooser.findViewById(R.id.lv_album)).getChildAt(0).findViewById(R.id.iv_yes));
            chooser.onClickOpenAlbum(null);
            GridView grid = chooser.findViewById(R.id.gridview);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            // Confirms the choice with the OK button, and answer then hands it back to the post
            // screen.
            click(chooser, "确定");
        });
        ((EditText) post.findViewById(R.id.et_content)).setText("my entry");
        StartProgram.assertOnScreen(post.findViewById(R.id.tv_publish));
        post.findViewById(R.id.tv_publish).performClick();
        PostsTest.await(post::isFinishing);
        // The last activity post stored is the one just sent.
        PostOps.A sent = PostOps.activityPosts.get(PostOps.activityPosts.size() - 1);
        assertEquals(7, sent.afid());
        assertEquals(me.uin, sent.author());
        assertEquals("my entry", sent.content());
        assertEquals(1, sent.photos().size());
        // Dropping the first seven characters of the photo url leaves the key under which the
        // upload is kept in the store's files.
        assertTrue(Backend.store.files.containsKey(sent.photos().get(0).getUrl().substring(7)));
    }

    @Test
    public void pictureTakenWithTheCameraAndDrawnOnIsWhatThePostCarries() throws Exception {
        gallery(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "old.jpg")));
        PublishGroupPostActivity editor = editor("A post with a picture", "see ");
        ((View) editor.findViewById(R.id.view_publish_group_post_pic).getParent()).performClick();
        View strip = editor.findViewById(R.id.view_publish_image_scroll), slot = strip.findViewById(R.id.view_group_publish_img_group_layout1);
        // Tapping the empty first slot of the image strip opens the picker for a result.
        slot.findViewById(R.id.item_group_publish_img_group_img).performClick();
        answer(editor, PicChooseActivity.class, chooser -> {
            loaded(chooser);
            GridView grid = chooser.findViewById(R.id.gridview);
            // Cell 0 of the grid is the camera cell, and tapping it starts the camera for a
            // result.
            StartProgram.assertOnScreen(grid.getChildAt(0).findViewById(R.id.iv_camera));
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
            // Writes a JPEG to the path the camera was given in EXTRA_OUTPUT, then reports
            // RESULT_OK with no data intent, the way a camera app does when it saves to the uri it
            // was given.
            picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
            // The chooser then opens a preview of the new photo for a result, and confirming it
            // returns the photo to the editor.
            answer(chooser, CameraPhotoOperateActivity.class, preview -> click(preview, "确定"));
        });
        // Adding the photo puts the <图1> marker for picture 1 into the content.
        assertTrue(((EditText) editor.findViewById(R.id.et_content)).getText().toString().contains("<图1>"));

        // its edit label opens the doodle editor; a stroke and OK hand the drawn picture back in its place
        PostsTest.find(slot, TextView.class, v -> "编辑".contentEquals(v.getText())).performClick();
        EditImageActivity edit = answer(editor, EditImageActivity.class, screen -> {
            PostsTest.await(() -> screen.findViewById(R.id.view_loading).getVisibility() == View.GONE);
            StartProgram.settle(100);
            View board = screen.findViewById(R.id.iv_drawing_board);
            float x = board.getWidth() / 2f, y = board.getHeight() / 2f;
            // A horizontal stroke 200 pixels long through the board's centre, with down, move and
            // up at 0, 10 and 20 ms.
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 100, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 100, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 100, y, 0));
            click(screen, "确定");
        });
        // The drawn picture's path, taken from the edit screen's result intent.
        String drawn = shadowOf(edit).getResultIntent().getStringExtra("EDIT_IMAGE_OUT_FILE");
        // a tap on the picture shows the drawn one full screen
        slot.findViewById(R.id.item_group_publish_img_group_img).performClick();
        Intent full = shadowOf(editor).getNextStartedActivity();
        // The full-screen view gets only the drawn file, so the drawn picture has replaced the
        // camera one in the slot.
        assertEquals(List.of(drawn), full.getStringArrayListExtra("fileUrls"));
        Activity show = Robolectric.buildActivity(PicShowByPublishActivity.class, full).setup().get();
        // One picture, so the page label reads 1/1.
        assertEquals("1/1", ((TextView) show.findViewById(R.id.tv_page)).getText().toString());

        editor.findViewById(R.id.tv_publish).performClick();
        PostsTest.await(editor::isFinishing);
        PostOps.P post = PostOps.posts.get(PostOps.allPosts(me).get(0).getId());
        // The stored post keeps the marker, and its first photo has index 1, which ties it to
        // <图1>; the check below shows its file was uploaded.
        assertTrue(post.content.contains("<图1>"));
        assertEquals(1, post.photos.get(0).getIndex());
        assertTrue(Backend.store.files.containsKey(post.photos.get(0).getUrl().substring(7)));
    }
}
