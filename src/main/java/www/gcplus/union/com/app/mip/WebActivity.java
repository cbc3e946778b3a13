/*
 * Hosts a WebView screen that loads an address passed in the "newurl" extra, or a default page
 * when that extra is absent. It sends mail, map, phone and SMS links to other apps and serves
 * css/js paths containing "plugins" from packaged assets. The activity itself is exposed to page
 * script as WindowOpenView, so a page can close this screen or open another one. init must run
 * before any load, because it sets up the WebView, its clients and the session cookie lookup.
 * Results from child screens come back either as a new screen or as a script call into the current
 * page.
 */
package www.gcplus.union.com.app.mip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import www.gcplus.union.com.app.appstart.LauncherActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import www.gcplus.union.R;
import www.gcplus.union.com.app.main.WindowOpenView;
import www.gcplus.union.com.app.util.LogUtil;

public class WebActivity extends Activity {

	WebView wv;

	ProgressDialog pd;

	/**
	 * Static, so it is shared by every instance; it stays empty until a cookie named
	 * ASP.NET_SessionId is found for ServerUrl in init.
	 */
	public static String SESSIONID = "";
	private String ServerUrl = "";
	private final int SERVER_RS = 0;

	/**
	 * Request code matched in onActivityResult to hand an uploaded file's details to page script.
	 */
	private final int UPLOAD_RS = 2;

	/**
	 * Reachable from page script through the name WindowOpenView registered in init.
	 */
	@JavascriptInterface
	public void CloseView() {
		finish();
	}

