/*
 * Checks WindowOpenView, the page window opened with a "ServerUrl" extra, and the
 * AppCenterOpenView it opens for scan results. Each window is opened the way the app opens one,
 * through WebUtil.OpenView from a plain activity. The resulting intent is then built into the
 * window. The cases act on the window's system WebView through the client, chrome client, download
 * listener and "app" bridge that the window registered, and read back loaded URLs, started
 * intents, result codes and views. Hosts point at LocalServer.CLOSED and no server is started
 * here, so the cases check URLs and callbacks, not network content.
 */
package www.gcplus.union.com.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.entity.LocalUserInfo;
import www.gcplus.union.com.app.entity.UserInfo;
import www.gcplus.union.com.app.frament.First_PRFragment;
import www.gcplus.union.com.app.frament.WebFileLocaRequestTest;
import www.gcplus.union.com.app.frament.Third_PRFragment;
import www.gcplus.union.com.app.frament.WebFragmentTest;
import www.gcplus.union.com.app.mip.AppCenterOpenView;
import www.gcplus.union.com.app.syutil.WebUtil;
import www.gcplus.union.com.app.util.UserManage;

/** The page window (issue 6): WindowOpenView opened with "ServerUrl", and AppCenterOpenView. */
@RunWith(RobolectricTestRunner.class)
public class WindowOpenViewTest {

