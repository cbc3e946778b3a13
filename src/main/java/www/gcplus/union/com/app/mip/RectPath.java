package www.gcplus.union.com.app.mip;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 箭头/间距标注 of CameraSurfaceView: a start point (left, top), an end point (right, bottom) and
 * the paint.
 */
public class RectPath {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private Paint paint;

    /**
     * Turns both points from view coordinates into picture coordinates by undoing matrix (the
     * picture's zoom and pan), since stored shapes are drawn under that matrix.
     */
    public void reset(Matrix matrix) {
        // A matrix that cannot be inverted leaves this one as identity, so the points stay
        // unchanged.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // Both points are mapped together and kept as start and end, not sorted, so left may
        // exceed right. Call once per shape.
        float[] points = {left, top, right, bottom};
        inverse.mapPoints(points);
        left = points[0];
        top = points[1];
        right = points[2];
        bottom = points[3];
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
