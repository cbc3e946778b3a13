// Small replacement of AndroidAutoSize's AutoSizeCompat: changes a Resources' display metrics so
// that the screen measures a given number of dp across its width (or height).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeCompat {

    /**
     * Sets density, scaledDensity and densityDpi of the resources' DisplayMetrics so that the
     * screen width (isBaseOnWidth) or height equals sizeInDp dp. The font scale is kept.
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenPx = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float density = screenPx / sizeInDp;
        metrics.density = density;
        metrics.scaledDensity = density * resources.getConfiguration().fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
