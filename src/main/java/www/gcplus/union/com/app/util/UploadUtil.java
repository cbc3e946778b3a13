package www.gcplus.union.com.app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import www.gcplus.union.com.app.net.http_util.HttpBase;

/**
 * 文件上传工具: sends the parameters and one file as a multipart/form-data POST on a background
 * thread. The listener hears, on the UI thread, the file size before the file is sent
 * (initUpload), the bytes of the file sent so far (onUploadProcess) and the end (onUploadDone):
 * {@link #UPLOAD_SUCCESS_CODE} with the reply text on status 200, otherwise
 * {@link #UPLOAD_SERVER_ERROR_CODE} with a message.
 */
public class UploadUtil {

    /** 上传成功 */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** 上传失败 (no connection, file unreadable, status other than 200) */
    public static final int UPLOAD_SERVER_ERROR_CODE = 2;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * One shared instance, so all callers share one listener; set it just before calling
     * uploadFile.
     */
    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传文件和参数
     *
     * @param filePath  the file to send, or null to send the parameters only
     * @param fileKey   the form field name of the file
     * @param requestURL the address to post to
     * @param param     the form fields
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> param) {
        // Read once here, so a later setOnUploadProcessListener does not reach an upload already
        // running.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = upload(filePath, fileKey, requestURL, param, listener);
                    sendDone(listener, UPLOAD_SUCCESS_CODE, reply);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendDone(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
                }
            }
        }).start();
    }

    private String upload(String filePath, String fileKey, String requestURL,
                          Map<String, String> param, final OnUploadProcessListener listener)
            throws IOException {
        // A random UUID is used as the boundary so that it is very unlikely to occur inside a
        // value or the file bytes.
        String boundary = UUID.randomUUID().toString();
        File file = filePath == null ? null : new File(filePath);
        InputStream fileIn = file == null ? null : new FileInputStream(file);

        // 参数部分 and the head of the file part
        StringBuilder head = new StringBuilder();
        // Each field becomes its own part: --boundary, disposition, content type, blank line,
        // value, line end. A null value is sent as empty text. param must not be null.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                    .append("\"").append(LINE_END);
            head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
            head.append(LINE_END);
            head.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
        }
        if (file != null) {
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
        }
        // Encoded before the length is set, so non-ASCII names and values count by their UTF-8
        // bytes, not chars.
        byte[] headBytes = head.toString().getBytes("UTF-8");
        // After the file bytes a line end is needed before the closing --boundary--; without a
        // file, the last field's value already ends with one.
        byte[] endBytes = ((file != null ? LINE_END : "") + PREFIX + boundary + PREFIX + LINE_END)
                .getBytes("UTF-8");
        final long fileSize = file == null ? 0 : file.length();

        HttpURLConnection conn = null;
        try {
            conn = new HttpBase().setParamConn_HttpS(new URL(requestURL));
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body streams without being buffered whole, so this sum must match exactly what
            // is written below. Example: 300 head bytes + 10000 file bytes + 42 end bytes = 10342.
            // If the file's size changes after length(), the counts differ and the write or close
            // throws.
            conn.setFixedLengthStreamingMode(headBytes.length + fileSize + endBytes.length);

            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            if (fileIn != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.initUpload((int) fileSize);
                    }
                });
                byte[] buffer = new byte[8192];
                int len;
                int sent = 0;
                // Progress is posted after each read of up to 8192 bytes, with the running total
                // rather than the chunk size.
                while ((len = fileIn.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // Copied into a final local because the Runnable runs later on the UI thread
                    // while sent keeps growing.
                    final int uploadSize = sent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadProcess(uploadSize);
                        }
                    });
                }
            }
            out.write(endBytes);
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Any status but 200 becomes an IOException, which run() reports as
            // UPLOAD_SERVER_ERROR_CODE with "HTTP <code>" in the message.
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
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return new String(reply.toByteArray(), "UTF-8");
        } finally {
            // On success and on every failure inside the try, both the file stream and the
            // connection are closed.
            if (fileIn != null) {
                fileIn.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void sendDone(final OnUploadProcessListener listener, final int responseCode,
                          final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadDone(responseCode, message);
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * 上传状态监听
     */
    public interface OnUploadProcessListener {
        /** 上传结束: {@link #UPLOAD_SUCCESS_CODE} with the reply, or an error code with a message */
        void onUploadDone(int responseCode, String message);

        /** 已上传的文件字节数 */
        void onUploadProcess(int uploadSize);

        /** 文件大小, before the file is sent */
        void initUpload(int fileSize);
    }
}
