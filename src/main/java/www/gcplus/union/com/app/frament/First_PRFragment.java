/*
 * Hosts the first tab's web page and turns its file events into native actions. Visibility changes
 * drive lazyLoad, which loads the stored "first" URL once both the view and the tab are ready. A
 * download from the page stores its URL in publicurl and asks for storage permissions if needed.
 * It then takes a file name from the URL, or fetches headers through NetConnAsynTask to read one
 * from Content-Disposition. Both paths end in executeDownload, whose progress and completion are
 * handled by downloadCallBack, which opens the saved file through getOpenFileIntent. Page file
 * inputs open PicSelActivity, and the chosen file is handed back in onActivityResult.
 */
package www.gcplus.union.com.app.frament;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.View;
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
import www.gcplus.union.com.app.alterview.AlertView;
import www.gcplus.union.com.app.appstart.AppConfig;
import www.gcplus.union.com.app.main.DownloadAsynTask;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.main.NetConnAsynTask;
import www.gcplus.union.com.app.main.PicSelActivity;
import www.gcplus.union.com.app.mip.OpenFiles;
import www.gcplus.union.com.app.syutil.WebUtil;
import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;

/**
 * 第一界面类
 **/
public class First_PRFragment extends WebFragment implements
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final int REQUEST_EXTERNAL_STORAGE = 1; // 申请权限的请求码

    /**
     * Number of granted entries in the latest storage permission result; reset to zero on each
     * result before counting.
     */
    int grantedPermissionCount = 0;
    /**
     * URL of the latest download the page started; the permission result and header callbacks
     * resume the download with it, so a newer download replaces it.
     */
    private String publicurl = null;
    protected DownloadAsynTask downloadAsynTask;
    /**
     * Pending callback from a page file input; set in openFileChooser, answered and cleared in
     * onActivityResult.
     */
    protected ValueCallback<Uri> mUploadFile;
    /**
     * Header lookup task, used only when no file name can be read from the download URL.
     */
    protected NetConnAsynTask netConnAsynTask;

    public static First_PRFragment newInstance(MainActivity activity) {
        First_PRFragment fragment = new First_PRFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存webview状态
        ov.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics times the screen only while this fragment
        // is resumed.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both flags must be true for lazyLoad to load; the visible flag is cleared on hide so a
        // hidden tab never loads.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void lazyLoad() {
        // Loads at most once per ready state: after loading, both flags are cleared, so later
        // visibility changes load nothing until the flags are set again.
        if (isViewCreated && isUIVisible) {
            if (currentUrl == "") {
                currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "first");
            }

            loadurl(ov, currentUrl);
            //数据加载完毕,恢复标记,防止重复加载
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void reLoad() {
        // Unlike ReLoadUrl, keeps the current URL and only asks WebUtil for the stored "first" URL
        // in this empty-string check.
        if (currentUrl == "") {
            currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "first");
        }
        L.i("first:reload");
        loadurl(ov, currentUrl);
    }

    @Override
    public void setWebView() {

        // Exposes this fragment to page scripts under the name WindowOpenView.
        ov.addJavascriptInterface(this, "WindowOpenView");

        ov.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Replaces the default alert with an AlertView; returning true tells the web view
                // that the alert was handled.
                final AlertView dialog = new AlertView("提示", message, null, new String[]{"确定"}, null, view.getContext(), AlertView.Style.Alert, null).setCancelable(true);
                dialog.show();
                // While the alert is showing, Back on the web view closes it and consumes the key;
                // otherwise the key passes through.
                view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });
                // Confirms at once, so the page script continues without waiting for the user to
                // close the dialog.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // The openFileChooser overloads carry no @Override; the web view finds them by
            // signature, and every variant ignores the type hints and funnels into the
            // one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadFile = uploadFile;
                // Set the intent to pick up images on the file system
                Intent intent = new Intent(getActivity(), PicSelActivity.class);
                // Request code 1 is matched in onActivityResult, which delivers the picked file to
                // mUploadFile.
                startActivityForResult(intent, 1);
            }
        });
        ov.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 检测权限是否被授权
                publicurl = url;
                try {

                    List<String> permissionsList = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (!permissionsList.isEmpty()) { //说明权限没有被允许
                        String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                        // Requests through the fragment, so the answer arrives in this fragment's
                        // onRequestPermissionsResult, which repeats the name lookup below.
                        requestPermissions(permissions, REQUEST_EXTERNAL_STORAGE); //申请权限
                    } else {
                        //已经拥有权限，开始下载
                        String filename = "";
                        if (url.indexOf("?") > 0) {
                            filename = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"));
                        } else {
                            filename = FileUtil.getFileName(url);
                        }

                        LogUtil.w("filename==", filename);
                        // An empty name means the URL does not reveal one, so the response headers
                        // are fetched and read in netConnCallBack.
                        if (!"".equals(filename)) {
                            executeDownload(url, filename);
                        } else {
                            netConnAsynTask = new NetConnAsynTask(url,new netConnCallBack());
                            netConnAsynTask.execute();
                        }
                    }

                } catch (Exception ex) {
                    // Any failure in the permission check or name lookup is shown to the user as
                    // the exception text.
                    Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    private void call(String tel) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(dialIntent);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        }

        startActivity(dialIntent);
    }

    public void executeDownload(String downloadUrl, String fileName) {
        // Decodes percent escapes and then keeps only the last path segment, so "docs%2Fa.pdf"
        // becomes "a.pdf" and a name of ".." becomes empty.
        fileName = baseName(Uri.decode(fileName));
        if ("".equals(fileName)) {
            Toast.makeText(getActivity(), "文件名称或格式信息获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Files go to a MyDownLoad folder under external storage; downloadCallBack reports
        // progress and opens the result.
        String path = Environment.getExternalStorageDirectory() + "/MyDownLoad/";//保存路径
        downloadAsynTask = new DownloadAsynTask(getActivity(), downloadUrl, path, fileName, new downloadCallBack());
        downloadAsynTask.execute();
    }

    /**
     * Returns the final path segment of name, or "" for null, ".", or "..": "../x.txt" gives
     * "x.txt", "a/" gives "a".
     */
    private static String baseName(String name) {
        if (name == null) {
            return "";
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Picks an opener by file extension, testing the resource extension lists in this fixed order;
     * the first list that matches wins. Returns null, after a toast, when the path is not an
     * existing file or no list matches.
     */
    public Intent getOpenFileIntent(String filePath) {

        Intent intent = null;
        File file = new File(filePath);
        if (file != null && file.isFile()) {
            if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingText))) {
                intent = OpenFiles.getTextFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPdf))) {
                intent = OpenFiles.getPdfFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWord))) {
                intent = OpenFiles.getWordFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingExcel))) {
                intent = OpenFiles.getExcelFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPPT))) {
                intent = OpenFiles.getPPTFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWebText))) {
                intent = OpenFiles.getHtmlFileIntent(file);
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingImage))) {
                intent = OpenFiles.getImageFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPackage))) {
                intent = OpenFiles.getApkFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingAudio))) {
                intent = OpenFiles.getAudioFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingVideo))) {
                intent = OpenFiles.getVideoFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWPS))) {
                intent = OpenFiles.getWPSFileIntent(file, getActivity());
            } else {
                Toast.makeText(getActivity(), "无法打开，请安装相应的软件！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "对不起，SD卡不存在或文件不存在！请检查是否手机联接电脑导致SD卡不可用。", Toast.LENGTH_LONG).show();
        }
        return intent;
    }

    public void ReLoadUrl() {
        if (ov != null) {
            // Always fetches the stored "first" URL again, discarding whatever page is current.
            currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "first");
            loadurl(ov, currentUrl);
        } else {
            if (AppConfig.ISDEBUG)
                LogUtil.i(TAG, "ReloadUsl: ov is null");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty results, as when the prompt is interrupted, and other request codes are ignored.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {

            grantedPermissionCount = 0;
            // Each denied permission gets its own toast; the download continues only if every
            // entry was granted.
            for (int i = 0; i < grantResults.length; i++) {//循环判断权限有没有被拒绝
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String per = permissions[i];
                    Toast.makeText(getActivity(), per + "权限被拒绝,设置后重试", Toast.LENGTH_SHORT).show();

                } else {
                    grantedPermissionCount++;
                }
            }
            if (grantedPermissionCount == grantResults.length) {
                //全部都允许
                String filename = "";
                // Same name lookup as in onDownloadStart, applied to the saved publicurl.
                if (publicurl.indexOf("?") > 0) {
                    int start = publicurl.lastIndexOf("/", publicurl.indexOf("?")) + 1;
                    int end = publicurl.indexOf("?");
                    filename = publicurl.substring(start, end);
                } else {
                    filename = FileUtil.getFileName(publicurl);
                }

                if (!"".equals(filename)) {
                    executeDownload(publicurl, filename);
                } else {
                    netConnAsynTask = new NetConnAsynTask(publicurl,new netConnCallBack());
                    netConnAsynTask.execute();
                }

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("firstfragment:resultCode=" + resultCode + "requestCode:" + requestCode);
        // A missing intent or an empty pick delivers null, ending the page's pending file input;
        // only the first picked path is returned, as a FileProvider content URI under the package
        // name plus ".fileprovider".
        if (requestCode == 1 && mUploadFile != null) { // 表单上传文件：交回选中的文件，取消时交回 null
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY);
            mUploadFile.onReceiveValue(paths == null || paths.isEmpty() ? null
                    : FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(paths.get(0))));
            // Cleared so a later result with code 1 cannot reach a callback that was already
            // answered.
            mUploadFile = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    //异步任务的回调
    protected class downloadCallBack implements DownloadAsynTask.DownloadCallBack {

        @Override
        public void DoInPre() {
            // Builds the horizontal progress dialog; its Cancel button stops the download task and
            // calls CloseView.
            dialog = new ProgressDialog(getActivity());
            dialog.setButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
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
            dialog.setMessage("加载进度...");
            // Progress is a percentage of total: 50 of 200 units gives 25.
            dialog.setProgress((int) ((float) count / total * 100.0F));
        }

        @Override
        public void DoInFinish(String result) {
            dialog.dismiss();
            // A null or empty result ends quietly after the dialog closes; "cancel" shows a toast
            // and closes the view.
            if (result == null || result == "") {
                return;
            } else if (result == "cancel") {
                Toast.makeText(getActivity(), "已取消下载", Toast.LENGTH_SHORT).show();
                CloseView();
                return;
            }
            // 打开已下载的文件
            Intent intent = getOpenFileIntent(result);
            if (intent != null) {
                try {
                    startActivity(intent);
                    CloseView();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "请安装打开文件的应用程序，建议安装Documents To Go办公(文件已自动下载并放至\\DownLoad目录)。", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    protected class netConnCallBack implements NetConnAsynTask.NetConnCallBack {

        @Override
        public void DoInPre() {

        }

        @Override
        public void Doing(int count, int total) {

        }

        /**
         * Reads the download name from the Content-Disposition header, trying each value until one
         * contains filename=.
         */
        @Override
        public void DoInFinish(Map<String, List<String>> headsMap) {
            String filename = "";
            if (headsMap != null) {
                List<String> disposition = headsMap.get("Content-Disposition");
                if (disposition != null) {
                    for (String s : disposition) {
                        System.out.println(s);
                        Pattern pattern = Pattern.compile(".*filename=\"?([^\"]*)");
                        // Matching runs on the lowercased header, so the name comes back
                        // lowercase: attachment; filename="Report.PDF" gives report.pdf. The
                        // capture stops at the next quote.
                        Matcher matcher = pattern.matcher(s.toLowerCase());
                        if (matcher.find()) {
                            filename = matcher.group(1);
                            break;
                        }
                    }
                }
                // Without a name the download does not start, since executeDownload needs one to
                // build the save path.
                if ("".equals(filename)) {
                    Toast.makeText(getActivity(), "文件名称或格式信息获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    return;
                }

                executeDownload(publicurl, filename);
            } else {
                Toast.makeText(getActivity(), "已取消本次操作或服务器通信错误", Toast.LENGTH_SHORT).show();
                return;
            }

        }
    }
}
