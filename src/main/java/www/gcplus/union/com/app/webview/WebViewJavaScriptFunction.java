/*
 * Defines one callback that receives a tag string from JavaScript calls.
 */
package www.gcplus.union.com.app.webview;

/**
 * @describe JS交互接口
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
