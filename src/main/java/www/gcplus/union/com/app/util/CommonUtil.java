package www.gcplus.union.com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 通用工具: toast, app version and string checks.
 */
public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * 显示一个短提示
     */
    public static void show(Context context, String msg) {
        // A Toast needs a thread with a Looper, normally the UI thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前app版本号 (versionCode of this package); 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 also stands for an unreadable version, so callers cannot tell it from a real code
            // of 0.
            return 0;
        }
    }

    /**
     * 当前app版本名 (versionName of this package).
     */
    public static String getCurVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 字符串为空: true for null or "".
     */
    public static boolean isNull(String str) {
        // A whitespace-only string such as " " is not empty here, unlike in ExampleUtil.isEmpty.
        return str == null || str.length() == 0;
    }
}
