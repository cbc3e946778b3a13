/*
 * Checks the H5 activity's "app" JavaScript bridge, its page file chooser, and PicSelActivity's
 * picture result, all under Robolectric. Each case builds a real activity and reaches the system
 * WebView that Robolectric shadows. It drives that WebView through the bridge object or the chrome
 * client the activity registered there. Started activities are answered with receiveResult, and
 * the outcome is read back from views, callbacks or the activity's own result.
 */
package www.gcplus.union.com.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import www.gcplus.union.R;
import www.gcplus.union.com.app.util.UserManage;

/**
 * The H5 page (issue 10, job 6: the bridge "app" and the file chooser) and the picture chooser
 * (job 7, started as the tab pages start it, no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class MainH5ActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the bridge and the page clients are already
     * registered on the WebView when this returns.
     */
    private MainH5Activity start() {
        return Robolectric.buildActivity(MainH5Activity.class, new Intent(app, MainH5Activity.class))
                .setup().get();
    }

    /**
     * The view with id openview wraps a system WebView as its first child, and only that child
     * carries the ShadowWebView that records interfaces and clients.
     */
    private static WebView systemWebView(MainH5Activity activity) {
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.openview)).getChildAt(0);
    }

    /** setPrCache/getPrCache round trip, the user's ids, PRTabBarShow/Hide toggling bottomLine. */
    @Test
    public void bridgeCachesAndTogglesTabLine() {
        // The user is saved before the activity starts, so PrGetUserid and PrGetAccid have these
        // ids to return.
        UserManage.getInstance().saveUserInfo(app, "e1", "a1");
        MainH5Activity activity = start();
        MainH5Activity.JsInterface bridge =
                (MainH5Activity.JsInterface) shadowOf(systemWebView(activity)).getJavascriptInterface("app");

        // A value written through setPrCache must come back unchanged from getPrCache under the
        // same key.
        bridge.setPrCache("lastTab", "news");
        assertEquals("news", bridge.getPrCache("lastTab"));
        assertEquals("e1", bridge.PrGetUserid());
        assertEquals("a1", bridge.PrGetAccid());

        View line = activity.findViewById(R.id.bottomLine);
        bridge.PRTabBarHide();
        // Drains the main looper so any work the bridge posted there has run before the visibility
        // is read; the same applies after PRTabBarShow.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, line.getVisibility());
        bridge.PRTabBarShow();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, line.getVisibility());
    }

    /** A page's file input opens the picker; the picked file's URI goes back to the page. */
    @Test
    public void fileChooserHandsPickedFileToPage() throws Exception {
        MainH5Activity activity = start();
        WebView page = systemWebView(activity);
        final Uri[][] given = new Uri[1][];
        // The callback only records what it is given, and the two null arguments stand for the
        // WebView and the file chooser parameters the engine would pass.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> given[0] = value, null);

        // The chooser is started for a result, so the pick comes back through the activity's
        // onActivityResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(app.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 by 6 PNG is written so the activity can decode the picked file, and the
            // width of 8 is checked on imgce below.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.fromFile(file);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The page callback receives exactly one URI, the one that was picked.
        assertArrayEquals(new Uri[]{picked}, given[0]);
        // the picked picture is shown too
        ImageView shown = activity.findViewById(R.id.imgce);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** A picked picture comes back as its path in RESULT_PICS_ARRAY; a cancel returns no data. */
    @Test
    public void pickedPictureReturnsItsPath() {
        // Started with no extras, in the same way the tab pages start it, and it opens the image
        // picker straight away.
        PicSelActivity activity = Robolectric.buildActivity(PicSelActivity.class,
                new Intent(app, PicSelActivity.class)).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The file is never written, because only its path is expected back in the result.
        File picture = new File(app.getCacheDir(), "IMG_2.jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList(picture.getPath()), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY));

        // A second instance checks the cancel path: a RESULT_CANCELED with null data must leave
        // the result intent null.
        PicSelActivity cancelled = Robolectric.buildActivity(PicSelActivity.class,
                new Intent(app, PicSelActivity.class)).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
