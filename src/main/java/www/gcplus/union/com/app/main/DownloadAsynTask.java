/*
 * Downloads one URL on a background thread with Apache HttpClient, buffers the whole body in
 * memory, then saves it through FileUtil and reports to a DownloadCallBack. The callback gets
 * DoInPre before the request and Doing(bytesSoFar, totalLength) while reading. It then gets
 * DoInFinish with the saved file's absolute path, null after any exception, or "cancel" after
 * cancellation. The file name passed to the constructor can be replaced by a name taken from a
 * Content-Disposition header.
 */
package www.gcplus.union.com.app.main;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.mip.WebActivity;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.LogUtil;

public class DownloadAsynTask extends AsyncTask<String, Integer, String> {

    private String downLoadUrl = "";
    private String filename = "";
    //文件的保存路径
    private String filePath = "";
    private DownloadCallBack downloadCallBack;
    private static final String TAG = "DownloadAsynTask";
     Context context;


    /**
     * AsyncTask invokes these callbacks on the main thread, so implementations may touch views
     * directly.
     */
    public interface DownloadCallBack {
        void DoInPre();

        void DoInFinish(String Msg);

        void Doing(int progress, int max);
    }

    public DownloadAsynTask(Context context,String url, String filepath, String filename, DownloadCallBack downloadCallBack) {
        this.context=context;
        downLoadUrl = url;
        filePath = filepath;
        this.filename = filename;
        this.downloadCallBack = downloadCallBack;
    }

    @Override
    protected void onPreExecute() {
        downloadCallBack.DoInPre();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(downLoadUrl);
            // A non-empty session id held by WebActivity is sent as the ASP.NET_SessionId cookie,
            // so the download runs in the same server session as the web pages.
            if (!"".equals(WebActivity.SESSIONID)) {
                get.setHeader("Cookie", "ASP.NET_SessionId=" + WebActivity.SESSIONID);
            }
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            //获取文件的大小
            int count = Integer.parseInt(Long.toString(entity.getContentLength()));
            Header[] headers = response.getAllHeaders();
            for (Header header: headers) {
                if (header.getName().equals("Content-Disposition")) {
                    //如果符合，打印出来
                    LogUtil.i(TAG, header.getValue());
                    // Only names shorter than 20 characters are replaced. Example: attachment;
                    // filename="a/b/report.pdf" keeps the text after the first '=', drops the
                    // surrounding quotes, and baseName leaves report.pdf; results that are empty,
                    // "." or ".." are ignored.
                    if (filename.length() < 20) {
                        String tmp = header.getValue();
                        String headerName = baseName(tmp.substring(tmp.indexOf("=") + 1, tmp.length()).replaceAll("^\"|\"$", ""));
                        if (!headerName.isEmpty() && !headerName.equals(".") && !headerName.equals("..")) {
                            filename = headerName;
                        }
                    }
                }
            }
            InputStream is = entity.getContent();
            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];//先将下载的文件储存到byte流中
            int download = 0;//已下载的文件大小
            int count1 = 0;
            while (true) {
                int len = is.read(buffer);//读到byte数组中
                if (len == -1) {
                    break;
                } else {
                    byteout.write(buffer, 0, len);
                    download = download + len;//当前写到文件中的长度
                    // count1 starts at 0, so reads 0, 10, 20 and so on publish progress, each
                    // followed by a 100 ms pause.
                    if (count1 % 10 == 0)//每读10次更新一次进度
                    {
                        publishProgress(download, count);
                        Thread.sleep(100);
                    }
                    count1++;
                    // Checked after every read. Returning here skips saving, and AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        return "cancel";
                    }
                }

            }

            //调用工具类，保存
            File downloadfile = FileUtil.getFile(byteout.toByteArray(), filePath, filename);
            return downloadfile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the cancel return and exceptions, so the connection is
            // always released.
            client.getConnectionManager().shutdown();
        }

        return null;


    }

    /**
     * Keeps only the text after the last forward or back slash, so "x\\y/z.txt" gives "z.txt"; a
     * name with no slash is returned whole.
     */
    private static String baseName(String name) {
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(sep + 1);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogUtil.i("输出", "onProgressUpdate..." + values[0]);
        this.downloadCallBack.Doing(values[0], values[1]);

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {

        this.downloadCallBack.DoInFinish(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        this.downloadCallBack.DoInFinish("cancel");
        super.onCancelled();
    }
}
