/*
 * Drives page loading for a WebFragment's web view. It shows the shared Loading dialog while a
 * page loads, lays an inflated error layout over the web view when the main document fails, and
 * removes it once a later load completes at full progress without error. The isError, isSuccess
 * and isShow flags carry state between callbacks: the error callbacks set isError before
 * onPageFinished reads it, and isShow decides whether the error view is added or removed. Link
 * clicks are stamped with an asdf parameter and routed to the fragment's OpenView, to back
 * navigation or to loadurl, and requests may be answered from local files through
 * WebFileLocaRequest.
 */
package www.gcplus.union.com.app.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import www.gcplus.union.R;
import www.gcplus.union.com.app.alterview.Loading;
import www.gcplus.union.com.app.frament.WebFileLocaRequest;
import www.gcplus.union.com.app.frament.WebFragment;
import www.gcplus.union.com.app.mip.AppUtil;
import www.gcplus.union.com.app.util.CommonUtil;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.NetUtils;

import java.net.HttpURLConnection;

public class X5WebViewClient extends WebViewClient {

    /**
     * Receives message 1 on every call to onReceivedError.
     */
    private Handler handler;
    /**
     * The fragment whose web view (ov), error view fields and needClearHistory flag this client
     * reads and writes.
     */
    private WebFragment webFragment;
    private Context context;
    String TAG = "WebView";
    /**
     * Set when the current load reports an error and cleared on page start, so onPageFinished
     * hides the error view only after a clean load.
     */
    boolean isError = false;
    /**
     * True after a load finished at full progress with no error; NetshowErrorPage shows its page
     * only while this is false.
     */
    boolean isSuccess = false;
    /**
     * True while the error view is attached to the web view's parent, so it is neither added twice
     * nor removed when absent.
     */
    boolean isShow = false;

    private static Loading loading;
    private static Context loadingContext;

    public X5WebViewClient(Handler handler, WebFragment webFragment, Context context) {
        super();
        this.handler = handler;
        this.webFragment = webFragment;
        this.context = context;
        // The Loading dialog is static and shared by the clients of one context; a client with
        // another context (a later screen) builds a new one in its own window.
        if (loading == null || loadingContext != context) {
            loading = new Loading(context);
            loadingContext = context;
        }
    }

    /**
     * 页面开始加载时，调用此方法
     */
    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        // The dialog is shared, so it is shown only if another load has not already shown it.
        if (!loading.isShowing()) {
            loading.show();
        }

