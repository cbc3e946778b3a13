/*
 * Drives a CameraSurfaceView with synthetic touch events and checks what it draws by sampling
 * pixels of the bitmap that getmBitmap returns. The CreatedSurface shadow gives every SurfaceView
 * a holder whose lockCanvas returns a canvas, so code that draws to the surface runs instead of
 * getting null. start places the view in an activity at 200×200, gives it a white bitmap and
 * enables drawing. draw sends one shape as down, move and up, and pinch sends a two-finger spread.
 * red and redIn then count the reddish pixels that the notes leave behind.
 */
package www.gcplus.union.com.app.mip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.view.*;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import www.gcplus.union.R;

/** The drawing view: notes drawn by touch, undo newest first, zoom limits, the picture with the notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraSurfaceViewTest.CreatedSurface.class)
public class CameraSurfaceViewTest {

    /** A surface that exists, as on a device once shown (Robolectric's lockCanvas gives null). */
    @Implements(SurfaceView.class)
    public static class CreatedSurface extends ShadowSurfaceView {
        /**
         * Each lockCanvas call returns a canvas over a new throwaway 200×200 bitmap, so whatever
         * the view paints on screen is discarded and only getmBitmap is asserted on.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void shapesDrawnByTouchUndoNewestFirstAndEmptyUndoAsksNothing() {
        CameraSurfaceView view = start();
        // A horizontal path at y 20 from x 10 to 190; it is sampled at (100, 20).
        draw(view, CameraSurfaceView.DRAW_PATH, 10, 20, 190, 20);
        // A circle dragged from (100, 100) to (140, 100); it is sampled at the end point (140,
        // 100).
        draw(view, CameraSurfaceView.DRAW_CIRCLE, 100, 100, 140, 100);
        // A vertical measuring line at x 180 from y 40 to 140; it is sampled at (180, 90).
        draw(view, CameraSurfaceView.DRAW_JIANJU, 180, 40, 180, 140);
        // In word mode the tap opens a popup; the text is typed into et_word and confirmed with
        // btn_ok before the next shape is drawn.
        draw(view, CameraSurfaceView.DRAW_WORD, 20, 50, 20, 50);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_word)).setText("WW");
        // The word is placed only after btn_ok is clicked, and that click must come before the
        // next draw so the notes keep this order.
        pop.getContentView().findViewById(R.id.btn_ok).performClick();
        draw(view, CameraSurfaceView.DRAW_JIANTOU, 20, 180, 180, 180);
        draw(view, CameraSurfaceView.DRAW_PATH, 30, 155, 170, 155);

        // One point per shape is sampled: path (100, 20), circle (140, 100), measuring line (180,
        // 90), arrow (100, 180) and second path (100, 155).
        Bitmap all = view.getmBitmap();
        assertTrue(red(all, 100, 20) && red(all, 140, 100) && red(all, 180, 90) && red(all, 100, 180) && red(all, 100, 155));
        assertTrue(redIn(all, 15, 28, 70, 54) > 0); // the word
        // back removes the newest note first, so three calls take away exactly the last three
        // notes drawn.
        for (int i = 0; i < 3; i++) {
            view.back(); // the second line, the arrow, the word
        }
        // The checks below rely on setmBitmap redrawing only the remaining notes onto the new
        // white bitmap, so removed notes leave no red.
        view.setmBitmap(white());
        Bitmap rest = view.getmBitmap();
        assertTrue(red(rest, 100, 20) && red(rest, 140, 100) && red(rest, 180, 90));
        // The word box and the band 30..170 × 150..190, which holds the arrow and the second path,
        // must both be free of red.
        assertEquals(0, redIn(rest, 15, 28, 70, 54) + redIn(rest, 30, 150, 170, 190));

        // Only three notes are left, so the fourth back has nothing to undo.
        for (int i = 0; i < 4; i++) {
            view.back(); // three shapes, then nothing left
        }
        // The looper is idled so that any dialog the empty undo posted would exist before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view.setmBitmap(white());
        // With every note undone, no pixel of the 200×200 picture is red.
        assertEquals(0, redIn(view.getmBitmap(), 0, 0, 200, 200));
    }

    /** A tap in arrow mode draws nothing towards the picture's corner. */
    @Test
    public void tapWithoutMovingDrawsNothingElsewhere() {
        CameraSurfaceView view = start();
        // Down, move and up all land on (150, 150), so the arrow has zero length.
        draw(view, CameraSurfaceView.DRAW_JIANTOU, 150, 150, 150, 150);
        // The square from the origin to 140 must stay clean, because a zero-length arrow must not
        // draw towards the picture's corner.
        assertEquals(0, redIn(view.getmBitmap(), 0, 0, 140, 140));
    }

    @Test
    public void pinchZoomStopsAtFourAndResetsBelowOne() {
        CameraSurfaceView view = start();
        pinch(view, 20, 2200); // would reach 5.36: held at 4 around (100, 100)
        // At zoom 4 around (100, 100), a view point maps to 100 + (v − 100) / 4: y 180 gives 120,
        // and x 0 and 200 give 75 and 125.
        draw(view, CameraSurfaceView.DRAW_PATH, 0, 180, 200, 180); // lands at y 120, x 75..125
        pinch(view, 2200, 20); // below 1: the whole picture again
        draw(view, CameraSurfaceView.DRAW_PATH, 0, 30, 200, 30);
        Bitmap b = view.getmBitmap();
        assertTrue(red(b, 100, 120) && red(b, 100, 30));
        // (100, 114) checks that the line stays thin around y 120, and (70, 120) and (130, 120)
        // lie outside the 75..125 span.
        assertFalse(red(b, 100, 114) || red(b, 70, 120) || red(b, 130, 120));
    }

    /**
     * Shared setup: a fresh activity hosts the view at 200×200, and the looper is idled so layout
     * and surface callbacks run before the bitmap is set and drawing is enabled.
     */
    private static CameraSurfaceView start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSurfaceView view = new CameraSurfaceView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        ShadowLooper.idleMainLooper();
        view.setmBitmap(white());
        view.setCanDraw(true);
        return view;
    }

    private static Bitmap white() {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    /**
     * Sends down at the start point, a move at the midpoint and up at the end point, 10 ms apart,
     * then idles the looper so work posted by the view finishes.
     */
    private static void draw(CameraSurfaceView view, int kind, float x1, float y1, float x2, float y2) {
        view.setCurrentDraw(kind);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers around (100, 100), first {@code from} apart, then {@code to} apart. */
    private static void pinch(CameraSurfaceView view, float from, float to) {
        // The pinch runs with DRAW_NOTHING selected, and the zoom assertions rely on the gesture
        // leaving no mark.
        view.setCurrentDraw(CameraSurfaceView.DRAW_NOTHING);
        // The pointer index 1 is packed into the action bits with ACTION_POINTER_INDEX_SHIFT;
        // after one move with the new spread, no up event is sent.
        view.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        view.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, to));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Two pointers with ids 0 and 1 sit symmetric about x 100 at y 100; for example, apart 20
     * places them at x 90 and 110.
     */
    private static MotionEvent two(int action, float apart) {
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = 100 - apart / 2;
        c[1].x = 100 + apart / 2;
        c[0].y = c[1].y = 100;
        return MotionEvent.obtain(0, 0, action, 2, new int[]{0, 1}, c, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A pixel counts as red when its red channel is above 200 and its green below 80; white (255,
     * 255, 255) fails on green.
     */
    private static boolean red(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.red(c) > 200 && Color.green(c) < 80;
    }

    /**
     * Counts red pixels in the half-open rectangle [left, right) × [top, bottom).
     */
    private static int redIn(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += red(b, x, y) ? 1 : 0;
            }
        }
        return n;
    }
}
