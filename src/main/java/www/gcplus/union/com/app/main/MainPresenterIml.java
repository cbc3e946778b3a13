package www.gcplus.union.com.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.DeviceInfo;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import www.gcplus.union.com.app.entity.UpdataInfo;
import www.gcplus.union.com.app.net.control.RequestControl;
import www.gcplus.union.com.app.net.http_util.Request_View;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.NetUtils;
import www.gcplus.union.com.app.util.UpdateUtil;
import www.gcplus.union.com.app.util.UserManage;

/**
 * Presenter for the main screen. It checks for app updates, downloads and installs the new APK,
 * and logs into JMessage. The context must be an Activity because dialogs are shown on it.
 */
public class MainPresenterIml extends MainPresenter<MainView> {
    public final int UPDATA_CLIENT = 0;
    public final int GET_UNDATAINFO_ERROR = 1;
    public final int DOWN_ERROR = 2;
    Activity context;
    public AlertDialog cleardialog;
    public AlertDialog updatedialog;
    public AlertDialog netdialog;
    UpdataInfo info = new UpdataInfo();
    /**
     * Handler on the thread that creates the presenter. Background threads and Request_View post
     * their results here, so dialogs, toasts and view calls run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages flagged with arg1 == 1 are not dispatched by what.
            if (msg.arg1 == 1) {
                msg.obj.toString();
            } else {
                switch (msg.what) {
                    case UPDATA_CLIENT:
                        showUpdataDialog((String) msg.obj);
                        break;
                    case GET_UNDATAINFO_ERROR:
                        Toast.makeText(context, "版本号相同无需升级", Toast.LENGTH_LONG).show();
                        break;
                    case DOWN_ERROR:
                        Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
                        break;
                    case 12:
                        String result = (String) msg.obj;
                        CommonUtil.show(context, "请求成功" + result);
                        L.i("result:" + result);
                        break;
                    // The payload is JSON with a boolean "hasNoRead" and a string "result". An
                    // unread count is shown only when hasNoRead is true; otherwise "0" is shown.
                    case -254:
                        JSONObject jsonObject = JSONObject.parseObject(msg.obj.toString());
                        boolean hasNoRead = jsonObject.getBoolean("hasNoRead");
                        String unreadCount = jsonObject.getString("result");
                        if (hasNoRead) {
                            if (isViewAttached()) {
                                view.showNewMsg(unreadCount);
                            }
                            L.i("未读数量为：" + unreadCount);
                        } else {
                            L.i("未读数量为0");
                            if (isViewAttached()) {
                                view.showNewMsg("0");
                            }
                        }
                        break;

                    // The payload is JSON with a boolean "success". The badge is reset to "0" only
                    // on success.
                    case -253:
                        JSONObject obj = JSONObject.parseObject(msg.obj.toString());
                        boolean success = obj.getBoolean("success");
                        L.i("消息已读成功：" + success);
                        if (success) {
                            if (isViewAttached()) {
                                view.showNewMsg("0");
                            }
                        }
                        break;
                    // The payload is the update info as JSON. It replaces the stored info, which
                    // showUpdataDialog later reads for its description and APK URL.
                    case -255:
                        info = JSONObject.parseObject(msg.obj.toString(), UpdataInfo.class);
                        if (info != null) {
                            // 获取当前软件版本号
                            if (info.getVersionCode() == CommonUtil.getVersionCode(context)) {
                                // 版本号相同无需升级
                                L.i("versionupdate", "版本号相同无需升级");
                            } else if (info.getVersionCode() > CommonUtil
                                    .getVersionCode(context)) {
                                L.i("versionupdate", "版本号不同 ,提示用户升级 ");
                                // Reposted to this same handler as UPDATA_CLIENT so the dialog
                                // opens from the message loop. The title is the current name plus
                                // the new code, e.g. "1.2" and 15 gives "1.2.15".
                                Message message = new Message();
                                message.what = UPDATA_CLIENT;
                                try {
                                    message.obj = CommonUtil.getCurVersionName(context) + "." + info.getVersionCode();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                handler.sendMessage(message);
                            }
                        }
                        break;
                }
            }
        }
    };


    public MainPresenterIml(Activity context) {
        this.context = context;
    }

    /**
     * Does nothing without a network. Otherwise it fetches the update descriptor on a worker
     * thread, because network I/O is not allowed on the main thread.
     */
    @Override
    public void checkData() {
        if (!NetUtils.isOpenNetwork(context)) {
            return;
        }
        final String updateUrl = UrlUtil.getAppUpdataUrl(context);
        L.d("checkData==", updateUrl);
        new Thread(() -> {
            try {
                URL url = new URL(updateUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                InputStream is = conn.getInputStream();
                // Overwrites the shared info field from the worker thread.
                info = UpdateUtil.getUpdataInfo(is);
                conn.disconnect();
                UpdateUtil updateManager = new UpdateUtil(context, info);
                if (info != null) {
                    // 获取当前软件版本号
                    if (info.getVersionCode() == updateManager.getVersionCode()) {
                        // 版本号相同无需升级
                        LogUtil.i("versionupdate", "版本号相同无需升级");
                    } else if (info.getVersionCode() > updateManager
                            .getVersionCode()) {
                        LogUtil.i("versionupdate", "版本号不同 ,提示用户升级 ");
                        Message message = new Message();
                        // The prompt goes through UpdateUtil's own handler, not this presenter's.
                        message.what = updateManager.UPDATA_CLIENT;
                        message.obj = updateManager.getVersionName() + "." + info.getVersionCode();
                        updateManager.handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                LogUtil.i("versionupdate", e.toString());
                e.printStackTrace();
            }
        }).start();
    }


    // 更新对话框
    public void showUpdataDialog(String showcode) {
        // Uses the description from the most recently stored info.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本升级(" + showcode + ")");
        builder.setMessage(info.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null) {
                    Toast.makeText(context, "当前无网络，请连接后重试", Toast.LENGTH_LONG).show();
                } else {
                    // Type 1 is ConnectivityManager.TYPE_WIFI and starts the download at once.
                    // Type 0 is TYPE_MOBILE and asks first. Other network types do nothing.
                    int netype = ni.getType();
                    if (netype == ConnectivityManager.TYPE_WIFI) {
                        downLoadApk();
                    } else if (netype == ConnectivityManager.TYPE_MOBILE) {
                        downselect();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updatedialog.dismiss();
            }
        });
        updatedialog = builder.create();
        updatedialog.show();
    }

    /**
     * Asks for confirmation before downloading over mobile data.
     */
    protected void downselect() {
        // 带按钮的对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您当前使用的是数据流量，是否继续下载？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                downLoadApk();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                netdialog.dismiss();
            }
        });

