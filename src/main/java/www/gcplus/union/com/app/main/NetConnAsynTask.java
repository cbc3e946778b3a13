package www.gcplus.union.com.app.main;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import www.gcplus.union.com.app.util.LogUtil;

/**
 * Description: 测试网络
 */
public class NetConnAsynTask extends AsyncTask<String, Integer, Map<String, List<String>>> {
    private String netUrl = "";
    private NetConnCallBack netConnCallBack;

    /**
     * Callbacks from the task, all called on the UI thread.
     */
    public interface NetConnCallBack {
        void DoInPre();

        void DoInFinish(Map<String, List<String>> map);

        void Doing(int current, int count);
    }

    public NetConnAsynTask(String netUrl, NetConnCallBack netConnCallBack) {
        super();
        this.netUrl = netUrl;
        this.netConnCallBack = netConnCallBack;
    }

    @Override
    protected void onPreExecute() {
        this.netConnCallBack.DoInPre();
        super.onPreExecute();
    }

    @Override
    protected Map<String, List<String>> doInBackground(String... params) {
        // Stays null unless the server answers 200, so callers receive null on failure or any
        // other status.
        Map<String, List<String>> headers = null;
        try {
            URL url = new URL(netUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            // 获取所有头字段
            if (code == HttpURLConnection.HTTP_OK) {
                headers = conn.getHeaderFields();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headers;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        LogUtil.i("输出", "onProgressUpdate..." + values[0]);
        // Expects at least two values, current and count. This is reached only if publishProgress
        // is called with both.
        this.netConnCallBack.Doing(values[0], values[1]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Map<String, List<String>> headers) {
        this.netConnCallBack.DoInFinish(headers);
        super.onPostExecute(headers);
    }

    @Override
    protected void onCancelled() {
        // Cancellation also reports null, so DoInFinish runs whether the task completes or is
        // cancelled.
        this.netConnCallBack.DoInFinish(null);
        super.onCancelled();
    }
}
