/*
 * Singleton helper that builds the URL of one of the app's main web pages and opens URLs in
 * WindowOpenView. getCurrentUrl picks the page from a type string and the login state in
 * UserManage, then adds the user's ids and a timestamp as query parameters. OpenView adjusts
 * marker parameters in a URL and starts WindowOpenView for a result with it.
 */
package www.gcplus.union.com.app.syutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import www.gcplus.union.com.app.entity.UserInfo;
import www.gcplus.union.com.app.main.WindowOpenView;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.UserManage;

public class WebUtil {
   /**
    * Created when the class loads; the private constructor keeps this the only instance.
    */
   private static final WebUtil ourInstance = new WebUtil();

   public static WebUtil getInstance() {
      return ourInstance;
   }

   private WebUtil() {
   }

   public String getCurrentUrl(Context mContext, String UrlType) {

      String timestamp = Long.toString(System.currentTimeMillis());
      UserInfo userinfo = UserManage.getInstance().getUserInfo(mContext);

      String loginurl = "";
      int lognum = 0;
      // Counts as logged in only when both empid and accid are non-empty; getUserInfo's result
      // must not be null.
      if (!TextUtils.isEmpty(userinfo.getEmpid()) && !TextUtils.isEmpty(userinfo.getAccid()) ) {  lognum = 1;  }

      String url = "";
      // A null UrlType throws NullPointerException here; an unknown type leaves url empty, so the
      // result is only the query string "?empid=...&accid=...&asdf=...".
      if (UrlType.equals("first")) {
         url = UrlUtil.getFirst(mContext);
      } else if (UrlType.equals("second")) {
         url = UrlUtil.getSecond(mContext);
      } else if (UrlType.equals("third")) {
         if (lognum != 0) {
            L.i(" 已经登录");
            loginurl = UrlUtil.getThird2(mContext);
         } else {
            L.i("未登录");
            loginurl = UrlUtil.getThird1(mContext);
         }
         url = loginurl;
      } else if (UrlType.equals("four")) {
         if (lognum != 0) {
            L.i(" 已经登录");
            loginurl = UrlUtil.getFour2(mContext);
         } else {
            L.i("未登录");
            loginurl = UrlUtil.getFour1(mContext);
         }
         url = loginurl;
      } else {
         url = loginurl;

      }
      // None of the page URLs above carry a '?', so '?' normally starts the query, e.g. type
      // "first" gives the index page followed by ?empid=E&accid=A&asdf=<millis>; the millisecond
      // timestamp makes each call return a distinct URL.
      if (url.indexOf("?") >= 0) {
         url = url + "&empid=" + userinfo.getEmpid() + "&accid=" + userinfo.getAccid() + "&asdf=" + timestamp;
      } else {
         url = url + "?empid=" + userinfo.getEmpid() + "&accid=" + userinfo.getAccid() + "&asdf=" + timestamp;
      }
      LogUtil.i("WindowOpenView-getCurrentUrl",url);
      return url;
   }

   //  WindowOpenView
   public void OpenView(String url, Activity activity, int requestCode) {
      System.out.println("WindowOpenView");
      int iswinVal = 0;
      // A URL containing wfRetVal=1 gets device=android appended once and is launched with the
      // caller's requestCode; otherwise request code 0 is used. The appended parameters start with
      // '&', so the URL is expected to carry a query already.
      if (url.indexOf("wfRetVal=1") > -1) {
         iswinVal = 1;
         if (url.indexOf("device=android") == -1) {
            url = url + "&device=android";
         }
      }
      // isclose=1 is appended on every call whose URL contains hasclose=1, independently of
      // wfRetVal.
      if (url.indexOf("hasclose=1") > -1) {
         url = url + "&isclose=1";
      }
      Bundle bundle = new Bundle();
      // WindowOpenView receives the final URL under the "ServerUrl" extra.
      bundle.putString("ServerUrl", url);
      if (iswinVal == 0) {
         Intent intent = new Intent();
         intent.setClass(activity, WindowOpenView.class); //跳转到WindowOpenView 页面
         intent.putExtras(bundle);
         activity.startActivityForResult(intent, 0);
      } else {
         Intent intent = new Intent();
         intent.setClass(activity, WindowOpenView.class); //跳转到WindowOpenView 页面
         intent.putExtras(bundle);
         activity.startActivityForResult(intent, requestCode);
      }

   }
}
