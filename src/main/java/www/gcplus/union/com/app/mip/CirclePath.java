package www.gcplus.union.com.app.mip;

import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 圆形标注 of CameraSurfaceView: centre (cx, cy), radius and paint.
 */
public class CirclePath {
    private float cx;
    private float cy;
    private float radius;
    private Paint paint;

    /**
     * Turns centre and radius from view coordinates into picture coordinates by undoing matrix
     * (the picture's zoom and pan), since stored shapes are drawn under that matrix.
     */
    public void reset(Matrix matrix) {
        // If matrix cannot be inverted, invert leaves this identity matrix, so the shape stays as
        // it was.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {cx, cy};
        inverse.mapPoints(point);
        cx = point[0];
        cy = point[1];
        // The radius is scaled by the matrix, e.g. a 40 px radius drawn at zoom 2 is stored as 20.
        // Call reset once per shape, since a second call maps it again.
        radius = inverse.mapRadius(radius);
    }

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
