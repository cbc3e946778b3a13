package www.gcplus.union.com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import www.gcplus.union.com.app.net.http_util.HttpBase;

/**
 * 向服务器提交表单并取回 JSON: posts the parameters as an urlencoded form (UTF-8) on a background
 * thread and hands the reply, parsed as a fastjson JSONObject, to the callback on the UI thread.
 * When the request fails (no connection, a status other than 200) or the reply is not a JSON
 * object, the callback gets an empty JSONObject, so every field reads as null and the callers
 * take their failure branch.
 */
public class LoadDataFromServer {

    private String url;
    private Map<String, String> params;
    /**
     * Uses the main looper, so the callback runs on the UI thread even when getData is called from
     * another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * context is not kept.
     */
    public LoadDataFromServer(Context context, String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * The flags are accepted as the callers pass them; the request is the same with any value.
     */
    public LoadDataFromServer(Context context, String url, Map<String, String> params, boolean flag) {
        this(context, url, params);
    }

    public LoadDataFromServer(Context context, String url, Map<String, String> params, boolean flag1, boolean flag2) {
        this(context, url, params);
    }

    /**
     * 发起请求; the callback runs on the UI thread.
     */
    public void getData(final DataCallBack dataCallBack) {
        // One new thread per request. The callback is called exactly once, on success or failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                try {
                    data = JSON.parseObject(post());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // parseObject can also give null, which is treated like a failure.
                final JSONObject result = data != null ? data : new JSONObject();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.onDataCallBack(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the form and returns the reply body; throws when the status is not 200.
     */
    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            // A null value is sent as "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            form.append("=");
            // URLEncoder writes a space as "+" and other bytes as %XX, e.g. "中" becomes
            // "%E4%B8%AD".
            form.append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection conn = new HttpBase().setParamConn_HttpS(new URL(url));
        try {
            // Must come before getOutputStream, which connects, since headers cannot be set after
            // that.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = conn.getOutputStream();
            out.write(body);
            // The body must be complete and closed before the status is read.
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            return new String(reply.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 请求结果回调
     */
    public interface DataCallBack {
        void onDataCallBack(JSONObject data);
    }
}
