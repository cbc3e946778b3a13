// Small replacement of AndroidAutoSize's CustomAdapt: a screen's own design size for the density
// adaptation (see AutoSizeCompat.autoConvertDensity).
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** True to fit the design size to the screen width, false to the screen height. */
    boolean isBaseOnWidth();

    /** The design size, in dp, that the screen width (or height) should measure. */
    float getSizeInDp();
}
