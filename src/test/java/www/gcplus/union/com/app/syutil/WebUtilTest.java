/*
 * Calls WebUtil.OpenView twice from one activity with request code 5 and reads the two
 * started-for-result intents in the order they were recorded.
 */
package www.gcplus.union.com.app.syutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** OpenView opens WindowOpenView: a flow page (wfRetVal=1) for the caller's result code, others for 0. */
@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

    @Test
    public void openViewStartsWindowOpenViewForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With wfRetVal=1 and hasclose=1, request code 5 is kept and "&device=android&isclose=1"
        // is appended.
        WebUtil.getInstance().OpenView("http://127.0.0.1/a?wfRetVal=1&hasclose=1", activity, 5);
        IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        // Without wfRetVal=1, the request code becomes 0 and the URL is passed unchanged.
        WebUtil.getInstance().OpenView("http://127.0.0.1/b", activity, 5);
        IntentForResult plain = shadowOf(activity).getNextStartedActivityForResult();
        // Class name, request code and ServerUrl are joined into one string for a single
        // comparison.
        assertEquals("www.gcplus.union.com.app.main.WindowOpenView 5 http://127.0.0.1/a?wfRetVal=1&hasclose=1&device=android&isclose=1",
                flow.intent.getComponent().getClassName() + " " + flow.requestCode + " " + flow.intent.getStringExtra("ServerUrl"));
        assertEquals("0 http://127.0.0.1/b", plain.requestCode + " " + plain.intent.getStringExtra("ServerUrl"));
    }
}
