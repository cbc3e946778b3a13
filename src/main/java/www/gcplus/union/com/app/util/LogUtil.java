/*
 * Passes each message straight to android.util.Log at info, debug, warning or error level, under
 * the caller's tag.
 */
package www.gcplus.union.com.app.util;

import android.util.Log;

/**
 * 日志工具: logs a message under the tag given (android.util.Log).
 */
public class LogUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
