// Plain stand-in for the X5 browser engine API (WebResourceRequest): the request of a page resource,
// built from the system WebView's android.webkit.WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Lacks X5's getMethod and getRequestHeaders.
 */
public interface WebResourceRequest {

    /** The address of the requested resource. */
    Uri getUrl();

    /** True for the page itself, false for a resource inside it (image, script, ...). */
    boolean isForMainFrame();
}
