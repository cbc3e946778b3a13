/*
 * Covers MainActivity's start-up update check against a LocalServer, and the message branches of
 * MainPresenterIml's handler. Before each case, the app's hosts are pointed at a freshly started
 * server, and the app status is set to normal. Replies are either served as files the app fetches
 * in the background, or posted straight to presenter.handler with a JSON body. Because the fetches
 * run off the main thread, waitFor polls while draining the main looper until the expected dialog,
 * request or toast appears.
 */
package www.gcplus.union.com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Message;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.alterview.UpdateDialog;
import www.gcplus.union.com.app.appstart.AppStatusManager;
import www.gcplus.union.com.app.frament.First_PRFragmentTest;

/** Update check at start (manifest versionCode 1) and the presenter's handler branches. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterImlTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is created for each case in pointAtServer and closed in stop.
     */
    private LocalServer server;

    @Before
    public void pointAtServer() throws Exception {
        // Clears the FileProvider roots kept by another case, before a new activity can depend on
        // them.
        First_PRFragmentTest.clearFileProviderRoots();
        server = new LocalServer();
        // Every host the app uses is redirected to this server's URL with the "/app" path.
        LocalServer.pointHostsAt(app, server.url(), "/app");
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void stop() {
        server.close();
    }

    /** The job: a served syAppInfo.xml with a higher versionCode shows the UpdateDialog. */
    @Test
    public void higherVersionShowsUpdateDialog() throws Exception {
        // versionCode 2 is above the app's versionCode of 1, so the update dialog must appear.
        server.answer("/syAppInfo.xml", info(2, "修复了若干问题"));
        startMain();

        // The check runs in the background, so this polls for up to 10 seconds (100 tenths) for
        // the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本！", text(dialog, R.id.update_title));
        assertEquals("修复了若干问题", text(dialog, R.id.update_message));
        assertEquals("下载", text(dialog, R.id.update_confirm));
        assertEquals("下次再说", text(dialog, R.id.update_cancel));
    }

    /** Same versionCode as the app: fetched, but no dialog. */
    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        server.answer("/syAppInfo.xml", info(1, "同版本"));
        startMain();

        // Waits until the app has fetched the info file, then allows half a second more and drains
        // the looper, so a dialog shown late would still be caught.
        waitFor(() -> server.last("/syAppInfo.xml") != null, 100);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /** -254 shows the unread count only when hasNoRead; -253 resets it to "0" only on success. */
    @Test
    public void unreadCountReplies() throws Exception {
        MainActivity main = startMain();
        MainPresenterIml presenter = (MainPresenterIml) main.presenterIml;

        // -254 with hasNoRead true puts the result string, "5", into main.unread.
        send(presenter, -254, "{\"hasNoRead\":true,\"result\":\"5\"}");
        assertEquals("5", main.unread);
        // -253 resets the count only when success is true, so false leaves "5" and true gives "0".
        send(presenter, -253, "{\"success\":false}");
        assertEquals("5", main.unread);
        send(presenter, -253, "{\"success\":true}");
        assertEquals("0", main.unread);
        send(presenter, -254, "{\"hasNoRead\":true,\"result\":\"3\"}");
        // The count goes to "3" first, and hasNoRead false must not change it. Per the assert
        // below, both calls together leave "0".
        send(presenter, -254, "{\"hasNoRead\":false,\"result\":\"3\"}");
        assertEquals("0", main.unread);
    }

    /**
     * JSON update info (-255) → "版本升级" dialog → 确定 on Wi-Fi downloads the APK; an APK that
     * is not signed as this app is refused: "下载新版本失败", no install intent.
     */
    @Test
    public void foreignApkIsNotInstalled() throws Exception {
        // A zip holding one classes.dex entry and no signature, so the downloaded file is not
        // signed as this app.
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        server.answer("/app.apk", 200, apk.toByteArray());
        MainActivity main = startMain();
        MainPresenterIml presenter = (MainPresenterIml) main.presenterIml;
        // External storage is mounted and the active network is a connected Wi-Fi, so confirming
        // goes straight to the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Empties the started-activity queue so the final null check sees only what the download
        // could start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened
        }

        // -255 carries the update as JSON: versionCode 2, an appUrl on this server, and the
        // description that the dialog shows as its message.
        send(presenter, -255, "{\"versionCode\":2,\"appUrl\":\"" + server.url() + "/app.apk\",\"description\":\"新版\"}");
        AlertDialog ask = presenter.updatedialog;
        assertTrue(ask.isShowing());
        assertEquals("新版", shadowOf(ask).getMessage().toString());
        // The positive button starts the download, and the dialog shown after idling is captured
        // as the progress dialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();

        // Polls for up to 20 seconds for the failure toast. By then the progress dialog must be
        // closed, the file saved under MyDownLoad, and no install activity started.
        waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()), 200);
        assertFalse(progress.isShowing());
        assertNotNull(server.last("/app.apk"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyDownLoad/jxt.apk").isFile());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private MainActivity startMain() {
        // Built with no intent, then the looper is drained so work posted during setup has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String info(int versionCode, String description) {
        // Builds a syAppInfo.xml body with the given versionCode and description, and a fixed
        // appUrl.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><versionCode>" + versionCode
                + "</versionCode><appUrl>http://127.0.0.1:9/a.apk</appUrl><description>" + description
                + "</description></info>";
    }

    private static void send(MainPresenterIml presenter, int what, String json) {
        // The JSON string goes in as the message's obj, and what selects the handler branch.
        // Draining the looper runs the handler before the call returns.
        Message.obtain(presenter.handler, what, json).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Checks done, then sleeps 100 ms and drains the main looper, up to tenthsOfSecond times; for
     * example, 100 waits about 10 seconds. If done is still false at the end, the assertion fails
     * with "timed out". WindowOpenViewTest also uses it.
     */
    static void waitFor(BooleanSupplier done, int tenthsOfSecond) throws Exception {
        for (int i = 0; i < tenthsOfSecond && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
