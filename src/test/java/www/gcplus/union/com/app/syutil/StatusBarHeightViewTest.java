/*
 * Builds one StatusBarHeightView with use_type "use_height" and one with "use_padding_top",
 * measures both with an exact 300 px spec, and compares their measured height and top padding with
 * the platform status_bar_height dimension.
 */
package www.gcplus.union.com.app.syutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import www.gcplus.union.R;

/** Type 0 (use_height) takes the status bar height as its height, type 1 as its top padding. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarHeightViewTest {

    @Test
    public void typeZeroIsTheHeightTypeOneTheTopPadding() {
        Context c = RuntimeEnvironment.getApplication();
        // The dimension is looked up by name in the android package.
        int bar = c.getResources().getDimensionPixelSize(c.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // EXACTLY 300 in both directions: the height view must still measure to the bar height,
        // while the padding view keeps 300.
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        StatusBarHeightView height = view(c, "use_height");
        StatusBarHeightView padding = view(c, "use_padding_top");
        height.measure(spec, spec);
        padding.measure(spec, spec);
        // If the bar were 24 px, the expected string would be "24 0 300 24".
        assertEquals(bar + " 0 300 " + bar, height.getMeasuredHeight() + " " + height.getPaddingTop() + " "
                + padding.getMeasuredHeight() + " " + padding.getPaddingTop());
    }

    private static StatusBarHeightView view(Context c, String type) {
        // use_type is passed as its string value through a Robolectric attribute set.
        return new StatusBarHeightView(c, Robolectric.buildAttributeSet().addAttribute(R.attr.use_type, type).build());
    }
}
