/*
 * Holds one shared instance that starts and cancels upload tasks on a Request_View and fetches
 * host settings from the server. task_Excute keeps the task it starts in task, so cancle reaches
 * only the most recently started one. getHost posts the type and an app name to the host URL and,
 * for the "net" and "local" types, stores the returned address and service through UserManage.
 */
package www.gcplus.union.com.app.net.control;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import www.gcplus.union.com.app.entity.HostInfo;
import www.gcplus.union.com.app.net.http_util.Request_View;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.GsonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LoadDataFromServer;
import www.gcplus.union.com.app.util.UserManage;

public class RequestControl {
    private static RequestControl ourInstance = new RequestControl();

    public static RequestControl getInstance() {
        return ourInstance;
    }

    private RequestControl() {
    }
    /**
     * Only the last task started is kept; earlier tasks keep running when cancle is called.
     */
    Request_View.fileUploadTask task = null;
    public void task_Excute(Request_View rv, String[][] m){
        task = rv.new fileUploadTask();
        // doInBackground reads only params[0], so the two trailing null entries are ignored.
        task.execute(m,null,null);
    }
    public void cancle(){
        if (task!=null){
            task.cancel(true);
        }
    }
    public void getHost(final Context context, final String type){
        Map<String,String> maps=new HashMap<>();
        maps.put("code",type);
        maps.put("appname","xheqapp");
        LoadDataFromServer load=new LoadDataFromServer(context, UrlUtil.getHostUrl(),maps, false);
        load.getData(new LoadDataFromServer.DataCallBack() {
            @Override
            public void onDataCallBack(JSONObject data) {
                String success=data.getString("success");
                // A missing "success" field gives null and counts as failure, so nothing is saved.
                if(success!=null&&success.equals("true")){
                    String host=data.getString("host");
                    L.i(type+"成功获取的host-info:"+host);
                    // Any other type only logs the host text.
                    if("net".equals(type)||"local".equals(type)){
                        HostInfo entity = GsonUtil.getInstanc().fromJson(host, HostInfo.class);
                        UserManage.getInstance().saveHostService(context,entity.getAddress(),entity.getService());
                    }
                }
            }
        });
    }
}
