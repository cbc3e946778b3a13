/*
 * Checks three list adapters under Robolectric: MyAdapter fetches function icons over HTTP from a
 * LocalServer into ImageViews tagged with each funid, PageAdapter picks a message row's icon from
 * its read flag, and PinglunDetailAdapter builds comment rows whose reply control starts
 * AskActivity. The icon test serves a 7x5 PNG, so a width of 7 means the real bitmap is shown,
 * while the helper's -1 means no view or no bitmap drawable. Since the icons arrive
 * asynchronously, the icon test alternates idling the main looper with short sleeps.
 */
package www.gcplus.union.com.app.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import www.gcplus.union.R;
import www.gcplus.union.com.app.AskActivity;
import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.entity.*;

/** The list adapters: function grid (MyAdapter + ImageLoader), message rows, comment rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /** Icons load into the views tagged with the funid; shown again from the cache; a scroll cancels loads. */
    @Test
    public void gridIconsLoadThenComeFromCacheAndScrollingCancels() throws Exception {
        // A 7-pixel-wide image tells a loaded icon apart from any placeholder, whose width is not
        // 7.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalServer server = new LocalServer()) {
            // Paths /1, /2 and /3 all answer with the same PNG bytes.
            for (String n : new String[]{"1", "2", "3"}) {
                server.answer("/" + n, 200, png.toByteArray());
            }
            GridView grid = new GridView(activity);
            activity.setContentView(grid);
            // The adapter gets the grid itself as well as the items f1 and f2.
            MyAdapter adapter = new MyAdapter(activity, Arrays.asList(item(server, "1"), item(server, "2")), grid);
            grid.setAdapter(adapter);
            // Polls at most 250 times with 20 ms sleeps, about 5 s, and stops as soon as f2 shows
            // a 7-wide bitmap.
            for (int i = 0; i < 250 && iconWidth(grid, "f2") != 7; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(7, iconWidth(grid, "f1"));
            // Exactly two requests, one per item: neither icon was fetched twice.
            assertEquals(2, server.requests.size());

            // A fresh row for position 0 (null convertView) already has the 7-wide icon, with no
            // request added, so it came from the cache.
            assertEquals(7, iconWidth(adapter.getView(0, null, grid), "f1"));
            // Going idle again fetches nothing new, since both icons are cached.
            adapter.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(2, server.requests.size());

            GridView other = new GridView(activity);
            MyAdapter next = new MyAdapter(activity, Arrays.asList(item(server, "3")), other);
            other.setAdapter(next);
            // Measuring and laying out a 300x300 grid creates the row, which starts the f3 load.
            other.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            other.layout(0, 0, 300, 300); // starts the load of f3
            // A touch scroll right after the layout cancels that load.
            next.onScrollStateChanged(other, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // About 500 ms of idling, after which f3 must still lack the loaded bitmap.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNotEquals(7, iconWidth(other, "f3"));
        }
    }

    /** Unread/read icon by HasRead; updateView marks a visible row read, a row past the end is left. */
    @Test
    public void messageRowsShowUnreadAndUpdateViewMarksRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // HasRead values "1", "0" and "" give titles t1, t0 and t.
        PageAdapter adapter = new PageAdapter(activity, Arrays.asList(msg("1"), msg("0"), msg("")));
        list.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        assertEquals("t1 m 2020-01-02", text(row, R.id.info_title) + " " + text(row, R.id.info_content)
                + " " + text(row, R.id.info_time));
        // Only "1" maps to message_xiaoxi; both "0" and the empty flag map to message_xiaoxired.
        assertArrayEquals(new int[]{R.drawable.message_xiaoxi, R.drawable.message_xiaoxired,
                R.drawable.message_xiaoxired}, new int[]{icon(list, 0), icon(list, 1), icon(list, 2)});
        // Position 7 is past the three rows, so that call changes nothing and must not throw.
        adapter.updateView(1, list);
        adapter.updateView(7, list);
        assertEquals(R.drawable.message_xiaoxi, icon(list, 1));
        assertEquals(R.drawable.message_xiaoxired, icon(list, 2));
    }

    @Test
    public void commentRowReplyOpensAsk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinglunDetailInfo info = new PinglunDetailInfo();
        info.setUsername("u");
        info.setLocation("L");
        info.setTime("T");
        View row = new PinglunDetailAdapter(activity, Arrays.asList(info)).getView(0, null, new ListView(activity));
        // Location and time share one view with no separator, so "L" and "T" read as "LT".
        assertEquals("u LT", text(row, R.id.username_detail) + " " + text(row, R.id.yijietalktip_detail));
        row.findViewById(R.id.yijietalktip1_detail).performClick();
        assertEquals(AskActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static FunnodeInfo item(LocalServer server, String n) {
        FunnodeInfo info = new FunnodeInfo();
        info.setFunid("f" + n);
        info.setIcon(server.url() + "/" + n);
        return info;
    }

    /**
     * Returns -1 when no view has the tag or its drawable is not a bitmap.
     */
    private static int iconWidth(View parent, String funid) {
        ImageView view = (ImageView) parent.findViewWithTag(funid);
        return view != null && view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static MessageInfo msg(String hasRead) {
        MessageInfo info = new MessageInfo();
        info.setTitle("t" + hasRead);
        info.setMsg("m");
        info.setAddDate("2020-01-02");
        info.setHasRead(hasRead);
        return info;
    }

    private static int icon(ListView list, int row) {
        // The resource id the arrow's background was inflated from identifies which icon is shown.
        return shadowOf(list.getChildAt(row).findViewById(R.id.info_arrow).getBackground()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
