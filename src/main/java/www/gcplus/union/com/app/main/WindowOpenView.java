/*
 * Shows one web page in an X5WebView inside its own activity and connects that page to native
 * screens, files and account data. onCreate measures the status bar height. setUpViewAndData reads
 * the page address from the "ServerUrl" intent extra, and init wires up the WebView clients, the
 * download listener and the JavaScript bridges. Links are routed by markers in the URL: AOPEN
 * opens a new instance of this activity, MCLOSE goes back or closes, tel: dials, and other hosts
 * go to the system browser. Results from child activities come back through onActivityResult and
 * are passed to the page through upload callbacks or javascript: URLs. The isError, isSuccess and
 * isShow flags are shared by the page callbacks and the network observer, and decide when the
 * error overlay is shown or removed.
 */
package www.gcplus.union.com.app.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

import www.gcplus.union.R;
import www.gcplus.union.com.app.alterview.AlertView;
import www.gcplus.union.com.app.alterview.Loading;
import www.gcplus.union.com.app.base.BaseActivity;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.breceiver.NetWorkStateReceiver;
import www.gcplus.union.com.app.entity.LocalUserInfo;
import www.gcplus.union.com.app.entity.NetworkType;
import www.gcplus.union.com.app.frament.First_PRFragment;
import www.gcplus.union.com.app.frament.Third_PRFragment;
import www.gcplus.union.com.app.frament.WebFileLocaRequest;
import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.mip.OpenFiles;
import www.gcplus.union.com.app.mip.OpenWorkHelper;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.observer.NetStateChangeObserver;
import www.gcplus.union.com.app.syutil.NotchScreenTool;
import www.gcplus.union.com.app.syutil.StatusBar;
import www.gcplus.union.com.app.util.ACache;
import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.NetUtils;
import www.gcplus.union.com.app.util.ShareData;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.X5WebView;

/**
 * Registers with NetWorkStateReceiver while resumed, so it can show the error page or reload as
 * connectivity changes; CustomAdapt lets the AutoSize library scale this screen's layout.
 */