    /** The engine's progress when a page has loaded (the plain shadow says 0). */
    @Implements(android.webkit.WebView.class)
    public static class FullProgress extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    /**
     * Pages under the host the app is pointed at, which makes them the set server's pages.
     */
    private static final String BASE = LocalServer.CLOSED + "/app/web/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointHosts() {
        // Runs before each case, so every window sees the same host setting.
        LocalServer.pointHostsAt(app, LocalServer.CLOSED, "/app");
    }

    /** Job: a page opens a window with its URL; SHOWHEAD, or the page's ShowTitleHead, shows the title bar. */
    @Test
    public void windowLoadsServerUrl() throws Exception {
        // SHOWHEAD=1 in the URL shows the title bar, and the URL is loaded as given.
        String url = BASE + "list.html?SHOWHEAD=1";
        WindowOpenView w = open(url);
        assertEquals(url, shadow(w).getLastLoadedUrl());
        assertEquals(View.VISIBLE, w.findViewById(R.id.title_bar).getVisibility());
        WindowOpenView plain = open(BASE + "list.html");
        assertEquals(View.GONE, plain.findViewById(R.id.title_bar).getVisibility());
        // ShowTitleHead is run on the thread a page call would use, and it shows the bar for a
        // window opened without SHOWHEAD.
        WebFragmentTest.onPageThread(plain::ShowTitleHead);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.title_bar).getVisibility());
    }

    /** The page's fonts come from the assets through the request form; images load as usual. */
    @Test
    public void requestFormServesLocalFont() throws Exception {
        WindowOpenView w = open(BASE + "list.html");
        String font = "myfonts/PingFang-SC.ttf";
        // A font path under /app is answered from the bundled asset of the same name, so both byte
        // streams must match.
        WebResourceResponse r = engine(w).shouldInterceptRequest(page(w),
                WebFileLocaRequestTest.subresource(LocalServer.CLOSED + "/app/" + font));
        assertArrayEquals(WebFileLocaRequestTest.bytes(w.getAssets().open(font)), WebFileLocaRequestTest.bytes(r.getData()));
        // An ordinary image gets null, which leaves the engine to load it itself.
        assertNull(engine(w).shouldInterceptRequest(page(w),
                WebFileLocaRequestTest.subresource(LocalServer.CLOSED + "/app/images/nullBM.png")));
    }

    /** Nested windows: wfRetVal=1 asks for a result (request 100); AOPEN links open plain ones. */
    @Test
    public void nestedOpenAsksResultOnlyForWfRetVal() {
        WindowOpenView w = open(BASE + "form.html");
        // A plain link is consumed and loaded in the same view, and no new window is started.
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), BASE + "next.html")); // stays here
        assertEquals(BASE + "next.html", shadow(w).getLastLoadedUrl());
        assertNull(shadowOf(w).getNextStartedActivity());

        // wfRetVal=1 opens a new WindowOpenView for result with request 100, and "&device=android"
        // is appended to its URL.
        w.OpenView(BASE + "pick.html?wfRetVal=1");
        ShadowActivity.IntentForResult next = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(100, next.requestCode);
        assertEquals(WindowOpenView.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(BASE + "pick.html?wfRetVal=1&device=android", next.intent.getStringExtra("ServerUrl"));

        // AOPEN opens a plain window. Robolectric records a plain startActivity with request code
        // -1, and "&isclose=1" is appended.
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), BASE + "doc.html?AOPEN=1&hasclose=1"));
        next = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(-1, next.requestCode);
        assertEquals(BASE + "doc.html?AOPEN=1&hasclose=1&isclose=1", next.intent.getStringExtra("ServerUrl"));

    }

    /** The person picked in the child reaches the parent's WFSetUser; a closed child gives empty values. */
    @Test
    public void workflowResultReachesParentPage() {
        WindowOpenView parent = open(BASE + "form.html");
        parent.OpenView(BASE + "pick.html?wfRetVal=1");
        Intent toChild = shadowOf(parent).getNextStartedActivity();
        WindowOpenView child = Robolectric.buildActivity(WindowOpenView.class, toChild).setup().get();
        // new String("") is a separate instance from the literal, so the window must compare the
        // name's contents; an empty name keeps the child open.
        child.RetValueFromHTML5("c1", "u1", new String(""), "8"); // a page's empty name is no pick
        assertFalse(child.isFinishing());
        child.RetValueFromHTML5("c1", "u1", "Li Lei", "8");
        assertTrue(child.isFinishing());
        // The child's result code and intent are fed back to the parent, which passes the four
        // values to the page's WFSetUser.
        shadowOf(parent).receiveResult(toChild, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("javascript:WFSetUser('c1','u1','Li Lei','8')", shadow(parent).getLastLoadedUrl());

        parent.OpenView(BASE + "pick.html?wfRetVal=1");
        toChild = shadowOf(parent).getNextStartedActivity();
        child = Robolectric.buildActivity(WindowOpenView.class, toChild).setup().get();
        // Closing the child with back delivers no picked person, so WFSetUser gets four empty
        // strings.
        back(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(toChild, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals("javascript:WFSetUser('','','','')", shadow(parent).getLastLoadedUrl());
    }

    /** tel: links open the dialer with the number. */
    @Test
    public void telLinkDials() {
        WindowOpenView w = open(BASE + "contacts.html");
        // The tel: link is consumed and the dialer is started with the same number, while the page
        // URL stays unchanged.
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), "tel:10086"));
        Intent dial = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals(BASE + "contacts.html", shadow(w).getLastLoadedUrl());
        shadowOf(w).clearNextStartedActivities(); // and the CALL_PHONE request

        // Once CALL_PHONE is granted, the link still starts exactly one dial intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE); // granted: dialled once all the same
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), "tel:10010"));
        assertEquals("tel:10010", shadowOf(w).getNextStartedActivity().getDataString());
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    /** The bridges are for the set server's pages: outside links go to the browser, outside windows get none. */
    @Test
    public void outsidePagesGetNoBridges() {
        String outside = "http://203.0.113.5/a.html";
        WindowOpenView w = open(BASE + "list.html");
        // A link outside the set server is consumed and given to an activity with that URL, and
        // the current page stays.
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), outside));
        assertEquals(BASE + "list.html", shadow(w).getLastLoadedUrl());
        assertEquals(outside, shadowOf(w).getNextStartedActivity().getDataString());
        assertNotNull(shadow(w).getJavascriptInterface("app"));
        // A window opened directly on the outside URL registers neither the "app" nor the
        // "WindowOpenView" interface.
        w = open(outside);
        assertNull(shadow(w).getJavascriptInterface("app"));
        assertNull(shadow(w).getJavascriptInterface("WindowOpenView"));
    }

    /** A download link whose query holds a slash: the download starts once storage is granted. */
    @Test
    public void downloadWithSlashInQueryStartsOnGrant() throws Exception {
        WindowOpenView w = open(BASE + "files.html");
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The query part holds a slash. The first step asks for both storage permissions.
        shadow(w).getDownloadListener().onDownloadStart(BASE + "a.pdf?dir=/docs", "ua", "", "application/pdf", 0);
        assertArrayEquals(storage, shadowOf(w).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with both results 0 (PERMISSION_GRANTED) starts downloadAsynTask, which
        // must finish within 10 seconds.
        w.onRequestPermissionsResult(1, storage, new int[]{0, 0}); // both granted
        MainPresenterImlTest.waitFor(() -> w.downloadAsynTask.getStatus() == AsyncTask.Status.FINISHED, 100);
    }

    /** Back key, mback and MCLOSE go back through the history, else close with the result. */
    @Test
    public void backGoesThroughHistoryThenClosesWithResult() throws Exception {
        WindowOpenView w = open(BASE + "a.html");
        follow(w, BASE + "b.html");
        // With two entries in the history, back goes back once and keeps the window open.
        back(w);
        assertEquals(1, shadow(w).getGoBackInvocations());
        assertFalse(w.isFinishing());
        // PRBindPlatform sets the result; with the history used up, the next back closes the
        // window with result 3.
        bridge(w, "PRBindPlatform");
        back(w);
        assertTrue(w.isFinishing());
        assertEquals(3, shadowOf(w).getResultCode());

        w = open(BASE + "a.html");
        follow(w, BASE + "b.html");
        // mback(1) goes back and calls the page's refresh(). mback(5) with no history left closes
        // the window with result 5.
        bridge(w, "mback", 1);
        assertEquals(1, shadow(w).getGoBackInvocations());
        assertEquals("javascript:refresh()", shadow(w).getLastLoadedUrl());
        bridge(w, "mback", 5);
        assertTrue(w.isFinishing());
        assertEquals(5, shadowOf(w).getResultCode());

        w = open(BASE + "a.html");
        // After projectChange, a link carrying MCLOSE=1 closes the window with result 1.
        bridge(w, "projectChange");
        assertTrue(engine(w).shouldOverrideUrlLoading(page(w), BASE + "a.html?MCLOSE=1"));
        assertTrue(w.isFinishing());
        assertEquals(1, shadowOf(w).getResultCode());
    }

    /** MWFCenterUser.aspx and ARELOAD reload the page on resume, JSRELOAD calls datareload(). */
    @Test
    public void reloadMarkersActOnResume() {
        String reload = "javascript: window.location.reload(true);";
        // Each window is resumed during setup, so the last load is the marker's reload script: a
        // full reload for MWFCenterUser.aspx and ARELOAD, and datareload() for JSRELOAD.
        assertEquals(reload, shadow(open(BASE + "MWFCenterUser.aspx?id=1")).getLastLoadedUrl());
        assertEquals(reload, shadow(open(BASE + "list.html?ARELOAD=1")).getLastLoadedUrl());
        assertEquals("javascript: datareload();", shadow(open(BASE + "list.html?JSRELOAD=1")).getLastLoadedUrl());
    }

    /** A scan result (request 2) opens the work item in AppCenterOpenView with accid, projectid, funid. */
    @Test
    public void scanResultOpensWorkItem() throws Exception {
        // The tel value becomes accid and acctype is passed through. The ACache file prjid
        // supplies projectid P1.
        LocalUserInfo.getInstance(app).setUserInfo("tel", "13800000000");
        LocalUserInfo.getInstance(app).setUserInfo("acctype", "2");
        File cache = new File(app.getCacheDir(), "ACache");
        cache.mkdirs();
        Files.write(new File(cache, "prjid").toPath(), "P1".getBytes("UTF-8"));
        WindowOpenView w = open(BASE + "scan.html");
        // Request 2 with a result URL that already has a query appends the parameters with "&",
        // and funid stays empty.
        w.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", BASE + "work.html?id=7"));
        Intent work = shadowOf(w).getNextStartedActivity();
        assertEquals(AppCenterOpenView.class.getName(), work.getComponent().getClassName());
        String url = BASE + "work.html?id=7&mbclienttype=mm&acctype=2&accid=13800000000&projectid=P1&funid=";
        assertEquals(url, work.getStringExtra("ServerUrl"));

        // A URL without a query gets them after "?".
        w.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("result", BASE + "work.html"));
        assertEquals(BASE + "work.html?mbclienttype=mm&acctype=2&accid=13800000000&projectid=P1&funid=",
                shadowOf(w).getNextStartedActivity().getStringExtra("ServerUrl"));
        // A cancelled scan with no data starts nothing.
        w.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(w).getNextStartedActivity());

        // AppCenterOpenView loads the ServerUrl it was given unchanged.
        AppCenterOpenView view = Robolectric.buildActivity(AppCenterOpenView.class, work).setup().get();
        assertEquals(url, shadow(view).getLastLoadedUrl());
    }

    /** A failed page shows the error page; refresh reloads and a clean load hides it. */
    @Test
    @Config(shadows = FullProgress.class)
    public void failedLoadShowsErrorPageUntilCleanLoad() {
        String url = BASE + "news.html";
        WindowOpenView w = open(url);
        WebView page = page(w);
        ViewGroup root = (ViewGroup) w.ov.getParent();
        // An error for a subresource is ignored, so the root still holds only the page.
        engine(w).onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", BASE + "logo.png");
        assertEquals(1, root.getChildCount());
        // An error on the page's own URL followed by onPageFinished adds the error view as a
        // second child of the root and hides the page. Without SHOWHEAD, the error view's
        // titleBody is gone.
        engine(w).onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", url);
        engine(w).onPageFinished(page, url);
        assertEquals(2, root.getChildCount());
        View error = root.getChildAt(1);
        assertEquals(View.INVISIBLE, w.ov.getVisibility());
        assertEquals(View.GONE, error.findViewById(R.id.titleBody).getVisibility());

        // Loading about:blank first means a reload of the URL can be seen in getLastLoadedUrl.
        page.loadUrl("about:blank");
        error.findViewById(R.id.refersh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A clean finish after the reload removes the error view and shows the page again.
        engine(w).onPageFinished(page, url);
        assertEquals(1, root.getChildCount());
        assertEquals(View.VISIBLE, w.ov.getVisibility());
    }

    /** Lost network before the page loaded shows the error page; the network's return reloads. */
    @Test
    @Config(shadows = FullProgress.class)
    public void lostNetworkShowsErrorPageAndReturnReloads() {
        String url = BASE + "news.html?SHOWHEAD=1";
        WindowOpenView w = open(url);
        WebView page = page(w);
        ViewGroup root = (ViewGroup) w.ov.getParent();
        // A null active network means no connection, and this page has not finished loading, so
        // the error page appears. SHOWHEAD makes its titleBody visible.
        network(null);
        assertEquals(2, root.getChildCount());
        View error = root.getChildAt(1);
        assertEquals(View.VISIBLE, error.findViewById(R.id.titleBody).getVisibility());
        // Refresh while still offline only shows the network toast.
        error.findViewById(R.id.refersh).performClick();
        assertEquals("请先确保网络连接正常!", ShadowToast.getTextOfLatestToast());

        page.loadUrl("about:blank");
        // The connection coming back reloads the URL, and the finished load removes the error
        // view.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        engine(w).onPageFinished(page, url);
        assertEquals(1, root.getChildCount());

        // Losing the network after a clean load adds no error view.
        network(null); // a loaded page stays
        assertEquals(1, root.getChildCount());
        // The error view is kept from before, and its left button closes the window.
        error.findViewById(R.id.left_button).performClick();
        assertTrue(w.isFinishing());
    }

    /** PRLogin on the bridge stores the user and closes the window with result 1. */
    @Test
    public void prLoginStoresUserAndClosesWithOne() throws Exception {
        // Both flags are reset first, so the assert below shows that PRLogin set them.
        First_PRFragment.needClearHistory = false;
        Third_PRFragment.needClearHistory = false;
        WindowOpenView w = open(BASE + "login.html");
        // PRLogin stores E1 and A1 as the user's empid and accid, then closes the window with
        // result 1.
        bridge(w, "PRLogin", "E1", "A1");
        UserInfo user = UserManage.getInstance().getUserInfo(app);
        assertEquals("E1", user.getEmpid());
        assertEquals("A1", user.getAccid());
        assertTrue(First_PRFragment.needClearHistory && Third_PRFragment.needClearHistory);
        assertTrue(w.isFinishing());
        assertEquals(1, shadowOf(w).getResultCode());
    }

    /** A page's file input: chooser for images (request 10), the picked URIs reach its callback. */
    @Test
    public void imagePickReachesPage() {
        WindowOpenView w = open(BASE + "upload.html");
        final List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> callback = got::add;
        Uri a = Uri.parse("content://media/external/images/media/1");
        Uri b = Uri.parse("content://media/external/images/media/2");

        // A single picked URI reaches the callback as an array of one.
        Intent chooser = choose(w, callback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(w).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[]{a}, got.get(0));

        // Several picks come back as ClipData, and the callback gets them in order.
        ClipData clip = ClipData.newRawUri("", a); // several from the gallery
        clip.addItem(new ClipData.Item(b));
        Intent several = new Intent();
        several.setClipData(clip);
        shadowOf(w).receiveResult(choose(w, callback), Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{a, b}, got.get(1));

        // A cancel delivers null to the callback.
        shadowOf(w).receiveResult(choose(w, callback), Activity.RESULT_CANCELED, null);
        assertNull(got.get(2));
    }

    /** The page's file input as the engine reports it; the chooser the window starts (request 10). */
    private static Intent choose(WindowOpenView w, ValueCallback<Uri[]> callback) {
        // The chrome client must accept the file input by returning true. The chooser it starts is
        // then read back with request code 10.
        assertTrue(shadow(w).getWebChromeClient().onShowFileChooser(page(w), callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(10, chooser.requestCode);
        return chooser.intent;
    }

    /** A window opened as a page opens it (WebUtil.OpenView from some screen). */
    private WindowOpenView open(String url) {
        // A plain activity is the opener, so the window gets exactly the intent and extras that
        // WebUtil.OpenView builds.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        WebUtil.getInstance().OpenView(url, opener, 0);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity(WindowOpenView.class, intent).setup().get();
    }

    private static WebView page(WindowOpenView w) {
        // ov's first child is the system WebView that Robolectric shadows.
        return (WebView) w.ov.getChildAt(0);
    }

    private static ShadowWebView shadow(WindowOpenView w) {
        return shadowOf(page(w));
    }

    /** The page client as the engine sees it. */
    private static WebViewClient engine(WindowOpenView w) {
        return shadow(w).getWebViewClient();
    }

    /** The page follows a link; the engine keeps both pages in its history. */
    private static void follow(WindowOpenView w, String url) {
        // The shadow WebView keeps no history by itself, so both the current and the new URL are
        // pushed to make goBack possible.
        shadow(w).pushEntryToHistory(shadow(w).getLastLoadedUrl());
        engine(w).shouldOverrideUrlLoading(page(w), url);
        shadow(w).pushEntryToHistory(url);
    }

    private static void back(Activity a) {
        // Asserts that the window consumed the back key.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** Calls a method of the "app" bridge as a page can (only @JavascriptInterface ones). */
    private static void bridge(WindowOpenView w, String name, Object... args) throws Exception {
        Object bridge = shadow(w).getJavascriptInterface("app");
        // Matches by name, argument count and the @JavascriptInterface annotation, so methods a
        // page cannot call are skipped. Boxed arguments such as Integer are unboxed by invoke. If
        // two overloads share a name and count, the first one found is called.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                // Drains the looper so work the bridge posted has run before the caller checks.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no bridge method matched the name and argument count.
        throw new NoSuchMethodException(name);
    }

    /** Sets the active network and sends the change broadcast. */
    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast lets the window react to the change, and draining the looper runs its
        // receiver before returning.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
