/*
 * Opens the photo source popup by calling onShowFileChooser on the third tab's WebView chrome
 * client, then checks that it is a MyPopupWindow at bottom center while the main window is dimmed
 * to alpha 0.8. A touch above the popup must dismiss it, hand the page's callback a single null
 * and bring the alpha back to 1.
 */
package www.gcplus.union.com.app.alterview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.*;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

import www.gcplus.union.com.app.frament.WebFragmentTest;
import www.gcplus.union.com.app.main.MainActivity;

/** The photo source popup of tab 3's file choice: from the bottom over the dimmed window; a tap above cancels the choice. */
@RunWith(RobolectricTestRunner.class)
public class MyPopupWindowTest {

    @Test
    public void fileChoiceShowsPhotoSourceAndATapAboveCancelsIt() throws Exception {
        MainActivity main = WebFragmentTest.startMain();
        // Tab index 2 is the third tab; the first child of its X5 view is the system WebView.
        WebView page = (WebView) WebFragmentTest.tab(main, 2).ov.getChildAt(0);
        List<Uri[]> answers = new ArrayList<>();
        // Each value given to the file callback is collected in answers.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        ShadowLooper.idleMainLooper();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof MyPopupWindow && pop.isShowing());
        View root = pop.getContentView().getRootView();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity);
        WindowManager.LayoutParams window = main.getWindow().getAttributes();
        assertEquals(0.8f, window.alpha, 0f);
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // A negative y lies above the popup's content, which counts as a tap outside.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, -20, 0));
        assertFalse(pop.isShowing());
        assertArrayEquals(new Object[]{null}, answers.toArray());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }
}
