/*
 * Covers game downloads and their handoff to the system installer, update prompts, in-app web
 * pages with their JavaScript bridge, and the WeChat entry screen, under Robolectric against the
 * shared backend. Tests put their data into GameOps.games and Backend.store and read results from
 * the intents the app starts. installed() waits for an intent with the package-archive MIME type
 * and returns the file it points at; started() waits for a named activity. until polls with
 * StartProgram.settle between checks. Tests that set a release in Backend.store clear it again at
 * their end.
 */
package com.TeldeLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.TeldeLin.GP.R;
import com.TeldeLin.GP.wxapi.WXEntryActivity;
import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.View.Activity.DownloadDetailActivity;
import com.TeldeLin.View.Activity.GameIntroActivity;
import com.TeldeLin.View.Activity.GameboxDetailActivity;
import com.TeldeLin.View.Activity.GameboxInfoActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Dialog.EnforceUpdateWindowActivity;
import com.TeldeLin.View.Activity.HtmlDetailPage;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Dialog.UpdateWindowActivity;
import com.TeldeLin.Util.JsBridge;
import com.TeldeLin.Util.common.HashUtil;
import com.TeldeLin.database.GameDao;
import com.TeldeLin.entity.GameInfo;
import com.TeldeLin.net.DownloadManager2;
import com.TeldeLin.net.DownloadTask;
import com.TeldeLin.net.LoadListener;
import com.TeldeLin.net.SoftwareListLoader;
import com.TeldeLin.net.UpdateChecker;
import com.proto.model.DownloadData;
import com.proto.model.FileType;
import com.proto.model.GroupInfo;
import com.proto.model.RequestType;

import gpbackend.Backend;
import gpbackend.GameOps;
import gpbackend.Store;

