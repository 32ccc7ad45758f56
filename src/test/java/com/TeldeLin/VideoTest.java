/*
 * Drives the video screens end to end against the backend started in this JVM. Each test seeds
 * users, videos, games and files in Backend.store, builds activities with Robolectric, clicks
 * their views and reads both the UI and the backend state back. Local clips are a row written
 * through VideoDao plus a file under the app's files dir, looked up later by path. Asynchronous
 * work is awaited with until, which repeats StartProgram.settle until a condition holds, and views
 * are found by their text with count, row and cell. The upload tests first call login and wifi to
 * put a saved session and a connected wifi network in place.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DateUtil;
import com.TeldeLin.View.Activity.FullScreentVideoActivityV2;
import com.TeldeLin.View.Activity.GameboxVideoActivity;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.RecordGuideActivity;
import com.TeldeLin.Util.ScreenRecord.ScreenRecordManager;
import com.TeldeLin.View.Dialog.WarningOpenVideoWindowActivity;
import com.TeldeLin.View.Widget.LocalVideoView;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.UserModule.MyVideoActivity;
import com.TeldeLin.Util.common.FileDigest;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;

import gpbackend.Backend;
import gpbackend.GameOps;
import gpbackend.PostOps;
import gpbackend.Store;
import gpbackend.VideoOps;

/** Video: the video tab's four lists, playing, my videos, upload and screen recording. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void videoTabShowsTheVideosOnTheBackendInItsOwnPages() throws Exception {
        // Seeds the backend with one video by a new user and one game before MainActivity is
        // built, so its first requests already see them.
        Store.User u = Backend.store.addUser("vic");
        u.nickname = "vic";
        VideoOps.add(u.uin, "boss fight", "http://v.service.example/video/abc");
        GameOps.addGame(701, "Sky Raid", "com.example.skyraid", "1.0", new byte[16]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_video).performClick();
        View pager = main.findViewById(R.id.video_pager);
        // best, narrators and ranking list it; the game page lists the game
        until(() -> count(pager, "boss fight") == 3 && count(pager, "Sky Raid") == 1);
        // Exactly four pages sit in the pager; the title showing three times covers the three
        // video lists.
        assertEquals(4, ((ViewGroup) pager).getChildCount());
        // a cell opens the video's post, whose player plays the video from its url
        cell(pager, "boss fight").performClick();
        // The cell's click is only recorded by the shadow application; building the activity from
        // that intent opens the post.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(PostInfoDetailActivity.class, post).setup().get();
        StartProgram.settle(100);
        // Depth-first search for the first VideoView in the post's window; its shadow keeps the
        // uri it was given.
        VideoView video = find(detail.getWindow().getDecorView(), VideoView.class);
        assertEquals("http://v.service.example/video/abc", shadowOf(video).getVideoURIString());
    }

    @Test
    public void pullingTheVideoListsShowsTheBackendsVideosOnce() throws Exception {
        Store.User u = Backend.store.addUser("rolf");
        // Keeps the post so it can be marked removed once the pages have shown it.
        PostOps.P gone = VideoOps.add(u.uin, "short lived", "http://v.service.example/video/s1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_video).performClick();
        ViewGroup pager = main.findViewById(R.id.video_pager);
        until(() -> count(pager, "short lived") == 3);
        // The removal and the new video change only the backend; the pages change only after the
        // refresh below.
        gone.removed = true;
        VideoOps.add(u.uin, "fresh one", "http://v.service.example/video/f1");
        // Each pager page holds its own ExListView with id list, refreshed one by one.
        for (int i = 0; i < pager.getChildCount(); i++)
            ((ExListView) pager.getChildAt(i).findViewById(R.id.list)).startRefresh();
        until(() -> count(pager, "fresh one") == 3 && count(pager, "short lived") == 0);
        // Waits another 1.5 s after the lists matched, so late or repeated replies would show up
        // as extra rows before the count of three is checked again.
        StartProgram.settle(1500);
        assertEquals(3, count(pager, "fresh one"));
    }

    @Test
    public void myVideosUploadsARecordedVideoThatTheVideoListsThenHold() throws Exception {
        // login and wifi put a saved session and a connected wifi network in place before the
        // activity reads them.
        Store.User u = login("ulla");
        wifi();
        // 30 seconds long; compare the 5 s clip the next test sees refused.
        String clip = clip("clip.mp4", "my clip", 30);
        MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        StartProgram.settle(100);
        row(a, "my clip").findViewById(R.id.controll_button).performClick();
        // Waits for stored state 6, after which the button is expected to show the summit text and
        // the backend to hold the video.
        until(() -> new VideoDao(app()).findByPath(app(), clip).getState() == 6);
        StartProgram.settle(100);
        assertEquals(a.getString(R.string.summit), ((TextView) row(a, "my clip").findViewById(R.id.controll_button)).getText().toString());
        PostOps.P kept = VideoOps.videos().get(0);
        assertEquals("my clip", kept.title);
        assertEquals(u.uin, kept.author);
        assertEquals("my clip", new String(Backend.store.files.get(kept.video.getVideoUrl().substring(7))));
    }

    @Test
    public void uploadRefusesShortVideosAndSendsNoFileTheBackendHolds() throws Exception {
        login("rita");
        wifi();
        // One clip of 5 s, which the upload refuses, and one of 20 s whose file the backend
        // already holds.
        String shortClip = clip("short.mp4", "short one", 5), known = clip("known.mp4", "known one", 20);
        // The backend key for the known file is its MD5 digest under the video host path, so
        // putting bytes there makes the backend hold that file before any upload.
        String key = "v.service.example/video/" + FileDigest.computeMd5(new File(known));
        Backend.store.files.put(key, "known one".getBytes());
        MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        StartProgram.settle(100);
        // Upload tokens are counted before either click, because the known file must finish
        // without a new one.
        int tokens = Backend.store.uploadTokens.size();
        row(a, "short one").findViewById(R.id.controll_button).performClick();
        assertEquals(a.getString(R.string.guopan_video_cannot_upload), ShadowToast.getTextOfLatestToast());
        // The refused clip keeps stored state 0.
        assertEquals(0, new VideoDao(app()).findByPath(app(), shortClip).getState());
        int videos = VideoOps.videos().size();
        row(a, "known one").findViewById(R.id.controll_button).performClick();
        until(() -> new VideoDao(app()).findByPath(app(), known).getState() == 6);
        assertEquals("http://" + key, new VideoDao(app()).findByPath(app(), known).getOnlineUrl());
        assertEquals(tokens, Backend.store.uploadTokens.size());
        assertEquals(videos, VideoOps.videos().size());
    }

    @Test
    public void aRowsEditControlRenamesTheVideo() throws Exception {
        String clip = clip("rename.mp4", "old name", 12);
        MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        StartProgram.settle(100);
        View edit = row(a, "old name").findViewById(R.id.item_local_video_edit);
        // The edit control must be shown whole inside the window, not just attached to it.
        StartProgram.assertOnScreen(edit);
        edit.performClick();
        StartProgram.settle(100);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.view_video_editname_dialog_edit)).setText("new name");
        ShadowDialog.getLatestDialog().findViewById(R.id.view_video_editname_dialog_summit).performClick();
        // Checked before any settle: the rename reaches the database directly on submit.
        assertEquals("new name", new VideoDao(app()).findByPath(app(), clip).getName());
        StartProgram.settle(100);
        // row throws if the list does not show the new name after the refresh.
        row(a, "new name");
    }

    /** A recorded video as the recording leaves it in the UserVideo table; returns its path. */
    static String clip(String file, String name, int seconds) throws Exception {
        // The file's content is the video's name, which the upload test later compares with the
        // bytes the backend stored.
        File f = new File(app().getFilesDir(), file);
        Files.write(f.toPath(), name.getBytes());
        // Inserted with the current epoch second as its time and seconds as its length; the
        // returned path is the key that later DAO lookups use.
        new VideoDao(app()).insert(app(), name, f.getPath(), "", 0, seconds, (int) (System.currentTimeMillis() / 1000));
        return f.getPath();
    }

    /** The list row showing the video called name. */
    static View row(Activity a, String name) {
        // Only direct children of the list count as rows; a row matches when exactly one TextView
        // in it equals name.
        ViewGroup list = a.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (count(list.getChildAt(i), name) == 1)
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    @Test
    public void playingOpensTheLocalFileAndTheOnlinePageAfterTheWarning() throws Exception {
        String clip = clip("play.mp4", "to play", 12);
        MyVideoActivity list = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        StartProgram.settle(100);
        row(list, "to play").findViewById(R.id.video_image).performClick();
        // Tapping the thumbnail starts the full-screen player; the started intent is taken from
        // the list activity's shadow.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreentVideoActivityV2.class.getName(), open.getComponent().getClassName());
        FullScreentVideoActivityV2 player = Robolectric.buildActivity(FullScreentVideoActivityV2.class, open).setup().get();
        LocalVideoView view = player.findViewById(R.id.video_view);
        // A local clip plays straight from its file path.
        assertEquals(clip, shadowOf(view.getVideoView()).getVideoURIString());
        assertEquals("视频播放", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // A tap on the picture hides the bars and a second one brings them back.
        View top = view.findViewById(R.id.video_top_view);
        // Records the bar's state first, so the check holds whichever way the player starts: two
        // taps must flip it and flip it back.
        boolean shown = top.getVisibility() == View.VISIBLE;
        view.getVideoView().performClick();
        assertEquals(!shown, top.getVisibility() == View.VISIBLE);
        view.getVideoView().performClick();
        assertEquals(shown, top.getVisibility() == View.VISIBLE);

        String page = "http://v.service.example/play/7.html";
        // The warning screen gets the page url and the title under the extras url and type.
        Intent warn = new Intent(app(), WarningOpenVideoWindowActivity.class).putExtra("url", page).putExtra("type", "boss fight");
        Activity dialog = Robolectric.buildActivity(WarningOpenVideoWindowActivity.class, warn).setup().get();
        ((WarningOpenVideoWindowActivity) dialog).onClickRight(null);
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertTrue(dialog.isFinishing());
        Activity web = Robolectric.buildActivity(GameboxVideoActivity.class, next).setup().get();
        // The web view loads the url given to the warning, and the type extra becomes the title.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wv_video)).getLastLoadedUrl());
        assertEquals("boss fight", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        StartProgram.assertOnScreen(web.findViewById(R.id.tv_title));
    }

    @Test
    public void screenRecordingAsksForTheScreenAndReportsARefusal() throws Exception {
        // Registers 2^20 total blocks, with 2^19 free and 2^19 available, for the external storage
        // directory in Robolectric's StatFs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        RecordGuideActivity guide = Robolectric.buildActivity(RecordGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_start_record).performClick();
        // The start button stays disabled while the screen capture permission is asked for.
        assertFalse(guide.findViewById(R.id.iv_start_record).isEnabled());
        ShadowActivity.IntentForResult ask = shadowOf(guide).getNextStartedActivityForResult();
        assertTrue(ask.intent.getComponent().getClassName().contains("MediaProjectionPermission"));
        // The refusal is fed back as RESULT_CANCELED with no data.
        shadowOf(guide).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        StartProgram.settle(100);
        assertEquals(1, count(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启录屏失败"));
        // After the refusal the failure dialog shows and the button is enabled again.
        assertTrue(guide.findViewById(R.id.iv_start_record).isEnabled());
        assertEquals("", ScreenRecordManager.getInstance().path());
    }

    @Test
    public void aRecordingIsSavedUnderItsDateThenRenamedAndUploaded() throws Exception {
        login("rea");
        wifi();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Every media source reports 30000 ms, so the recording reads as 30 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<RecordGuideActivity> recording = Robolectric.buildActivity(RecordGuideActivity.class).setup();
        RecordGuideActivity guide = recording.get();
        guide.findViewById(R.id.iv_start_record).performClick();
        Bundle granted = new Bundle();
        // The result intent carries a binder under the media projection extra, as a granted
        // request would.
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(granted));
        // The path is read right after the grant; the recording is later looked up in VideoDao by
        // it.
        String path = ScreenRecordManager.getInstance().path();
        StartProgram.settle(1500);
        recording.pause().stop().restart().start().resume(); // back from the recording notification
        until(guide::isFinishing);
        // The finished guide started MyVideoActivity for a result, and that intent opens the list.
        Intent saved = shadowOf(guide).getNextStartedActivityForResult().intent;
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class, saved).setup().get();
        StartProgram.settle(100);
        VideoInfo video = new VideoDao(app()).findByPath(app(), path);
        // The stored time is in epoch seconds, so it is multiplied by 1000 before formatting; the
        // default name must equal that compact date.
        String date = DateUtil.formatMillis(video.getTime() * 1000L, DateUtil.COMPACT_FORMAT);
        assertEquals(date, video.getName());
        row(mine, date).findViewById(R.id.item_local_video_edit).performClick();
        StartProgram.settle(100);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.view_video_editname_dialog_edit)).setText("my boss fight");
        rename.findViewById(R.id.view_video_editname_dialog_summit).performClick();
        StartProgram.settle(100);
        row(mine, "my boss fight").findViewById(R.id.controll_button).performClick();
        // The renamed recording uploads, and the backend's first listed video carries the new
        // title.
        until(() -> new VideoDao(app()).findByPath(app(), path).getState() == 6);
        assertEquals("my boss fight", VideoOps.videos().get(0).title);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store.User login(String name) {
        Store.User u = Backend.store.addUser(name);
        u.nickname = name;
        // Sets the uin and login key on the current session and saves it, so the app's requests
        // carry this user.
        UserSession.getCurrentUser().setUin(u.uin);
        UserSession.setLoginKey(u.loginKey);
        UserSession.saveLoginState(app());
        return u;
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected wifi one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The video cell holding text. */
    static View cell(View v, String text) {
        // Matches only a view with id recommand_video_layout_1 holding the text exactly once. The
        // search is depth first, stops at the first match and returns null when there is none.
        View found = v.getId() == R.id.recommand_video_layout_1 && count(v, text) == 1 ? v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++)
                found = cell(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    static <T> T find(View v, Class<T> type) {
        // Checks v itself before its children, depth first; returns null when no view of the type
        // is found.
        T found = type.isInstance(v) ? type.cast(v) : null;
        if (v instanceof ViewGroup)
            for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++)
                found = find(((ViewGroup) v).getChildAt(i), type);
        return found;
    }

    /** How many shown TextViews under v hold text. */
    static int count(View v, String text) {
        // Counts v itself and every descendant TextView whose text equals text exactly, whether
        // shown or not.
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                n += count(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds of settle(50), at least 20 seconds; the condition is evaluated once
        // more for the assertion, so a timeout fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(condition.getAsBoolean());
    }
}
