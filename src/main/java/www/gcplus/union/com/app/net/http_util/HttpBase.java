package www.gcplus.union.com.app.net.http_util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求基类: sets up the connection of a form POST.
 */
public class HttpBase {

    private static final int TIMEOUT = 15000;

    /**
     * Opens a connection on url and sets it up for an urlencoded form POST (UTF-8). Serves http
     * and https alike, since an https connection is a HttpURLConnection too.
     */
    public HttpURLConnection setParamConn_HttpS(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Needed before the form body can be written to the output stream.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Allows 15 s for connecting and 15 s for waiting on data. Running out of either throws
        // SocketTimeoutException.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return conn;
    }
}
