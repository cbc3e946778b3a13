/*
 * Holds one free-hand stroke of CameraSurfaceView together with the paint it is drawn with.
 */
package www.gcplus.union.com.app.mip;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 画线标注 of CameraSurfaceView: a free-hand path and its paint.
 */
public class LinePath {
    private Path path;
    private Paint paint;

    public LinePath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Only the path can be swapped; the paint stays as the constructor set it.
     */
    public void setPath(Path path) {
        this.path = path;
    }

    public Paint getPaint() {
        return paint;
    }
}
