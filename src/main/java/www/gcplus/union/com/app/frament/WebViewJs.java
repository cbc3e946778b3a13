/*
 * A JavaScript bridge around one X5WebView and a context given at construction. It returns the
 * user id and the app version to the page and reacts to the platform bind and unbind calls. Work
 * on the view is posted through ov.
 */
package www.gcplus.union.com.app.frament;

import android.content.Context;
import android.webkit.JavascriptInterface;

import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.X5WebView;

public class WebViewJs {
	X5WebView ov = null;
	Context mContext = null;

	public WebViewJs(X5WebView ov, Context mContext) {
		this.ov = ov;
		this.mContext = mContext;
	}

	/**
	 * 获取用户id
	 */
	@JavascriptInterface
	public String PrGetUserid() {
		ov.post(new Runnable() {
			public void run() {
			}
		});
		return UserManage.getInstance().getUserInfo(mContext).getEmpid();
	}

	/**
	 * app 版本 号
	 */
	@JavascriptInterface
	public int PrGetAppVersion() {
		int curentversion = CommonUtil.getVersionCode(mContext);
		L.i("当前app版本号：" + curentversion);
		return curentversion;
	}

	/**
	 * js 绑定交易平台
	 */
	@JavascriptInterface
	public void RBindPlatform() {
		L.i("绑定交易平台：RBindPlatform");
		ov.post(new Runnable() {
			public void run() {
				// Binding only reloads the current page, posted so that reload runs on the web
				// view's thread.
				ov.reload();
			}
		});
	}

	/**
	 * 解绑交易平台
	 */
	@JavascriptInterface
	public void PRUnBindPlatform() {
		L.i("解绑定交易平台：PRUnBindPlatform");
	}

}
