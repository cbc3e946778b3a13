/*
 * Drives the start path from LauncherActivity into MainActivity, with hosts pointed at
 * LocalServer.CLOSED, and checks four bottom tabs and the first tab's URL. It then draws the decor
 * view into a PNG and writes the current tab plus every tab's loaded URL into target/start. The
 * xhdpi qualifier doubles 360x640 dp to the 720x1280 pixels used for measuring and the bitmap.
 */
package www.gcplus.union.com.app.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.widget.TabWidget;

/**
 * The start: launcher → main screen with four tabs. Also the README's start command: it writes
 * target/start/main-screen.png and main-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithFourTabs() throws Exception {
        // With hosts at CLOSED under /app, every page URL starts with CLOSED + "/app", which the
        // prefix check relies on.
        LocalServer.pointHostsAt(RuntimeEnvironment.getApplication(), LocalServer.CLOSED, "/app");

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher's started intent is reused to build MainActivity, so the main screen gets
        // whatever extras the launcher put in.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        TabWidget tabs = main.findViewById(R.id.main_bottom);
        assertEquals(4, tabs.getChildCount());
        String firstUrl = loadedUrl(main, 0);
        // The message argument prints the actual URL when the prefix does not match.
        assertTrue(firstUrl, firstUrl.startsWith(LocalServer.CLOSED + "/app/web/APP_index.html?empid="));

        writeScreen(main);
    }

    /** The URL the tab's system WebView last loaded. */
    static String loadedUrl(MainActivity main, int tab) {
        View page = main.getSupportFragmentManager().getFragments().get(tab).getView();
        // The X5 view holds the system WebView as its first child, whose shadow records the last
        // loaded URL.
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.openview);
        return shadowOf((WebView) x5.getChildAt(0)).getLastLoadedUrl();
    }

    private void writeScreen(MainActivity main) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View decor = main.getWindow().getDecorView();
        // Exact 720x1280 specs lay out the whole window at the pixel size of the bitmap drawn
        // below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Lines are "current tab: n" followed by "tab i: url" for each of the four tabs.
        try (PrintWriter out = new PrintWriter(new File(dir, "main-screen.txt"), "UTF-8")) {
            out.println("current tab: " + main.<android.support.v4.view.ViewPager>findViewById(R.id.ViewPagerLayout).getCurrentItem());
            for (int i = 0; i < 4; i++) {
                out.println("tab " + i + ": " + loadedUrl(main, i));
            }
        }
        assertNotNull(bitmap);
    }
}