	@JavascriptInterface
	public void OpenView(String url) {
		System.out.println("WindowOpenView");
		// Case-sensitive match; for example "…WebWFMobile/a.aspx?id=5" becomes "…?id=5&isclose=1",
		// while an address already containing isclose=1 is left unchanged.
		if (url.indexOf("WebWFMobile") > -1) {
			if (url.indexOf("isclose=1") == -1) {
				url += "&isclose=1";
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("ServerUrl", url);
		Intent intent = new Intent();
		intent.setClass(WebActivity.this, WindowOpenView.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		// Used only for the cookie lookup at the end of init, never loaded; it must be set before
		// init() runs.
		ServerUrl = "http://203.0.113.10/pmp/webwfmobile/newa/mwfcenteruser.aspx?userid=00000000-0000-0000-0000-000000000000&isquery=1&isclose=1";
		init();
		String url = getIntent().getStringExtra("newurl");

		if (url != null) {
			loadurl(wv, url);
		} else {
			loadurl(wv, "http://m.toutiao.com/?W2atIF=1#channel=news_hot");
		}

	}

	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Set when each page starts and read when it finishes to work out the load time.
	 */
	private Calendar begin;
	Handler handler;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void init() {
		pd = new ProgressDialog(WebActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条样式
														// STYLE_HORIZONTAL 水平样式
		pd.setMessage("数据载入中，请稍候！");
		pd.setCancelable(true);// 设置是可以通过返回键取消
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					int i = msg.what;
				}
				super.handleMessage(msg);
			}

		};

		wv = (WebView) this.findViewById(R.id.webView1);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(this, "WindowOpenView");
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		// Cached copies are used even if stale; the network is used only when nothing is cached.
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked while a page loads and are unblocked in onPageFinished, so text lays
		// out first.
		wv.getSettings().setBlockNetworkImage(true);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				handler.sendEmptyMessage(SERVER_RS);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				System.out.println("onPageStarted: " + sdf.format(new Date()));
				begin = Calendar.getInstance();
				wv.setBackgroundColor(Color.argb(0, 0, 0, 0));
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				wv.getSettings().setBlockNetworkImage(false);
				
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				System.out.println("onPageFinished: " + sdf.format(new Date()));

				// Example: a start at 10.000 s and a finish at 12.345 s give 2345 / 1000.0 =
				// 2.345, printed as "2.345"; a 0.5 s load prints ".500" because "#" drops the
				// leading zero.
				DecimalFormat df = new DecimalFormat("#.000");
				double currentTime = (Calendar.getInstance().getTimeInMillis() - begin
						.getTimeInMillis()) / 1000.0;
				System.out.println("加载时间是：" + df.format(currentTime) + "秒");

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error offers two choices: return to the launcher screen or just close;
				// both dismiss the progress dialog first.
				new AlertDialog.Builder(WebActivity.this)
						.setTitle("错误提示")
						.setMessage("远程地址加载出错,是否重新登陆或设置?")
						.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent intent = new Intent();
										intent.setClass(WebActivity.this,
												LauncherActivity.class);
										startActivity(intent);
										if (pd != null)
											pd.dismiss();
										finish();
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										if (pd != null)
											pd.dismiss();
										finish();
									}
								}).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				final String wtai = "wtai://wp/mc;";
				final String num = url.replaceAll(wtai, "tel:");
				// These schemes go to an external app; if no app handles them, the error is
				// printed and the page stays.
				if (num.startsWith("mailto:") || num.startsWith("geo:")
						|| num.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(num));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						System.out.println("Error dialing " + num + ": "
								+ e.toString());
					}
				} else if (num.startsWith("sms:")) {
					try {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						// Get address
						String address = null;
						// substring(4) skips "sms:". Without '?', the rest is the number; with it,
						// only a query starting with "body=" becomes the message text, and other
						// parameters are dropped.
						int parmIndex = num.indexOf('?');
						if (parmIndex == -1) {
							address = num.substring(4);
						} else {
							address = num.substring(4, parmIndex);

							// If body, then set sms body
							Uri uri = Uri.parse(num);
							String query = uri.getQuery();
							if (query != null) {
								if (query.startsWith("body=")) {
									sendIntent.putExtra("sms_body",
											query.substring(5));
								}
							}
						}
						sendIntent.setData(Uri.parse("sms:" + address));
						sendIntent.putExtra("address", address);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					} catch (ActivityNotFoundException e) {
						System.out.println("Error sending sms " + num + ":"
								+ e.toString());
					}
				} else {
					// Every other link loads in this same WebView; returning true below stops the
					// WebView's default handling, so loadurl does the navigation.
					try {
						loadurl(view, num);
					} catch (ActivityNotFoundException e) {
						System.out.println("Error loading url " + num + ":"
								+ e.toString());
					}
				}
				return true;
			}

			// Serves css/js under "plugins" from the app's assets
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				if (url.contains("plugins")) {
					String resourceName = url.substring(
							url.lastIndexOf("plugins"), url.length());
					resourceName=resourceName.replace("%20", " ");
					LogUtil.d("shouldInterceptRequest resourceName:",
							resourceName);
					if (resourceName.contains(".css")
							|| resourceName.contains(".js")) {
						return getWebResourceResponseFromAsset(resourceName);
					}
				}
				return super.shouldInterceptRequest(view, url);

			}

			private WebResourceResponse getWebResourceResponseFromAsset(
					String resourceName) {
				AssetManager am = getAssets();
				InputStream inputStream = null;
				try {
					inputStream = am.open(resourceName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the asset is missing, null is returned, and the WebView then fetches the
				// resource over the network as usual.
				if (inputStream == null)
					return null;
				return getEncodedWebResourceResponse(inputStream,
						resourceName.contains(".css") ? "text/css" : "application/javascript");
			}

			private WebResourceResponse getEncodedWebResourceResponse(
					InputStream inputStream, String mimeType) {
				return new WebResourceResponse(mimeType, "UTF-8", inputStream);
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				return super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}
			
			// Shows page alerts as a native, non-cancelable dialog; returning true stops the
			// WebView from showing its own.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						WebActivity.this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});

		wv.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// Downloads are handed to an external viewer and this screen closes.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			}
		});

		CookieSyncManager.createInstance(WebActivity.this).startSync();
		String CookieStr = CookieManager.getInstance().getCookie(ServerUrl);
		if (CookieStr != null) {
			System.out.println(CookieStr);
			Map<String, String> Cookis = AppUtil.StringParaMap(CookieStr, ";");
			// Only a present entry replaces SESSIONID, so an earlier value survives when the
			// cookie lacks it.
			if (Cookis.get("ASP.NET_SessionId") != null)
				SESSIONID = Cookis.get("ASP.NET_SessionId");

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home is consumed. Back first steps through page history and closes the screen only when
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) { // 表示要按下返回的按钮并且可以返回上一级。
				wv.goBack(); // 按下返回键后执行的内容
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ConfirmExit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ConfirmExit() {
		// Dismissed before finishing so the dialog does not outlive the activity's window.
		if (pd != null)
			pd.dismiss();
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 0: on success, the returned intent is started as the next screen and this one
		// closes.
		case 0:
			if (resultCode == RESULT_OK) {

				startActivity(data);
				finish();
			} else {
				Toast.makeText(this, "设置已取消", Toast.LENGTH_SHORT).show();
			}
			break;
		case UPLOAD_RS:
			if (resultCode == RESULT_OK) {
				try {
					Bundle bundle = data.getExtras();
					String filename = bundle.getString("filename");
					String dataSource = bundle.getString("dataSource");
					String tableName = bundle.getString("tableName");
					String inputName = bundle.getString("inputName");
					// Backslashes are escaped before quotes; the reverse order would double the
					// backslash added for each quote. For example, O'Brien.png becomes
					// O\'Brien.png inside the script string. Missing extras throw, and the
					// exception is caught and printed.
					wv.loadUrl("javascript:setImageField('"
							+ filename.replace("\\", "\\\\").replace("'", "\\'") + "','"
							+ dataSource + "','" + tableName + "','" + inputName
							+ "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "上传已取消", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadurl(final WebView view, final String url) {
		// Exceptions from loading are printed and swallowed, so callers, including
		// shouldOverrideUrlLoading, see no failure.
		try {
			view.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the message, opens the launcher screen and closes this one.
	 */
	public void LoginView(String msg) {
		System.out.println("WindowOpenView");
		Toast.makeText(WebActivity.this, msg, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClass(WebActivity.this, LauncherActivity.class);
		startActivity(intent);
		finish();
	}
}
