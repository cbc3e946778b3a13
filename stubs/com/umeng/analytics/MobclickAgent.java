// Plain stand-in for the Umeng analytics service (MobclickAgent): nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Marks the start of a page view (not recorded here). */
    public static void onPageStart(String pageName) {
    }

    /** Marks the end of a page view (not recorded here). */
    public static void onPageEnd(String pageName) {
    }

    /** Marks an activity coming to the front (not recorded here). */
    public static void onResume(Context context) {
    }

    /** Marks an activity leaving the front (not recorded here). */
    public static void onPause(Context context) {
    }
}
