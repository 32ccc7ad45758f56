/*
 * Checks the app's start in Robolectric through StartProgram's launch and run helpers. The
 * LAUNCHER activity must be the splash, which hands over to MainActivity, whose four tabs show and
 * take the selection when clicked. A second test seeds the image loader's disk cache and the
 * default shared preferences with a splash image url and a begin and end time in epoch seconds. It
 * then relaunches the splash once per time window and reads whether the logo stays visible.
 */
package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.Activity.SplashActivity;
import com.TeldeLin.net.ImageLoader;

/** The start: LAUNCHER to MainActivity with its tabs, and the custom splash image's time window. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * One url serves both as the disk-cache key and as the stored preference, so both point at the
     * same image.
     */
    static final String SPLASH_URL = "http://api.gamehub.example/splash/start.png";

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void launcherReachesMainActivityWithItsTabs() throws Exception {
        Activity first = StartProgram.launch();
        assertTrue(first instanceof SplashActivity);
        // With write false no screenshots are taken; run follows each started activity, up to ten
        // screens, and returns them in start order.
        List<Activity> shown = StartProgram.run(first, false);
        MainActivity main = null;
        // Keeps the last MainActivity in the list, in case more than one was started.
        for (Activity a : shown)
            if (a instanceof MainActivity)
                main = (MainActivity) a;
        assertNotNull("MainActivity was not started", main);
        assertTrue(first.isFinishing());
        // The static instance field must point at the activity the launcher chain produced.
        assertSame(main, MainActivity.instance);
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_video, R.id.main_tab_mine};
        for (int tab : tabs)
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        // Home is selected on start; a click on the video tab moves the selection away from it.
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        main.findViewById(R.id.main_tab_video).performClick();
        assertTrue(main.findViewById(R.id.main_tab_video).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_home).isSelected());
    }

    @Test
    public void customSplashImageShowsOnlyInsideItsWindow() throws Exception {
        cacheSplashImage();
        // Epoch seconds as an int, the same unit and type storeSplash writes with putInt.
        int now = (int) (System.currentTimeMillis() / 1000);
        // The window from a minute ago to an hour ahead contains now, so the logo is expected
        // hidden. The past window (two hours ago to one hour ago) and the future one (one to two
        // hours ahead) both leave it visible.
        storeSplash(now - 60, now + 3600);
        assertEquals(View.GONE, splashLogoAfterLoad());
        storeSplash(now - 7200, now - 3600);
        assertEquals(View.VISIBLE, splashLogoAfterLoad());
        storeSplash(now + 3600, now + 7200);
        assertEquals(View.VISIBLE, splashLogoAfterLoad());
    }

    /** Puts an image under the splash url into the image loader's disk cache, as an earlier start would. */
    static void cacheSplashImage() throws Exception {
        // A 72x128 image of one solid colour, encoded as PNG at quality 100, so the cache holds
        // real image bytes.
        Bitmap image = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageLoader.getInstance().getDiskCache().save(SPLASH_URL, new ByteArrayInputStream(png.toByteArray()), null);
    }

    static void storeSplash(int begin, int end) {
        // commit writes synchronously, so the next launch reads the new url and window.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SPLASH_IMAGE_URL", SPLASH_URL)
                .putInt("SPLASH_IMAGE_BEGIN_TIME", begin)
                .putInt("SPLASH_IMAGE_END_TIME", end)
                .commit();
    }

    /** Launches the splash, gives the image loader time, and returns the logo's visibility. */
    static int splashLogoAfterLoad() throws Exception {
        Activity splash = StartProgram.launch();
        View logo = splash.findViewById(R.id.logo);
        // Polls at most 40 times with settle(50), about two seconds or more, and stops as soon as
        // the logo leaves VISIBLE; a VISIBLE result means it stayed shown for the whole wait.
        for (int i = 0; i < 40 && logo.getVisibility() == View.VISIBLE; i++)
            StartProgram.settle(50);
        return logo.getVisibility();
    }
}