        netdialog = builder.create();
        netdialog.show();
    }

    /**
     * The progress dialog is shown before the worker starts so getFileFromServer can set its max
     * and progress. Any exception, including a signature mismatch, is reported as DOWN_ERROR
     * through the handler.
     */
    protected void downLoadApk() {
        // 启动新线程下载软件
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(info.getAppUrl(), pd);
                    sleep(3000);
                    // The downloaded package is installed only if its package name and signing
                    // certificates match this app.
                    if (!isSignedAsThisApp(file)) {
                        throw new SecurityException("Package signature does not match");
                    }
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns false for a null file, an unreadable archive, a different package name, or missing
     * signatures.
     */
    private boolean isSignedAsThisApp(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The comparison uses sets, so the order of certificates is ignored but the full set
            // must be equal.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //    安装apk
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.i("UpdateUtil", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, "www.gcplus.union.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    //    进入到服务器下载更新
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength() returns -1 when the server sends no length.
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // The directory is created if absent.
            File file = new File(Environment.getExternalStorageDirectory() + "/MyDownLoad/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is always the same, so each download overwrites the previous one.
            File files = new File(Environment.getExternalStorageDirectory() + "/MyDownLoad/jxt.apk");
            FileOutputStream fos = new FileOutputStream(files);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Progress is reported in bytes received, e.g. after three full 1024-byte reads it
                    // is 3072.
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
            }
            return files;
        } else {
            // A null result makes the signature check fail, so an unmounted card ends as
            // DOWN_ERROR.
            return null;
        }
    }

    @Override
    public void loginJp() {
        // Login is attempted only for a non-empty empid. The result is only logged.
        String userid = UserManage.getInstance().getUserInfo(context).getEmpid();

        if (!TextUtils.isEmpty(userid)) {
            JMessageClient.login(userid, "<JMESSAGE_PASSWORD>", new RequestCallback<List<DeviceInfo>>() {
                @Override
                public void gotResult(int status, String desc, List<DeviceInfo> deviceInfos) {

                    if (status == 0) {
                        LogUtil.i("MainActivity", " 登录成功" + userid);
                    } else {
                        LogUtil.i("MainActivity", " 登录失败" + userid);
                    }
                }
            });
        }


        getAllstu();

    }


    /**
     * The first row holds the request tag and URL; the following rows are parameter name/value
     * pairs. The result is delivered to this presenter's handler.
     */
    public void getAllstu() {
        String[][] array = {
                {"12", "http://dev-server.example:8083/springmvc2_war_exploded/students/getAll"},
                {"id", "1"}
        };
        Request_View task = new Request_View(context, 0, handler);
        RequestControl.getInstance().task_Excute(task, array);
    }

    @Override
    public UpdataInfo updataApp() {
        return null;
    }
}
