/*
 * Opens a work item from a type code and a target: WEB targets get account, project and function
 * query parameters appended and open in AppCenterOpenView through the "ServerUrl" extra, while APP
 * targets are checked against a fixed set of codes. The Context and its ACache are captured at
 * construction, and the cache supplies the fallback project ID.
 */
package www.gcplus.union.com.app.mip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import www.gcplus.union.com.app.entity.LocalUserInfo;
import www.gcplus.union.com.app.util.ACache;
import www.gcplus.union.com.app.util.LogUtil;

public class OpenWorkHelper {
    private Context mContext;
    private ACache mCache;

    public OpenWorkHelper(Context context){
        this.mContext = context;
        this.mCache = ACache.get(this.mContext);
    }
    /**
     * 打开工作项
     * @param type 类型 APP WEB
     * @param url 路径
     * @param prjid 项目ID,可空
     * @param funid 功能ID
     */
    public void OpenWork(String type, String url, String prjid, String funid) {

        // type must be non-null; a type other than "WEB" or "APP" does nothing.
        if (type.equals("WEB")) {
            // A null or empty prjid is replaced by the cached "prjid" entry.
            if (TextUtils.isEmpty(prjid) || "".equals(prjid)) {
                prjid = this.mCache.getAsString("prjid");
            }
            // 在URL中加入 accid、projectid 和 funid 参数
            String strurl;
            if(url.indexOf("?") < 0){
                // The accid value is the locally stored user "tel" field.
                strurl = url+"?accid="+LocalUserInfo.getInstance(this.mContext).getUserInfo("tel")+"&projectid="+prjid+"&funid="+funid;
            }else{
                strurl = url+"&accid="+LocalUserInfo.getInstance(this.mContext).getUserInfo("tel")+"&projectid="+prjid+"&funid="+funid;
            }
            Bundle bn = new Bundle();
            LogUtil.i("OpenWorkHelper",  strurl);
            bn.putString("ServerUrl", strurl);
            Intent ih = new Intent(this.mContext,AppCenterOpenView.class);
            ih.putExtras(bn);
            this.mContext.startActivity(ih);
        } else if (type.equals("APP")) {
            Bundle bn = new Bundle();
            bn.putString("ServerUrl", url);

            // Every code is an exact match except GDGL, which matches any url ending in it.
            if (url.equals("ZLJC")
                    || url.equals("AQJC")
                    || url.equals("PRJDOC图纸")
                    || url.equals("PRJDOC模型")
                    || url.equals("CODOC规范")
                    || url.equals("GDBW")
                    || url.endsWith("GDGL")
                    || url.equals("TZDW")
                    || url.equals("EWM")
                    || url.equals("QDZX")
                    || url.equals("JDZX")
                    || url.equals("SPZX")) {
                // 已知的应用，此处不做处理
            } else {
                // Codes outside the list only trigger a short toast.
                Toast.makeText(this.mContext, "没有找到对应的应用", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
