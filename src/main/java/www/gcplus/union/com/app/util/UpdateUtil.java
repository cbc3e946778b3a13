/*
 * Runs two user-facing flows for a host Activity: an app-update flow and a clear-data-then-logout
 * flow. For updates, getUpdataInfo builds an UpdataInfo from XML, and its description fills a
 * notice dialog. Accepting that dialog checks the network type, asks for confirmation when not on
 * Wi-Fi, then downloads the APK on a worker thread with a progress dialog and opens the package
 * installer. Download failures are posted to a main-looper Handler, which turns message codes into
 * a dialog or a toast. The logout flow wipes local caches, calls the server logout endpoint, and
 * on success clears messaging sessions, preferences, cookies and the activity stack before
 * restarting at the launcher.
 */
package www.gcplus.union.com.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import www.gcplus.union.com.app.appstart.LauncherActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Xml;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import org.xmlpull.v1.XmlPullParser;

import www.gcplus.union.com.app.alterview.UpdateDialog;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.entity.NetworkType;
import www.gcplus.union.com.app.entity.UpdataInfo;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;

public class UpdateUtil {
    Activity context;
    private UpdataInfo info;
    /**
     * Kept as fields so the cancel listeners can dismiss the dialog they belong to; each one is
     * replaced every time its show method runs.
     */
    public AlertDialog netdialog, cleardialog, updatedialog;
    /**
     * Values for Message.what read by handler; these are instance constants, not static ones.
     */
    public final int UPDATA_CLIENT = 0;
    public final int GET_UNDATAINFO_ERROR = 1;
    public final int DOWN_ERROR = 2;
    ACache aCache;
    private static final int RESULT_LOGOUT_CODE = -9998;
    // 退出登录的用户账号
    private String usernamestatic = null;
    /**
     * Null until showNoticeDialog builds it; the confirm and cancel listeners dismiss it through
     * this field.
     */
    UpdateDialog noticeDialog = null;

    /**
     * info has to be set before showNoticeDialog or downLoadApk runs, because they read the
     * description and the APK address from it.
     */
    public UpdateUtil(Activity context, UpdataInfo info) {
        super();
        this.context = context;
        this.info = info;
    }

    /**
     * 清除缓存警告框
     */
    public void clearwarn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u6570\u636e\u6e05\u7a7a");
        builder.setMessage("\u6570\u636e\u6e05\u7a7a\u4f1a\u5220\u9664\u6240\u4ee5\u672c\u5730\u6570\u636e\uff0c\u9700\u8981\u7528\u6237\u91cd\u65b0\u4e0b\u8f7d\uff0c\u53ef\u80fd\u9700\u8981\u8f83\u957f\u65f6\u95f4");
        // 提示框确定按钮
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

