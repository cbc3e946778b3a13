/*
 * Asks an Activity's window for its display cutout to tell whether there is a notch and how tall
 * its top safe inset is, and sets the window's alpha and dim flag for dialogs. Both cutout queries
 * share getCutout, so a plain Context or an older Android gives no notch and a height of 0.
 */
package www.gcplus.union.com.app.syutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏（水滴屏）工具：通过 Android 9 (API 28) 起的 DisplayCutout 判断。只有窗口已显示
 * （DecorView 已附着）时才能读到刘海，之前一律当作没有刘海。
 */
public class NotchScreenTool {

    /**
     * 是否为刘海屏
     */
    public static boolean isNotch(Context context) {
        return getCutout(context) != null;
    }

    /**
     * 刘海的高度（像素），不是刘海屏时为 0
     */
    public static int getMoreHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout getCutout(Context context) {
        // Only an Activity has a window to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return null;
        }
        View decorView = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * 设置窗口背景透明度（弹窗时变暗），1 为恢复
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Only exactly 1 clears the dim flag; any other alpha keeps it set.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The edited attributes apply only once they are written back.
        activity.getWindow().setAttributes(lp);
    }
}
