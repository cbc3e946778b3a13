/*
 * Hosts a page in an X5 WebView tab and connects it to native features: lazy loading of the page's
 * stored URL, JavaScript callbacks, file upload and file download. Visibility changes call
 * lazyLoad, which loads the URL once per view creation and replays a deferred getMessageApp()
 * refresh. A page-started download keeps its URL in publicurl and first passes a
 * storage-permission check. It then gets a file name from the URL or the server's
 * Content-Disposition header, downloads the file to external storage with a progress dialog and
 * opens it with a type-specific intent. Uploads go through PicSelActivity and come back in
 * onActivityResult through mUploadFile.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

/**
 * Tab fragment whose WebView content is keyed as "four" in WebUtil; it also answers list clicks,
 * pager events and permission results.
 */
@SuppressLint("ValidFragment")
public class Last_PRFragment extends WebFragment implements
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Number of granted entries in the latest storage-permission result; a download resumes only
     * when it equals the result length.
     */
    int grantedCount = 0;
    /**
     * Request code that ties requestPermissions in the download listener to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Upload callback held between openFileChooser and onActivityResult; it is cleared after a
     * value is delivered.
     */
    protected ValueCallback<Uri> mUploadFile;
    protected DownloadAsynTask downloadAsynTask;
    protected NetConnAsynTask netConnAsynTask;
    /**
     * URL of the latest download request, shared by the download listener, the permission result
     * and netConnCallBack, which have no other way to reach it.
     */
    private String publicurl=null;
    public static final int MSG_SET_ALIAS = 1001;
    /**
     * Pending refresh flag: set when a refresh arrives while it can't run at once, and consumed by
     * the next visible lazyLoad.
     */
    boolean isRefersh=false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.i("second:UserVisibleHint="+isVisibleToUser);
        // Visibility is recorded before lazyLoad, because lazyLoad only acts when isUIVisible is
        // true.
        if(isVisibleToUser){
            isUIVisible=true;
            lazyLoad();
        }else{
            isUIVisible=false;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height= NotchScreenTool.getMoreHeight(getContext());
        LinearLayout.LayoutParams lp=new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
    }

    @Override
    public void isRefersh(int issh) {
        // A value of 1 refreshes the message list in the page at once; any other value defers it
        // until the tab is next shown.
        if(issh==1){
            L.i("无刷新 消息列表");
            ov.loadUrl("javascript:getMessageApp()");
        }else{
            isRefersh=true;
        }
    }

    @Override
    public void lazyLoad() {
        // Loads only when the tab is visible and the view is fresh. Clearing isViewCreated
        // afterwards means later visibility changes don't reload the page.
        if (isUIVisible && isViewCreated) {
            if (currentUrl=="") {//首先判断 当前url存在不存在
                currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "four");//获取当前页面的记录
            }
            loadurl(ov, currentUrl);
            isViewCreated = false;
        }
        // Replays a refresh deferred by isRefersh(int) through the page's getMessageApp()
        // function.
        if (isUIVisible&&isRefersh) {
            isRefersh=false;
            L.i("无刷新 消息列表");
            ov.loadUrl("javascript:getMessageApp()");
        }
        // Reset so that each load or refresh needs a new visibility signal.
        isUIVisible = false;
    }

    @Override
    public void isLogin() {
        super.isLogin();
        // Marks the view as fresh and clears the URL, so the next lazyLoad reads the stored URL
        // for "four" again instead of reusing the old one.
        isViewCreated = true;
        currentUrl="";
        if (getUserVisibleHint()) {
            lazyLoad();
        }

    }

    @Override
    public void reLoad() {
        // Takes the URL through the application context, which does not depend on the fragment
        // being attached.
        if(currentUrl=="") {
            currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "four");//获取当前页面的记录
        }
        loadurl(ov,currentUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts Umeng page tracking; onPause ends it with the same page name.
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
        // Stores the WebView's state in the same bundle as the fragment's state.
        ov.saveState(outState);

    }

    public void ReLoadUrl() {
        if (ov != null) {
            // Unlike reLoad, this always rereads the stored URL, even when currentUrl is already
            // set.
            currentUrl = WebUtil.getInstance().getCurrentUrl(getContext(), "four");//获取当前页面的记录
            loadurl(ov, currentUrl);
        } else {
            if (AppConfig.ISDEBUG) {
                LogUtil.i(TAG, "ReloadUsl: ov is null");
            }
        }
        L.i("four:reload");
    }

    @Override
    public void setWebView() {
        // Exposes this fragment to page scripts as WindowOpenView, so methods marked
        // @JavascriptInterface, such as call and CloseView, can be called from JavaScript.
        ov.addJavascriptInterface(this, "WindowOpenView");
        ov.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                builder.setCancelable(false);
                builder.setIcon(R.mipmap.ic_launcher);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                jsResult.confirm();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            // The chooser overloads with extra arguments all pass into the single-argument
            // version, so every form stores the callback the same way.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String s, String s1) {
                this.openFileChooser(uploadFile);//上传回调
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String s) {
                this.openFileChooser(uploadFile);//上传回调
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadFile = uploadFile;
                Intent it = new Intent(getActivity(), PicSelActivity.class);
                // Request code 1 is what onActivityResult uses to route the picker's result back
                // to mUploadFile.
                startActivityForResult(it, 1);
            }

        });
        ov.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Stored before the permission check, because a permission request ends this call
                // and onRequestPermissionsResult resumes with this URL.
                publicurl=url;
                try {
                    List<String> lstPermissionsNeeded = new ArrayList<String>();
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        lstPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        lstPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // While any storage permission is missing, only the request is made; the
                    // download continues in onRequestPermissionsResult.
                    if (!lstPermissionsNeeded.isEmpty()) {
                        requestPermissions(lstPermissionsNeeded.toArray(new String[lstPermissionsNeeded.size()]), REQUEST_EXTERNAL_STORAGE);

                    } else {

                        String filename = "";
                        if (url.indexOf("?") > 0) {
                            filename = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"));
                        } else {

                            filename = FileUtil.getFileName(url);
                        }

                        //文件名存在时下载
                        if (!"".equals(filename)) {
                            executeDownload(url, filename);
                        } else {
                            // With no name in the URL, the server's headers are fetched, and
                            // netConnCallBack takes the name from Content-Disposition.
                            netConnAsynTask = new NetConnAsynTask(url, new netConnCallBack());
                            netConnAsynTask.execute();
                        }
                    }
                } catch (Exception e) {
                    // Any exception during these steps is shown to the user as a long toast, not
                    // thrown.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void call(String number){

        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        startActivity(intent);
    }
    protected class netConnCallBack implements NetConnAsynTask.NetConnCallBack {

        @Override
        public void DoInPre() {

        }

        @Override
        public void Doing(int readHave, int readTotal) {

        }

        @Override
        public void DoInFinish(Map<String, List<String>> headers) {
            String filename = "";
            if (headers != null) {
                String disposition = "Content-Disposition";
                if (headers.get(disposition) != null) {
                    for (String dis : headers.get(disposition)) {
                        System.out.println(dis);
                        // The greedy ".*" makes the match use the last "filename=" in the value,
                        // and the group stops at a quote or the end. Example: `attachment;
                        // filename="Report.PDF"` becomes "report.pdf", because the value is
                        // lowercased first.
                        Pattern pattern = Pattern.compile(".*filename=\"?([^\"]*)");
                        Matcher matcher = pattern.matcher(dis.toLowerCase());
                        if (matcher.find()) {
                            filename = matcher.group(1);
                            break;
                        }
                    }


                    if ("".equals(filename)) {
                        Toast.makeText(getActivity(), "文件名称或格式信息获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
                        return;

                    } else {
                        // Downloads from publicurl, the URL saved by the download listener, since
                        // the header callback only receives headers.
                        executeDownload(publicurl, filename);
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "已取消本次操作或服务器通信错误", Toast.LENGTH_SHORT).show();
                return;
            }

        }
    }


    public void executeDownload(String uri, String strFileLocalName) {

        // The name is URL-decoded and then cut after its last '/' or '\\'. Example: "docs%2Fa.pdf"
        // decodes to "docs/a.pdf" and is saved as "a.pdf".
        String strFileName = localFileName(Uri.decode(strFileLocalName));
        //下载到卡的路径放在哪里？
        String fileSavePath = Environment.getExternalStorageDirectory() + "/MyDownLoad/";
        downloadAsynTask = new DownloadAsynTask(getActivity(), uri, fileSavePath, strFileName, new downloadCallBack());
        downloadAsynTask.execute();

    }

    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        // Takes whichever separator comes last; when there is neither, cut is -1 and the whole
        // name is kept.
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return cut >= 0 ? name.substring(cut + 1) : name;
    }

    protected class downloadCallBack implements DownloadAsynTask.DownloadCallBack {

        @Override
        public void DoInPre() {
            // The cancel button cancels the task and closes the view. The earlier
            // setCancelable(true) is overridden by setCancelable(false), so back or an outside
            // touch can't dismiss the dialog.
            dialog = new ProgressDialog(getActivity());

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
        public void Doing(int readHave, int readTotal) {
            LogUtil.i("输出", "Doing..." + readHave);
            dialog.setMessage("加载进度...");
            // Float division gives the fraction done. Example: 512 of 2048 bytes is 0.25, which
            // sets progress to 25. With readTotal 0 the result is NaN or Infinity, and the int
            // cast gives 0 or Integer.MAX_VALUE.
            float percent = (float) readHave / readTotal;
            dialog.setProgress((int) (percent * 100));
        }

        @Override
        public void DoInFinish(String strResult) {//strResult下载后的文件路径
            dialog.dismiss();
            // A null or empty result only dismisses the dialog. A "cancel" result reports the
            // cancellation; any other value is taken as the saved file's path.
            if (strResult != null && strResult != "") {
                if (strResult == "cancel") {
                    Toast.makeText(getActivity(), "已取消下载", Toast.LENGTH_SHORT).show();
                    CloseView();
                } else {
                    Intent intent = getOpenFileIntent(strResult);
                    if (intent != null) {
                        try {
                            // The view closes only after a viewer app starts; when none is found,
                            // a toast is shown and the view stays open.
                            startActivity(intent);
                            CloseView();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "请安装打开文件的应用程序，建议安装Documents To Go办公(文件已自动下载并放至\\DownLoad目录)。", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        }
    }

    //打开文件
    public Intent getOpenFileIntent(String filepath) {
        // Suffix lists are checked in a fixed order and the first match picks the intent, so a
        // suffix found in two lists gets the earlier type. A missing file or an unknown suffix
        // shows a toast and returns null.
        Intent intent = new Intent();
        File file = new File(filepath);
        if (file != null && file.isFile()) {
            if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingText))) {
                intent = OpenFiles.getTextFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingPdf))) {
                intent = OpenFiles.getPdfFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingWord))) {
                intent = OpenFiles.getWordFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingExcel))) {
                intent = OpenFiles.getExcelFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingPPT))) {
                intent = OpenFiles.getPPTFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingWebText))) {
                intent = OpenFiles.getHtmlFileIntent(file);
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingImage))) {
                intent = OpenFiles.getImageFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingPackage))) {
                intent = OpenFiles.getApkFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingAudio))) {
                intent = OpenFiles.getAudioFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingVideo))) {
                intent = OpenFiles.getVideoFileIntent(file, getActivity());
            } else if (OpenFiles.checkEndsWithInStringArray(filepath, getResources().getStringArray(R.array.fileEndingWPS))) {
                intent = OpenFiles.getWPSFileIntent(file, getActivity());
            } else {
                Toast.makeText(getActivity(), "无法打开，请安装相应的软件！", Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            Toast.makeText(getActivity(), "对不起，SD卡不存在或文件不存在！请检查是否手机联接电脑导致SD卡不可用。", Toast.LENGTH_LONG).show();
            return null;
        }
        return intent;
    }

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

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes, or empty results such as an interrupted request, are
        // ignored.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            grantedCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    Toast.makeText(getActivity(), permission + "权限被拒绝,设置后重试", Toast.LENGTH_SHORT).show();
                } else
                    grantedCount = grantedCount + 1;
            }
            // Runs only when every requested permission was granted. Example: two requested with
            // one denied gives 1 of 2, so no download starts and the user must start it again. The
            // name steps repeat those in onDownloadStart for publicurl.
            if (grantedCount == grantResults.length) {//全部通过
                String filename = "";
                if (publicurl.indexOf("?") > 0) {
                    // 文件名取"?"前最后一个"/"与"?"之间的部分
                    filename = publicurl.substring(publicurl.lastIndexOf("/", publicurl.indexOf("?")) + 1, publicurl.indexOf("?"));
                } else {
                    filename = FileUtil.getFileName(publicurl);
                }

                //文件名存在时下载
                if (!"".equals(filename)) {
                    executeDownload(publicurl, filename);
                } else {
                    netConnAsynTask = new NetConnAsynTask(publicurl, new netConnCallBack());
                    netConnAsynTask.execute();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        L.i("four:==========resultCode="+resultCode+",requestCode:"+requestCode);
        // Only the first picked path is passed to the page, as a FileProvider content URI. Null is
        // passed when nothing was picked, which releases the WebView's pending chooser.
        if (requestCode == 1) {//表单上传文件：选中的文件交给网页，未选时交 null
            ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY);
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(paths == null || paths.isEmpty() ? null : FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider", new File(paths.get(0))));
                // Cleared so that a later picker result can't reach a callback that has already
                // been answered.
                mUploadFile = null;
            }
        } else if (resultCode == 1) {
            loadurl(ov, currentUrl);//刷新界面
            mainSyActivity.ReLoadUrl();
        }else {
            mainSyActivity.ReLoadUrl();
        }
    }
    @Override
    public void showMsg() {
        super.showMsg();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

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
}
