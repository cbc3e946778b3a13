/*
 * Starts WebActivity with the "newurl" extra and checks, through Robolectric's WebView shadow,
 * three things: how its WebViewClient routes links, the JavaScript object it registers as
 * WindowOpenView, and the session id it reads from cookies. start builds and sets up a new
 * activity for each test. The tests look up the WebView by R.id.webView1 and then take the client
 * and the interface that the shadow recorded.
 */
package www.gcplus.union.com.app.mip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.frament.WebFragmentTest;

/** The system web page (issue 10, job 5), started with extra "newurl". */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * PAGE is built on LocalServer.CLOSED, and only URL strings are compared, so no page content
     * is fetched.
     */
    private static final String PAGE = LocalServer.CLOSED + "/m/index.aspx";
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity start() {
        return Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("newurl", PAGE)).setup().get();
    }

    /** sms: (with body=) and wtai/tel: links go to the system; other links load in place. */
    @Test
    public void linksRouteToSystemOrLoadInPlace() {
        WebActivity activity = start();
        WebView page = activity.findViewById(R.id.webView1);
        // The first load is the URL passed in the newurl extra.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The override returns true and starts a VIEW intent of the mms-sms type, with the number
        // before "?" as address and the body= value as sms_body.
        assertTrue(client.shouldOverrideUrlLoading(page, "sms:10086?body=hello"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hello", sms.getStringExtra("sms_body"));

        assertTrue(client.shouldOverrideUrlLoading(page, "wtai://wp/mc;10010"));
        assertEquals(Uri.parse("tel:10010"), shadowOf(activity).getNextStartedActivity().getData());

        // Any other link also returns true, but it is loaded in the same WebView and no activity
        // is started.
        assertTrue(client.shouldOverrideUrlLoading(page, LocalServer.CLOSED + "/m/next.aspx"));
        assertEquals(LocalServer.CLOSED + "/m/next.aspx", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Pages reach CloseView/OpenView as WindowOpenView; a plugins script not in assets loads from the page. */
    @Test
    public void bridgeReachesScreenAndMissingPluginLoadsFromPage() throws Exception {
        WebActivity activity = start();
        WebView page = activity.findViewById(R.id.webView1);
        // Returning null for a plugins script that is not in the assets lets the WebView fetch it
        // from the page's server.
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, PAGE + "/plugins/none.js"));
        // The object registered under WindowOpenView is the activity itself.
        WebActivity bridge = (WebActivity) shadowOf(page).getJavascriptInterface("WindowOpenView");
        WebFragmentTest.onPageThread(() -> bridge.OpenView("/WebWFMobile/a.aspx?b=1"));
        // OpenView appends &isclose=1 to the path it gets and starts a screen with the result as
        // the ServerUrl extra.
        assertEquals("/WebWFMobile/a.aspx?b=1&isclose=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("ServerUrl"));
        // CloseView finishes the activity.
        WebFragmentTest.onPageThread(bridge::CloseView);
        assertTrue(activity.isFinishing());
    }

    /** The ASP.NET_SessionId cookie of the server is kept in SESSIONID. */
    @Test
    public void sessionCookieIsKept() {
        // SESSIONID is static, so it is cleared first; the value checked afterwards can then only
        // come from this start.
        WebActivity.SESSIONID = "";
        // Both cookies are set before start and share one URL; only the ASP.NET_SessionId value
        // must end up in SESSIONID.
        CookieManager.getInstance().setCookie("http://203.0.113.10/pmp/", "lang=zh-CN");
        CookieManager.getInstance().setCookie("http://203.0.113.10/pmp/", "ASP.NET_SessionId=k2v0fq45");
        start();
        assertEquals("k2v0fq45", WebActivity.SESSIONID);
    }
}
