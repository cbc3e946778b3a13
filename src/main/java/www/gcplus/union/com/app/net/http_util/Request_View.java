/*
 * Runs a POST in the background and posts the result to a Handler as a Message whose what is the
 * request tag. A fileUploadTask reads the tag and URL from the first row of its String[][] and
 * key/value pairs from the other rows, shows a progress HUD while it runs, and calls
 * HttpDao_tag.post. The HUD is static, so each new task dismisses whatever HUD any instance is
 * showing.
 */
package www.gcplus.union.com.app.net.http_util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import www.gcplus.union.R;
import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.NetUtils;

public class Request_View {
    private static KProgressHUD hud;
    int mshowInt = 0;
    Context mactivity;
    Handler mhandler;
    /**
     * Tag-keyed handlers; each entry is added in doInBackground and removed once its message is
     * sent.
     */
    Map<String,Handler> map = new HashMap<>();

    public Request_View(Activity activity, int showInt, Handler mhandler) {
        mshowInt = showInt;
        mactivity = activity;
        this.mhandler = mhandler;

    }

    /**
     * When there is no network this constructor says so; a task executed later then hands the
     * network message to mhandler.
     */
    public Request_View(Context  activity, int showInt, Handler mhandler) {
        if (!NetUtils.isOpenNetwork(activity)) {
            CommonUtil.show(activity,"网络链接失败,请检查网络!");
        }
        mshowInt = showInt;
        mactivity = activity;
        this.mhandler = mhandler;

    }

    public static void scheduleDismiss() {
        if (hud != null) {
            hud.dismiss();
        }
    }

    public class fileUploadTask extends AsyncTask<String[][], String, String[]> {
        @Override
        protected String[] doInBackground(String[][]... params) {
            if (!NetUtils.isOpenNetwork(mactivity)) {
                // Offline, the body becomes the network message, which onPostExecute flags with
                // arg1 = 1. A non-numeric tag throws here and in the other Integer.valueOf calls.
                return new String[]{Integer.valueOf(params[0][0][0])+"", "网络链接失败,请检查网络!"};
            }

            Map<String, Object> map = new HashMap<String, Object>();

            try {
                // Rows after the first are key/value pairs: {{"3", url}, {"id", "7"}} sends id=7
                // with tag 3. A row that is too short stops the loop, keeping the pairs read so
                // far.
                for (int i = 0; i < params[0].length - 1; i++) {
                    map.put(params[0][i + 1][0], params[0][i + 1][1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request_View.this.map.put(params[0][0][0],mhandler);

            L.i("请求参数打印======"+map.toString());
            return HttpDao_tag.getInstance().post(mactivity, params[0][0][1], map, Integer.valueOf(params[0][0][0]));
        }

        @Override
        protected void onPreExecute() {
            String str_showInt = "";

            // 0 shows no HUD, 1 shows the default loading text, and any other value is used as a
            // string resource id.
            if (mshowInt == 0) {
                str_showInt = "";
            } else if (mshowInt == 1) {
                str_showInt = mactivity.getResources().getString(R.string.loading);
            } else {
                str_showInt = mactivity.getResources().getString(mshowInt);
            }
            if(!CommonUtil.isNull(str_showInt)){
                scheduleDismiss();
                hud = KProgressHUD.create(mactivity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(str_showInt)
                        .setCancellable(true);
                hud.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String[] resultBody) {
            scheduleDismiss();
            Message msg = new Message();
            msg.what = Integer.valueOf(resultBody[0]);
            // arg1 = 1 marks failure; an empty body is replaced by a server-error message before
            // sending.
            if ("".equals(resultBody[1])) {
                msg.arg1 = 1;
                resultBody[1] = "服务器异常";
            }else if (resultBody[1].contains("网络链接失败,请检查网络")){
                msg.arg1 = 1;//此处当arg1为1时判断网络链接失败
            } else if(resultBody[1].equals("10025")){
                return;
            }
            msg.obj = resultBody[1];

            // Falls back to mhandler when no entry exists for the tag, as on the offline path,
            // which returns before storing one.
            Handler handler = map.get(resultBody[0]);
            if(handler!=null){
                handler.sendMessage(msg);
                map.remove(resultBody[0]);
            }else {
                mhandler.sendMessage(msg);
            }
        }
    }
}
