/*
 * Drives a web-view tab for the "third" page. It loads that page's URL once the tab is both
 * visible and ready, and gives page scripts a JavaScript bridge. It answers file-input requests by
 * offering the camera or the photo album. It downloads linked files and opens them with a matching
 * app. A download's URL is kept in publicurl so that the storage-permission callback and the
 * header lookup can resume it. Only one page file chooser is pending at a time, held in
 * valueCallbackM. ImageName carries the camera file name from the photo button to
 * onActivityResult. setWebView must run on the web view before any of the page hooks work.
 */
package www.gcplus.union.com.app.frament;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.gcplus.union.R;
import www.gcplus.union.com.app.alterview.MyPopupWindow;
import www.gcplus.union.com.app.appstart.AppConfig;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.main.DownloadAsynTask;
import www.gcplus.union.com.app.main.NetConnAsynTask;
import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.mip.OpenFiles;
import www.gcplus.union.com.app.syutil.WebUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;

public class Third_PRFragment extends WebFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, ActivityCompat.OnRequestPermissionsResultCallback{
    public static final int MSG_SET_ALIAS = 1001;
    private static final String TAG="Third_PRFragment";
    /**
     * Request code for the storage permission request made by the download listener;
     * onRequestPermissionsResult only acts on this code. call also passes it, but through the host
     * activity.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Reset on each matching permission result and then counts grants; the download resumes only
     * when it equals the number of results.
     */
    int grantedPermissionCount = 0;
    /**
     * URL of the most recent download the page started. It is null until the first one and is read
     * again after a permission grant and by netConnCallBack.
     */
    private String publicurl = null;
    protected DownloadAsynTask downloadAsynTask;
    protected NetConnAsynTask netConnAsynTask;
    /**
     * These request codes are what onActivityResult switches on to tell album, camera and other
     * results apart.
     */
    final int PHOTO_ALBUM = 102;// 相册选择照片标志  
    final int PHOTO_CAMERA = 103;// 相机取照片标志  
    final int ZOOM_PICTURE = 104;// 裁剪照片标志 
    /**
     * Holds a slash, the fourteen-digit time stamp and ".jpg". It is appended straight to the
     * external storage path, both when the camera starts and when its result comes back.
     */
    private String ImageName;//照相的图片名称
    /**
     * Built once on the first showPop and reused for every later chooser.
     */
    MyPopupWindow myPopWindow=null;
    /**
     * The page's pending file-chooser callback. Every path completes it with a result or null and
     * then clears it, so the web view can open a chooser again.
     */
    public  ValueCallback<Uri[]> valueCallbackM;

    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint triggers lazyLoad, which still waits until isViewCreated is also set.
        L.i("third:UserVisibleHint1="+isVisibleToUser);
        // 可见的
        if(isVisibleToUser){
            isUIVisible = true;
            lazyLoad();
        }else{// 不可见的
            isUIVisible = false;
        }
    }

    public void isLogin(){
        super.isLogin();
        // Marks the view as ready. The flag stays true after this load, so a later visible hint
        // loads the page once more through lazyLoad.
        isViewCreated = true;
        currentUrl = WebUtil.getInstance().getCurrentUrl
                (DemoApplication.getInstance().getApplicationContext(), "third");
        if(ov!=null) {
            loadurl(ov, currentUrl);
        }
    }

    public  void lazyLoad(){

        // 视图已经创建完成,可见,加载数据
        if (isUIVisible && isViewCreated) {
            if (currentUrl == "") {
                currentUrl = WebUtil.getInstance().getCurrentUrl
                        (DemoApplication.getInstance().getApplicationContext(), "third");
            }
            loadurl(ov,currentUrl);
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    public void onResume() {
        super.onResume();
        // Starts the analytics page timer; onPause ends it under the same name.
        MobclickAgent.onPageStart("MainScreen");
        // Re-runs the page's own data loader each time the tab resumes.
        dataload();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the web view's history with the fragment state so it can be restored.
        ov.saveState(outState);
    }

    public void ReLoadUrl(){
        if(ov!=null){
            // Always refreshes currentUrl from WebUtil, unlike reLoad, which only fills it when
            // empty.
            currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "third");
            loadurl(ov,currentUrl);
        }else {
            if(AppConfig.ISDEBUG)
                LogUtil.i(TAG,"ReloadUsl: ov is null");
        }
        L.i("three:reload");
    }

    /**
     * Local time to the second, in "yyyyMMddHHmmss" form. Two photos taken within the same second
     * therefore get the same name.
     */
    public static String getStringToday() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    //处理单个文件的上传>=5.0
    public void showPop(ValueCallback<Uri[]> uploadMsg){
        // The popup and its click handler are made once. The handler reads the fields at click
        // time, so it always serves the callback stored most recently.
        if(myPopWindow==null) {
            myPopWindow = new MyPopupWindow(this, new View.OnClickListener() {

                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_take_photo://相机
                            // Kept in the field because onActivityResult must find the same file
                            // after the camera app returns.
                            ImageName = "/" + getStringToday() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file=new File(Environment.getExternalStorageDirectory(), ImageName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //大于7.0使用此方法
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "www.gcplus.union.fileprovider", file));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            // The camera writes to that file, and the result arrives in
                            // onActivityResult under PHOTO_CAMERA.
                            startActivityForResult(intent, PHOTO_CAMERA);
                            break;
                        case R.id.btn_pick_photo:// 相册
                            Intent getAlbum = new Intent();
                            getAlbum.setAction(Intent.ACTION_PICK);
                            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // The picked image's content URI comes back as the result intent's
                            // data under PHOTO_ALBUM.
                            startActivityForResult(getAlbum, PHOTO_ALBUM);
                            break;
                        case R.id.btn_cancel:
                            if(valueCallbackM!=null){
                                L.i("点击取消按钮，valueCallbackM为空");
                                // Passing null ends the page's request with no file, so its file
                                // input can be used again.
                                valueCallbackM.onReceiveValue(null);
                                valueCallbackM = null;
                            }
                            if (myPopWindow != null) {
                                myPopWindow.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // A chooser still pending from an earlier request gets null before the new one replaces
        // it, so no page request is left waiting.
        if(this.valueCallbackM!=null) {
            L.d("showPop时valueCallback不为空：valueCallback=null");
            this.valueCallbackM.onReceiveValue(null);
            this.valueCallbackM = null;
        }
        this.valueCallbackM=uploadMsg;
        // The popup is shown over the web view; the page is now waiting until a button, a result
        // or setValueCall completes the callback.
        myPopWindow.show(getActivity(), ov);
    }

    public  void setWebView(){
        // Exposes this fragment to page scripts as "WindowOpenView"; only the @JavascriptInterface
        // methods (dataload and CloseView) can be called.
        ov.addJavascriptInterface(this,"WindowOpenView");
        ov.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                showPop(valueCallback);
                return true;
            }
        });
        ov.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // 动态申请权限
                publicurl = url;
                try{
                        List<String> permissions=new ArrayList<String>();
                        int permission_read = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if(permission_read != PackageManager.PERMISSION_GRANTED){
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        int permission_write = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(permission_write != PackageManager.PERMISSION_GRANTED){
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // Missing storage permissions are requested through the fragment, so the
                        // answer arrives in onRequestPermissionsResult, which repeats the
                        // file-name step below.
                        if(!permissions.isEmpty()){
                            requestPermissions(permissions.toArray(new String[permissions.size()]),REQUEST_EXTERNAL_STORAGE);
                        }else{

                            String filename="";
                            if(url.indexOf("?")>0){
                                int index=url.lastIndexOf("/", url.indexOf("?"));
                                int end=url.indexOf("?");
                                filename=url.substring(index + 1,end);
                            }else{
                                filename = FileUtil.getFileName(url);
                            }
                            LogUtil.w("filename==",filename);
                            // With no usable name in the URL, NetConnAsynTask is run; its callback
                            // gets a header map, and netConnCallBack reads the name from
                            // Content-Disposition.
                            if(!"".equals(filename)){
                                executeDownload(url,filename);
                            }else{
                                netConnAsynTask = new NetConnAsynTask(url,new netConnCallBack());
                                netConnAsynTask.execute();
                            }

                        }

                }catch (Exception e){
                    // Any failure while checking permissions or starting a task is only shown as a
                    // toast with the exception text.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }
            }});
    }


    private void call(String TelPhone)
    {
        // ACTION_DIAL opens the dialer with the number filled in. The flag lets it start as a new
        // task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TelPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // The request goes through the host activity, and the dialer starts right after
            // whatever the answer.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_EXTERNAL_STORAGE);
        }

        startActivity(intent);
    }


    public void setValueCall(){
        // The same cleanup as the popup's cancel button: close the popup and end any pending
        // chooser with null.
        if (myPopWindow != null) {
            myPopWindow.dismiss();
        }
        if (valueCallbackM != null) {
            valueCallbackM.onReceiveValue(null);
            valueCallbackM = null;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {

    }

    public void clearCookies(Context context) {
        // CookieSyncManager.getInstance throws unless createInstance ran first. sync pushes the
        // removal to storage.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
    //前段页面自动加载
    @JavascriptInterface
    public void dataload(){

        // Also callable from page scripts. Those calls arrive off the UI thread, so the load is
        // posted to the web view's own thread. The page is expected to define a global dataload
        // function.
        LogUtil.w("dataload==",currentUrl);
        if(ov != null){
            ov.post(new Runnable() {
                public void run() {
                    ov.loadUrl("javascript: dataload()");
                }
            });
        }
    }
    //--------------------------------------------------打开文件---------------------

    protected class netConnCallBack implements NetConnAsynTask.NetConnCallBack{

        public void DoInPre(){


        }
        /**
         * A null header map is reported as cancelled or failed. A missing Content-Disposition
         * header ends silently, with no toast.
         */
        public void DoInFinish(Map<String, List<String>> infos){
            String filename = "";
            if(null != infos){
                List<String> dispositionList =  infos.get("Content-Disposition");
                if(dispositionList !=null){
                Iterator<String> it = dispositionList.iterator();
                while (it.hasNext()){
                    String dispositionStr = it.next();
                    System.out.println(dispositionStr);
                    // The header is lower-cased before matching, so the saved name is lower-case
                    // too: `attachment; filename="Report.PDF"` gives "report.pdf".
                    dispositionStr = dispositionStr.toLowerCase();
                    // The greedy ".*" makes the last "filename=" in a value win. The first header
                    // value that matches is used.
                    String regEx = ".*filename=\"?([^\"]*)";
                    Pattern p=Pattern.compile(regEx);
                    Matcher m=p.matcher(dispositionStr);
                    if(m.find()){
                        filename = m.group(1);
                        break;
                    }
                }
                if("".equals(filename)){
                    Toast.makeText(getActivity(), "文件名称或格式信息获取失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }else{
                      // Uses publicurl, the URL that started this lookup, unless another download
                      // began in the meantime.
                      executeDownload(publicurl,filename);
                }
              }
            }else{
                Toast.makeText(getActivity(), "已取消本次操作或服务器通信错误", Toast.LENGTH_SHORT).show();
            }
        }
        public void Doing(int count,int total){

        }
    }

    public void executeDownload(String downUrl,String filename){
        // The name is percent-decoded and cut to its last path segment, so "a%2Fb.pdf" becomes
        // "a/b.pdf" and then "b.pdf". The file lands directly inside MyDownLoad.
        String decodeFilename = new File(Uri.decode(filename)).getName();
        String downloadPath = Environment.getExternalStorageDirectory()+"/MyDownLoad/";
        // Kept in a field so the dialog's cancel button can stop this task.
        downloadAsynTask = new DownloadAsynTask(getActivity(),downUrl,downloadPath,decodeFilename,new downloadCallBack());
        downloadAsynTask.execute();
    }

    protected class downloadCallBack implements DownloadAsynTask.DownloadCallBack{

        public void DoInPre(){
            // The dialog is the inherited field that Doing and DoInFinish update later.
            dialog = new ProgressDialog(getActivity());
            // Cancelling interrupts the task and then hands off through CloseView.
            dialog.setButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    downloadAsynTask.cancel(true);
                    CloseView();
                }
            });
            dialog.setCancelable(true);
            dialog.setTitle("正在加载...");
            dialog.setMessage("正在加载文件...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为水平进度条
            // This later call wins, so the back key does not dismiss the dialog and only the
            // button stops the download.
            dialog.setCancelable(false);// 设置进度条是否可以按退回键取消
            dialog.show();
        }
        public void Doing(int count,int total){
            LogUtil.i("输出", "Doing..."+count);
            dialog.setMessage("加载进度...");
            // Computed in float to avoid integer division: 512 of 2048 gives 25. With total 0 the
            // value is NaN (0) or Infinity (Integer.MAX_VALUE) after the cast.
            dialog.setProgress((int) (((float) count / total) * 100));//能获取一个异步的进度
        }
        public void DoInFinish(String result){
            dialog.dismiss();
            // result is the saved file's path or "cancel". A null or empty result only closes the
            // dialog.
            if(result != null && result != ""){
                if(result == "cancel"){
                    Toast.makeText(getActivity(), "已取消下载", Toast.LENGTH_SHORT).show();
                    CloseView();
                }else{
                    // A null intent means getOpenFileIntent has already shown its own toast.
                    Intent intent = getOpenFileIntent(result);
                    if (intent != null) {
                        try {
                            startActivity(intent);
                            CloseView();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "请安装打开文件的应用程序，"
                                    + "建议安装Documents To Go"
                                    + "办公(文件已自动下载并放至\\DownLoad目录)。", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }

    //处理文件
    public Intent getOpenFileIntent(String filePath){
        // Goes through the extension lists from resources in a fixed order, from text through WPS,
        // and the first group that matches decides the intent. A missing file, or no match, gives
        // a toast and null.
        Intent openFileIntent=new Intent();

        File file = new File(filePath);
        if (file == null || !file.isFile()) {
            Toast.makeText(getActivity(),"对不起，SD卡不存在或文件不存在！请检查是否手机联接电脑导致SD卡不可用。", Toast.LENGTH_LONG).show();
            return null;
        }
        if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingText))){
            openFileIntent = OpenFiles.getTextFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPdf))){
            openFileIntent = OpenFiles.getPdfFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWord))){
            openFileIntent = OpenFiles.getWordFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingExcel))){
            openFileIntent = OpenFiles.getExcelFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPPT))){
            openFileIntent = OpenFiles.getPPTFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWebText))){
            openFileIntent = OpenFiles.getHtmlFileIntent(file);
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingImage))){
            openFileIntent = OpenFiles.getImageFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingPackage))){
            openFileIntent = OpenFiles.getApkFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingAudio))){
            openFileIntent = OpenFiles.getAudioFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingVideo))){
            openFileIntent = OpenFiles.getVideoFileIntent(file,getActivity());
        }
        else if(OpenFiles.checkEndsWithInStringArray(filePath, getResources().getStringArray(R.array.fileEndingWPS))){
            openFileIntent = OpenFiles.getWPSFileIntent(file,getActivity());
        }
        else {
            Toast.makeText(getActivity(),"无法打开，请安装相应的软件！", Toast.LENGTH_LONG).show();
            return null;
        }
        return openFileIntent;
    }

    @JavascriptInterface
    public void CloseView(){
        // Acts only by sending an empty message (what = 2) to the inherited handler, so it works
        // the same from the JavaScript bridge and from the download callbacks.
        System.out.println("CloseView");
        handler.sendEmptyMessage(2);
    }

    public void onDestroy() {
        super.onDestroy();

    }

    //-------------------------------------------------权限回调---------------------
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes and empty result arrays (an interrupted request) are ignored.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            grantedPermissionCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                // Each denial names its permission in a toast; the download continues only if
                // every result was a grant.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[i];
                    Toast.makeText(getActivity(), permission + "权限被拒绝,设置后重试", Toast.LENGTH_SHORT).show();
                } else {
                    grantedPermissionCount++;
                }
            }
            if (grantedPermissionCount == grantResults.length) {
                String filename = "";
                // Same file-name rule as the download listener, applied to the saved publicurl.
                if (publicurl.indexOf("?") > 0) {
                    int index = publicurl.lastIndexOf("/", publicurl.indexOf("?"));
                    int end = publicurl.indexOf("?");
                    filename = publicurl.substring(index + 1, end);
                } else {
                    filename = FileUtil.getFileName(publicurl);
                }
                if (!"".equals(filename)) {
                    executeDownload(publicurl, filename);
                } else {
                    netConnAsynTask = new NetConnAsynTask(publicurl, new netConnCallBack());
                    netConnAsynTask.execute();
                }
            }
        }
    }

    //--------------------------------------------------------------------图片上传处理-----------
    public void openPhoto(Intent intent,int requestCode){
        // The requestCode chosen by the caller decides which branch of onActivityResult handles
        // the result.
        startActivityForResult(intent,requestCode);
    } 
    
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("Third_PRFragment：onActivityResult");
        // Whatever happens, a pending chooser ends up with the chosen URIs or null and is then
        // cleared.
        Uri[] results = null;
        switch (requestCode) {  
            case PHOTO_ALBUM:// 相册  
                if (resultCode == Activity.RESULT_OK) {  
                    Uri uri = null;
                    if (data != null && resultCode == Activity.RESULT_OK)
                        uri = data.getData();
                    results = new Uri[]{uri};
                     if (valueCallbackM != null){
                        valueCallbackM.onReceiveValue(results);
                        valueCallbackM = null;
                         // "Success" here only means a pending callback received the URI; with no
                         // callback the failure toast is shown.
                         Toast.makeText(mainSyActivity,"相册上传头像成功!", Toast.LENGTH_SHORT).show();
                }else{
                         Toast.makeText(mainSyActivity,"相册上传头像失败，请重试!",Toast.LENGTH_SHORT).show();
                     }
                    if (myPopWindow != null && myPopWindow.isShowing()) {
                        myPopWindow.dismiss();
                    }
                } else {
                    // A cancelled album pick still completes the callback with null so the page is
                    // not left waiting.
                    if (valueCallbackM != null) {
                        valueCallbackM.onReceiveValue(null);
                        valueCallbackM = null;
                    }
                    if (myPopWindow != null) {
                        myPopWindow.dismiss();
                    }
                }
                break;
            case PHOTO_CAMERA:// 照相机  
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the photo back from the path built from ImageName. insertImage then
                    // copies the bitmap into the media store and returns a content URI string for
                    // the page.
                    Bitmap bit = FileUtil.getimage(new File(Environment.getExternalStorageDirectory() + ImageName).getPath());
                    String uri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                            bit, null, null);
                    results = new Uri[]{Uri.parse(uri)};
                    if (valueCallbackM != null){
                        valueCallbackM.onReceiveValue(results);
                        valueCallbackM = null;
                        Toast.makeText(mainSyActivity,"拍照上传图片成功!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mainSyActivity,"拍照上传图片失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    if (myPopWindow != null){
                        myPopWindow.dismiss();
                    }
                } else {
                    // A cancelled camera shot ends the chooser the same way as a cancelled album
                    // pick.
                    if (valueCallbackM != null){
                        valueCallbackM.onReceiveValue(null);
                        valueCallbackM = null;
                    }
                    if (myPopWindow != null)
                        myPopWindow.dismiss();
                }
                break;
            case 0:
            case RetValue_WF:
                // Codes 1 and 2 both reload the third page's current URL; 3 passes to the activity
                // through unBindPlatform.
                if (resultCode == 2) {
                    currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "third");
                    loadurl(ov, currentUrl);
                }else if(resultCode == 1){
                    currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "third");
                    loadurl(ov, currentUrl);
                }
                else if(resultCode == 3)
                    unBindPlatform();
                break;
            default:  
                break;  
        }  
    } 

    public Bitmap stringToBitmap(String path){
        FileInputStream stream;
        try {
            stream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            // Closed only after decoding, because decodeStream reads the stream to its end.
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    public void unBindPlatform() {

        // Passes the unbind straight to the host activity's update method.
        mainSyActivity.updateSecoundUrl();
    }

    /**
     * The pager callbacks do nothing here; page changes reach this tab through setUserVisibleHint.
     */
    public void onPageScrollStateChanged(int state) {
    }  
  
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }  
  
    public void onPageSelected(int position) {
    }  

    public void reLoad(){

        // Unlike ReLoadUrl, an existing currentUrl is kept; the lookup happens only when the field
        // is empty.
        if(currentUrl == ""){
            currentUrl = WebUtil.getInstance().getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "third");
        }
        loadurl(ov,currentUrl);

    }

}
