/*
 * Robolectric test of the password screen. Entries that break the rule or match the stored
 * password are refused before any request is sent. A reply code other than "1" shows a failure
 * toast, and "1" stores the new password and returns it with RESULT_OK.
 */
package www.gcplus.union.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.gcplus.union.com.app.ShowOfficeActivityTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import www.gcplus.union.R;
import www.gcplus.union.com.app.entity.LocalUserInfo;

/** The password screen (issue 10, job 4). */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    /**
     * The server answers this path; the request body carries usertel, password and code.
     */
    private static final String PATH = "/app/ServiceCall/newpassword";
    private static final String RULE = "输入的新密码不符合规则，请重新输入！";

    /**
     * Short or unchanged passwords are refused unsent; reply code other than "1" fails; "1" stores
     * the password and finishes with RESULT_OK.
     */
    @Test
    public void newPasswordFollowsRuleAndReplyCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored first, so entering the same password counts as unchanged.
        LocalUserInfo.getInstance(app).setUserInfo("password", "oldpass1");
        // try-with-resources stops the server even when an assertion fails.
        try (LocalServer server = new LocalServer()) {
            LocalServer.pointHostsAt(app, server.url(), "app");
            server.answer(PATH, "{\"code\":\"0\"}");
            Intent intent = new Intent(app, UpdatePwdActivity.class)
                    .putExtra("usertel", "13800000000").putExtra("code", "4321");
            UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class, intent)
                    .setup().get();
            EditText password = activity.findViewById(R.id.et_nick);
            TextView save = activity.findViewById(R.id.tv_save);

            // Five characters is too short and gets the rule toast.
            password.setText("12345");
            save.performClick();
            assertEquals(RULE, ShadowToast.getTextOfLatestToast());
            password.setText("oldpass1");
            save.performClick();
            assertEquals(RULE, ShadowToast.getTextOfLatestToast());
            // Neither refused entry reached the server.
            assertTrue(server.requests.isEmpty());

            password.setText("newpass1");
            save.performClick();
            // Code "0" from the first answer yields the failure toast.
            waitFor(() -> "更新失败...".equals(ShadowToast.getTextOfLatestToast()));
            String body = server.last(PATH).bodyText();
            assertTrue(body, body.contains("usertel=13800000000") && body.contains("password=newpass1")
                    && body.contains("code=4321"));

            // Switching the answer to code "1" lets the same click succeed.
            server.answer(PATH, "{\"code\":\"1\"}");
            save.performClick();
            waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("newpass1", shadowOf(activity).getResultIntent().getStringExtra("password"));
            // The new password replaced the stored one.
            assertEquals("newpass1", LocalUserInfo.getInstance(app).getUserInfo("password"));
        }
    }
}
