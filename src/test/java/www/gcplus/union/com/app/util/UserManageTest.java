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
        UserManage.getInstance().saveUserInfo(context, "e1", "a1");
        UserInfo info = UserManage.getInstance().getUserInfo(context);
        assertEquals("e1", info.getEmpid());
        assertEquals("a1", info.getAccid());
    }
}
