package www.gcplus.union.com.app.frament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import www.gcplus.union.R;
import www.gcplus.union.com.app.mip.WebActivity;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.appstart.AppStatusManager;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.main.PicSelActivity;

/** Download a file from a page and open it: through the first tab's DownloadListener. */
@RunWith(RobolectricTestRunner.class)
public class First_PRFragmentTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private MainActivity main;
    private First_PRFragment first;

    @Before
    public void startMainScreen() throws Exception {
        // Must run before the main screen starts, so FileProvider builds its roots from this
        // test's storage folder.
        clearFileProviderRoots();
        server = new LocalServer();
        LocalServer.pointHostsAt(app, LocalServer.CLOSED, "/app");
        // MainActivity is built here without the launcher, so the app status is set to normal by
        // hand first.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Fragment 0 is the first tab.
        first = (First_PRFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void stop() {
        server.close();
    }

    /** The whole job: a page download is saved under MyDownLoad/ and opened as its kind. */
    @Test
    public void pageDownloadIsSavedAndOpened() throws Exception {
        byte[] pdf = "%PDF-1.4 test".getBytes(StandardCharsets.UTF_8);
        server.answer("/files/report.pdf", 200, pdf);
        shadowOf(app).grantPermissions(STORAGE);
        // SESSIONID is static. It is cleared again after the download so later tests send no
        // cookie.
        WebActivity.SESSIONID = "s1"; // the session a system web page kept

        // The query ?id=3 must not end up in the saved name, which stays report.pdf.
        listener().onDownloadStart(server.url() + "/files/report.pdf?id=3", "ua", "", "application/pdf", pdf.length);

        File saved = downloaded("report.pdf");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebActivity.SESSIONID = "";
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        // The download request carries the session as an ASP.NET_SessionId cookie.
        assertEquals("ASP.NET_SessionId=s1", server.last("/files/report.pdf").headers.get("Cookie").get(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("www.gcplus.union.fileprovider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/MyDownLoad/report.pdf"));
    }

    /**
     * A URL without a name: the name comes from the server's Content-Disposition, and a path-like
     * name is cut to its base name (the file stays inside MyDownLoad/).
     */
    @Test
    public void nameFromContentDispositionReducedToBaseName() throws Exception {
        byte[] body = "notes".getBytes(StandardCharsets.UTF_8);
        try (ServerSocket raw = dispositionServer("attachment; filename=../../notes.txt", body)) {
            shadowOf(app).grantPermissions(STORAGE);
            // The URL ends in "/", so it gives no name. MIME type and length are empty and 0.
            listener().onDownloadStart("http://127.0.0.1:" + raw.getLocalPort() + "/files/", "ua", "", "", 0);

            File saved = downloaded("notes.txt");
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
            // "../../" would put the file beside the external storage folder; nothing may be
            // written there.
            assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "notes.txt").exists());
        }
    }

    /** A quoted Content-Disposition name loses its quotes: in the tab's lookup (a name of 20 or more
     *  letters, which the task keeps) and in the task's own (a shorter name). */
    @Test
    public void quotedDispositionNameLosesQuotes() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // "quarterly-memo-2024.txt" has 23 characters, over the 20 that route it through the tab's
        // lookup.
        try (ServerSocket raw = dispositionServer("attachment; filename=\"quarterly-memo-2024.txt\"", new byte[]{1})) {
            listener().onDownloadStart("http://127.0.0.1:" + raw.getLocalPort() + "/f/", "ua", "", "", 0);
            assertTrue(downloaded("quarterly-memo-2024.txt").exists());
        }
        try (ServerSocket raw = dispositionServer("attachment; filename=\"notes.txt\"", new byte[]{1})) {
            // The disposition name wins over "a.bin" in the URL.
            listener().onDownloadStart("http://127.0.0.1:" + raw.getLocalPort() + "/files/a.bin", "ua", "", "", 0);
            assertTrue(downloaded("notes.txt").isFile());
        }
    }

    /** Permissions: asked for both; one denied → toast and no download; both granted → download. */
    @Test
    public void downloadWaitsForBothStoragePermissions() throws Exception {
        server.answer("/files/a.txt", "text");
        String url = server.url() + "/files/a.txt";
        listener().onDownloadStart(url, "ua", "", "text/plain", 4);
        // With nothing granted yet, both storage permissions are requested together.
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Request code 1. One denial is enough: the toast names the denied permission and no task
        // is created.
        first.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE + "权限被拒绝,设置后重试", ShadowToast.getTextOfLatestToast());
        assertNull(first.downloadAsynTask);

        first.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("text", new String(Files.readAllBytes(downloaded("a.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A query holding a slash: the name is still the path's last part, after the grant too. */
    @Test
    public void slashInQueryKeepsFileName() throws Exception {
        server.answer("/files/q.txt", "text");
        // The slash inside the query must not be taken as part of the path.
        listener().onDownloadStart(server.url() + "/files/q.txt?back=/home", "ua", "", "", 4);
        first.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(downloaded("q.txt").exists());
        // The query reaches the server unchanged.
        assertEquals("back=/home", server.last("/files/q.txt").query);
    }

    /** The page's file chooser gets the picked file's Uri, or null when the picker was cancelled. */
    @Test
    public void fileChooserGetsPickedFile() throws Exception {
        List<Uri> got = new ArrayList<>();
        // Set again before each result, since handling a result leaves mUploadFile null.
        first.mUploadFile = got::add;
        first.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PicSelActivity.RESULT_PICS_ARRAY, new ArrayList<>(Arrays.asList(file("p.jpg").getPath()))));
        first.mUploadFile = got::add;
        first.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertTrue(got.get(0).getPath().endsWith("/MyDownLoad/p.jpg"));
        assertNull(got.get(1));
        assertNull(first.mUploadFile);
    }

    /** The second tab's page dials through WindowOpenView.call, from the page's thread. */
    @Test
    public void secondTabPageDials() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Object js = WebFragmentTest.page(WebFragmentTest.tab(main, 1)).getJavascriptInterface("WindowOpenView");
        Method call = js.getClass().getMethod("call", String.class);
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        // Page JavaScript calls arrive off the main thread, so the call is made from the page's
        // thread.
        WebFragmentTest.onPageThread(() -> {
            try {
                call.invoke(js, "10086");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed through unchanged into a tel: URI, and only the dialer opens; no
        // call is placed.
        assertEquals("tel:10086", dial.getDataString());
    }

    /** Cancel on the progress dialog stops the download: "已取消下载", no file. */
    @Test
    public void cancelStopsDownload() throws Exception {
        // 400 KiB, so the task is still running when cancel is pressed.
        server.answer("/files/big.zip", 200, new byte[400 * 1024]);
        shadowOf(app).grantPermissions(STORAGE);
        listener().onDownloadStart(server.url() + "/files/big.zip", "ua", "", "", 0);

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // On this dialog the positive button is the cancel.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已取消下载".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // A cancelled download leaves no partial file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MyDownLoad/big.zip").exists());
    }

    /** Each kind of file gets the open intent of its MIME type, by the fileEnding* arrays. */
    @Test
    public void openIntentTypeByKind() throws Exception {
        // .docx maps to the msword type and .pptx to the powerpoint type, just as .doc and .ppt
        // would.
        String[][] kinds = {{"a.txt", "text/plain"}, {"a.pdf", "application/pdf"},
                {"a.docx", "application/msword"}, {"a.xls", "application/vnd.ms-excel"},
                {"a.pptx", "application/vnd.ms-powerpoint"}, {"a.html", "text/html"},
                {"a.jpg", "image/*"}, {"a.apk", "application/vnd.android.package-archive"},
                {"a.mp3", "audio/*"}, {"a.mp4", "video/*"}, {"a.wps", "application/vnd.ms-works"}};
        for (String[] kind : kinds) {
            // file() writes a one-byte file, so the existence check inside passes.
            Intent intent = first.getOpenFileIntent(file(kind[0]).getPath());
            assertEquals(kind[0], kind[1], intent.getType());
            assertEquals(kind[0], Intent.ACTION_VIEW, intent.getAction());
        }
    }

    /** Unknown kind → "无法打开" toast; missing file → the SD-card toast; neither gives an intent. */
    @Test
    public void unknownKindAndMissingFileToast() throws Exception {
        assertNull(first.getOpenFileIntent(file("a.xyz").getPath()));
        assertEquals("无法打开，请安装相应的软件！", ShadowToast.getTextOfLatestToast());

        // gone.txt is never written, so this takes the missing-file branch.
        assertNull(first.getOpenFileIntent(new File(file("a.txt").getParent(), "gone.txt").getPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("对不起，SD卡不存在或文件不存在"));
    }

    /**
     * FileProvider caches its roots statically, and each Robolectric test has its own external
     * storage folder: drop the roots of an earlier test (one process keeps one folder).
     */
    public static void clearFileProviderRoots() throws Exception {
        // sCache is private, so it is reached by reflection.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private DownloadListener listener() {
        com.tencent.smtt.sdk.WebView x5 = first.getView().findViewById(R.id.openview);
        return shadowOf((WebView) x5.getChildAt(0)).getDownloadListener();
    }

    private File file(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "MyDownLoad");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1});
        return f;
    }

    /** Waits for MyDownLoad/name to be written and the task to finish. */
    private File downloaded(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "MyDownLoad/" + name);
        // The file existing is not enough, since it exists while still being written. The task
        // must be FINISHED before its bytes are read.
        waitFor(() -> f.exists() && first.downloadAsynTask != null
                && first.downloadAsynTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Waits up to 200 × 50 ms, about 10 s, idling the main looper so posted task steps run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A bare local HTTP server sending Content-Disposition in that exact case (LocalServer's
     * server sends "Content-disposition", which the JVM's header map and the code match by case).
     */
    private static ServerSocket dispositionServer(String disposition, byte[] body) throws Exception {
        // Port 0 picks a free port; the socket listens on loopback only with a backlog of 5.
        ServerSocket raw = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // Serves connections one after another until closed. On close, accept throws, and the
            // catch ends that round.
            while (!raw.isClosed()) {
                try (Socket s = raw.accept()) {
                    InputStream in = s.getInputStream();
                    // state counts matched bytes of "\r\n\r\n": even states expect '\r' and odd
                    // ones '\n'. Any other byte resets to 0, and end of stream stops the loop.
                    // Example: '\r','\n','\r','\n' takes it 0→1→2→3→4.
                    for (int state = 0; state < 4; ) { // read to the blank line
                        int c = in.read();
                        state = c < 0 ? 4 : (c == (state % 2 == 0 ? '\r' : '\n') ? state + 1 : 0);
                    }
                    OutputStream out = s.getOutputStream();
                    // Content-Length and Connection: close let the client read exactly the body
                    // and then see the end.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Disposition: " + disposition + "\r\nContent-Length: "
                            + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        // Daemon, so a thread blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return raw;
    }
}
