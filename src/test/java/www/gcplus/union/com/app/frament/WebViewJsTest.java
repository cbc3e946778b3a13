/*
 * Checks WebViewJs in a bare activity that hosts an X5WebView, with a user stored first.
 * RBindPlatform runs on a worker thread through onPageThread, and PRUnBindPlatform runs on the
 * test thread. Reload counts are read from the shadow of the X5WebView's first child, a system
 * WebView.
 */
package www.gcplus.union.com.app.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.X5WebView;

/** The page bridge: user id, app version, a reload on binding the platform. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsTest {

    @Test
    public void bridgeAnswersUserAndVersionAndReloadsOnBind() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManage.getInstance().saveUserInfo(activity, "e9", "a9");
        X5WebView ov = new X5WebView(activity, null);
        activity.setContentView(ov);
        WebViewJs js = new WebViewJs(ov, activity);
        int[] onPageThread = {-1}; // reloads made on the page's thread: none, it is the UI thread's
        WebFragmentTest.onPageThread(() -> {
            js.RBindPlatform();
            // The count is read on the worker thread before onPageThread idles the main looper, so
            // a reload posted to the UI thread is not counted yet.
            onPageThread[0] = shadowOf((WebView) ov.getChildAt(0)).getReloadInvocations();
        });
        js.PRUnBindPlatform();
        // One string checks four values at once: user id e9 from the saved info, app version 1,
        // zero reloads seen on the page thread, and one reload in total afterwards.
        assertEquals("e9 1 0 1", js.PrGetUserid() + " " + js.PrGetAppVersion() + " " + onPageThread[0] + " "
                + shadowOf((WebView) ov.getChildAt(0)).getReloadInvocations());
    }
}
