/*
 * Tests three parts of UpdateUtil. getUpdataInfo must parse an XML stream into UpdataInfo.
 * Confirming the clearwarn dialog must empty ACache and show a logout progress dialog that later
 * closes. logout while offline must close its own dialog.
 */
package www.gcplus.union.com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import www.gcplus.union.com.app.entity.UpdataInfo;

/** The update descriptor (syAppInfo.xml) gives all three fields, UTF-8 text included; the clear-data warning. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    @Test
    public void parsesVersionCodeAppUrlAndDescription() throws Exception {
        // The declaration says utf-8 and the bytes are UTF-8, so the Chinese description must
        // survive parsing.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n  <versionCode>12</versionCode>\n"
                + "  <appUrl>http://127.0.0.1:9/MyApp.apk</appUrl>\n  <description>1.修复 2.优化</description>\n</info>";
        UpdataInfo info = UpdateUtil.getUpdataInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(12, info.getVersionCode());
        assertEquals("http://127.0.0.1:9/MyApp.apk", info.getAppUrl());
        assertEquals("1.修复 2.优化", info.getDescription());
    }

    /** clearwarn asks, then clears the cache (ACache entries too) and logs out. */
    @Test
    public void confirmedClearEmptiesTheCacheAndLogsOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file is written directly at cacheDir/ACache/k, and the next assertion confirms that
        // ACache reads it as key "k".
        File entry = new File(activity.getCacheDir(), "ACache/k");
        entry.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(entry)) {
            out.write("v");
        }
        assertEquals("v", ACache.get(activity).getAsString("k"));
        UpdateUtil util = new UpdateUtil(activity, null);
        util.clearwarn();
        // The cleardialog field is read directly and its positive button confirms the clear.
        util.cleardialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ACache.get(activity).getAsString("k"));
        // The latest dialog is now the logout progress dialog.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在退出登陆..", shadowOf(pd).getMessage().toString());
        // The logout request runs off the main thread, so this polls for up to 250 × 20 ms = 5 s
        // for the dialog to close.
        for (int i = 0; i < 250 && pd.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(pd.isShowing());
    }

    /** Offline, logout says so and closes its progress dialog. */
    @Test
    public void offlineLogoutClosesItsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new UpdateUtil(activity, null).logout(activity);
        // The dialog was created, so the latest dialog is not null, and it must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
