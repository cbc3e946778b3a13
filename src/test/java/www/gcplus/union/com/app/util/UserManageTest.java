/*
 * Saves a user through the UserManage singleton and reads it back. It then checks where
 * saveCacheKey writes each key and what clearCache removes.
 */
package www.gcplus.union.com.app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.gcplus.union.com.app.entity.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserManageTest {

    @Test
    public void savedUserIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments are empid, then accid.
        UserManage.getInstance().saveUserInfo(context, "e1", "a1");
        UserInfo info = UserManage.getInstance().getUserInfo(context);
        assertEquals("e1", info.getEmpid());
        assertEquals("a1", info.getAccid());
    }

    /** saveCacheKey sends "accid" to the user's Account; other keys go to the session (emptied by clearCache). */
    @Test
    public void accidKeyIsTheUsersAccount() {
        Context c = RuntimeEnvironment.getApplication();
        UserManage users = UserManage.getInstance();
        users.saveUserInfo(c, "e1", "a1");
        // The "accid" key is written to Account, not to the session.
        users.saveCacheKey(c, "accid", "a2");
        users.saveCacheKey(c, "token", "t");
        // clearCache empties session keys such as token and leaves the saved user.
        users.clearCache(c);
        // Expected "a2 e1 ": Account is a2 and empid stays e1, while accid and token read as empty
        // strings joined with no space.
        assertEquals("a2 e1 ", users.getCacheKey(c, "Account") + " " + users.getUserInfo(c).getEmpid() + " "
                + users.getCacheKey(c, "accid") + users.getCacheKey(c, "token"));
    }
}
