// Plain stand-in for the X5 browser engine API (WebChromeClient): the X5 WebView stand-in hands the
// system WebView's browser-UI events to it. The defaults do what the system WebChromeClient's do.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /** The page calls alert(); true when the app shows it (and answers the result itself). */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** The page's load progress, 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * The page asks for files (an input of type file). True when the app opens a chooser; it must
     * then answer the callback once (null when cancelled).
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What the page asks of the file chooser (none of it is read by the app). */
    public static abstract class FileChooserParams {
    }
}
