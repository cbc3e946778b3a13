/*
 * Runs RequestControl.task_Excute against a LocalServer and checks the message that reaches a
 * main-looper Handler, along with the HUD, the request that was sent, cancellation and the getHost
 * lookup. The request runs off the test thread and its answer is posted back, so reply and settle
 * poll with short sleeps while idling the main looper. post turns name/value pairs into the rows
 * array whose first row holds the tag and the URL. setUp gives each test a fresh server and
 * activity, and stop closes the server.
 */
package www.gcplus.union.com.app.net.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.net.http_util.Request_View;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;

/** Form request: RequestControl.task_Excute posts the rows and hands the reply to the caller; cancle; the host lookup. */
@RunWith(RobolectricTestRunner.class)
public class RequestControlTest {

    /**
     * Holds a copy of every delivered message, in delivery order.
     */
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the Looper recycles the original Message once handleMessage
            // returns.
            got.add(Message.obtain(msg));
        }
    };
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.close();
    }

    /** The job: form POST of the rows, loading HUD while it runs, what = tag, obj = the JSON. */
    @Test
    public void formReplyReachesCallerHandler() throws Exception {
        // The reply is wrapped in callback(...), yet the handler receives only the JSON object
        // inside it.
        server.answer("/form", "callback({\"success\":true,\"n\":2})");
        // showInt 1 with tag "12" in row 0, followed by two form fields.
        post(1, server.url() + "/form", "id", "1", "name", "张三");

        // The HUD is read while the request is still running, before reply waits for the answer.
        Dialog hud = ShadowDialog.getLatestDialog();
        ArrayList<View> label = new ArrayList<>();
        hud.getWindow().getDecorView().findViewsWithText(label, "正在加载…", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        Message msg = reply();
        // what carries the tag from row 0, and an arg1 of 0 marks success.
        assertEquals(12, msg.what);
        assertEquals(0, msg.arg1);
        assertEquals("{\"success\":true,\"n\":2}", msg.obj);
        // The HUD is dismissed once the reply has been delivered.
        assertFalse(hud.isShowing());

        LocalServer.Request r = server.last("/form");
        assertEquals("POST", r.method);
        assertTrue(r.headers.get("Content-type").get(0).startsWith("application/x-www-form-urlencoded"));
        assertTrue(r.bodyText(), r.bodyText().contains("id=1"));
        // The name value is percent-encoded from its UTF-8 bytes.
        assertTrue(r.bodyText(), r.bodyText().contains("name=%E5%BC%A0%E4%B8%89"));
    }

    /** A non-200 status and an empty 200 reply both come back with arg1 == 1 ("服务器异常"). */
    @Test
    public void failedReplySetsArg1() throws Exception {
        // One route answers with status 500 and a body, the other with 200 and an empty body.
        server.answer("/err", 500, "{\"x\":1}".getBytes());
        server.answer("/empty", "");
        post(0, server.url() + "/err", "id", "1");
        Message err = reply();
        post(0, server.url() + "/empty", "id", "1");
        Message empty = reply();
        for (Message m : new Message[]{err, empty}) {
            assertEquals(12, m.what);
            assertEquals(1, m.arg1);
            assertEquals("服务器异常", m.obj);
        }
    }

    /** No network: nothing is sent; the handler gets arg1 == 1 and the network message. */
    @Test
    public void noNetworkSendsNothing() throws Exception {
        server.answer("/form", "{}");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        post(0, server.url() + "/form", "id", "1");
        Message msg = reply();
        assertEquals(12, msg.what);
        assertEquals(1, msg.arg1);
        assertEquals("网络链接失败,请检查网络!", msg.obj);
        // A second call with only the tag/URL row, and a Request_View built from a plain Context,
        // also fails with arg1 1.
        RequestControl.getInstance().task_Excute(new Request_View((Context) activity, 0, handler),
                new String[][]{{"12", server.url() + "/form"}});
        assertEquals(1, reply().arg1);
        // An empty request log shows that neither call reached the server.
        assertTrue(server.requests.isEmpty());
    }

    /** cancle stops the latest task: its reply never reaches the handler. */
    @Test
    public void cancleStopsTheLatestTask() throws Exception {
        server.answer("/form", "{}");
        post(0, server.url() + "/form", "id", "1");
        // The first task completes, so got holds one message before the task that is cancelled.
        reply();
        post(0, server.url() + "/form", "id", "1");
        // cancle runs right after the second task starts; settle lets its request arrive and gives
        // any answer time to come back, and got must still hold one message.
        RequestControl.getInstance().cancle();
        settle(1);
        assertEquals(1, got.size());
    }

    /** getHost: a "net" lookup stores the host it finds (UrlUtil's fallback until then); other types store nothing. */
    @Test
    public void netLookupStoresTheHostOtherTypesDoNot() throws Exception {
        // hostUrl is static and shared by other tests, so the real lookup URL is saved here and
        // restored in the finally block.
        String lookup = UrlUtil.getHostUrl();
        try {
            ReflectionHelpers.setStaticField(UrlUtil.class, "hostUrl", server.url() + "/hd");
            // Before any lookup, getAddress returns UrlUtil's fallback.
            assertEquals("http://192.168.0.179:8099", UrlUtil.getAddress(activity)); // compared, never called
            // The host field is a JSON string inside the JSON reply, hence the escaped quotes.
            server.answer("/hd", "{\"success\":\"true\",\"host\":\"{\\\"address\\\":\\\"http://127.0.0.1:1\\\",\\\"service\\\":\\\"/s\\\"}\"}");
            RequestControl.getInstance().getHost(activity, "net");
            // Polls for up to 500 × 20 ms = 10 s, until the address no longer contains "192",
            // meaning the lookup result has been stored.
            for (int i = 0; i < 500 && UrlUtil.getAddress(activity).contains("192"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("code=net&appname=xheqapp", server.last("/hd").bodyText());
            assertEquals("http://127.0.0.1:1/s/web/FLLB.html", UrlUtil.getSecond(activity));

            server.answer("/hd", "{\"success\":\"true\",\"host\":\"{\\\"address\\\":\\\"http://127.0.0.1:2\\\"}\"}");
            // The server now offers port 2, but the "other" type must leave the stored address at
            // port 1.
            RequestControl.getInstance().getHost(activity, "other");
            settle(2);
            assertEquals("http://127.0.0.1:1", UrlUtil.getAddress(activity));
        } finally {
            ReflectionHelpers.setStaticField(UrlUtil.class, "hostUrl", lookup);
        }
    }

    /** Waits (5 s at most) for the n-th request, then half a second for any answer to reach the UI thread. */
    private void settle(int n) throws InterruptedException {
        // Waits up to 250 × 20 ms = 5 s for the n-th request, then idles the looper 25 times at 20
        // ms.
        for (int i = 0; i < 250 && server.requests.size() < n; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Needs an even number of pairs; for example ("id", "1", "name", "张三") gives 3 rows: {"12",
     * url}, {"id", "1"} and {"name", "张三"}.
     */
    private void post(int showInt, String url, String... pairs) {
        String[][] rows = new String[1 + pairs.length / 2][];
        rows[0] = new String[]{"12", url};
        for (int i = 0; i < pairs.length; i += 2) {
            rows[1 + i / 2] = new String[]{pairs[i], pairs[i + 1]};
        }
        RequestControl.getInstance().task_Excute(new Request_View(activity, showInt, handler), rows);
    }

    /**
     * Waits up to 100 × 50 ms = 5 s for a new message, then fails with "no reply" unless exactly
     * one message arrived.
     */
    private Message reply() throws Exception {
        int before = got.size();
        for (int i = 0; i < 100 && got.size() == before; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("no reply", before + 1, got.size());
        return got.get(before);
    }
}
