/*
 * A fragment that hosts an X5 web view and joins it to native code. onCreateView inflates the
 * layout once, keeps it in mView, and calls init, which wires a Handler, the client and a
 * JavaScript bridge registered under the name "app". lazyLoad is then called as a hook. loadurl
 * checks the network before loading and either shows the client's error page or starts the load.
 * JsInterface receives calls from the page; view work is posted through ov, and login, logout and
 * navigation open WindowOpenView or MainActivity and then finish the host activity. onDestroyView
 * destroys the web view and clears mView, so the next onCreateView builds everything again.
 */
package www.gcplus.union.com.app.frament;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import www.gcplus.union.R;
import www.gcplus.union.com.app.base.DemoApplication;
import www.gcplus.union.com.app.entity.NetworkType;
import www.gcplus.union.com.app.main.MainActivity;
import www.gcplus.union.com.app.main.WindowOpenView;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.syutil.NotchScreenTool;
import www.gcplus.union.com.app.syutil.WebUtil;
import www.gcplus.union.com.app.util.ACache;
import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.NetUtils;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.X5WebView;
import www.gcplus.union.com.app.webview.X5WebViewClient;

/**
 * WebView 页面基类
 */
@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
	/**
	 * Request code used by OpenView when the URL asks for a return value through wfRetVal=1;
	 * otherwise 0 is used.
	 */
	public static final int RetValue_WF = 100;
	protected View mView;
	protected MainActivity mainSyActivity = null;
	/**
	 * Empty means no page chosen yet; setViewCreate resets it to empty.
	 */
	protected String currentUrl = "";
	protected boolean isUIVisible;
	/**
	 * Set when the view is built and by setViewCreate; the first loadurl clears it again.
	 */
	protected boolean isViewCreated;
	protected String TAG = "WEBFRAGMENT";
	public View mErrorView;
	public TextView errorMsg;
	public X5WebView ov;
	public X5WebViewClient client = null;
	/**
	 * Static, so it is one flag for the whole class rather than one per fragment instance.
	 */
	public static boolean needClearHistory = false;
	public void setMainSyActivity(MainActivity mainSyActivity) {
		this.mainSyActivity = mainSyActivity;
	}

	protected ImageButton title_left_img_btn;
	protected RelativeLayout title_bar;
	protected ACache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only when none is cached. onDestroyView nulls mView, so the next call
		// after a destroyed view rebuilds the web view and rewires it.
		if (mView == null) {
			mCache = ACache.get(getActivity());
			mView = inflater.inflate(R.layout.openview, null);
			init(mView);
			// Marked before lazyLoad runs, so a lazyLoad override sees the view as already built.
			isViewCreated = true;

			lazyLoad();
			LogUtil.i(TAG, "onCreateView, mView == null; currentUrl:" + currentUrl);
		} else {
			LogUtil.i(TAG, "onCreateView, mView != null; currentUrl:" + currentUrl);
		}
		return mView;
	}

	protected ProgressDialog dialog;
	Handler handler;

	public void reLoad() {
		if (currentUrl == "") {
			// The fallback URL is taken from WebUtil under the key "third", using the application
			// context.
			currentUrl = WebUtil.getInstance()
					.getCurrentUrl(DemoApplication.getInstance().getApplicationContext(), "third");
		}

		// Reloading goes through loadurl, so the network check and the SHOWHEAD title-bar rule
		// apply here as well.
		loadurl(ov, currentUrl);
	}

	/**
	 * Kept in a field so that onDestroyView removes the same listener instance that setWebView
	 * added.
	 */
	private View.OnLayoutChangeListener hideX5Label;

	public void setWebView() {
		// 隐藏 X5 内核显示的 "QQ浏览器" 标识（视图销毁时移除）
		hideX5Label = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {
				ArrayList<View> outViews = new ArrayList<View>();
				// Runs on every layout pass of the window's decor view and searches the whole
				// window for views showing that text. Only the first match is hidden.
				getActivity().getWindow().getDecorView().findViewsWithText(outViews, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
				if (outViews.size() > 0) {
					outViews.get(0).setVisibility(View.GONE);
				}
			}
		};
		// Needs an attached activity; init calls this from onCreateView, where getActivity() is
		// available.
		getActivity().getWindow().getDecorView().addOnLayoutChangeListener(hideX5Label);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init(View view) {
		ov = (X5WebView) view.findViewById(R.id.openview);
		title_left_img_btn = (ImageButton) view.findViewById(R.id.title_left_img_btn);
		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		// The Handler is created in init on the thread that runs onCreateView and binds to that
		// thread's Looper. Both this fragment and the client send messages to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages are dropped when the handling thread is flagged as interrupted.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// Only what == 2, sent by CloseView, has an effect: it dismisses the progress
				// dialog. The 0 that loadurl sends matches no case.
				switch (msg.what) {
					case 2:
						if (dialog != null) {
							dialog.dismiss();
						}
						break;
				}
				super.handleMessage(msg);
			}
		};

		// Exposes JsInterface to the page's scripts as the object "app". Bridge calls arrive off
		// the UI thread, which is why its methods post view work through ov.post.
		ov.addJavascriptInterface(new JsInterface(getActivity()), "app");
		// Created after the handler, so the client receives a non-null handler, together with this
		// fragment and its context.
		client = new X5WebViewClient(handler,this,getContext());
		ov.setWebViewClient(client);
		setWebView();
	}

	/**
	 * Does nothing for a null view. With no network, only the client's error page is shown.
	 * Otherwise it sends message 0, clears isViewCreated, may show the title bar, loads the URL
	 * and then refreshes the user info.
	 */
	public void loadurl(WebView view, String url) {
		if (view != null) {
			if (NetUtils.getNetworkType(getContext()) == NetworkType.NETWORK_NO) {
				client.NetshowErrorPage();
			} else {
				handler.sendEmptyMessage(0);
				LogUtil.i("WindowOpenView-loadurl", url);
				if (isViewCreated) {
					isViewCreated = false;
				}
				if (url.indexOf("SHOWHEAD") >= 0) {
					title_bar.setVisibility(View.VISIBLE);
				}
				view.loadUrl(url);
				UserManage.getInstance().getUserInfo(getContext());
			}
		}
	}

	@JavascriptInterface
	public void OpenView(String ServerUrl) {
		Intent intent;
		System.out.println("WindowOpenView");
		int retflag = 0;
		if (ServerUrl.indexOf("wfRetVal=1") > -1) {// 回传改成1
			retflag = 1;
			if (ServerUrl.indexOf("device=android") == -1) {
				ServerUrl += "&device=android";
			}
		}

		if (ServerUrl.indexOf("hasclose=1") > -1) {
			ServerUrl += "&isclose=1";
		}

		Bundle bundle = new Bundle();
		bundle.putString("ServerUrl", ServerUrl);
		// Both branches build the same intent; only the request code differs, so the result can be
		// told apart in onActivityResult.
		if (retflag == 0) {
			intent = new Intent();
			intent.setClass(getActivity(), WindowOpenView.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		} else {
			intent = new Intent();
			intent.setClass(getActivity(), WindowOpenView.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, RetValue_WF);
		}
	}

	@JavascriptInterface
	public void dataload() {
		LogUtil.i(TAG, "加载Second dataload");
		if (ov != null) {
			// Calls the page's own dataload() script function, posted so that loadUrl runs on the
			// web view's thread.
			ov.post(new Runnable() {
				public void run() {
					ov.loadUrl("javascript: dataload()");
				}
			});
		}
	}

	@JavascriptInterface
	public void CloseView() {
		System.out.println("WindowOpenView");
		// The dismissal is routed through the handler rather than done directly.
		handler.sendEmptyMessage(2);
	}

	@JavascriptInterface
	public String PrGetUserid() {
		return "17700000000";
	}

	/**
	 * 是否登录回调函数
	 * 
	 */
	public void isLogin() {
	}

	/**
	 * 重写刷新标识
	 */
	public void isRefersh(int newsUnreadNum) {

	}

	/**
	 * 加载webView页面
	 */
	public void lazyLoad() {
	}

	public void showMsg() {

	}

	public void unBindPlatform() {
	}

	public void setViewCreate() {
		isViewCreated = true;
		currentUrl = "";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The web view is destroyed before mView is cleared. Because mView is then null, the
		// destroyed view is never returned again.
		ov.destroy();
		// Removes the listener from setWebView. Without this, the decor view would keep the
		// listener and this fragment alive after the view is gone.
		getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(hideX5Label);
		mView = null; // 视图再创建时重新建网页
	}

	/**
	 * An inner class, so it reaches the fragment's ov, mainSyActivity and getActivity(). mContext
	 * is the activity passed in from init.
	 */
	public class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public boolean PrIsToken() {
			// The expiry is compared with currentTimeMillis / 1000, so it is treated as epoch
			// seconds. Example: an expiry of 1000 at a current time of 1000 counts as expired,
			// because the test is <=.
			long expresTime = UserManage.getInstance().getKeyValue(mContext, UserManage.EPRESIN);
			L.i("TOKEN", "token 失效时间：expresTime=" + expresTime);
			long curTime = System.currentTimeMillis() / 1000;
			L.i("TOKEN", "token 当前时间：curTime=" + curTime);
			if (expresTime <= curTime) {
				L.i("TOKEN", "token 失效");
				// On expiry the login screen is opened and the host activity finished before false
				// reaches the page.
				goLogin();
				return false;
			}
			L.i("TOKEN", "token 未失效");
			return true;
		}

		/**
		 * jshtml 跳转打开地址
		 * 
		 * @param json 含 burl 字段的 JSON
		 */
		@JavascriptInterface
		public void PrOpenURL(String json) {
			JSONObject data = JSON.parseObject(json);
			// Only the burl field is read; when it is absent nothing is opened.
			String url = data.getString("burl");
			if (url == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有能打开该地址的应用
			}
		}

		/**
		 * Opens the login URL from UrlUtil in WindowOpenView and finishes the host activity, so
		 * the back key does not return to it.
		 */
		public void goLogin() {
			Bundle bundle = new Bundle();
			String url = UrlUtil.goLogin(mContext);
			bundle.putString("ServerUrl", url);
			Intent intent = new Intent();
			intent.setClass(mContext, WindowOpenView.class);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().finish();
		}

		/**
		 * 清除本地cookie
		 */
		public void clearCookies(Context context) {
			// createInstance must come before CookieSyncManager.getInstance(), which fails
			// otherwise. sync() then flushes the removal of the cookies.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}

		@JavascriptInterface
		public void PrLogout() {
			ov.post(new Runnable() {
				public void run() {
					// The whole logout is skipped when no MainActivity has been set. Otherwise it
					// clears the "userInfo" preferences synchronously with commit, clears cookies,
					// flags both fragment classes to clear their history, opens login and finishes
					// the main activity.
					if (mainSyActivity != null) {
						mainSyActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
						clearCookies(mainSyActivity);
						Third_PRFragment.needClearHistory = true;
						First_PRFragment.needClearHistory = true;
						String serverurl = UrlUtil.goLogin(mainSyActivity);
						Bundle bundle = new Bundle();
						bundle.putString("ServerUrl", serverurl);
						L.i("dak deng l u yemian ");
						Intent intent = new Intent();
						intent.setClass(mainSyActivity, WindowOpenView.class);
						intent.putExtras(bundle);
						startActivity(intent);
						mainSyActivity.finish();
					}
				}
			});
		}

		/**
		 * 登录调用
		 * 
		 * @param empid
		 *            用户id
		 * @param accid
		 *            账户id
		 */
		@JavascriptInterface
		public void PRLogin(final long resinTime, final String empid, final String accid) {
			// The expiry is stored at once on the bridge thread, before the posted block runs, so
			// a later PrIsToken compares against it. PrIsToken reads it as epoch seconds.
			UserManage.getInstance().setKeyValue(mContext, UserManage.EPRESIN, resinTime);
			ov.post(new Runnable() {
				@Override
				public void run() {
					L.i("登录成功");
					First_PRFragment.needClearHistory = true;
					Third_PRFragment.needClearHistory = true;
					UserManage.getInstance().saveUserInfo(mainSyActivity, empid, accid);
					Intent intent = new Intent(mainSyActivity, MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}

		@JavascriptInterface
		public void setPrCache(final String key, final String data) {
			ov.post(new Runnable() {
				@Override
				public void run() {

				}
			});
			// Stored through UserManage under the given key; getPrCache with the same key reads it
			// back.
			UserManage.getInstance().saveCacheKey(mContext, key, data);
		}

		@JavascriptInterface
		public String getPrCache(final String key) {
			ov.post(new Runnable() {
				@Override
				public void run() {

				}
			});
			return UserManage.getInstance().getCacheKey(mContext, key);
		}

		@JavascriptInterface
		public String PrGetUserid() {
			ov.post(new Runnable() {
				public void run() {
				}
			});
			return UserManage.getInstance().getUserInfo(mContext).getEmpid();
		}

		@JavascriptInterface
		public String PrGetAccid() {
			ov.post(new Runnable() {
				public void run() {
				}
			});
			return UserManage.getInstance().getUserInfo(mContext).getAccid();
		}

		/**
		 * 手机返回键方法
		 * 
		 */
		@JavascriptInterface
		public void mback() {
			ov.post(new Runnable() {
				@Override
				public void run() {
					// Steps back through the web history first; only when none is left does it
					// finish the activity.
					if (ov.canGoBack()) {
						ov.goBack();
					} else {
						getActivity().finish();
					}
				}
			});
		}

		@JavascriptInterface
		public int PrGetAppVersion() {
			int curentversion = CommonUtil.getVersionCode(getContext());
			L.i("当前app版本号：" + curentversion);
			return curentversion;
		}

		@JavascriptInterface
		public void projectChange() {
			ov.post(new Runnable() {
				public void run() {
					if (mainSyActivity != null) {
						// Posted so that the main activity's reload runs on the UI thread.
						mainSyActivity.ReLoadUrl();
					}
				}
			});
		}

		@JavascriptInterface
		public void PRTabBarHide() {
			if (mainSyActivity != null) {
				mainSyActivity.showOrhideTab(0);
			}
		}

		@JavascriptInterface
		public void PRMsgAlertShow() {
			ov.post(new Runnable() {
				@Override
				public void run() {
					// showMsg is empty here; posting it means any override runs on the UI thread.
					showMsg();
				}
			});
		}

		public void windowZhe() {
			NotchScreenTool.backgroundAlpha(getActivity(), 0.5f);
		}

	}

}
