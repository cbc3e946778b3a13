/*
 * Looks up the platform's status bar height dimension by name at run time.
 */
package www.gcplus.union.com.app.syutil;

import android.content.Context;

/**
 * 状态栏工具
 */
public class StatusBar {

    /**
     * 状态栏高度（像素），取系统的 status_bar_height；没有该资源时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