        L.d(TAG, "onPageStarted ");
        // Cleared per load so an error from the previous page does not stop this page's finish
        // from hiding the error view.
        isError = false;
        super.onPageStarted(webView, s, bitmap);
    }


    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        super.doUpdateVisitedHistory(webView, s, b);
        LogUtil.i(TAG, "doUpdateVisitedHistory:needClearHistory" + webFragment.needClearHistory);
        // shouldOverrideUrlLoading sets the flag for index.html URLs. Clearing history here, after
        // the entry is recorded, leaves that page with no back history. The flag is reset first so
        // later navigations keep theirs.
        if (webFragment.needClearHistory) {
            webFragment.needClearHistory = false;
            webView.clearHistory();
        }
    }

    /**
     * 页面加载完成时，调用此方法
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        L.d("onPageFinished  url" + url);
        super.onPageFinished(view, url);
        L.d("onPageFinished progress:" + view.getProgress());
        // Dismissed on every finish, including one below full progress.
        loading.dismiss();
        // A finish reported below 100 leaves the flags unchanged; only a full load decides
        // success.
        if (view.getProgress() == 100) {
            if (!isError) {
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
        // Sent before any filtering, so the favicon and .jpg failures skipped below still reach
        // the handler.
        handler.sendEmptyMessage(1);

        String ext = request.getUrl().toString();
        ext = ext.substring(ext.lastIndexOf("/") + 1, ext.length());


        L.e("ext=" + ext);
        L.e("url=" + request.getUrl());
        // Failed favicon.ico and .jpg subresources are only logged.
        if (!request.isForMainFrame() && (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith(".jpg"))) {
            try {
                L.i("onReceivedError:" + error);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The error page is shown only when the last segment names a .jsp or .html document,
            // so a failed script or stylesheet leaves the page as it is. Code 1 falls to the
            // default log case in showErrorPage.
            if (ext.toLowerCase().contains(".jsp")
                    || ext.toLowerCase().contains(".jsp")
                    || ext.toLowerCase().contains(".html")) {
                L.i("onReceivedError");
                showErrorPage(1);
                isError = true;
                isSuccess = false;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int statusCode = errorResponse.getStatusCode();

        L.i("网页加载状态码：" + statusCode);

        if (!request.isForMainFrame() && (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith(".jpg"))) {
            try {
                L.i("onReceivedError:" + errorResponse);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // A non-200 status of the main document shows the error page with that status code;
            // a failed subresource (a stylesheet, an image) leaves the loaded page in view.
            if (request.isForMainFrame() && statusCode != HttpURLConnection.HTTP_OK) {
                showErrorPage(statusCode);
                isError = true;
                isSuccess = false;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Favicon and .jpg subresources return null at once, skipping the super call, and the web
        // view fetches them itself.
        if (!request.isForMainFrame() && (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().endsWith(".jpg"))) {
            return null;
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    public void onReceivedTitle(WebView view, String title) {

        // Below API 23, where onReceivedHttpError is not delivered, a title containing 404, 500 or
        // Error counts as a failed page. The view is blanked with about:blank and the error view
        // is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                view.loadUrl("about:blank");
                L.i("onReceivedTitle");

                showErrorPage(1);
                isError = true;
                isSuccess = false;
            }
        }
    }

    /**
     * Attaches the error layout at full size to the RelativeLayout parent of webFragment.ov, on
     * top of the web view. The cast throws if that parent is another layout type. errorCode only
     * chooses the log text: 2 is no network, 404 and 500 have their own messages, and any other
     * code is logged as a status.
     */
    public void showErrorPage(int errorCode) {

        if (!isShow) {
            RelativeLayout webParentView = (RelativeLayout) webFragment.ov.getParent();

            initErrorPage();//初始化自定义页面
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            webParentView.addView(webFragment.mErrorView, lp);

            // errorMsg is set by initErrorPage just above, so this check fails only if the layout
            // has no errorMsg view.
            if (webFragment.errorMsg != null) {
                switch (errorCode) {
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
                        L.i("网络请求错误，状态码" + errorCode);
                        break;
                }
            }
            isShow = true;
        }
    }

    protected void hideErrorPage() {
        // Does nothing when no error view is attached, so hiding after a clean load is harmless.
        if (isShow) {
            RelativeLayout webParentView = (RelativeLayout) webFragment.ov
                    .getParent();
            webParentView.removeView(webFragment.mErrorView);// 如果不隐藏errorView，会遮挡webview显示
            webFragment.ov.setVisibility(View.VISIBLE);
            isShow = false;
        }

    }

    public void initErrorPage() {
        // Inflated once and kept on the fragment together with its errorMsg view, so every later
        // error page reuses the same view.
        if (webFragment.mErrorView == null) {
            webFragment.mErrorView = View
                    .inflate(context, R.layout.error_main, null);
            webFragment.errorMsg = (TextView) webFragment.mErrorView.findViewById(R.id.errorMsg);
            Button btn = (Button) webFragment.mErrorView.findViewById(R.id.refersh);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (webFragment.ov != null) {

                        // Retries only when a network is available, calling the fragment's reLoad
                        // and then reloading the web view. The reload runs asynchronously, so the
                        // dialog is dismissed straight away and onPageStarted shows it again for
                        // the new load.
                        if (NetUtils.isOpenNetwork(context)) {
                            loading.show();
                            webFragment.reLoad();
                            webFragment.ov.reload();
                            loading.dismiss();
                        } else {
                            CommonUtil.show(context, "请先确保网络连接正常!");
                        }
                    }
                }
            });
            webFragment.mErrorView.setOnClickListener(null); // 防止点击击穿
        }
    }

    /**
     * 主动显示自己的错误页面
     */
    public void NetshowErrorPage() {
        // Shows the no-network page (code 2) only while no load has completed cleanly, so a page
        // that has already loaded stays in view.
        if (!isSuccess) {
            showErrorPage(2);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        LogUtil.w("shouldInterceptRequest==", url);
        LogUtil.w(TAG, "begin:" + AppUtil.GetDateTimeNow() + "@" + url);

        // A non-null local response is served instead of the network. The end log line is written
        // only when the request falls through to super.
        WebResourceResponse webResourceResponse = new WebFileLocaRequest().getLocalResponse(context, url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        LogUtil.w("flag", "end:" + AppUtil.GetDateTimeNow() + "@" + url);
        return super.shouldInterceptRequest(view, url);
    }

    // 打开网页时不调用系统浏览器，而是在本WebView中显示
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // URLs without asdf get a timestamp, joined with & when a query exists: a.html becomes
        // a.html?asdf=<millis> and a.html?x=1 becomes a.html?x=1&asdf=<millis>. The check keeps a
        // URL from being stamped twice. The routing below tests the stamped URL.
        if (url.indexOf("asdf") < 0) {
            String timeSamp = Long.toString(System.currentTimeMillis());
            if (url.indexOf("?") >= 0) {
                url += "&asdf=" + timeSamp;
            } else {
                url += "?asdf=" + timeSamp;
            }
        }
        // AOPEN or MOPEN URLs go to OpenView and MCLOSE URLs go back or finish, none loaded here;
        // all other URLs are loaded through loadurl, so this method always returns true.
        if (url.indexOf("AOPEN") >= 0 || url.indexOf("MOPEN") >= 0) {
            webFragment.OpenView(url);
            return true;

        } else {
            if (url.indexOf("MCLOSE") >= 0) {
                // Goes back in the fragment's web view when it can, otherwise finishes the hosting
                // activity.
                if (webFragment.ov.canGoBack()) {
                    webFragment.ov.goBack();
                } else {
                    webFragment.getActivity().finish();
                }
                return true;
            }

            // Requires index.html past position 0. The flag is consumed by the next
            // doUpdateVisitedHistory, which clears the back history.
            if (url.indexOf("index.html") > 0) {
                webFragment.needClearHistory = true;
            }

            webFragment.loadurl(view, url);
            return true;
        }
    }
}
