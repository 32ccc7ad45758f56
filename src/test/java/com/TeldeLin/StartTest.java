package com.TeldeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The start: LAUNCHER to MainActivity with its tabs, and the custom splash image's time window. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static final String SPLASH_URL = "http://api.gamehub.example/splash/start.png";

    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void launcherReachesMainActivityWithItsTabs() throws Exception {
        Activity first = StartProgram.launch();
        assertEquals("com.TeldeLin.View.Activity.SplashActivity", first.getClass().getName());
        List<Activity> shown = StartProgram.run(first, false);
        Activity main = null;
        for (Activity a : shown)
            if (a.getClass().getName().equals(StartProgram.MAIN))
                main = a;
        assertNotNull("MainActivity was not started", main);
        assertTrue(first.isFinishing());
        assertSame(main, main.getClass().getField("instance").get(null));
        String[] tabs = {"home", "find", "video", "mine"};
        for (String tab : tabs)
            assertEquals(View.VISIBLE, view(main, "main_tab_" + tab).getVisibility());
        assertTrue(view(main, "main_tab_home").isSelected());
        view(main, "main_tab_video").performClick();
        assertTrue(view(main, "main_tab_video").isSelected());
        assertFalse(view(main, "main_tab_home").isSelected());
    }

    @Test
    public void customSplashImageShowsOnlyInsideItsWindow() throws Exception {
        cacheSplashImage();
        int now = (int) (System.currentTimeMillis() / 1000);
        storeSplash(now - 60, now + 3600);
        assertEquals(View.GONE, splashLogoAfterLoad());
        storeSplash(now - 7200, now - 3600);
        assertEquals(View.VISIBLE, splashLogoAfterLoad());
        storeSplash(now + 3600, now + 7200);
        assertEquals(View.VISIBLE, splashLogoAfterLoad());
    }

    static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Puts an image under the splash url into the image loader's disk cache, as an earlier start would. */
    static void cacheSplashImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        Bitmap image = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.rgb(200, 40, 40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageLoader.getInstance().getDiskCache().save(SPLASH_URL, new ByteArrayInputStream(png.toByteArray()), null);
    }

    static void storeSplash(int begin, int end) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SPLASH_IMAGE_URL", SPLASH_URL)
                .putInt("SPLASH_IMAGE_BEGIN_TIME", begin)
                .putInt("SPLASH_IMAGE_END_TIME", end)
                .commit();
    }

    /** Launches the splash, gives the image loader time, and returns the logo's visibility. */
    static int splashLogoAfterLoad() throws Exception {
        Activity splash = StartProgram.launch();
        View logo = view(splash, "logo");
        for (int i = 0; i < 40 && logo.getVisibility() == View.VISIBLE; i++)
            StartProgram.settle(50);
        return logo.getVisibility();
    }
}
