package www.gcplus.union.com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.appstart.LauncherActivity;
import www.gcplus.union.com.app.frament.WebFragment;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.widget.TabView;

/**
 * The main screen's rules (issue 4: tabs, status-bar view, login-dependent pages, network state,
 * tab bar hidden by a page) and its IM jobs (issue 9: login at start, logged in elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller is kept so that each main screen started by a test is paused, stopped and
     * destroyed afterwards.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // These statics and preferences outlive a test, so each test resets hosts, user and
        // history flag.
        LocalServer.pointHostsAt(app, LocalServer.CLOSED, "/app");
        UserManage.getInstance().clearUserInfo(app);
        WebFragment.needClearHistory = false;
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    /** Tab click shows that page; the 4th tab (个人中心) hides the status-bar view, others show it. */
    @Test
    public void tabClickSwitchesPageAndStatusBarView() {
        MainActivity main = startMain();
        View statusBar = main.findViewById(R.id.fake_statusbar_view);

        click(main, 1);
        assertEquals(1, pager(main).getCurrentItem());
        assertTrue(url(main, 1), url(main, 1).startsWith(LocalServer.CLOSED + "/app/web/FLLB.html?"));
        assertEquals(View.VISIBLE, statusBar.getVisibility());

        click(main, 3);
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals(View.GONE, statusBar.getVisibility());

        click(main, 0);
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals(View.VISIBLE, statusBar.getVisibility());

        // An attribute set is passed so the constructor path a layout uses is the one exercised.
        TabView fromXml = new TabView(main, Robolectric.buildAttributeSet().build()); // as a layout builds it
        fromXml.setTitle("首页");
        fromXml.setImageResource(R.drawable.tab_home);
        assertEquals("首页", ((TextView) fromXml.findViewById(R.id.tabtitle)).getText().toString());
    }

    /** Third and fourth tabs: the _No pages unless both user id and account are stored, else _Yes. */
    @Test
    public void thirdAndFourthTabsPickPageByStoredUser() {
        // Each case is {empid, accid, expected suffix}. Only both values present gives Yes.
        String[][] cases = {{"", "", "No"}, {"e1", "", "No"}, {"e1", "a1", "Yes"}};
        for (String[] user : cases) {
            // The user is saved before startMain so the pages built at start read it.
            UserManage.getInstance().saveUserInfo(app, user[0], user[1]);
            MainActivity main = startMain();
            click(main, 2);
            click(main, 3);
            // empid and accid are always in the query, even when empty, followed by '&'.
            String query = ".html?empid=" + user[0] + "&accid=" + user[1] + "&";
            assertTrue(url(main, 2), url(main, 2).contains("/web/WDZY_" + user[2] + query));
            assertTrue(url(main, 3), url(main, 3).contains("/web/GRZX_" + user[2] + query));
        }
    }

    /**
     * Network lost: the current tab's page gets the error_main view over it, the others do not.
     * Network back: every tab reloads its page, and from the second tab the first tab is shown.
     */
    @Test
    public void networkLostShowsErrorPageAndNetworkBackReloads() {
        MainActivity main = startMain();
        click(main, 1);
        String firstBefore = url(main, 0);

        // A null active network means no connection.
        setNetwork(null);
        WebFragment current = fragment(main, 1);
        assertSame(current.ov.getParent(), current.mErrorView.getParent());
        assertNotNull(current.mErrorView.findViewById(R.id.errorMsg));
        // Tabs other than the current one never get an error view, so the field stays null.
        assertNull(fragment(main, 0).mErrorView);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network returning while on tab 1 switches the pager back to tab 0.
        assertEquals(0, pager(main).getCurrentItem());
        assertNotEquals(firstBefore, url(main, 0));
        assertTrue(url(main, 0), url(main, 0).contains("/web/APP_index.html?"));
        assertTrue(url(main, 1), url(main, 1).contains("/web/FLLB.html?"));
        assertTrue(url(main, 2), url(main, 2).contains("/web/WDZY_No.html?"));
        assertTrue(url(main, 3), url(main, 3).contains("/web/GRZX_No.html?"));
    }

    /** A page's PRTabBarHide, called on the page bridge's own thread, hides the tab bar. */
    @Test
    public void pageBridgeHidesTabBar() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bottom).getVisibility());
        WebFragment.JsInterface bridge = (WebFragment.JsInterface)
                shadowOf(systemWebView(main, 0)).getJavascriptInterface("app");
        FutureTask<Void> call = new FutureTask<>(bridge::PRTabBarHide, null);
        new Thread(call).start();
        call.get(5, TimeUnit.SECONDS); // rethrows what the call threw on its thread
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom).getVisibility());
    }

    /** IM login at start: tried with a stored user id (the service answers failure, logged); none without. */
    @Test
    public void imLoginAtStartOnlyWithStoredUserId() {
        // Logs from earlier tests would otherwise count here.
        ShadowLog.reset();
        startMain();
        // With no stored user id, no IM login is tried, so nothing is logged.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());

        UserManage.getInstance().saveUserInfo(app, "e7", "a7");
        startMain();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        assertEquals(1, logs.size());
        // The message has a leading space with the user id appended.
        assertEquals(" 登录失败e7", logs.get(0).msg);
    }

    /**
     * Logged in elsewhere: the stored user is cleared and the alert shown; once it is dismissed the
     * tabs are marked to clear history, the unread count reset and the tabs reloaded (logged out).
     */
    @Test
    public void loggedInElsewhereClearsUserAndReloadsAfterAlert() {
        UserManage.getInstance().saveUserInfo(app, "e1", "a1");
        MainActivity main = startMain();
        main.unread = "1";

        // The event goes to the main screen's subscriber. Its work runs once the looper idles.
        JMessageClient.postEvent(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.LOGGED_IN_ELSEWHERE));
        ShadowLooper.idleMainLooper();
        assertEquals("", UserManage.getInstance().getUserInfo(app).getEmpid());
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert's context wraps the main screen itself.
        assertSame(main, ((ContextWrapper) alert.getContext()).getBaseContext());
        assertTrue(alert.isShowing());
        assertEquals("同一账号在其他设备上登录",
                ((TextView) alert.findViewById(R.id.alertview_msg)).getText().toString());
        // Until the alert is dismissed, nothing is marked and tab 0 still carries the old user's
        // query.
        assertFalse(WebFragment.needClearHistory);
        assertTrue(url(main, 0), url(main, 0).contains("empid=e1&accid=a1"));

        ((ViewGroup) alert.findViewById(R.id.alertview_buttons)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
        assertTrue(WebFragment.needClearHistory);
        assertEquals("0", main.unread);
        // After reload, both empid and accid are empty in the query.
        assertTrue(url(main, 0), url(main, 0).contains("/web/APP_index.html?empid=&accid=&"));
        assertTrue(url(main, 3), url(main, 3).contains("/web/GRZX_No.html?empid=&accid=&"));
    }

    /** Launcher → the MainActivity it starts, set up. */
    private MainActivity startMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // setup() runs create, start, resume and the first layout.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static android.support.v4.view.ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.ViewPagerLayout);
    }

    private static void click(MainActivity main, int tab) {
        main.<ViewGroup>findViewById(R.id.main_bottom).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static WebFragment fragment(MainActivity main, int tab) {
        return (WebFragment) main.getSupportFragmentManager().getFragments().get(tab);
    }

    private static WebView systemWebView(MainActivity main, int tab) {
        return (WebView) fragment(main, tab).ov.getChildAt(0);
    }

    /** The URL the tab's web view last loaded. */
    private static String url(MainActivity main, int tab) {
        return shadowOf(systemWebView(main, tab)).getLastLoadedUrl();
    }

    /** Sets the active network and sends the connectivity change broadcast. */
    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast reaches the main screen's connectivity receiver. Idling runs it before the
        // checks.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
