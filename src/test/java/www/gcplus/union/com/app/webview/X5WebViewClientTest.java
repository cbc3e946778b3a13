/*
 * Calls the X5WebViewClient of the first tab's WebFragment directly, passing hand-made X5 request,
 * error and response objects. Link routing is read from the page shadow and from started
 * activities. The error page counts as shown when the fragment's mErrorView shares the WebView's
 * parent, and Loading is the latest dialog. start opens a new main screen before each test, so the
 * fields always hold that test's tab, client and WebView.
 */
package www.gcplus.union.com.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.gcplus.union.com.app.frament.WebFragmentTest.page;
import static www.gcplus.union.com.app.frament.WebFragmentTest.startMain;
import static www.gcplus.union.com.app.frament.WebFragmentTest.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Pattern;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.frament.WebFragment;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.main.WindowOpenView;

/** Jobs 2 and 3 of the tab pages: link routing, the error page and Loading (events as X5 hands them). */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewClientTest {

    /** Robolectric's WebView reports progress 0; a real finished load reports 100. */
    @Implements(android.webkit.WebView.class)
    public static class FullProgress extends ShadowWebView {
        /**
         * Tests that use this shadow get progress 100, so a finished page counts as fully loaded.
         */
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    /**
     * WEB is built on the closed address; only URLs are compared and no content is fetched.
     */
    private static final String WEB = LocalServer.CLOSED + "/app/web/";

    private MainActivity main;
    private WebFragment tab;
    private X5WebViewClient client;
    private X5WebView ov;

    @Before
    public void start() throws Exception {
        main = startMain();
        tab = tab(main, 0);
        client = tab.client;
        ov = tab.ov;
    }

    /**
     * Only the URL and the main-frame flag are given, which are all the client reads in these
     * tests.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }
        };
    }

    /**
     * A connection failure with the ERROR_CONNECT code.
     */
    private static final WebResourceError REFUSED = new WebResourceError() {
        public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }

        public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
    };

    /** url is head + a millisecond time stamp + tail. */
    private static void assertStamped(String head, String tail, String url) {
        // The stamp must be exactly 13 digits between the quoted head and tail.
        assertTrue(url, url.matches(Pattern.quote(head) + "\\d{13}" + Pattern.quote(tail)));
    }

    private boolean errorShown() {
        // Counts as shown only while mErrorView is attached to the WebView's parent.
        return tab.mErrorView != null && tab.mErrorView.getParent() == ov.getParent();
    }

    /** A link loads in place with a time stamp, added once. */
    @Test
    public void linkLoadsInPlaceStampedOnce() {
        // Returning true means the link was handled; a URL that already has a query gets "&asdf="
        // plus the stamp.
        assertTrue(client.shouldOverrideUrlLoading(ov, WEB + "list.html?id=1"));
        assertStamped(WEB + "list.html?id=1&asdf=", "", page(tab).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(ov, WEB + "list.html");
        // A URL without a query gets "?asdf=" instead.
        assertStamped(WEB + "list.html?asdf=", "", page(tab).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(ov, WEB + "list.html?asdf=5");
        // A URL that already has asdf is loaded unchanged, so the stamp is added only once.
        assertEquals(WEB + "list.html?asdf=5", page(tab).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** AOPEN/MOPEN open WindowOpenView; wfRetVal=1 asks a result (device=android), hasclose=1 adds isclose=1. */
    @Test
    public void openLinksGoToWindowOpenView() {
        // The current URL is saved to prove that open links do not load in the tab.
        String before = page(tab).getLastLoadedUrl();
        client.shouldOverrideUrlLoading(ov, WEB + "d.html?AOPEN=1");
        ShadowActivity.IntentForResult plain = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WindowOpenView.class.getName(), plain.intent.getComponent().getClassName());
        assertStamped(WEB + "d.html?AOPEN=1&asdf=", "", plain.intent.getStringExtra("ServerUrl"));
        // Only the low 16 bits are compared, because a request made from a fragment carries extra
        // bits above them.
        assertEquals(0, plain.requestCode & 0xffff);

        client.shouldOverrideUrlLoading(ov, WEB + "d.html?MOPEN=1&wfRetVal=1&hasclose=1");
        ShadowActivity.IntentForResult ret = shadowOf(main).getNextStartedActivityForResult();
        // The stamp comes before "&device=android&isclose=1".
        assertStamped(WEB + "d.html?MOPEN=1&wfRetVal=1&hasclose=1&asdf=", "&device=android&isclose=1",
                ret.intent.getStringExtra("ServerUrl"));
        assertEquals(WebFragment.RetValue_WF, ret.requestCode & 0xffff);
        assertEquals(before, page(tab).getLastLoadedUrl());
    }

    /** MCLOSE goes back while there is history, and at the first page finishes the activity; the marker page is not loaded. */
    @Test
    public void mcloseGoesBackOrFinishes() {
        // c.html becomes the last loaded URL, so it must stay the last one after MCLOSE.
        ov.loadUrl(WEB + "c.html");
        page(tab).setCanGoBack(true);
        client.shouldOverrideUrlLoading(ov, WEB + "d.html?MCLOSE=1");
        // With history, MCLOSE calls goBack once and does not load the marker URL.
        assertEquals(1, page(tab).getGoBackInvocations());
        assertEquals(WEB + "c.html", page(tab).getLastLoadedUrl());
        assertFalse(main.isFinishing());
        page(tab).setCanGoBack(false);
        client.shouldOverrideUrlLoading(ov, WEB + "d.html?MCLOSE=1");
        // Without history, MCLOSE finishes the activity.
        assertTrue(main.isFinishing());
    }

    /** A link to index.html makes the next history update clear the history, once. */
    @Test
    public void indexPageClearsHistoryOnce() {
        // A history update before any index link does not clear history.
        client.doUpdateVisitedHistory(ov, WEB + "list.html", false);
        assertFalse(page(tab).wasClearHistoryCalled());
        // A link to an index page sets WebFragment.needClearHistory; the next history update
        // clears the history and resets the flag.
        client.shouldOverrideUrlLoading(ov, WEB + "APP_index.html");
        client.doUpdateVisitedHistory(ov, WEB + "APP_index.html", false);
        assertTrue(page(tab).wasClearHistoryCalled());
        assertFalse(WebFragment.needClearHistory);
    }

    /** Loading shows while a page loads; a failed page or an HTTP error shows error_main until a clean load. */
    @Test
    @Config(shadows = FullProgress.class)
    public void errorPageShownUntilCleanLoad() {
        // The tab's start page URL, with an empty empid.
        String url = WEB + "APP_index.html?empid=";
        // A page start shows the Loading dialog.
        client.onPageStarted(ov, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A failed subresource, which is not the main frame, does not bring up the error page.
        client.onReceivedError(ov, request(LocalServer.CLOSED + "/app/js/a.js", false), REFUSED);
        assertFalse(errorShown());
        // A main-frame failure is remembered; when the page finishes, Loading closes and the error
        // page is shown.
        client.onReceivedError(ov, request(url, true), REFUSED);
        client.onPageFinished(ov, url);
        assertFalse(loading.isShowing());
        assertTrue(errorShown());

        // A new start and finish with no error removes the error page.
        client.onPageStarted(ov, url, null);
        client.onPageFinished(ov, url);
        assertFalse(errorShown());
        // A 404 on a stylesheet, which is not the main frame, is ignored.
        client.onReceivedHttpError(ov, request(WEB + "a.css", false),
                new WebResourceResponse("text/css", "UTF-8", 404, "Not Found", null));
        assertFalse(errorShown());

        // A 500 on the main frame shows the error page at once, without waiting for
        // onPageFinished.
        client.onReceivedHttpError(ov, request(url, true),
                new WebResourceResponse("text/html", "UTF-8", 500, "Server Error", null));
        assertTrue(errorShown());
    }

    /** A later main screen's page start shows a Loading in its own window, not the first screen's. */
    @Test
    public void laterScreenShowsItsOwnLoading() {
        // A second MainActivity is started from the first one's intent.
        WebFragment later = tab(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get(), 0);
        later.client.onPageStarted(later.ov, WEB + "APP_index.html", null);
        // The dialog's context wraps the later activity, not the first one.
        assertSame(later.getActivity(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /** The error page's refresh button reloads with the network up and says so when it is down. */
    @Test
    public void refreshReloadsOnlyWithNetwork() {
        // A 404 on the main frame puts the error view in place.
        client.onReceivedHttpError(ov, request(WEB + "APP_index.html", true),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null));
        // Loading about:blank first means a later last-loaded URL of APP_index.html can only come
        // from the refresh.
        ov.loadUrl("about:blank");
        tab.mErrorView.findViewById(R.id.refersh).performClick();
        // With the network up, refresh calls reload once and loads APP_index.html again with
        // empid.
        assertEquals(1, page(tab).getReloadInvocations());
        assertTrue(page(tab).getLastLoadedUrl().startsWith(WEB + "APP_index.html?empid="));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the refresh button see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab.mErrorView.findViewById(R.id.refersh).performClick();
        // Offline, the reload count stays at 1 and a toast explains why.
        assertEquals(1, page(tab).getReloadInvocations());
        assertEquals("请先确保网络连接正常!", ShadowToast.getTextOfLatestToast());
    }
}
