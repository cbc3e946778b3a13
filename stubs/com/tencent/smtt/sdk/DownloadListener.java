// Plain stand-in for the X5 browser engine API (DownloadListener): told by the X5 WebView stand-in
// when the system WebView meets content it should download rather than show.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
