/*
 * A WebView, built from layout, that sets its page options when it is created.
 */
package www.gcplus.union.com.app.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用的 WebView（布局中使用）：打开 JS（页面调用本地接口 app / WindowOpenView）、DOM 存储、
 * 文件访问，页面按宽视口缩放到屏幕宽度。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied here so the settings hold before any page loads.
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        // Wide viewport with overview mode zooms a wide page out to the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
    }
}
