/*
 * Builds the app's server URLs from the host details that UserManage keeps per Context. Most
 * methods join getAddress (the stored host address, or a fixed default when that is null or empty)
 * with GetService (the stored service path, or an empty string when null) and a fixed page or
 * endpoint path. A few skip the service part, and the update-file URL uses a separate network host
 * record through getAddressNet. Each call re-reads the host record, so a changed host takes effect
 * on the next URL built. hostUrl and SESSIONID are static state shared across the app.
 */
package www.gcplus.union.com.app.net.http_util.url_tag;

import android.content.Context;

import www.gcplus.union.com.app.entity.HostInfo;
import www.gcplus.union.com.app.util.UserManage;

public class UrlUtil {
  /**
   * Fixed endpoint returned by getHostUrl; unlike the other URLs it does not depend on the stored
   * host record.
   */
  private static  String hostUrl = "http://host.example/TopCloudHost/HostService/gethostdetail";
    /**
     * Fallback base used by getAddress when the stored address is null or empty.
     */
    private static String IPstring = "http://192.168.0.179:8099";
    /**
     * Public, non-final and starting empty, so any class can read or replace it; nothing in this
     * class uses it.
     */
    public static String SESSIONID="";
    public static String  getHostUrl() {
        return hostUrl;
    }
    public static String getAddress(Context c) {
        // getHostInfo's result is dereferenced directly, so it must not be null here.
        HostInfo hostInfo = UserManage.getInstance().getHostInfo(c);
        if (hostInfo.getAddress() != null && !"".equals(hostInfo.getAddress())) {
            return hostInfo.getAddress();
        }
        return IPstring;
    }
    public static String GetService(Context context) {
        // Null maps to an empty string so the built URLs never contain the text null; the host
        // record is fetched once for the check and again for the value.
        if (UserManage.getInstance().getHostInfo(context).getService() == null) {
            return "";
        }
        return UserManage.getInstance().getHostInfo(context).getService();
    }

    public static String getFirst(Context mContext) {
        // Page URLs join the three parts with no separator added, e.g. address A and service S
        // give A + S + "/web/APP_index.html", so any slash must come from the stored values.
        String url = getAddress(mContext) + GetService(mContext) + "/web/APP_index.html";
        return url;
    }
    public static String getSecond(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/FLLB.html";
        return url;
    }
    /**
     * WebUtil.getCurrentUrl picks getThird1 or getThird2, and getFour1 or getFour2, according to
     * whether the user counts as logged in.
     */
    public static String getThird1(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/WDZY_No.html";
        return url;
    }
    public static String getThird2(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/WDZY_Yes.html";
        return url;
    }
    public static String getFour1(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/GRZX_No.html";
        return url;
    }
    public static String getFour2(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/GRZX_Yes.html";
        return url;
    }//Login.html
    public static String goLogin(Context mContext) {
        String url = getAddress(mContext) + GetService(mContext) + "/web/Login.html";
        return url;
    }
    //获取点赞地址
    public static String getDianzanurl(Context mContext) {
        // Endpoint URLs, unlike the page URLs above, insert a slash between address and service.
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceRequest.ashx?type=upvotefile";
        return url;
    }
    public static String getHuiFuurl(Context mContext) {

        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceRequest.ashx?type=answerquestion";
        return url;
    }
    public static String getAskurl(Context mContext) {

        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceRequest.ashx?type=putquestions";
        return url;
    }

    public static String getJiuGonge(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/getfunnode";
        return url;
    }
    public static String getChangePass(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/savepassword";
        return url;
    }
    public static String fileInfo(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/getfileproperty";
        return url;
    }
    public static String MyAsk(Context mContext) {
        // Uses only the address, not the service path; the trailing '?' lets callers append query
        // parameters directly.
        String url = getAddress(mContext) + "/ZJYJWeb/Systemasp/TopMisDoc/mMyQuestion.aspx?";
        return url;
    }
    public static String getPingLunList(Context mContext) {
        String url = getAddress(mContext) + "/ZJYJWeb/Systemasp/TopMisDoc/mFileQuestion.aspx";
        return url;
    }
    public static String getPageInfo(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/getmsgbypage";
        return url;
    }
    public static String getHasRead(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/setmsgread";
        return url;
    }
    public static String getUser(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/getuser";
        return url;
    }
    //getServiceShen
    public static String getServiceShen(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceRequest.ashx?type=answerdomainapply";
        return url;
    }
    public static String URL_UPDATE_Pwd(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/newpassword";
        return url;
    }
   //sendregcode
    public static String URL_SendRegCode(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/sendregcode";
        return url;
    }
    // ServiceCall/checkregcode
    public static String URL_CheckRegCode(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/checkregcode";
        return url;
    }

    public static String getLogout(Context mContext) {
       // Always returns an empty string, whatever the context.
       return  "";
    }

    //获取系统参数
    public static String URL_SystemParam(Context mContext) {
        String url = getAddress(mContext) + "/" + GetService(mContext) + "/ServiceCall/getsysinfo";
        return url;
    }

    //获取网络主机地址，未配置时用默认地址
    private static String getAddressNet(Context mContext) {
        // Reads a separate network host record; only null falls back to the default, so an empty
        // address yields a URL that starts with the bare path.
        if (UserManage.getInstance().getHostInfoNet(mContext).getAddress() == null) {
            return "http://203.0.113.10:8007";
        }
        return UserManage.getInstance().getHostInfoNet(mContext).getAddress();
    }
    public static String getAppUpdataUrl(Context mContext) {
        String url = getAddressNet(mContext) + "/syAppInfo.xml";
        return url;
    }
}
