/*
 * Robolectric tests for the document screen and the ask and position screens it opens. Each test
 * starts a local HTTP server, points the app's host settings at it and saves a user. It then
 * drives the views by clicks and checks toasts, loaded URLs, started activities and the requests
 * the server kept. Server replies arrive on other threads, so waitFor idles the main looper until
 * a condition holds; other tests share it.
 */
package www.gcplus.union.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import www.gcplus.union.R;
import www.gcplus.union.com.app.frament.WebFragmentTest;
import www.gcplus.union.com.app.util.UserManage;

/**
 * The document screen (issue 10, job 1: like, question list toggle, ask dialog) and the screens it
 * leads to: ask (job 2, opened as a comment row opens it, no extras) and position (job 3).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowOfficeActivityTest {

    /**
     * Service calls land on this one path and are told apart by their query, such as
     * type=upvotefile or type=putquestions.
     */
    private static final String SERVICE_PATH = "/app/ServiceRequest.ashx";
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        // Run before each activity starts, so its requests go to this test's server.
        LocalServer.pointHostsAt(app, server.url(), "app");
        // The second value, a1, is what later checks expect as accid in request bodies and URLs.
        UserManage.getInstance().saveUserInfo(app, "e1", "a1");
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so its request list starts empty and no port is shared.
        server.close();
    }

    private ShowOfficeActivity start() {
        Intent intent = new Intent(app, ShowOfficeActivity.class)
                .putExtra("fileid", "f1").putExtra("filename", "doc.pdf");
        // setup moves the activity through create, start and resume, so its views can be found and
        // clicked.
        return Robolectric.buildActivity(ShowOfficeActivity.class, intent).setup().get();
    }

    /** Like posts accid/fileid: a refusal toasts the server's result, success disables the button. */
    @Test
    public void likeFollowsTheReply() throws Exception {
        // A refusal: its result text is expected as the toast, and the button should stay enabled.
        server.answer(SERVICE_PATH, "{\"success\":\"false\",\"result\":\"已赞过\"}");
        ShowOfficeActivity activity = start();
        ImageView like = activity.findViewById(R.id.share_show);

        like.performClick();
        // The post runs off the main thread, so the toast appears only after waitFor idles the
        // main looper.
        waitFor(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(like.isEnabled());
        LocalServer.Request request = server.last(SERVICE_PATH);
        assertEquals("type=upvotefile", request.query);
        assertTrue(request.bodyText(), request.bodyText().contains("accid=a1"));
        assertTrue(request.bodyText(), request.bodyText().contains("fileid=f1"));

        // Replacing the answer for the same path makes the next click succeed.
        server.answer(SERVICE_PATH, "{\"success\":\"true\"}");
        like.performClick();
        waitFor(() -> !like.isEnabled());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }

    /** info_show flips between the question list page and the document. */
    @Test
    public void infoShowTogglesQuestionListAndDocument() {
        ShowOfficeActivity activity = start();
        WebView page = activity.findViewById(R.id.containWebView);
        TextView info = activity.findViewById(R.id.info_show);

        // On the first click the question list loads and the label switches to the document
        // caption.
        info.performClick();
        assertEquals("正文", info.getText().toString());
        // endsWith checks only the page and its query, not the host part.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("mFileQuestion.aspx?accid=a1&fileId=f1"));
        info.performClick();
        // The second click reloads the document address.
        assertEquals("http://www.baidu.com", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Ask dialog: empty text is refused; a question is posted to the ask URL; the page's
     * app.replyToUser opens it for a reply (questionid posted); getlocation opens the position.
     */
    @Test
    public void askDialogPostsQuestionsAndReplies() throws Exception {
        server.answer(SERVICE_PATH, "{}");
        ShowOfficeActivity activity = start();
        activity.findViewById(R.id.ask_show).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // Publishing with empty text must show a toast and send nothing.
        dialog.findViewById(R.id.publish).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        ((EditText) dialog.findViewById(R.id.asktext)).setText("第三条怎么理解");
        dialog.findViewById(R.id.publish).performClick();
        waitFor(() -> server.last(SERVICE_PATH) != null);
        LocalServer.Request question = server.last(SERVICE_PATH);
        assertEquals("type=putquestions", question.query);
        assertTrue(question.bodyText().contains("第三条怎么理解"));
        // A new question carries no questionid part; only replies do.
        assertFalse(question.bodyText().contains("name=\"questionid\""));

        dialog.findViewById(R.id.getlocation).performClick();
        // getNextStartedActivity reads the intent the dialog started, without running that screen.
        assertEquals(CurrentPositionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        WebView page = activity.findViewById(R.id.containWebView);
        // The bridge that the page calls as app, read back from the shadow WebView.
        Object bridge = shadowOf(page).getJavascriptInterface("app");
        Method replyToUser = bridge.getClass().getMethod("replyToUser", String.class);
        // setAccessible lets reflection call the method even when the bridge class is not public.
        replyToUser.setAccessible(true);
        // Invoked as the page would call it, on the page's thread.
        WebFragmentTest.onPageThread(() -> {
            try {
                replyToUser.invoke(bridge, "q7");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        // replyToUser opens a second dialog, which is now the latest one.
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reply.findViewById(R.id.asktext)).setText("见附件");
        reply.findViewById(R.id.publish).performClick();
        // Two requests, the question and the reply; opening the position screen sent none.
        waitFor(() -> server.requests.size() == 2);
        // The field name followed by CRLF shows that questionid went as its own multipart part,
        // holding q7.
        assertTrue(server.last(SERVICE_PATH).bodyText().contains("name=\"questionid\"\r\n"));
        assertTrue(server.last(SERVICE_PATH).bodyText().contains("q7"));
    }

    /** A gallery pick with no row or no file path attaches nothing. */
    @Test
    public void galleryPickWithoutPathAttachesNothing() {
        ShowOfficeActivity activity = start();
        activity.findViewById(R.id.ask_show).performClick();
        Uri cloud = Uri.parse("content://media/external/images/media/2");
        // A cursor with a row in which every column is null, so the pick has no file path.
        shadowOf(app.getContentResolver()).setCursor(cloud, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String name) { return 0; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        // No cursor is set for this uri, so the query finds no row.
        activity.onActivityResult(2, ShowOfficeActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        activity.onActivityResult(2, ShowOfficeActivity.RESULT_OK, new Intent().setData(cloud));
        // Neither pick set an attachment path.
        assertNull(activity.publicpath);
    }

    /** Ask screen: empty text is refused; a failed post toasts and stays; a done post closes. */
    @Test
    public void askScreenChecksTextAndFollowsTheUpload() throws Exception {
        // Status 500 with an empty body makes the upload fail.
        server.answer(SERVICE_PATH, 500, new byte[0]);
        AskActivity activity = Robolectric.buildActivity(AskActivity.class,
                new Intent(app, AskActivity.class)).setup().get();
        activity.findViewById(R.id.publish).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        ((EditText) activity.findViewById(R.id.asktext)).setText("怎么申请");
        activity.findViewById(R.id.publish).performClick();
        // String.valueOf keeps the check from failing on a null toast text while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
        // A failed post must leave the screen open.
        assertFalse(activity.isFinishing());

        server.answer(SERVICE_PATH, "{}");
        activity.findViewById(R.id.publish).performClick();
        // The same button, now answered with 200, so the screen should finish.
        waitFor(activity::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        assertEquals("type=putquestions", server.last(SERVICE_PATH).query);
        assertTrue(server.last(SERVICE_PATH).bodyText().contains("怎么申请"));
    }

    /** Position screen: the newest last-known location of the enabled providers is shown. */
    @Test
    public void positionScreenShowsNewestLastKnownLocation() {
        // Granting fine location lets the screen read last-known locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS fix is at time 1000 and the network fix at 2000, so the newer network fix, 31.0
        // and 121.5, must be shown.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(30.5, 114.25, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(31.0, 121.5, 2000));

        CurrentPositionActivity activity = Robolectric.buildActivity(CurrentPositionActivity.class,
                new Intent(app, CurrentPositionActivity.class)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view holds the title and both coordinates on separate
        // lines.
        assertEquals("当前位置\n纬度：31.0\n经度：121.5",
                ((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * Only latitude, longitude and time matter; the provider name is arbitrary.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s in all; each round idles the main looper so posted
        // callbacks run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more so that a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
