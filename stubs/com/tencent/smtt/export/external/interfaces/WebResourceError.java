// Plain stand-in for the X5 browser engine API (WebResourceError): a failed load, built from the
// system WebView's android.webkit.WebResourceError (or its error code and text).
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    /** The error code (android.webkit.WebViewClient.ERROR_*). */
    public abstract int getErrorCode();

    /** The text describing the error. */
    public abstract CharSequence getDescription();

    @Override
    public String toString() {
        return "WebResourceError " + getErrorCode() + ": " + getDescription();
    }
}