@SuppressLint("JavascriptInterface")
public class WindowOpenView extends BaseActivity  implements ActivityCompat.OnRequestPermissionsResultCallback, NetStateChangeObserver,
		CustomAdapt {
	private Loading loading;
	/**
	 * Request code for the system image picker started from onShowFileChooser;
	 * onActivityResultAboveL only reacts to this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 10;
	/**
	 * Request code checked twice in onActivityResult: once in the else-if chain, and again
	 * afterwards for a content Uri that is resolved to a file path.
	 */
	protected static final int REQUEST_UPLOAD_FILE_CODE = 12343 ;  //请求上传文件
	protected Context context;
	/**
	 * Passed to setResult when the back key, MCLOSE or mback() runs out of history. The JS bridge
	 * changes it: projectChange sets 1, PRBindPlatform sets 3, PrLogout sets 2.
	 */
	int result = 0 ; //初始是登陆状态 若登录页面点击左上角返回键  返回值为2
	/**
	 * Starts empty; setUpViewAndData and onResume fill it from the intent. It stays fixed to the
	 * starting address and is never updated to later pages.
	 */
	protected String currentUrl = "";
	protected ProgressDialog dialog;
	public X5WebView ov;
	protected NetConnAsynTask netConnAsynTask;
	protected DownloadAsynTask downloadAsynTask;
	protected RelativeLayout title_bar;
	protected ImageButton title_left_img_btn;
	private ACache mCache; // 缓存在内存卡中 的对象
	/**
	 * Set together with mUploadMessage by the single-argument openFileChooser and completed in the
	 * requestCode 1 branch of onActivityResult.
	 */
	protected ValueCallback<Uri> mUploadFile;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Set together with mUploadCallbackAboveL in onShowFileChooser; only the
	 * REQUEST_UPLOAD_FILE_CODE branch reads it.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Request code for a child WindowOpenView that picks workflow performers. Its result is
	 * forwarded to the page's WFSetUser.
	 */
	protected final int RetValue_WF = 100;

	/**
	 * Created in init on the main thread. Message 1 dismisses the loading indicator and message 3
	 * reloads currentUrl.
	 */
	Handler handler;
	/**
	 * Reset and recounted on each storage permission result. A download resumes only when it
	 * equals the number of results.
	 */
	int grantedCount = 0;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static final int REQUEST_CALL_PHONE = 2;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// ov is created in init during onCreate, so it exists whenever this runs. The WebView's
		// back/forward history is written into the same bundle.
		ov.saveState(outState);
	}

	/**
	 * Builds an openable-content picker limited to image MIME types, like openImageChooserActivity
	 * but without the chooser wrapper.
	 */
	protected Intent createCameraIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		return i;
	}

	@SuppressLint("NewApi")
	protected void setUpViewAndData() {
		// Order matters here. The layout must be set before any findViewById. currentUrl must be
		// known before init, because init decides bridge registration from its host. The page load
		// comes last, after the clients are attached.
		context = this;
		setContentView(R.layout.openview_new);
		if (currentUrl == "") {
			currentUrl = getCurrentUrl();
		}
		// The placeholder view is sized to statuH, which onCreate computes before calling this
		// method, so the page starts below the status bar or notch.
		TextView statusBar = findViewById(R.id.fake_statusbar_view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,statuH);
		statusBar.setLayoutParams(layoutParams);
		mCache = ACache.get(this);
		init();
		loadurl(ov, currentUrl);
	}

	/**
	 * Stays 0 until onCreate measures either the notch height or the normal status bar height.
	 */
	int statuH = 0; //状态栏默认高度为 0
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Notched screens use the notch tool's extra height instead of the plain status bar
		// height.
		if(NotchScreenTool.isNotch(this)){
			statuH = NotchScreenTool.getMoreHeight(this);
		}else{
			statuH = StatusBar.getStatusBarHeight(this);
		}
		loading = new Loading(this);
		L.i("新打开的网页activity导航栏高：" + statuH + "dp, 水滴屏幕高：" + statuH);
		setUpViewAndData();
	}


	@Override
	protected void onResume() {
		// The receiver and observer are registered on each resume and removed in onPause, so
		// network callbacks only arrive while the screen is in front.
		super.onResume();
		NetWorkStateReceiver.registerReceiver(this);
		NetWorkStateReceiver.registerObserver(this);
		if (currentUrl == "") {
			currentUrl = getCurrentUrl();
		}
		String s1 = "MWFCenterUser.aspx"; //个人中心页 onresume事件重新加载页面
		// Each marker is checked on its own, so a URL with several markers triggers each matching
		// reload. "MWFCenterUser.aspx" and "ARELOAD" force a full page reload; "JSRELOAD" instead
		// calls the page's own datareload() function.
		if(currentUrl.indexOf(s1) > -1){
			String reload = "javascript: window.location.reload(true);";
			ov.loadUrl(reload);
		}
		String key = "ARELOAD";
		if(currentUrl.indexOf(key) > -1){  //onResume 方法重新加载当前界面
			L.i("WindowOpenView","reload:"+currentUrl);
			String reload = "javascript: window.location.reload(true);";
			ov.loadUrl(reload);
		}
		String js = "JSRELOAD";
		if(currentUrl.indexOf(js) > -1){
			ov.loadUrl("javascript: datareload();");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetWorkStateReceiver.unregisterObserver(this);
		NetWorkStateReceiver.unregisterReceiver(this);
	}

	protected String GetUrl(){
		 return ov.getUrl();
    }

	@Override
	protected void onDestroy() {
		// Pending handler messages are removed so a queued message 3 cannot try to reload into a
		// destroyed WebView.
		super.onDestroy();
		if(loading!=null) {
			loading.dismiss();
		}
		if(dialog!=null) {
			dialog.dismiss();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/* * 执行初始化
	 */
	@SuppressLint("WrongConstant")
	public void init() {
		// Sets up the whole WebView: its handler, settings, the bridges, the page client that
		// handles loading, errors and link routing, the chrome client that handles alerts and file
		// choosers, and the download listener. It is called once from setUpViewAndData, after
		// setContentView.
		title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Each message is skipped if the main thread has been interrupted.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
						case 1:
							if(loading!=null) {
								loading.dismiss();
							}
							break;
						case 3:
							L.i("load网页");
							if(ov!=null){
								loadurl(ov, currentUrl);
							}
							break;
						default:
							break;
					}
				}
				super.handleMessage(msg);
			}
		};

		ov = (X5WebView) findViewById(R.id.openview);
		WebSettings settings = ov.getSettings();
		// JavaScript must be enabled for the bridges and for the javascript: URLs this class
		// loads.
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);
		// 增加js调用方法（只给本应用服务器上的网页）
		if (isOwnPage(currentUrl)) {
			// Registration is decided once, from the starting URL's host. Navigating elsewhere
			// later does not remove the bridges. The activity is exposed as "WindowOpenView" and
			// the inner JsInterface as "app".
			ov.addJavascriptInterface(this, "WindowOpenView");
			ov.addJavascriptInterface(new JsInterface(this), "app");
		}
		
 		ov.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ov.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The indicator is shown only if it is not already visible; message 1 hides it
				// when loading ends or fails.
				if (null != loading && !loading.isShowing()) {
					loading.show();
				}
				L.d("onPageStarted ");
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("onPageFinished "+ view.getProgress());
                // Finish callbacks below 100 percent are ignored. At 100 the indicator is
                // dismissed. If no error was flagged during this load, the page counts as loaded
                // and the overlay is removed. isError is then reset for the next load. Example: a
                // failed .html request sets isError through showErrorPage, so the overlay stays
                // for this load.
                if (view.getProgress() == 100) {
					handler.sendEmptyMessage(1);
					if(!isError) {
						isSuccess = true;
						hideErrorPage();
					}
					isError = false;
                }
			}
 
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
				handler.sendEmptyMessage(1);
				String url = request.getUrl().toString();
				// The check uses only the text after the last slash, query included.
				// ".../index.html?x=1" gives "index.html?x=1", which contains ".htm" and shows the
				// error page. A failed "logo.png" only dismisses the indicator.
				String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
				L.d("onReceivedError "+fileName);
				boolean blocked = (fileName.toLowerCase().contains(".htm") || fileName.toLowerCase().contains(".html")||
				fileName.toLowerCase().contains(".jsp"));
				if(blocked) {
					System.out.println("ext="+fileName);
					showErrorPage(1);
				}

			}

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Asks WebFileLocaRequest for a locally stored copy of the URL. A non-null
                // response is served instead of fetching it from the network.
                L.d("urlhaha==", url);
				WebFileLocaRequest imgRequest= new WebFileLocaRequest();
				WebResourceResponse response = imgRequest.getLocalResponse(WindowOpenView.this,url);
				if(response!=null){
					return response;
				}
				return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Returning null lets the WebView fetch normally. Main-frame requests, favicon,
                // .jpg, .js, .png and paths ending in "/" all return null; only other subresources
                // go to the superclass.
                if (!request.isForMainFrame()) {
                    if (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith(".jpg")
							||request.getUrl().getPath().endsWith(".js")||request.getUrl().getPath().endsWith(".png")) {
						return null;
                    } else if (request.getUrl().getPath().endsWith("/")) {
						return null;
                    }else {
						return super.shouldInterceptRequest(view, request);
					}
                }
                return null;
            }

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				// Failed favicon, image or script subresources are only logged. Any other status
				// other than 200, including main-frame 404 or 500, shows the error page with code
				// 1.
				int code = errorResponse.getStatusCode();
				L.i(view.getUrl() + "网页加载状态码：" + code);
				if(!request.isForMainFrame() && (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith(".jpg")
						||request.getUrl().getPath().endsWith(".js")||request.getUrl().getPath().endsWith(".png"))) {
					L.e("favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
				}else if (code != HttpURLConnection.HTTP_OK) {
					showErrorPage(1);
				}
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The order of checks decides the route. AOPEN wins over MCLOSE, so a URL
				// containing both opens a new screen. Leaving the starting host for another host
				// goes to an external app. Everything else is loaded here through loadurl, so the
				// SHOWHEAD flag is updated. Every path returns true, so the WebView never
				// navigates by itself.
				L.d("currentUrl==", url);
				if (url.indexOf("AOPEN") >= 0) {
					L.i("新地址" + url);
					OpenView(url);
					return true;
				} else if (url.indexOf("MCLOSE") >= 0) {
					if (ov.canGoBack()) {
						ov.goBack();
					} else {
						WindowOpenView.this.setResult(result);
						WindowOpenView.this.finish();
					}
				}else if (url.startsWith("tel:")){    //拨打电话
					// Keeps everything after the first colon, so "tel:10086" dials "10086".
					String phoneNumber=url.substring(url.indexOf(":") + 1,url.length());  //截取号码部分
					call(phoneNumber);   //调用拨打电话方法
					return true;
				}else if (isOwnPage(currentUrl) && !isOwnPage(url)) {   //外部网页交给系统浏览器，不带本地接口
					try {
						// If no installed app can handle the address, the exception is swallowed
						// and the link does nothing.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开该地址的应用
					}
				}else {
					loadurl(view, url);
				}
				return true;
			}
		});

		ov.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(final WebView view, String url, String message, JsResult result) {
				// Uses the app's own dialog instead of the WebView's. The back key on the WebView
				// first closes this dialog. The JsResult is confirmed at once, so page script
				// continues without waiting for the user to tap OK.
				final AlertView dialog = new AlertView("提示",message,null,new String[]{"确定"},null,view.getContext(),
					AlertView.Style.Alert, null).setCancelable(true);
				dialog.show();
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
				//不要忘记调用
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Both fields hold the same callback. Returning true means this activity must
				// eventually call onReceiveValue; onActivityResultAboveL does this, with null if
				// the user cancels.
				mUploadCallbackAboveL = filePathCallback;
				mUploadMessageForAndroid5 = filePathCallback ;
				openImageChooserActivity();

				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// The two- and three-argument variants ignore the accept type and capture hints
				// and use the single-argument chooser.
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

            //表单上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Launches the custom PicSelActivity with request code 1. onActivityResult
                // compresses the first chosen image before handing it back to the page.
                mUploadFile =  uploadMsg ;
                mUploadMessage = uploadMsg;
				Intent i = new Intent(context, PicSelActivity.class); //自定义的图片选择器
                startActivityForResult(i, 1);
            }

		});
		ov.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype, long contentLength) {
				// Kept so onRequestPermissionsResult can resume this download after the user
				// grants storage access.
				publicurl = url;
					try{
						List<String> permissionsList = new ArrayList<> ();
						if (ContextCompat.checkSelfPermission( WindowOpenView.this, Manifest.permission.READ_EXTERNAL_STORAGE ) !=
								PackageManager.PERMISSION_GRANTED) {
							permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
						}
						if (ContextCompat.checkSelfPermission( WindowOpenView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) !=
								PackageManager.PERMISSION_GRANTED) {
							permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						}
						if (!permissionsList.isEmpty()) {
							// The download does not start here. It continues in
							// onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE once every
							// permission is granted.
							ActivityCompat.requestPermissions(WindowOpenView.this,permissionsList.toArray(
									new String[permissionsList.size()]),REQUEST_EXTERNAL_STORAGE);
						}else {
							String fileName = "";
							if(url.indexOf("?") > 0){
								// Takes the segment between the last slash before '?' and the '?'.
								// For example, ".../files/report.pdf?id=7" gives "report.pdf". A
								// '?' at index 0 falls through to FileUtil.
								fileName = url.substring(url.lastIndexOf("/", url.indexOf("?")) + 1, url.indexOf("?"));
							}else{
								fileName = FileUtil.getFileName(url);
							}
							L.w("filename==",fileName);
							executeDownload(url, fileName);
						}
					}catch (Exception e){
						// Any failure while checking permissions or starting the download is shown
						// to the user as the exception text.
						Toast.makeText(WindowOpenView.this,e.toString(),Toast.LENGTH_LONG).show();
					}

			}
		});

	}

	/*
	 * 页面加载url
	 */
	public void loadurl(WebView view, String url) {
		// SHOWHEAD in a URL shows the title bar, but this method never hides it again. showHead is
		// read by initErrorPage, but only on its first inflation.
		L.i("测试WindowOpenView-loadurl", url);
		if (url.indexOf("SHOWHEAD") >= 0) {
			if (title_bar != null) {
				title_bar.setVisibility(View.VISIBLE);
			}
			showHead =  true;
		}else{
			showHead =  false;
		}
		if (view != null) {
			view.loadUrl(url);
		}
	}

	/*
	 * 是否本应用服务器（设置中的地址）上的网页
	 */
	private boolean isOwnPage(String url) {
		// Compares only the host, ignoring case, so a different scheme or port still counts as the
		// app's own server. An address without a host, such as a javascript: URL, counts as
		// external.
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(UrlUtil.getAddress(context)).getHost());
	}

	/*
	 * 获取当前intent中名为ServerUrl的网址
	 */
	public String getCurrentUrl() {
		// The launching intent must carry extras with "ServerUrl". OpenView and goLogin always put
		// it there.
		String ServerUrl = this.getIntent().getExtras().getString("ServerUrl");
		L.i("WindowOpenView-getCurrentUrl", ServerUrl);
		return ServerUrl;
	}

	@JavascriptInterface
	public void ShowTitleHead() {
		// Bridge methods are called off the UI thread, so the view change is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title_bar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * js调用该方法跳转一个页面 参数是js传递过来的
	 */
	@JavascriptInterface
	public void OpenView(String Url) {
		System.out.println("WindowOpenView");
		// 设置打开页面的url地址
		boolean bln=false;
		// wfRetVal=1 means the child screen returns performers, so it is started for result with
		// RetValue_WF and gets device=android added once. hasclose=1 adds isclose=1. Example:
		// "Sel.aspx?wfRetVal=1" becomes "Sel.aspx?wfRetVal=1&device=android", started for result.
		// Both additions start with '&', so the URL is expected to already have a query.
		if(Url.indexOf("wfRetVal=1") > -1){   //点击流程选人 回调选人id
			bln=true;
			if(Url.indexOf("device=android") == -1)//添加device参数
				Url = Url + "&device=android";
		}
		if(Url.indexOf("hasclose=1") > -1){
			Url = Url+"&isclose=1";
		}
		Bundle bundle = new Bundle();
		bundle.putString("ServerUrl", Url);
		// 创建一个界面用于调用一个界面（WindowOpenView）
		Intent intentOpen = new Intent();

		if (bln==false){
			intentOpen.setClass(this, WindowOpenView.class);
			intentOpen.putExtras(bundle);
			this.startActivity(intentOpen);
		}else{  //点击流程选人 回调选人id
			intentOpen.setClass(this, WindowOpenView.class);
			intentOpen.putExtras(bundle);
			this.startActivityForResult(intentOpen,RetValue_WF);
		}

	}

	@JavascriptInterface
	public void OpenWorkIconNode(String openType,String workCommItem,String workRight,String filePath) {
			// Hands all four page arguments unchanged to OpenWorkHelper, which decides how the
			// item is opened.
			OpenWorkHelper openWorkHelper = new OpenWorkHelper(context);
			openWorkHelper.OpenWork(openType,workCommItem,workRight,filePath);
	}

	@JavascriptInterface
	public void OpenPhoneScan() {
	}

	/**
	 * js 关闭当前窗口的方法
	 */
	@JavascriptInterface
	public void CloseView() {
		// Closes this screen regardless of web history. The download callbacks use it too.
		System.out.println("WindowOpenView");
		this.finish();//finish就是关闭
	}

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// The chooser result returns under FILECHOOSER_RESULTCODE and is handled by
		// onActivityResultAboveL.
		startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
	}

	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		// The callback is always answered, with null on cancel, and then cleared so the page can
		// open a chooser again. ClipData items are collected first for multiple selection. A
		// single data string, when present, replaces that array. Example: two clip items and no
		// data string gives two Uris.
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK && data != null) {

			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}

			if (dataString != null)
				results = new Uri[]{Uri.parse(dataString)};
		}

		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
		return;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Dispatch by request code: the WebView chooser, RetValue_WF performer selection, 1 for
		// PicSelActivity uploads, REQUEST_UPLOAD_FILE_CODE, and 2 for scan results. After that
		// chain, a separate REQUEST_UPLOAD_FILE_CODE check handles a content Uri.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadCallbackAboveL) return;

			if (mUploadMessage == null && mUploadCallbackAboveL == null) {
				return;
			}
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		}

		// A successful pick passes the four bundle values, set by RetValueFromHTML5 in the child,
		// into the page's WFSetUser. A cancel passes four empty strings instead.
		if(requestCode == RetValue_WF){   //点击流程选人 回调选人id
			if (resultCode == Activity.RESULT_OK) {
				//返回选中人员
				Bundle bundle = intent.getExtras();
				String cid = bundle.getString("cid");
				String strPerformerID = bundle.getString("strPerformerID");
				String strPerformerName = bundle.getString("strPerformerName");
				String mynumber = bundle.getString("mynumber");
				ov.loadUrl("javascript:WFSetUser('" + cid + "'," + "'" + strPerformerID + "'," + "'" + strPerformerName + "'," + "'" + mynumber + "'" + ")");
			} else {
				ov.loadUrl("javascript:WFSetUser('" + "" + "'," + "'" + ""+ "'," + "'" + "" + "'," + "'" + "" + "'" + ")");
			}
		}else if(requestCode == 1){  //表单上传文件
			// Only the first selected path is used. The first FileProvider Uri is only a non-null
			// check. The Uri actually sent points at the compressed copy made by handleFile, under
			// the package name plus ".fileprovider".
			if((intent!=null)){
				ArrayList<String> paths = intent.getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY);
				if (paths.size()>0){
					File file;
					Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(paths.get(0)));
					if(imageUri!=null){
						file = new File(paths.get(0));
						imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", handleFile(file));
						mUploadFile.onReceiveValue(imageUri);
						mUploadFile = null;
					}
				}
			}
			// If nothing was delivered above, for example on cancel or an empty selection, null is
			// sent so the page's file input is not left waiting.
			if (mUploadFile != null) {  //取消选择或没有选中图片
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			}
		}else  if(requestCode == REQUEST_UPLOAD_FILE_CODE){  //表单上传文件自定义摄像机
			Toast.makeText(context,"select pic back",Toast.LENGTH_SHORT).show();
			if((intent!=null)){
				ArrayList<String> paths = intent.getStringArrayListExtra(PicSelActivity.RESULT_PICS_ARRAY);
				if (paths.size()>0){
					File file = new File(paths.get(0));
					// This branch uses a fixed provider authority and answers the array callback
					// set by onShowFileChooser.
					Uri imageUri = FileProvider.getUriForFile(context, "com.gcplus.tkyuserapp.fileprovider", file);
					if (null != imageUri) {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[]{imageUri});
					}else {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
					}
					mUploadMessageForAndroid5 = null;
				}

			}
		}
		else{
			switch (requestCode) {
				case 2:   //扫码结果
					if (resultCode == Activity.RESULT_OK) {
						String scanResult = intent.getExtras().getString("result");
						String tel ="";
						String prjid=mCache.getAsString("prjid");
						LocalUserInfo userInfo = LocalUserInfo.getInstance(this);
						tel = userInfo.getUserInfo("tel");
						String acctype = DemoApplication.getInstance().getAccType();
						String url="";
						// Adds the client parameters with '?' or '&' depending on whether the
						// scanned link already has a query. For example, ".../p" becomes
						// ".../p?mbclienttype=mm&acctype=..." and ".../p?a=1" becomes
						// ".../p?a=1&mbclienttype=mm&acctype=...".
						if(scanResult.indexOf("?")>=0){
							url = scanResult+"&mbclienttype=mm&acctype="+acctype;
						}else{
							url = scanResult+"?mbclienttype=mm&acctype="+acctype;
						}
						L.i("WindowOpenView","Scan Url:"+url);
						new OpenWorkHelper(this).OpenWork("WEB",url,"","");
					}
					break;
			}
		}
		// Maps the picked content Uri to a file path through the "_data" column, compresses it and
		// returns it to mUploadFile. A missing callback or path returns early, which skips the
		// superclass call.
		if (requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == RESULT_OK) {
			if (mUploadFile == null) {
				return;
			}
			Uri uri = intent == null ? null : intent.getData();
			if (uri != null) {
				// 根据返回的uri查询图片的实际路径
				ContentResolver resolver = getContentResolver();
				String[] projection = {"_data"};
				Cursor cursor = resolver.query(uri, projection, null, null, null);
				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));
				cursor.close();
				System.out.println("imgPath = " + imgPath);
				if (imgPath == null) {
					return;
				}
				File file = new File(imgPath);
				Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", handleFile(file));
				mUploadFile.onReceiveValue(imageUri);
				mUploadFile = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@SuppressLint("SimpleDateFormat")
	protected String getNowTime() {
		// Pattern gives month, day, hour, minute, second and milliseconds. Milliseconds have at
		// least two digits: 7 ms gives "07" and 270 ms gives "270". Used to name compressed
		// images.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return simpleDateFormat.format(date);
	}

	/**
	 * Decodes twice: first bounds only, then pixels at the chosen sample size. The target is about
	 * 90 dp. Example: density 3 gives 270 px, so a 4000x3000 photo gives samples 14 and 11 and
	 * uses the larger, 14. Images under 270 px give 0, which decodes at full size. The result is
	 * written as a PNG beside the source; if writing fails, the original file is returned.
	 */
	protected File handleFile(File file) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		System.out.println("  imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
		int widthSample = (int) (imageWidth / (90.0f * displayMetrics.density));
		int heightSample = (int) (imageHeight / (90.0f * displayMetrics.density));
		System.out.println("widthSample = " + widthSample + " heightSample = " + heightSample);
		options.inSampleSize = widthSample >= heightSample ? widthSample : heightSample;
		options.inJustDecodeBounds = false;
		Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		System.out.println("newBitmap.size = " +  newBitmap.getRowBytes() * newBitmap.getHeight());
		String fileName = getNowTime() + ".png";
		File resultFile = new File(file.getParentFile(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(resultFile);
			if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out)) {
				System.out.println("保存图片成功");
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return file;  //压缩图片写不进去时上传原图
		}
		return resultFile;
	}

	@JavascriptInterface
	public void RetValueFromHTML5(String cid, String strPerformerID, String strPerformerName, String mynumber) {
		System.out.println("RetValueFromHTML5:");

		// Acts only when all four values are non-empty. They are put on this activity's own
		// launching intent, returned with RESULT_OK, and the parent reads the same keys under
		// RetValue_WF. If any value is empty or null, the call does nothing.
		if((cid != null && !cid.equals("")) && (strPerformerID != null && !strPerformerID.equals("")) && (strPerformerName != null && !strPerformerName.equals("")) && (mynumber != null && !mynumber.equals(""))) {
			Intent intent = getIntent(); //调用父类中getIntent()方法，获得intent
			Bundle bundle = new Bundle(); //创建新的bundle
			bundle.putString("cid", cid);
			bundle.putString("strPerformerID", strPerformerID);
			bundle.putString("strPerformerName", strPerformerName);
			bundle.putString("mynumber",mynumber);
			intent.putExtras(bundle); //把bundle放到intent中
			setResult(RESULT_OK,intent);
			this.finish();//finish就是关闭
		}
	}

	/**
	 * Holds the URL of the last download started by the WebView, shared by the permission result
	 * and netConnCallBack.
	 */
	private String publicurl = null;

	public void back(View view) {
		// Closes the screen directly, unlike the back key, which first walks back through WebView
		// history.
		this.finish();
	}

	/**
	 * Drives the progress dialog for DownloadAsynTask. DoInPre must run first because it creates
	 * the dialog that the other two methods use. The later setCancelable(false) overrides the
	 * earlier true, so only the cancel button stops the download.
	 */
	protected class downloadCallBack implements DownloadAsynTask.DownloadCallBack{

		@Override
		public void DoInPre() {
			dialog = new ProgressDialog(context);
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
		public void Doing(int curProgress, int maxProgress) {
			L.i("输出","Doing..."+curProgress);
			dialog.setMessage("加载进度...");
			// Converts to a percentage in float. For example, 512 of 2048 bytes gives 25.
			int i = (int) (curProgress/(float)maxProgress*100);
			dialog.setProgress(i);
		}

		@Override
		public void DoInFinish(String filePath) {
			dialog.dismiss();
			// The value "cancel" means the user stopped the download. Any other path is opened
			// with a type-specific intent and the screen closes. If no viewer app exists, a toast
			// appears and the screen stays open.
			if (filePath != null && filePath != "") {
				if(filePath=="cancel"){
					Toast.makeText(context,"已取消下载",Toast.LENGTH_SHORT).show();
					CloseView();
				}else{
					Intent mIntent = getOpenFileIntent(filePath);
					if(mIntent!=null){
						try{
							startActivity(mIntent);
							CloseView();
						}catch (ActivityNotFoundException e){
							Toast.makeText(context, "请安装打开文件的应用程序，建议安装Documents To Go办公(文件已自动下载并放至\\DownLoad目录)。", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
	protected class netConnCallBack implements NetConnAsynTask.NetConnCallBack{

		@Override
		public void DoInPre() {
		}

		@Override
		public void Doing(int curProgress, int maxProgress) {

		}
		
		@Override
		public void DoInFinish(Map<String, List<String>> headerFields) {
			// Used when the download URL gives no file name. The name is taken from the first
			// Content-Disposition value that matches. The header is lowercased, so 'attachment;
			// filename="Report.PDF"' gives "report.pdf". The capture stops at a closing quote.
			String fileName = "";
			if (headerFields != null) {
				List<String> finames = headerFields.get("Content-Disposition");
				if(finames !=null){
					for (String str : finames) {
						System.out.println(str);
						Pattern p=Pattern.compile(".*filename=\"?([^\"]*)");
						Matcher m=p.matcher(str.toLowerCase());
						if(m.find() ){
							fileName=m.group(1);
							break;
						}  
					} 
					if("".equals(fileName)){
						Toast.makeText(context,"文件名称或格式信息获取失败，请联系管理员",Toast.LENGTH_SHORT).show();
						return;
					}
					executeDownload(publicurl, fileName);
				}

			} else {
				Toast.makeText(context,"已取消本次操作或服务器通信错误",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reached from shouldOverrideUrlLoading for tel: links.
	 */
	@JavascriptInterface
	private  void call(String phoneNum){
		// 用intent启动拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNum));
		// ACTION_DIAL only opens the dialer with the number filled in. The permission request does
		// not wait, so the dialer starts either way.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL_PHONE);
		}
		startActivity(intent);
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
			String[] permission,
			int[] grantResults) {
		// requestCode即所声明的权限获取码，在requestPermissions时传入
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			// Only the storage request is handled. Each denied permission gets a toast. Once all
			// are granted, the file name is derived from publicurl the same way as in
			// onDownloadStart. If it comes out empty, a header request runs and netConnCallBack
			// picks the name.
			if(grantResults.length > 0){
				grantedCount = 0;
				for (int i = 0 ; i < grantResults.length;i++){
					if(grantResults[i] == PackageManager.PERMISSION_DENIED){
						Toast.makeText(this, permission[i] + "权限被拒绝,设置后重试", Toast.LENGTH_SHORT).show();
					}else{
						grantedCount++;
					}
				}
				if(grantedCount == grantResults.length){
					String fileName = "";
					if(publicurl.indexOf("?") > 0){
						fileName = publicurl.substring(publicurl.lastIndexOf("/", publicurl.indexOf("?")) + 1, publicurl.indexOf("?"));
					}else{
						fileName = FileUtil.getFileName(publicurl);
					}
					if(!"".equals(fileName)){
						executeDownload(publicurl, fileName);
					}else{
						netConnAsynTask = new NetConnAsynTask(publicurl, new netConnCallBack());
						netConnAsynTask.execute();
					}
				}
			}
		}
	}

	/**
	 * 根据文件路径获取打开文件的intent
	 */
	public Intent getOpenFileIntent(String param) {
		// Extension lists are checked in a fixed order and the first match picks the intent
		// builder. A missing file or an unmatched extension shows a toast and returns null, which
		// makes the caller skip launching.
		Intent mIntent = new Intent();
		File filetest = new File(param); // 判断文件是否存在
		if (filetest == null || !filetest.isFile()) {
			Toast.makeText(context,"对不起，SD卡不存在或文件不存在！请检查是否手机联接电脑导致SD卡不可用。",Toast.LENGTH_LONG).show();
			return null;
		}
		String end = param;
 
		if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingText))) {
			mIntent = OpenFiles.getTextFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingPdf))) {
			mIntent = OpenFiles.getPdfFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingWord))) {
			mIntent = OpenFiles.getWordFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingExcel))) {
			mIntent = OpenFiles.getExcelFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingPPT))) {
			mIntent = OpenFiles.getPPTFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingWebText))) {
			mIntent = OpenFiles.getHtmlFileIntent(filetest);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingImage))) {
			mIntent = OpenFiles.getImageFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingPackage))) {
			mIntent = OpenFiles.getApkFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingAudio))) {
			mIntent = OpenFiles.getAudioFileIntent(filetest, this);
		} else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingVideo))) {
			mIntent = OpenFiles.getVideoFileIntent(filetest, this);
		}else if (OpenFiles.checkEndsWithInStringArray(end,
				getResources().getStringArray(R.array.fileEndingWPS))) {
			mIntent = OpenFiles.getWPSFileIntent(filetest,context);
		}
		else {
			Toast.makeText(context, "无法打开，请安装相应的软件！", Toast.LENGTH_LONG).show();
			return null;
		}
		return mIntent;
	}

	/**
	 * 执行下载
	 */
	public void executeDownload(String url, String fileName) {
		// Decodes percent escapes and keeps only the last path element. For example,
		// "my%20file.pdf" becomes "my file.pdf". The file is saved under MyDownLoad on external
		// storage, and progress goes to downloadCallBack.
		String filename = new File(Uri.decode(fileName)).getName();
		String path =  Environment.getExternalStorageDirectory()+"/MyDownLoad/";
		downloadAsynTask = new DownloadAsynTask(context,url,path,filename,new downloadCallBack());
		downloadAsynTask.execute();
	}

	/**
	 * 连接网络后加载当前网址
	 * 
	 */
	@Override
	public void onNetConnected(NetworkType networkType) {
		// Reloads only if the last load did not succeed. isError is cleared first so the next
		// finished load can remove the overlay. Message 3 reloads the starting URL, not the page
		// that failed.
		L.i("网络连接成功,将要连接的地址是：" + ov.getUrl());
		if (!isSuccess) {
			isError = false;
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 网络断开连接
	 */
	@Override
	public void onNetDisconnected() {
		L.i("网络断了连接");
		// A disconnect after a successful load leaves the page visible; the overlay appears only
		// if nothing has loaded yet.
		if (!isSuccess) {
			showErrorPage(2);
		}
	}

	/*
      按下返回键 click  back
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks through WebView history first and only closes the screen at the first page,
		// returning result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ov.canGoBack()) {
				ov.goBack();
			} else {
				setResult(result);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Exposed to the page as "app", and only when init finds the starting page on the app's
	 * server.
	 */
	private class JsInterface {

		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		public void goLogin(){
			Bundle bundle=new Bundle();
			bundle.putString("ServerUrl", UrlUtil.goLogin(mContext));
			Intent intent =new Intent();
			intent.setClass(mContext,WindowOpenView.class);
			intent.putExtras(bundle);
			WindowOpenView.this.startActivity(intent);
			WindowOpenView.this.finish();
		}

		@JavascriptInterface
		/*
		 *js调用系统打开链接
		 */
		public void PrOpenURL(String str) {
			//可以参考fastjson对字符串的解析格式  用于js和app交互过程中的参数传递
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Expects a JSON object string with a "burl" field, such as {"burl":"..."}, and opens
			// that address with ACTION_VIEW.
			String dataUrl = JSON.parseObject(str).getString("burl");
			Uri uri = Uri.parse(dataUrl);
			intent.setData(uri);
			startActivity(intent);
		}

		@JavascriptInterface
		public String PrGetUserid(){
			// Returns the stored account id of the current user.
			String accid = UserManage.getInstance().getUserInfo(mContext).getAccid();
			return accid;
		}

		@JavascriptInterface  //标志第三方模块的 首页Activity 是否需要刷新
		public void PrefreshSet(){
			L.i("HTML5--通知刷新 设置页面");
			// Sets a shared flag that other screens can read to decide whether to refresh.
			ShareData.setShareBooleanData("refreshSet",true);
		}

		@JavascriptInterface
		public void PRBindPlatform() {  //绑定平台
			result = 3;  //绑定
		}

		@JavascriptInterface
		public String PrGetAccid(){
			ov.post( new Runnable() {
				@Override
				public void run() {
				}
			});
			String accid = UserManage.getInstance().getUserInfo(mContext).getAccid();
			return accid;
		}

		@JavascriptInterface
		public void setPrCache(String key,String str) {
			ov.post( new Runnable() {
				@Override
				public void run() {
				}
			});
			UserManage userInfo =UserManage.getInstance();
			// Stores the string under the given key through UserManage; getPrCache reads it back
			// with the same key.
			userInfo.saveCacheKey(mContext,key,str);
		}

		@JavascriptInterface
		public String getPrCache(String key) {
			ov.post( new Runnable() {
				@Override
				public void run() {
				}
			});
			UserManage userInfo =UserManage.getInstance();
			String str = userInfo.getCacheKey(mContext,key);
			return str;
		}

		@JavascriptInterface
		public void projectChange(){   //切换项目
				result = 1;
		}

		@JavascriptInterface
		/*
		 *js调用Activity回退
		 */
		public void mback(int flag) {
			// WebView calls must run on its thread, hence the post. With flag 1, going back also
			// calls the page's refresh(). At the first page, flag itself becomes the activity
			// result instead of the result field.
			ov.post( new Runnable() {
				@Override
				public void run() {
					if (ov.canGoBack()) {
						ov.goBack();
						if(flag==1){  //flag==1 返回后刷新上一页面
							ov.loadUrl("javascript:refresh()");
							L.i("返回上一网页 有刷新");
						}else{
							L.i("返回上一页 无刷新");
						}
					} else {
						WindowOpenView.this.setResult(flag);
						WindowOpenView.this.finish();
					}
				}
			});
		}

		@JavascriptInterface
		/*
		 *js调用Activity回退
		 */
		public void mback() {
			ov.post( new Runnable() {
				@Override
				public void run() {
					if (ov.canGoBack()) {
						ov.goBack();
					} else {
						WindowOpenView.this.setResult(result);
						WindowOpenView.this.finish();
					}
				}
			});
		}

		@JavascriptInterface
		public int PRGetAppVersion() {
			// Returns the installed app's version code to the page.
			int VersionCode = CommonUtil.getVersionCode(context);
			L.i("当前app版本号：" + VersionCode);
			return VersionCode;
		}

		@JavascriptInterface
		public void PRLogin(final String empid, final String accid) {
			L.i("empid="+empid+"accid="+accid);
			// Marks both fragments to clear their history, saves the login ids and returns 1 to
			// the caller before closing.
			ov.post( new Runnable() {
				@Override
				public void run() {
					L.i("登录成功");
					First_PRFragment.needClearHistory = true;
					Third_PRFragment.needClearHistory = true;//登录成功后 清除工作列表收藏夹记录
					UserManage.getInstance().saveUserInfo(WindowOpenView.this, empid, accid);//登录成功后 保存登录信息
					WindowOpenView.this.setResult(1);
					WindowOpenView.this.finish();
				}
			});

		}

		@JavascriptInterface
		/*
		 * js调用Activity登出
		 */
		public void PrLogout() {
			ov.post( new Runnable() {
				@Override
				public void run() {
					// Clears the "userInfo" preferences, the cookies and the UserManage cache, and
					// marks both fragments to reload. The caller receives 1, set before finish.
					WindowOpenView.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
					clearCookies(WindowOpenView.this);
					Third_PRFragment.needClearHistory = true;
					First_PRFragment.needClearHistory = true; //退出登录后 重新获取工作热点沟通收藏夹
					WindowOpenView.this.setResult(1);
					WindowOpenView.this.finish();
					result = 2;
				}
			});
		}
	}

	 public void clearCookies(Context context) {
		// The legacy sync manager must be created before getInstance can be used to flush the
		// removal; the UserManage cache is cleared afterwards.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		UserManage.getInstance().clearCache(context);
	}

	public boolean showHead = false;
	private View mErrorView;
	private TextView errorMsg;

	/**
	 * Set by showErrorPage and cleared at the end of each finished load or on reconnect, so one
	 * error affects only the load it happened in.
	 */
	boolean isError = false;
	/**
	 * True once a load reaches 100 percent without an error. The network callbacks check it to
	 * decide whether to react.
	 */
	boolean isSuccess = false;
	/**
	 * Tracks whether the overlay is attached, so it is never added or removed twice.
	 */
	boolean isShow = false;
	/**
	 * 显示网络出错时的界面
	 */
	public void showErrorPage(int code) {
		// The WebView's parent is assumed to be a RelativeLayout. The overlay fills it and the
		// WebView is hidden. The code only picks which message to log. isError is set even when
		// the overlay is already up, so the current load does not hide it.
		isSuccess = false;
		if(!isShow){
			RelativeLayout root = (RelativeLayout) ov.getParent();
			initErrorPage();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			root.addView(mErrorView, lp);
			ov.setVisibility(View.INVISIBLE);
			if (errorMsg != null) {
				switch (code){
					case 2:
						L.i("网络不可用，请检查网络设置");
						break;
					case 404:
						L.i("网络请求错误，状态码404");
						break;
					case 500:
						L.i("服务器错误，状态码500");
						break;
					default:
						L.i("网络请求错误，状态码"+ code);
				}
			}

			isShow = true;
		}
		isError = true;
	}

	/**
	 * 隐藏出错界面
	 */
	protected void hideErrorPage() {
		// Skipped after destruction so it does not touch views of a finished activity.
		if (!isDestroyed()) {
			if(!isShow){
				return;
			}else{
				RelativeLayout root = (RelativeLayout) ov.getParent();
				if (mErrorView != null) {
					root.removeView(mErrorView);
				}

				ov.setVisibility(View.VISIBLE);
				isShow = false;
			}
		}
	}

	/**
	 * 出错界面
	 */
	protected void initErrorPage() {
		// Inflated once and reused, so the header visibility follows showHead at the first error
		// only. Refresh posts message 3 only when a network is available. The null click listener
		// still makes the overlay clickable, so taps do not reach the hidden WebView.
		if (mErrorView == null) {
			mErrorView = View.inflate(this, R.layout.error, null);
			if(showHead){
				mErrorView.findViewById(R.id.titleBody).setVisibility(View.VISIBLE);
			}else{
				mErrorView.findViewById(R.id.titleBody).setVisibility(View.GONE);
			}
			Button refersh=(Button) mErrorView.findViewById(R.id.refersh);
			ImageView left_button = mErrorView.findViewById(R.id.left_button);
			errorMsg= mErrorView.findViewById(R.id.errorMsg);
			left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WindowOpenView.this.finish();
				}
			});

			refersh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetUtils.isOpenNetwork(context)){
						handler.sendEmptyMessage(3);
					}else{
						CommonUtil.show(context,"请先确保网络连接正常!");
					}
				}
			});

			mErrorView.setOnClickListener(null);
		}
	}

	/**
	 * 把输入流按行读取为字符串
	 */
	public String convertToString(InputStream is) {
		// Adds a newline after every line, including the last. On an IOException, whatever was
		// read so far is returned.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		}
		return sb.toString();
	}

	@Override
	public float getSizeInDp() {
		return 540;
	}

	@Override
	public boolean isBaseOnWidth() {
		return true;
	}

}
