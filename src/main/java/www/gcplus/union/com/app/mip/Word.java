package www.gcplus.union.com.app.mip;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 文字标注 of CameraSurfaceView: the text, where it starts (left, baseline top) and its paint.
 */
public class Word {
    private float left;
    private float top;
    private Paint paint;
    private String wordString;

    public Word(float left, float top, Paint paint, String wordString) {
        this.left = left;
        this.top = top;
        this.paint = paint;
        this.wordString = wordString;
    }

    /**
     * Turns the position from view coordinates into picture coordinates by undoing matrix (the
     * picture's zoom and pan), since stored shapes are drawn under that matrix.
     */
    public void reset(Matrix matrix) {
        // A matrix that cannot be inverted leaves this one as identity, so the position stays
        // unchanged.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // Only the anchor point is mapped, and text and paint stay as given. Call once per word.
        float[] point = {left, top};
        inverse.mapPoints(point);
        left = point[0];
        top = point[1];
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public Paint getPaint() {
        return paint;
    }

    public String getWordString() {
        return wordString;
    }
}