            // The cache is cleared before logout starts, so local data is gone even when the
            // device is offline or the server rejects the logout.
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 点击确定调用本地的数据清空方法
                DataCleanManager.clearAllCache(context);
                //退出帐号
                logout(context);
            }
        });
        // 提示框取消按钮
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 点击取消对话框消失
                cleardialog.dismiss();
            }
        });
        cleardialog = builder.create();
        cleardialog.show();
    }

    /**
     * 清除缓存后 退出登录
     *
     * @param context
     */
    public void logout(Context context) {
        // The account id is read before anything is wiped, because it is the accid sent to the
        // logout endpoint.
        usernamestatic = UserManage.getInstance().getUserInfo(context).getAccid();
        aCache = ACache.get(context);
        // The progress dialog is dismissed in the server callback or in the offline branch,
        // whichever path is taken.
        ProgressDialog progressDialog_up = new ProgressDialog(context);
        progressDialog_up.setMessage("\u6b63\u5728\u9000\u51fa\u767b\u9646..");
        progressDialog_up.setCanceledOnTouchOutside(false);
        progressDialog_up.show();
        if (NetUtils.isOpenNetwork(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("accid", usernamestatic);
            params.put("token", "");
            LoadDataFromServer loadDataFromServer = new LoadDataFromServer(context, UrlUtil.getLogout(context), params, true, false);
            loadDataFromServer.getData(new LoadDataFromServer.DataCallBack() {
                @Override
                public void onDataCallBack(JSONObject data) {
                    progressDialog_up.dismiss();
                    // success is compared as the string "true"; if it is null, the only effect is
                    // the dismissed progress dialog.
                    String success = data.getString("success");
                    String result = data.getString("result");
                    if (success != null) {
                        if (success.equals("true")) {
                            //退出极光
                            JMessageClient.logout();
                            //注销别名
                            JPushInterface.deleteAlias(context.getApplicationContext(), 0);

                            // Read again before the userInfo preferences are cleared, so
                            // saveUserInfo below still receives the old account id, with null as
                            // its second value.
                            String oldAccount = UserManage.getInstance().getUserInfo(context).getAccid();

                            // 清空本地存储的数据user_info
                            context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                                    .clear().commit();

                            // 清空登陆时保存的本地数据
                            UserManage.getInstance().saveUserInfo(context,
                                    oldAccount, null);

                            // 退出登录时清空cookies
                            clearCookies(context);

                            //清空缓存数据
                            aCache.clear();

                            // 清空栈内所有Activity
                            DemoApplication.getInstance().removeALLActivity_();
                            // FLAG_ACTIVITY_NEW_TASK is needed because context is a plain Context
                            // and the activity stack has just been emptied.
                            Intent intent = new Intent(context,
                                    LauncherActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // On a rejected logout, the server's result text is shown as-is and no
                            // local login data is touched.
                            Toast.makeText(context, result, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                }
            });
        } else {
            progressDialog_up.dismiss();
            Toast.makeText(context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 得到当前客户端版本信息
     */
    public int getVersionCode() throws Exception {
        // Reads this app's own installed versionCode from PackageManager; the declared Exception
        // covers a package lookup failure.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * A CookieSyncManager instance is created before CookieManager is used, then every WebView
     * cookie in the app is removed.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 获取版本名
     */
    public String getVersionName() throws Exception {
        // 返回当前的程序版本名字
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 显示更新的消息框
     */
    public void showUpdataDialog(String Url) {
        // The Url argument is not used; the download address comes from info.getAppUrl() later on.
        showNoticeDialog();
    }

    /**
     * 显示提示更新的对话框
     */
    private void showNoticeDialog() {
        // Resets screen density so the dialog is laid out against a design size of 667 along the
        // height (false means not based on width).
        AutoSizeCompat.autoConvertDensity(context.getResources(), 667, false);
        noticeDialog = UpdateDialog.Builder(context)
                .setTitle("\u68c0\u6d4b\u5230\u65b0\u7248\u672c\uff01")
                .setMessage(info.getDescription())
                .setOnConfirmClickListener("\u4e0b\u8f7d", new UpdateDialog.onConfirmClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice is dismissed first, so only the network-confirmation or
                        // progress dialog remains on screen.
                        noticeDialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setOnCancelClickListener("\u4e0b\u6b21\u518d\u8bf4", new UpdateDialog.onCancelClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.d("\u53d6\u6d88");
                        if (noticeDialog != null) {
                            noticeDialog.dismiss();
                        }
                    }


                }).build().shown();
    }


    /*
     * 显示下载的对话框
     */
    public void showDownloadDialog() {

        // Three cases: no network or an unknown type shows a toast, Wi-Fi downloads at once, and
        // any other type (for example mobile data) asks the user first.
        if (NetUtils.getNetworkType(context) == NetworkType.NETWORK_NO || NetUtils.getNetworkType(context) == NetworkType.NETWORK_UNKNOWN) {
            Toast.makeText(context, "\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u8fde\u63a5\u540e\u91cd\u8bd5", Toast.LENGTH_LONG).show();
        } else if (NetUtils.getNetworkType(context) == NetworkType.NETWORK_WIFI) {
            downLoadApk();
        } else {
            downselect();
        }

    }

    /*
     * 用于解析输入流
     */
    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        // Only START_TAG events matter. nextText() reads an element's text and moves to its end
        // tag, and then parser.next() continues the walk. For example,
        // <versionCode>12</versionCode> sets versionCode to 12. Tags that are absent leave their
        // fields at default values, and non-numeric version text throws NumberFormatException.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        UpdataInfo info = new UpdataInfo();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("versionCode".equals(parser.getName())) {
                        info.setVersionCode(Integer.parseInt(parser.nextText()));
                    } else if ("appUrl".equals(parser.getName())) {
                        info.setAppUrl(parser.nextText());
                    } else if ("description".equals(parser.getName())) {
                        info.setDescription(parser.nextText());
                    }
                    break;
            }
            type = parser.next();
        }
        return info;
    }

    /**
     * Bound to the main looper, so the download thread can post errors that show a toast on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // 在Handler里面处理消息的方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    // msg.obj is cast to String, but showUpdataDialog ignores it.
                    showUpdataDialog((String) msg.obj);
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(context, "\u7248\u672c\u53f7\u76f8\u540c\u65e0\u9700\u5347\u7ea7", Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:
                    // 下载apk失败
                    Toast.makeText(context, "\u4e0b\u8f7d\u65b0\u7248\u672c\u5931\u8d25", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 用户在非wifi下载时的提示框
     */
    protected void downselect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("\u60a8\u5f53\u524d\u4f7f\u7528\u7684\u662f\u6570\u636e\u6d41\u91cf\uff0c\u662f\u5426\u7ee7\u7eed\u4e0b\u8f7d\uff1f");
        // 提示框确定按钮
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // AlertDialog buttons dismiss the dialog on their own, so only the download needs
                // starting here.
                downLoadApk();
            }
        });
        // 提示框取消按钮
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 取消提示框消失
                netdialog.dismiss();
            }
        });
        netdialog = builder.create();
        netdialog.show();
    }


    /**
     * 网络获取文件流
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null without any network access when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File dir = new File(Environment.getExternalStorageDirectory() + "/MyDownLoad/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp in the name gives every download its own file, so repeated
            // downloads never overwrite each other.
            File file = new File(Environment.getExternalStorageDirectory() + "/MyDownLoad/sypr" + new Date().getTime() + ".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Reads in 1024-byte chunks and updates progress after each one; a 3 MB file takes at
            // least 3072 reads.
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    /*
     * 从服务器中下载APK
     */
    protected void downLoadApk() {
        // Created and shown on the calling thread; the worker thread below only updates and
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0");
        pd.show();
        new Thread() {
            public void run() {
                try {
                    File file = UpdateUtil.getFileFromServer(info.getAppUrl(), pd);
                    // Adds a three-second pause between the end of the download and the start of
                    // the install.
                    sleep(3000);
                    installApk(file);
                } catch (Exception e) {
                    // 通知主线程下载失败
                    Message msg = new Message();
                    // Any exception, whether from the download, the sleep or the installer launch,
                    // becomes a DOWN_ERROR toast through handler.
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {

                    // Runs on both success and failure, so the progress dialog never stays open.
                    pd.dismiss(); // 结束掉进度条对话框
                }
            }
        }.start();
    }

    /**
     * 安装apk文件
     */
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.i("UpdateUtil", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        Uri data;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            /*7.0以上访问其他应用中的文件要通过provider授权才可以访问，否则直接报异常*/
            data = FileProvider.getUriForFile(context, "www.gcplus.union.fileprovider" ,file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // The APK MIME type makes the system route this VIEW intent to the package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
