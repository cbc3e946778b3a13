/*
 * Hosts the "second" web page in a WebView fragment and adds native features the page can use:
 * alerts, file upload, phone dialing and file downloads. Loading is lazy: visibility, view
 * creation and login flags decide when lazyLoad fetches the URL from WebUtil and loads it, or only
 * asks the page to refresh its message list. A download goes through a chain of steps: the storage
 * permission check, then the file-name lookup from the URL or the response headers, then
 * DownloadAsynTask, and finally an intent that opens the saved file. The shared publicurl field
 * carries the URL across the asynchronous permission and header-lookup steps.
 */
package www.gcplus.union.com.app.frament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.gcplus.union.R;
import www.gcplus.union.com.app.alterview.MsgPopupWindow;
import www.gcplus.union.com.app.appstart.AppConfig;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.main.DownloadAsynTask;
import www.gcplus.union.com.app.main.NetConnAsynTask;
import www.gcplus.union.com.app.main.PicSelActivity;
import www.gcplus.union.com.app.mip.OpenFiles;
import www.gcplus.union.com.app.syutil.NotchScreenTool;
import www.gcplus.union.com.app.syutil.WebUtil;
import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;

@SuppressLint("ValidFragment")
public class Second_PRFragment extends WebFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult to
     * resume a pending download.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Pending callback from the page's file chooser; set in openFileChooser, answered once and
     * cleared in onActivityResult.
     */
    protected ValueCallback<Uri> mUploadFile;
    /**
     * Task that fetches response headers when no file name can be taken from the download URL.
     */
    protected NetConnAsynTask netConnAsynTask;

    /**
     * Current download task; kept in a field so the progress dialog's cancel button can stop it.
     */
    protected DownloadAsynTask downloadAsynTask;

    // 最近一次下载请求的地址
    private String publicurl = null;


    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        L.i("second:UserVisibleHint=" + isVisibleToUser);
        // Each visible event tries lazyLoad; hiding only clears the flag, so nothing loads while
        // the tab is off screen.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        NotchScreenTool.getMoreHeight(getContext());
    }

    //请求重制视图
    @Override
    public void isRefersh(int model) {
        // Mode 1 refreshes the message list in the page right away through its JS function; any
        // other mode defers the refresh until the fragment is next shown.
        if (model == 1) {
            L.i("无刷新 消息列表");
            ov.loadUrl("javascript:getMessageApp()");
        } else
            isRefersh = true;
    }

    boolean isRefersh = false;

    @Override
    public void lazyLoad() {

        // The full page load runs only while both flags are set, and isViewCreated is then
        // cleared, so the URL is loaded once per view creation or login rather than on every show.
        if (isUIVisible && isViewCreated) {

            if (currentUrl == "") {
                currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "second");
            }
            this.loadurl(ov, currentUrl);
            isViewCreated = false;
        }

        // A deferred refresh from isRefersh is done here as a light JS call instead of a reload,
        // and the flag is cleared so it runs once.
        if (isUIVisible && isRefersh) {
            isRefersh = false;
            L.i("无刷新 消息列表");
            ov.loadUrl("javascript:getMessageApp()");
        }
        // Cleared at the end so each visibility event drives at most one pass; the next
        // setUserVisibleHint(true) sets it again.
        isUIVisible = false;
    }

    @Override
    public void isLogin() {
        super.isLogin();
        // Marking the view as fresh and blanking currentUrl makes the next lazyLoad fetch the URL
        // again for the new session and reload the page.
        this.isViewCreated = true;
        this.currentUrl = "";
        if (this.getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void reLoad() {
        // Unlike ReLoadUrl, this keeps the current URL and only asks WebUtil for one when it is
        // blank; the application context is used so it works even when the fragment has no
        // context.
        if (currentUrl == "") {
            currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "second");
        }
        L.i("second:reload");
        this.loadurl(ov, currentUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired under the same name in onResume and onPause.
        MobclickAgent.onPageStart("MainScreen");
        dataload();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's history and state go into the same bundle as the fragment's.
        ov.saveState(outState);

    }

    /**
     * Always fetches a fresh URL from WebUtil, unlike reLoad, and does nothing but log when the
     * WebView has not been created.
     */
    public void ReLoadUrl() {
        if (ov != null) {
            currentUrl = WebUtil.getInstance().getCurrentUrl(this.getContext(), "second");
            this.loadurl(ov, currentUrl);
        } else {
            if (AppConfig.ISDEBUG)
                LogUtil.i(TAG, "ReloadUsl: ov is null");
        }
    }

    @Override
    public void setWebView() {
        // Exposes this fragment to page script as WindowOpenView; only the methods marked
        // @JavascriptInterface (call and CloseView) can be called from the page.
        ov.addJavascriptInterface(this, "WindowOpenView");
        ov.setWebChromeClient(new WebChromeClient() {
            //更改webview alert 样式
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setCancelable(false);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.create().show();
                // The result is confirmed as soon as the dialog is shown, so the page's alert()
                // returns at once without waiting for the OK button.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }


            // Every openFileChooser variant ignores the accept type and capture hints and ends in
            // the one-argument form.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                this.openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                //回调此变量
                mUploadFile = valueCallback;


                Intent intent = new Intent(getActivity(), PicSelActivity.class);
                // Request code 1 makes onActivityResult hand the picked file back to mUploadFile.
                startActivityForResult(intent, 1);
            }


        });


        ov.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String
                    s1, String contentDisposition, String s3, long l) {
                // Stored before the permission check so onRequestPermissionsResult and the header
                // callback can go on with the same URL after their asynchronous steps.
                publicurl = url;
                try {
                    List<String> permissionList = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // When any storage permission is missing, the request is made and this handler
                    // ends; the download resumes in onRequestPermissionsResult.
                    if (!permissionList.isEmpty()) {
                        //未授权
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_EXTERNAL_STORAGE);
                    } else {
                        //已授权
                        String fileName = "";
                        if (url.indexOf("?") > 0) {
                            int start = url.lastIndexOf("/", url.indexOf("?")) + 1;
                            int end = url.indexOf("?");
                            fileName = url.substring(start, end);
                        } else {
                            fileName = FileUtil.getFileName(url);
                        }

                        if (!"".equals(fileName)) {
                            //调用下载方法
                            executeDownload(url, fileName);
                        } else {
                            // With no usable name, the headers are fetched first and
                            // netConnCallBack reads the name from Content-Disposition.
                            netConnAsynTask = new NetConnAsynTask(url,
                                    new netConnCallBack());
                            netConnAsynTask.execute();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this path is shown to the user as the exception text instead
                    // of being thrown to the WebView.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Reachable from page script as WindowOpenView.call. It opens the dialer with the number
     * filled in rather than placing the call.
     */
    @JavascriptInterface
    public void call(String phoneNumber) {
        //跳转到拨号界面，同时传递电话号码
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starts the dialer as a new task.
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(dialIntent);
    }

    protected class netConnCallBack implements NetConnAsynTask.NetConnCallBack {
        @Override
        public void DoInPre() {

        }

        @Override
        public void Doing(int progress, int totle) {
        }

        @Override
        public void DoInFinish(Map<String, List<String>> result) {
            // Stays empty unless a Content-Disposition value matches; an empty name stops the
            // download with a message.
            String filename = "";

            if (result != null) {
                List<String> contentDispositionList = result.get("Content-Disposition");
                if (contentDispositionList != null) {
                    for (String x : contentDispositionList) {
                        System.out.println(x);
                        // Matched against the lowercased header, so the saved name is lowercase.
                        // For example attachment; filename="Report.PDF" gives "report.pdf", and
                        // the first matching header value wins.
                        Pattern r = Pattern.compile(".*filename=\"?([^\"]*)");
                        Matcher m = r.matcher(x.toLowerCase());
                        if (m.find()) {
                            filename = m.group(1);
                            break;
                        }

                    }
                }
                if ("".equals(filename)) {
                    Toast.makeText(getActivity(), "文件名称或格式信息获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    return;
                }

                //调用下载方法
                executeDownload(publicurl, filename);


            } else {
                // A null header map means the lookup was cancelled or failed to reach the server.
                Toast.makeText(getActivity(), "已取消本次操作或服务器通信错误", Toast.LENGTH_SHORT).show();
            }


        }

    }


    /**
     * Drives the progress dialog for DownloadAsynTask and opens the file once it is saved.
     */
    protected class downloadCallBack implements DownloadAsynTask.DownloadCallBack {

        @Override
        public void DoInPre() {
            dialog = new ProgressDialog(getActivity());
            // Cancel stops the task with interrupt and closes the view through CloseView.
            dialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    downloadAsynTask.cancel(true);
                    CloseView();
                }
            });
            dialog.setCancelable(true);
            dialog.setTitle("正在加载...");
            dialog.setMessage("正在加载文件...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);

            dialog.show();
        }

        @Override
        public void Doing(int count, int total) {
            LogUtil.i("输出", "Doing..." + count);
            //设置进度
            dialog.setMessage("加载进度...");
            // Percent of the total. With count 50 and total 200 this gives 0.25 * 100 = 25; the
            // float cast keeps the integer division from rounding down to 0.
            dialog.setProgress((int) ((count / (float) total) * 100));


        }

        @Override
        public void DoInFinish(final String result) {

            // The dialog is dismissed on every outcome before the result is examined.
            dialog.dismiss();

            // A null or empty result ends quietly with no message.
            if (result == null || result == "") {
                return;
            }
            if (result == "cancel") {
                Toast.makeText(getActivity(), "已取消下载", Toast.LENGTH_SHORT).show();
                CloseView();
            } else {
                //跳转
                Intent intent = getOpenFileIntent(result);
                if (intent != null) {
                    try {
                        // The view is closed only after a viewer has started; if no app can handle
                        // the intent, the file stays in the download folder and a hint is shown.
                        startActivity(intent);
                        CloseView();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "请安装打开文件的应用程序，建议安装Documents To Go办公(文件已自动下载并放至\\DownLoad目录)。", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    public void executeDownload(String url, String fileName) {
        // The name is URL-decoded before baseName strips any directory parts, so an encoded name
        // such as "..%2Fa.pdf" still ends up as "a.pdf" inside the download folder.
        String decodedFileName = baseName(Uri.decode(fileName));
        // Every download goes to the MyDownLoad folder at the root of external storage.
        String path = Environment.getExternalStorageDirectory() + "/MyDownLoad/";
        //以上为设置下载目录
        downloadAsynTask = new DownloadAsynTask(getActivity(),
                url,
                path,
                decodedFileName, new downloadCallBack());
        downloadAsynTask.execute();
    }

    /**
     * Keeps only the text after the last '/' or '\'. For example "a/b\c.txt" gives "c.txt". A bare
     * "." or ".." gives "", and null is passed through as null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }


    /**
     * Returns null, after a toast, when the path is not an existing regular file or its ending is
     * in none of the resource lists.
     */
    public Intent getOpenFileIntent(String filePath) {
        Intent openFileIntent = null;
        File file = new File(filePath);
        if (file == null || !file.isFile()) {
            Toast.makeText(getActivity(), "对不起，SD卡不存在或文件不存在！请检查是否手机联接电脑导致SD卡不可用。",
                    Toast.LENGTH_LONG).show();
            return openFileIntent;
        }

        // The ending lists are checked in this fixed order and the first match decides the viewer,
        // so an ending listed in two arrays goes to the earlier type.
        if (OpenFiles.checkEndsWithInStringArray(filePath, getResources()
                .getStringArray(R.array.fileEndingText))) {
            openFileIntent = OpenFiles.getTextFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingPdf))) {
            openFileIntent = OpenFiles.getPdfFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingWord))) {
            openFileIntent = OpenFiles.getWordFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingExcel))) {
            openFileIntent = OpenFiles.getExcelFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingPPT))) {
            openFileIntent = OpenFiles.getPPTFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingWebText))) {
            // The HTML viewer intent is the only one built without the activity.
            openFileIntent = OpenFiles.getHtmlFileIntent(file);
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingImage))) {
            openFileIntent = OpenFiles.getImageFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingPackage))) {
            openFileIntent = OpenFiles.getApkFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingAudio))) {
            openFileIntent = OpenFiles.getAudioFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingVideo))) {
            openFileIntent = OpenFiles.getVideoFileIntent(file, getActivity());
        } else if (OpenFiles.checkEndsWithInStringArray(filePath,
                getResources().getStringArray(R.array.fileEndingWPS))) {
            openFileIntent = OpenFiles.getWPSFileIntent(file, getActivity());
        } else {
            Toast.makeText(getActivity(), "无法打开，请安装相应的软件！", Toast.LENGTH_LONG).show();
        }
        return openFileIntent;
    }


    /**
     * Reachable from page script and from the download callbacks. It only posts message code 2 to
     * the inherited handler, so the work runs on that handler's thread and not on the caller's.
     */
    @Override
    @JavascriptInterface
    public void CloseView() {
        System.out.println("WindowOpenView");
        handler.sendEmptyMessage(2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Count of granted entries in the latest storage permission result; it is reset each time a
     * result arrives.
     */
    int grantedCount = 0;

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    grantedCount = 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        // Each denied permission gets its own toast naming it, and the download
                        // only goes ahead when every entry was granted.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            String permission = permissions[i];
                            Toast.makeText(getActivity(), permission + "权限被拒绝,设置后重试",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            grantedCount++;
                        }

                    }
                    // Repeats the naming logic from onDownloadStart on the saved publicurl, since
                    // the original callback has already returned.
                    if (grantedCount == grantResults.length) {
                        //表示申请的权限都已允许,可执行请求逻辑,否则提示
                        String fileName = "";
                        if (publicurl.indexOf("?") > 0) {
                            int start = publicurl.lastIndexOf("/", publicurl.indexOf("?")) + 1;
                            int end = publicurl.indexOf("?");
                            fileName = publicurl.substring(start, end);
                        } else {
                            fileName = FileUtil.getFileName(publicurl);
                        }
                        //启动下载
                        if (!"".equals(fileName)) {
                            //调用下载方法
                            executeDownload(publicurl, fileName);
                        } else {
                            netConnAsynTask = new NetConnAsynTask(publicurl,
                                    new netConnCallBack());
                            netConnAsynTask.execute();
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        L.i("secound:==========resultCode=" + resultCode + ",requestCode:" + requestCode);
        // A cancelled picker or an empty list sends null, which lets the page's chooser finish.
        // Only the first picked path is sent, wrapped as a content URI through the app's
        // "<package>.fileprovider" authority.
        if (requestCode == 1 && mUploadFile != null) { // 表单上传文件：交回选中的文件，取消时交回 null
            ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY);
            mUploadFile.onReceiveValue(paths == null || paths.isEmpty() ? null
                    : FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(paths.get(0))));
            // Cleared so the same callback is never answered twice.
            mUploadFile = null;
        }

        // Result code 1 from a child activity reloads both this page and the host activity's page.
        if (resultCode == 1) {
            this.loadurl(ov, currentUrl);
            mainSyActivity.ReLoadUrl();
        }
    }

    @Override
    public void showMsg() {
        super.showMsg();
        // The message popup is anchored to the WebView.
        MsgPopupWindow.showPop(this, ov);
    }

}
