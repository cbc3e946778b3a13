package www.gcplus.union.com.app.util;

import android.util.Log;

/**
 * 日志工具: short wrappers around android.util.Log. The one-argument forms log under the fixed
 * tag {@link #TAG}; the two-argument forms use the tag given.
 */
public class L {

    /**
     * The tag of the one-argument forms. Only i and d have both forms: w always takes a tag, and e
     * never does.
     */
    public static final String TAG = "gcplus";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
