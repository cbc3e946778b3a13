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
    public void bridgeAnswersUserAndVersionAndReloadsOnBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManage.getInstance().saveUserInfo(activity, "e9", "a9");
        X5WebView ov = new X5WebView(activity, null);
        WebViewJs js = new WebViewJs(ov, activity);
        js.RBindPlatform();
        js.PRUnBindPlatform();
        assertEquals("e9 1 1", js.PrGetUserid() + " " + js.PrGetAppVersion() + " "
                + shadowOf((WebView) ov.getChildAt(0)).getReloadInvocations());
    }
}
