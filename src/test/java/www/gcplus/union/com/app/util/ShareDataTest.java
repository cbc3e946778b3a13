/*
 * Clears ShareData's static mSp by reflection to check the behaviour before init. It then runs
 * DemoApplication.onCreate to set mSp up and round-trips an int and two objects.
 */
package www.gcplus.union.com.app.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import www.gcplus.union.com.app.base.DemoApplication;

/** ShareData: plain defaults before init, set up at application start; values and objects round trip. */
@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {

    @Test
    public void defaultsBeforeInitThenValuesAndObjectsRoundTrip() {
        // With mSp null, set calls store nothing and reads give 0 instead of the default.
        ReflectionHelpers.setStaticField(ShareData.class, "mSp", null);
        ShareData.setShareIntData("i", 3);
        assertEquals(0, ShareData.getShareIntDefault("i", 7));
        ((DemoApplication) RuntimeEnvironment.getApplication()).onCreate();
        // After onCreate sets up mSp, 7 shows that the earlier set of 3 was never stored.
        assertEquals(7, ShareData.getShareIntDefault("i", 7));
        ShareData.setShareIntData("i", 3);
        assertEquals(3, ShareData.getShareIntData("i"));
        ShareData.save("o", "k", new ArrayList<>(Arrays.asList("a")));
        // A Serializable list comes back equal.
        assertEquals(Arrays.asList("a"), ShareData.get("o", "k"));
        ShareData.save("o", "k", new Object()); // not Serializable: stored as nothing
        // Saving to the same key replaced the list, so the read gives null.
        assertNull(ShareData.get("o", "k"));
    }
}
