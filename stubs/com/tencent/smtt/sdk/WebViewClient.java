// Plain stand-in for the X5 browser engine API (WebViewClient): the X5 WebView stand-in hands the
// system WebView's page events to it. The defaults do what the system WebViewClient's do.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Lacks X5's four-argument onReceivedError and request form of shouldOverrideUrlLoading; both
 * arrive through the forms kept here.
 */
public class WebViewClient {

    /** A page starts loading. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /** A page has finished loading. */
    public void onPageFinished(WebView view, String url) {
    }

    /** The page or one of its resources could not be loaded. */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    /** The server answered the page or one of its resources with an HTTP error status. */
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
    }

    /** A non-null answer is used in place of loading the address; null loads it as usual. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    /** By default asks the form above with the request's address. */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    /** True when the app handles the address itself; false lets the WebView load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** The visited history has been updated (isReload: the address was reloaded). */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
}
