package com.TeldeLin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.MainActivity;

import gpbackend.Backend;

/**
 * The start (README): the stand-in backend up, the app made from the manifest, the LAUNCHER
 * activity launched and every screen it leads to written under target/screens/ as PNG and as a
 * view-tree text. Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    static final File SCREENS = new File("target/screens");

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.useFromThisJvm();
    }

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        run(launch(), true);
        System.out.println("screens written to " + SCREENS.getAbsolutePath());
    }

    /** Starts the activity the LAUNCHER intent of the app's manifest resolves to. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle(300);
        return a;
    }

    /**
     * Lets each screen hand over (the splash waits 500 ms) and brings up every activity started on
     * the way; with write, each screen is saved as it shows (MainActivity once per tab). Returns
     * the screens in the order they were shown.
     */
    public static List<Activity> run(Activity first, boolean write) throws Exception {
        List<Activity> shown = new ArrayList<>();
        shown.add(first);
        for (int i = 0; i < shown.size() && i < 10; i++) {
            Activity a = shown.get(i);
            if (write)
                saveScreen(a, String.format("%02d-%s", i + 1, a.getClass().getSimpleName()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle(300);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown.add(Robolectric.buildActivity(cls, next).setup().get());
                settle(300);
            }
        }
        return shown;
    }

    static void saveScreen(Activity a, String name) throws Exception {
        if (!(a instanceof MainActivity)) {
            save(a, name);
            return;
        }
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_find, R.id.main_tab_video, R.id.main_tab_mine};
        for (int tab : tabs) {
            a.findViewById(tab).performClick();
            settle(300);
            save(a, name + "-" + a.getResources().getResourceEntryName(tab).substring(9));
        }
        a.findViewById(R.id.main_tab_home).performClick();
        settle(100);
    }

    /**
     * Runs the main looper while replies of the stand-in backend and image loads come in; its
     * clock moves one frame per step, so layout passes run.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that v is shown with a non-zero size, whole, inside its window. */
    public static void assertOnScreen(View v) {
        Rect seen = new Rect();
        boolean visible = v.isShown() && v.getGlobalVisibleRect(seen);
        String what = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(what + " " + v.getWidth() + "x" + v.getHeight() + " seen " + seen, visible && v.getWidth() > 0 && v.getHeight() > 0
                && seen.width() == v.getWidth() && seen.height() == v.getHeight());
    }

    /** Writes the activity's window as name.png and its view tree as name.txt. */
    public static void save(Activity a, String name) throws IOException {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder tree = new StringBuilder();
        dump(decor, "", tree);
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".txt"))) {
            out.write(tree.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void dump(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        out.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v.isSelected())
            out.append(" selected");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
    }
}