/** Games and downloads, update dialogs, web pages and WeChat sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class GamesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the shared backend once for the whole class.
        StartProgram.startBackend();
    }

    @Test
    public void gamePageDownloadsThePackageAndInstallsIt() throws Exception {
        byte[] apk = "package bytes of star miner".getBytes();
        GameOps.addGame(801, "Star Miner", "com.example.starminer", "2.1", apk);
        Intent open = new Intent(app(), GameIntroActivity.class).putExtra("fid", 801);
        Activity a = Robolectric.buildActivity(GameIntroActivity.class, open).setup().get();
        until(() -> text(a, R.id.txtAppName).equals("Star Miner"));
        StartProgram.assertOnScreen(a.findViewById(R.id.btnDownload));
        a.findViewById(R.id.btnDownload).performClick();
        // The download has to finish and the file handed to the installer must match the served
        // bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
        // a finished file that is no package stays finished: the page shows a full bar, not a paused one
        DownloadData clip = GameOps.addGame(802, "Star Clip", "com.example.starclip", "1.0", apk);
        // Swapping the stored entry for one with the FT_MP4 file type makes the page download a
        // file that is not a package.
        GameOps.games.put(802, clip.toBuilder().setFileInfo(clip.getFileInfo().toBuilder().setFileType(FileType.FT_MP4)).build());
        Intent openClip = new Intent(app(), GameIntroActivity.class).putExtra("fid", 802);
        Activity b = Robolectric.buildActivity(GameIntroActivity.class, openClip).setup().get();
        until(() -> text(b, R.id.txtAppName).equals("Star Clip"));
        b.findViewById(R.id.btnDownload).performClick();
        // The task is found under the hash of the file's URL, turned into a string.
        DownloadTask task = DownloadManager2.getTask(String.valueOf(HashUtil.hash(clip.getFileInfo().getUrl())));
        // Waits for the task's state to move off 0 and 7 before opening the page again.
        until(() -> task.state != 0 && task.state != 7);
        Activity again = Robolectric.buildActivity(GameIntroActivity.class, openClip).setup().get();
        ProgressBar bar = again.findViewById(R.id.pbDownload);
        // A freshly opened page must show the finished file as a bar with max 1 and progress 1.
        until(() -> bar.getMax() == 1 && bar.getProgress() == 1);
    }

    @Test
    public void groupGameDetailHandsThePackageToTheSystemDownloader() throws Exception {
        GameOps.addGame(803, "Deep Dive", "com.example.deepdive", "3.0", new byte[32]);
        // The detail screen finds its game through the current group, whose game id is the package
        // name.
        AppState.currentGroup = GroupInfo.newBuilder().setGameId("com.example.deepdive").build();
        VideoTest.wifi();
        Intent open = new Intent(app(), DownloadDetailActivity.class).putExtra("name", "Deep Dive");
        // While the details load (a server that never answers), 下载 has nothing to start.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Activity loading = Robolectric.buildActivity(DownloadDetailActivity.class, open).setup().get();
            loading.findViewById(R.id.tv_game_download).performClick();
            assertNull(shadowOf(loading).getNextStartedActivity());
        } finally {
            // Runs in finally to point the app back at the in-JVM backend whatever happened inside
            // the block.
            Backend.useFromThisJvm();
        }
        Activity a = Robolectric.buildActivity(DownloadDetailActivity.class, open).setup().get();
        until(() -> text(a, R.id.game_name).equals("Deep Dive"));
        assertEquals("3.0", text(a, R.id.game_version));
        a.findViewById(R.id.tv_game_download).performClick();
        // "download" is no standard folder on this Android version, so the code's fallback opens the link
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened link is exactly the game's file URL as stored in GameOps.games.
        assertEquals(GameOps.games.get(803).getFileInfo().getUrl(), view.getDataString());
    }

    @Test
    public void aDownloadCutShortGoesOnFromWhereItStopped() throws Exception {
        byte[] apk = new byte[3000];
        // Byte i is (byte) i, so the pattern repeats every 256 bytes; a resume that skipped or
        // repeated bytes would not match the full array.
        for (int i = 0; i < apk.length; i++)
            apk[i] = (byte) i;
        String url = GameOps.addGame(805, "Long Road", "com.example.longroad", "1.0", apk).getFileInfo().getUrl();
        // The partial file sits where the download writes this URL: appPath plus the URL's hash
        // plus .apk.
        File part = new File(GPApplication.appPath + HashUtil.hash(url) + ".apk");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(apk, 1000));
        Activity a = Robolectric.buildActivity(GameIntroActivity.class, new Intent(app(), GameIntroActivity.class).putExtra("fid", 805)).setup().get();
        until(() -> text(a, R.id.txtAppName).equals("Long Road"));
        a.findViewById(R.id.btnDownload).performClick();
        // Only the first 1000 bytes were on disk, so a match means the remaining 2000 were added
        // after them.
        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void gameAndUpdateRefusalsAndRepeats() throws Exception {
        // no such game: the failure view; a package downloaded before is installed again from its file
        Activity none = Robolectric.buildActivity(GameIntroActivity.class, new Intent(app(), GameIntroActivity.class).putExtra("fid", 999)).setup().get();
        until(() -> none.findViewById(R.id.view_load_data_failed).getVisibility() == View.VISIBLE);
        byte[] twice = "twice".getBytes();
        GameOps.addGame(804, "Twice", "com.example.twice", "1.0", twice);
        Activity a = Robolectric.buildActivity(GameIntroActivity.class, new Intent(app(), GameIntroActivity.class).putExtra("fid", 804)).setup().get();
        until(() -> text(a, R.id.txtAppName).equals("Twice"));
        a.findViewById(R.id.btnDownload).performClick();
        installed();
        // With the package gone from the server, the second install can only come from the file
        // already downloaded.
        Backend.store.files.remove("dl.gamehub.example/apk/com.example.twice.apk");
        Activity again = Robolectric.buildActivity(GameIntroActivity.class, new Intent(app(), GameIntroActivity.class).putExtra("fid", 804)).setup().get();
        until(() -> text(again, R.id.txtAppName).equals("Twice"));
        again.findViewById(R.id.btnDownload).performClick();
        assertArrayEquals(twice, Files.readAllBytes(installed().toPath()));
        // nothing newer: the user is told so; a forced release downloads before the app goes on
        UpdateChecker.checkUpdate(app(), RequestType.RT_User, null);
        until(() -> app().getString(R.string.update_noneed).equals(ShadowToast.getTextOfLatestToast()));
        byte[] apk = "forced 10.0".getBytes();
        Backend.store.files.put("dl.gamehub.example/release/10.0.apk", apk);
        Backend.store.releaseVersion = "10.0";
        Backend.store.releaseForced = true;
        // An automatic check for a forced release starts EnforceUpdateWindowActivity, which
        // started() picks out from the queued intents.
        UpdateChecker.checkUpdate(app(), RequestType.RT_Auto, null);
        EnforceUpdateWindowActivity forced = Robolectric.buildActivity(EnforceUpdateWindowActivity.class,
                started(EnforceUpdateWindowActivity.class.getName())).setup().get();
        forced.update(null);
        until(forced::isFinishing);
        // The forced release is saved as appPath plus guopan plus the version plus .apk.
        assertArrayEquals(apk, Files.readAllBytes(new File(GPApplication.appPath + "guopan10.0.apk").toPath()));
        // Clearing the release keeps later tests from seeing an update.
        Backend.store.releaseVersion = "";
        Backend.store.releaseForced = false;
    }

    @Test
    public void installedGamesAreFoundOnTheBackend() throws Exception {
        GameOps.addGame(806, "Pocket Farm", "com.example.pocketfarm", "1.2", new byte[4]);
        PackageInfo farm = new PackageInfo();
        farm.packageName = "com.example.pocketfarm";
        farm.versionName = "1.2";
        farm.applicationInfo = new ApplicationInfo();
        farm.applicationInfo.packageName = farm.packageName;
        // Registers the package with the shadow package manager, so the loader finds it among the
        // installed apps.
        shadowOf(app().getPackageManager()).installPackage(farm);
        // Slot 0 records success and slot 1 failure, and the wait ends on either.
        boolean[] done = new boolean[2];
        SoftwareListLoader.load(new LoadListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure() {
                done[1] = true;
            }
        }, app());
        until(() -> done[0] || done[1]);
        assertTrue(done[0]);
        // The loader's match is written to the database, and its first row must be the backend's
        // game for that package.
        GameInfo game = (GameInfo) new GameDao(app()).queryAll().get(0);
        assertEquals(806, game.getFid());
        assertEquals("com.example.pocketfarm", game.getPackageName());
    }

    @Test
    public void updateDialogDownloadsTheReleaseAndInstallsIt() throws Exception {
        byte[] apk = "release 9.9".getBytes();
        Backend.store.files.put("dl.gamehub.example/release/9.9.apk", apk);
        Backend.store.releaseVersion = "9.9";
        Backend.store.releaseDescription = "faster pages";
        UpdateChecker.checkUpdate(app(), RequestType.RT_User, null);
        Intent shown = started(UpdateWindowActivity.class.getName());
        UpdateWindowActivity dialog = Robolectric.buildActivity(UpdateWindowActivity.class, shown).setup().get();
        // The dialog shows the release description stored on the backend.
        assertEquals("faster pages", text(dialog, R.id.update_state));
        dialog.ok(null);
        // Confirming the dialog downloads the release and hands that file to the installer.
        assertArrayEquals(apk, Files.readAllBytes(installed().toPath()));
        Backend.store.releaseVersion = "";
    }

    @Test
    public void webPageOpensItsPagesThroughTheBridge() throws Exception {
        GameOps.addGame(802, "Moon Race", "com.example.moonrace", "1.0", new byte[4]);
        String url = GameOps.videoPage(802) + "&uin=0";
        Intent open = new Intent(app(), HtmlListPage.class).putExtra("webview_url", url).putExtra("webview_title", "Moon Race");
        HtmlListPage list = Robolectric.buildActivity(HtmlListPage.class, open).setup().get();
        WebView web = list.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetching the same URL directly must return a page naming the game.
        assertTrue(new String(new URL(url).openStream().readAllBytes()).contains("Moon Race"));
        String call = "{\"url\":\"http://www.site.example/h5/news.html\",\"tid\":5,\"uin\":7,\"isDetail\":true,\"name\":\"Patch\",\"userGenerated\":false}";
        // The listener does nothing; the answer is read back through getStringResult.
        JsPromptResult answer = new JsPromptResult(r -> { });
        // A prompt whose message is openWebview is taken by the bridge, which answers true and
        // starts the detail page.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "openWebview", call, answer));
        assertEquals("true", answer.getStringResult());
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HtmlDetailPage.class.getName(), detail.getComponent().getClassName());
        HtmlDetailPage page = Robolectric.buildActivity(HtmlDetailPage.class, detail).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail page loads the given URL with tid, uin and the login key added as query
        // parameters.
        assertTrue(loaded, loaded.startsWith("http://www.site.example/h5/news.html?tid=5&uin=7&loginKey="));
        assertEquals("Patch", text(page, R.id.title));
        Activity simple = Robolectric.buildActivity(SimpleWebViewActivity.class, new Intent(app(), SimpleWebViewActivity.class)
                .putExtra("webview_url", url).putExtra("webview_title", "Moon Race")).setup().get();
        assertEquals(url, shadowOf((WebView) simple.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity box = Robolectric.buildActivity(GameboxDetailActivity.class, new Intent(app(), GameboxDetailActivity.class)
                .putExtra("url", url).putExtra("type", "strategy")).setup().get();
        assertEquals(url, shadowOf((WebView) box.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // The type extra strategy picks the strategy title resource.
        assertEquals(box.getString(R.string.view_gamebox_strategy_title), text(box, R.id.tv_title));
    }

    @Test
    public void gameboxPageBridgeOpensAPageAndAnswersTheLogin() throws Exception {
        Store.User me = PeopleTest.login("boxer");
        Intent open = new Intent(app(), GameboxInfoActivity.class).putExtra("url", "http://www.gamebox.example/h5/box.html");
        GameboxInfoActivity box = Robolectric.buildActivity(GameboxInfoActivity.class, open).setup().get();
        WebView web = box.findViewById(R.id.wv_content);
        // The page's bridge object is registered under JsBridge.TAG, so the test can call handlers
        // as the page's script would.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.TAG);
        // Arguments go as a JSON array, and the third string is the callback expression the answer
        // is built from.
        bridge.callHandler("openWebview", "[{\"url\":\"http://www.gamebox.example/h5/news.html\"}]", "onOpen(code,data)");
        StartProgram.settle(50);
        Intent page = shadowOf(box).getNextStartedActivity();
        Activity simple = Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup().get();
        assertEquals("http://www.gamebox.example/h5/news.html", shadowOf((WebView) simple.findViewById(R.id.webview)).getLastLoadedUrl());
        bridge.callHandler("getAuthentication", "[{}]", "onAuth(code,data)");
        StartProgram.settle(50);
        String answer = shadowOf(web).getLastLoadedUrl();
        // The answer is a javascript: URL that calls onAuth with 200 and the login key; only its
        // start and end are checked, so the uuid between them may be any value.
        assertTrue(answer, answer.startsWith("javascript:void((function(){onAuth(200,{loginKey:'" + me.loginKey + "',uuid:'"));
        assertTrue(answer, answer.endsWith(",uin:'" + me.uin + "'})})())"));
    }

    @Test
    public void sharingAPageAndTheWeChatEntry() throws Exception {
        Intent open = new Intent(app(), HtmlDetailPage.class).putExtra("News_URL", "http://www.site.example/h5/news.html?tid=345");
        HtmlDetailPage page = Robolectric.buildActivity(HtmlDetailPage.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String post = "{\"fid\":12,\"tid\":345,\"content\":\"new maps\",\"title\":\"Patch 2\",\"isCollect\":false}";
        // The postHandler prompt hands the page's post data to the screen; the share view then has
        // to be on screen once onPageFinished runs.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "postHandler", post, new JsPromptResult(r -> { }));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        StartProgram.assertOnScreen(page.findViewById(R.id.view_info_detail_share));
        page.clickShare(null); // a page that is no user's post shares with no group id
        // The share is wrapped in a chooser, and the real share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, the content and a portal link with fid 0 and the tid, one per
        // line.
        assertEquals("Patch 2\nnew maps\nhttp://www.portal.example/h5/yxbd/index.html?fid=0#/thread/345?o=portal",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Command type 4 shows its extra info as a toast and finishes; command type 3 below opens
        // the app's launch screen.
        Intent show = new Intent(app(), WXEntryActivity.class).putExtra("_wxapi_command_type", 4)
                .putExtra("_wxappextendobject_extInfo", "group 12");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, show).setup().get();
        assertEquals("group 12", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        Activity get = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 3)).setup().get();
        Intent next = shadowOf(get).getNextStartedActivity();
        assertEquals(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent(), next.getComponent());
    }

    @Test
    public void aUsersPagesMoreMenuOpensOverThePageAndItsBlankAreaClosesIt() throws Exception {
        Intent open = new Intent(app(), HtmlDetailPage.class).putExtra("News_URL", "http://www.site.example/h5/news.html?tid=345")
                .putExtra("News_Is_UserGenerated", true);
        HtmlDetailPage page = Robolectric.buildActivity(HtmlDetailPage.class, open).setup().get();
        View menu = page.findViewById(R.id.postinfoMoreDialog);
        // Lets layout finish before the menu's visibility is checked.
        StartProgram.settle(50);
        assertEquals(View.GONE, menu.getVisibility());
        PostDetailTest.tap(page.findViewById(R.id.view_info_detail_more));
        // Each menu item must be found by its text and lie on screen.
        for (String item : new String[] {"分享", "举报"})
            StartProgram.assertOnScreen(PostsTest.find(menu, TextView.class, t -> item.equals(t.getText().toString())));
        // A tap on the blank area outside the items has to hide the menu again.
        PostDetailTest.tap(page.findViewById(R.id.view_postinfo_menu_block));
        assertEquals(View.GONE, menu.getVisibility());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity of class name the app starts, waiting for it. */
    static Intent started(String name) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            // Drains the queue until a match turns up; intents for other screens are discarded
            // along the way, so callers cannot read them afterwards.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(name))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The file the system installer is next asked to install, waiting for it. */
    static File installed() throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            // Matches on the MIME type alone, whatever screen the intent names.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if ("application/vnd.android.package-archive".equals(i.getType()))
                    found[0] = i;
            return found[0] != null;
        });
        // The file is the path of the intent's data URI.
        return new File(found[0].getData().getPath());
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Polls at most 400 times with a settle between checks, then asserts once more, so a
        // condition that became true on the last settle still passes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
            StartProgram.settle(50);
        assertTrue(condition.getAsBoolean());
    }
}
