package www.gcplus.union.com.app.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.alterview.MsgPopupWindow;
import www.gcplus.union.com.app.appstart.LauncherActivity;
import www.gcplus.union.com.app.main.DownloadAsynTask;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.main.PicSelActivity;
import www.gcplus.union.com.app.main.WindowOpenView;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.X5WebViewClient;

/** Job 1 of the tab pages: the page bridge {@code app} and the {@code WindowOpenView} name. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * The ServerUrl extra is compared against this exactly, so the host, the /app path and the
     * page name must all match.
     */
    static final String LOGIN = LocalServer.CLOSED + "/app/web/Login.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = startMain();
    }

    /** The main screen as the app starts it, with no user and the hosts at a closed local port. */
    public static MainActivity startMain() throws Exception {
        // Everything below must run before the launcher is built, because the launcher and the
        // main screen read these statics, preferences and hosts while they start.
        Application app = RuntimeEnvironment.getApplication();
        // statics the app keeps between runs: the shared Loading dialog, popup and history flag
        setStatic(X5WebViewClient.class, "loading", null);
        setStatic(MsgPopupWindow.class, "myPopWindow", null);
        WebFragment.needClearHistory = false;
        // commit() writes synchronously, so the launcher always sees an empty userInfo.
        app.getSharedPreferences("userInfo", 0).edit().clear().commit();
        // Every page URL then begins with CLOSED + "/app/web/", which the tests match on.
        LocalServer.pointHostsAt(app, LocalServer.CLOSED, "/app");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // MainActivity is built from the launcher's own intent, so it gets whatever extras the
        // launcher passes.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This runs the work the start posted, such as the first page loads, before a test reads
        // any URL.
        ShadowLooper.idleMainLooper();
        return main;
    }

    public static WebFragment tab(MainActivity main, int i) {
        // The tests rely on fragment order matching tab order, 0 to 3.
        return (WebFragment) main.getSupportFragmentManager().getFragments().get(i);
    }

    /** The shadow of the tab's system WebView (the X5 stand-in's child). */
    public static ShadowWebView page(WebFragment tab) {
        return shadowOf((WebView) tab.ov.getChildAt(0));
    }

    private WebFragment.JsInterface bridge(int i) {
        return (WebFragment.JsInterface) page(tab(main, i)).getJavascriptInterface("app");
    }

    /** Makes a bridge call on another thread, as a page's WebView does; rethrows what it threw. */
    public static void onPageThread(Runnable call) throws Exception {
        // The result is null because only an exception matters. get() rethrows the call's
        // exception wrapped in ExecutionException.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        // The main looper does not run during the wait. A call that blocks on the UI thread
        // therefore fails here with TimeoutException after 5 s instead of hanging.
        task.get(5, TimeUnit.SECONDS);
        // Work the call posted to the UI thread runs only here.
        ShadowLooper.idleMainLooper();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void assertOpened(String serverUrl) {
        // Each call consumes one started intent, so the next call returns the following intent, or
        // null.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WindowOpenView.class.getName(), opened.getComponent().getClassName());
        assertEquals(serverUrl, opened.getStringExtra("ServerUrl"));
    }

    /** The bridge: login saves the user and token time (read back by the page) and reopens the main screen; cache. */
    @Test
    public void bridgeLogsInAndKeepsValues() throws Exception {
        final WebFragment.JsInterface app = bridge(0);
        // Expiry is in seconds, not milliseconds. For example, a clock of 1 700 000 000 s gives 1
        // 700 007 200, two hours ahead.
        final long expires = System.currentTimeMillis() / 1000 + 7200;
        onPageThread(() -> app.PRLogin(expires, "e1", "a1"));
        assertTrue(app.PrIsToken());
        assertEquals("e1", app.PrGetUserid());
        assertEquals("a1", app.PrGetAccid());
        assertTrue(WebFragment.needClearHistory);
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        app.setPrCache("theme", "dark");
        assertEquals("dark", app.getPrCache("theme"));
        assertEquals(1, app.PrGetAppVersion());
    }

    /** PrIsToken: a token still valid answers true; an expired one opens the login page. */
    @Test
    public void expiredTokenOpensLogin() {
        long now = System.currentTimeMillis() / 1000;
        // Expiry an hour ahead counts as valid and starts nothing.
        UserManage.getInstance().setKeyValue(app, UserManage.EPRESIN, now + 3600);
        assertTrue(bridge(0).PrIsToken());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // Expiry equal to now already counts as expired.
        UserManage.getInstance().setKeyValue(app, UserManage.EPRESIN, now);
        assertFalse(bridge(0).PrIsToken());
        assertOpened(LOGIN);
        assertTrue(main.isFinishing());
    }

    /** PrLogout: user and cookies cleared, login page opened in WindowOpenView, main screen closed. */
    @Test
    public void logoutClearsUserAndOpensLogin() {
        UserManage.getInstance().saveUserInfo(app, "e1", "a1");
        // A cookie is set first so that hasCookies() going false shows logout cleared it.
        CookieManager.getInstance().setCookie(LocalServer.CLOSED, "sid=1");
        bridge(3).PrLogout();
        ShadowLooper.idleMainLooper();
        assertFalse(UserManage.getInstance().hasUserInfo(app));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(WebFragment.needClearHistory);
        assertOpened(LOGIN);
        assertTrue(main.isFinishing());
    }

    /** A page's view destroyed and made again gets a live page; a removed page leaves no layout listener. */
    @Test
    public void viewMadeAgainAfterDestroy() {
        WebFragment w = new WebFragment();
        FragmentManager fm = main.getSupportFragmentManager();
        // Detach and then attach destroy and rebuild the fragment's view. The new page must not be
        // the destroyed one and must carry the bridge again.
        fm.beginTransaction().add(android.R.id.content, w).commitNow();
        fm.beginTransaction().detach(w).commitNow();
        fm.beginTransaction().attach(w).commitNow();
        assertFalse(page(w).wasDestroyCalled());
        assertTrue(page(w).getJavascriptInterface("app") instanceof WebFragment.JsInterface);
        fm.beginTransaction().remove(w).commitNow();
        View decor = main.getWindow().getDecorView();
        // Widening the decor by one pixel forces a real layout pass after removal. The test passes
        // only if that pass throws nothing.
        decor.layout(0, 0, decor.getWidth() + 1, decor.getHeight());
    }

    /** Fourth tab: the page's WindowOpenView.call (public, for the bridge) dials. */
    @Test
    public void lastTabDialsFromPage() throws Exception {
        Object w = page(tab(main, 3)).getJavascriptInterface("WindowOpenView");
        Method call = w.getClass().getMethod("call", String.class);
        // Without this annotation a WebView on API 17 and later does not expose the method to page
        // script.
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        onPageThread(() -> {
            try {
                call.invoke(w, "10086");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Action and data are joined so a failure shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getDataString());
    }

    /** Fourth tab: the picked file reaches the page's file chooser as a content Uri; cancel gives null. */
    @Test
    public void lastTabUploadGetsPickedFile() throws Exception {
        Last_PRFragment four = (Last_PRFragment) tab(main, 3);
        First_PRFragmentTest.clearFileProviderRoots();
        File pic = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        List<Uri> got = new ArrayList<>();
        // The field is set again before each result, because delivering a result leaves it null
        // (checked below).
        four.mUploadFile = got::add;
        four.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PicSelActivity.RESULT_PICS_ARRAY, new ArrayList<>(Collections.singletonList(pic.getPath()))));
        four.mUploadFile = got::add;
        four.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // The order matters: the content Uri for the OK result first, then null for the cancel.
        assertEquals(Arrays.asList(FileProvider.getUriForFile(app, "www.gcplus.union.fileprovider", pic), null), got);
        assertNull(four.mUploadFile);
    }

    /** Fourth tab downloads: after the grant, the name before a query holding a slash; a quoted disposition name, unquoted. */
    @Test
    public void lastTabDownloadNames() throws Exception {
        Last_PRFragment four = (Last_PRFragment) tab(main, 3);
        // The query holds a slash, so the name must come from the path before '?': a.txt, not x.
        page(four).getDownloadListener().onDownloadStart(LocalServer.CLOSED + "/f/a.txt?to=/x", "ua", "", "", 0);
        // 0 is PackageManager.PERMISSION_GRANTED, for both permissions.
        four.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        assertEquals("a.txt", fileName(four.downloadAsynTask));
        // A quoted filename in Content-Disposition replaces the URL-derived name, with the quotes
        // stripped.
        four.new netConnCallBack().DoInFinish(Collections.singletonMap("Content-Disposition",
                Collections.singletonList("attachment; filename=\"b.pdf\"")));
        assertEquals("b.pdf", fileName(four.downloadAsynTask));
    }

    /** The name the download task was given, once it has finished (the host refuses it). */
    private static Object fileName(DownloadAsynTask task) throws Exception {
        // This polls for at most 200 × 50 ms = 10 s, idling the looper each round so the task's
        // main-thread steps run. The field is read even if the task never finishes.
        for (int i = 0; i < 200 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        java.lang.reflect.Field f = DownloadAsynTask.class.getDeclaredField("filename");
        f.setAccessible(true);
        return f.get(task);
    }

    /** Fourth tab: reLoad with no current page loads its own stored page. */
    @Test
    public void lastTabReloadsItsOwnPage() {
        WebFragment four = tab(main, 3);
        // An empty current URL makes reLoad fall back to the tab's stored page.
        four.currentUrl = "";
        four.reLoad();
        String url = page(four).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalServer.CLOSED + "/app/web/GRZX_No.html?"));
    }

    /** PrOpenURL hands the JSON's burl to the system as a view intent; no app for it, or no burl: nothing. */
    @Test
    public void openUrlStartsViewIntent() throws Exception {
        bridge(2).PrOpenURL("{\"burl\":\"http://127.0.0.1:9/app/doc.pdf\"}");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/app/doc.pdf", view.getDataString());

        // After this, starting an intent no activity resolves throws. onPageThread would rethrow
        // that, so these calls must swallow it.
        shadowOf(app).checkActivities(true);
        onPageThread(() -> bridge(2).PrOpenURL("{\"burl\":\"nothing:x\"}"));
        onPageThread(() -> bridge(2).PrOpenURL("{}"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** projectChange reloads every tab on the UI thread; mback at the first page closes (PRTabBarHide: MainActivityTest). */
    @Test
    public void mainScreenCalls() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Every tab starts at about:blank so a URL read during the call shows whether anything
            // loaded on the calling thread.
            tab(main, i).ov.loadUrl("about:blank");
        }
        String[] onPage = new String[1];
        onPageThread(() -> {
            bridge(1).projectChange();
            onPage[0] = page(tab(main, 0)).getLastLoadedUrl();
        });
        // Nothing loaded on the page thread. The four reloads appear only after the looper ran.
        assertEquals("about:blank", onPage[0]);
        String[] pages = {"APP_index.html", "FLLB.html", "WDZY_No.html", "GRZX_No.html"};
        for (int i = 0; i < 4; i++) {
            String url = page(tab(main, i)).getLastLoadedUrl();
            // The page loaded after projectChange is each tab's start page, with the empid query.
            assertTrue(url, url.startsWith(LocalServer.CLOSED + "/app/web/" + pages[i] + "?empid="));
        }

        bridge(1).mback();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    /** PRMsgAlertShow on the second tab shows the pop_msg popup from the bottom over the dimmed window; its cancel closes it and undoes the dim. */
    @Test
    public void msgAlertShowsPopupUntilCancel() throws Exception {
        onPageThread(bridge(1)::PRMsgAlertShow);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop instanceof MsgPopupWindow);
        assertTrue(pop.isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams()).gravity);
        // The delta 0f demands exactly 0.8, and exactly 1 after cancel.
        assertEquals(0.8f, main.getWindow().getAttributes().alpha, 0f);
        assertTrue(pop.getContentView().findViewById(R.id.btn_clear_msg).hasOnClickListeners());
        pop.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        // a new main screen (e.g. after rotation) shows and cancels the popup over its own window
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        pop = MsgPopupWindow.showPop((Second_PRFragment) tab(again, 1), tab(again, 1).ov);
        pop.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(1f, again.getWindow().getAttributes().alpha, 0f);
    }

    /** The WindowOpenView name on each tab: OpenView opens the page, dataload (on the UI thread), CloseView. */
    @Test
    public void windowOpenViewOnEachTab() throws Exception {
        for (int i = 0; i < 4; i++) {
            WebFragment tab = tab(main, i);
            WebFragment w = (WebFragment) page(tab).getJavascriptInterface("WindowOpenView");
            // The WindowOpenView object on each tab is the fragment itself.
            assertSame(tab, w);

            w.OpenView(LocalServer.CLOSED + "/app/web/detail.html?id=" + i);
            assertOpened(LocalServer.CLOSED + "/app/web/detail.html?id=" + i);

            tab.ov.loadUrl("about:blank");
            String[] onPage = new String[1];
            onPageThread(() -> {
                w.dataload();
                onPage[0] = page(tab).getLastLoadedUrl();
            });
            assertEquals("about:blank", onPage[0]);
            // The dataload call reaches the page only once the UI thread runs.
            assertEquals("javascript: dataload()", page(tab).getLastLoadedUrl());

            tab.dialog = new ProgressDialog(main);
            tab.dialog.show();
            // CloseView must dismiss whatever dialog the tab holds, even one set from outside.
            w.CloseView();
            ShadowLooper.idleMainLooper();
            assertFalse("tab " + i, tab.dialog.isShowing());
        }
    }
}
