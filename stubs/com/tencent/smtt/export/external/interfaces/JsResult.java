// Plain stand-in for the X5 browser engine API (JsResult): the page's answer handle of a JS dialog,
// handed on to the system WebView's android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

/**
 * Unlike X5's, lacks cancel().
 */
public interface JsResult {

    /** Tells the page the dialog was confirmed (OK). */
    void confirm();
}
