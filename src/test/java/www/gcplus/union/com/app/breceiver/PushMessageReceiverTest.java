package www.gcplus.union.com.app.breceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import www.gcplus.union.R;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.TestActivity;
import www.gcplus.union.com.app.appstart.LauncherActivity;
import www.gcplus.union.com.app.frament.WebFragment;
import www.gcplus.union.com.app.main.MainActivity;

/**
 * Push messages (issue 9) through the manifest-registered receiver, sent as the push service
 * sends them: custom message → second tab badge; notification opened → TestActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes a started main screen through pause, stop and destroy, so it does not outlive
            // its test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Custom message: nothing handed on while the main screen is not in front; on the second tab
     * readHx runs instead of the badge; on another tab the second tab's badge shows and the
     * second tab refreshes its messages when shown.
     */
    @Test
    public void customMessageShowsSecondTabBadge() {
        MainActivity.isForeground = false; // static: a main screen of an earlier test may have left it set
        // With the main screen not in front, the receiver must not rebroadcast
        // MESSAGE_RECEIVED_ACTION.
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m0"));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals(MainActivity.MESSAGE_RECEIVED_ACTION, sent.getAction());
        }

        MainActivity main = startMain();
        View badge = ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(1).findViewById(R.id.unread);
        // The badge of the second tab starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        click(main, 1);
        // While the second tab is shown, a message leaves the badge hidden and unread at "0".
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m1"));
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", main.unread);

        click(main, 0);
        // This time the message carries a JSON extra.
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "m2")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // unread is a string count, and one message makes it "1".
        assertEquals("1", main.unread);
        click(main, 1);
        // Showing the second tab after a badge makes its page run getMessageApp.
        assertEquals("javascript:getMessageApp()", lastUrl(main, 1));
    }

    /** Notification opened: TestActivity starts with the push extras and shows title, content, extra. */
    @Test
    public void notificationOpenedShowsTestActivity() {
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "T1")
                .putExtra(JPushInterface.EXTRA_ALERT, "C1")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());

        TestActivity test = Robolectric.buildActivity(TestActivity.class, next).setup().get();
        ViewGroup content = test.findViewById(android.R.id.content);
        // The spacing is exact: two spaces before "Content" and none before "Extra".
        assertEquals("Title : T1  Content : C1Extra:{\"k\":\"v\"}",
                ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** Sends the push intent to the app as the push service does, and runs what it posts. */
    private void push(Intent intent) {
        // setPackage makes the broadcast explicit to this app, so it reaches the receiver
        // registered in the manifest.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Runs what the receiver posted to the main looper before the asserts.
        ShadowLooper.idleMainLooper();
    }

    private MainActivity startMain() {
        LocalServer.pointHostsAt(app, LocalServer.CLOSED, "/app");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void click(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String lastUrl(MainActivity main, int tab) {
        WebFragment page = (WebFragment) main.getSupportFragmentManager().getFragments().get(tab);
        return shadowOf((WebView) page.ov.getChildAt(0)).getLastLoadedUrl();
    }
}
