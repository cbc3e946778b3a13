// Plain stand-in for the X5 browser engine API (WebResourceResponse): a resource's answer. The X5
// WebView stand-in turns it into the system android.webkit.WebResourceResponse and back.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {

    private String mimeType;
    private String encoding;
    private int statusCode;
    private String reasonPhrase;
    private InputStream data;

    /**
     * A successful answer (200 OK) with the given content.
     */
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this(mimeType, encoding, 200, "OK", data);
    }

    /**
     * An answer with its HTTP status (as the system WebView reports a server's error answer).
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               InputStream data) {
        // The X5 status constructor also takes a response-header map; none is kept here.
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public InputStream getData() {
        return data;
    }
}
