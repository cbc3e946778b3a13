package www.gcplus.union.com.app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页选择文件：页面的文件输入打开图片选择器，所选文件在 onResult 中交回页面。
 * 进度条（可为 null，即不显示进度）显示页面加载进度。
 */
public class FileChromeWebClient extends WebChromeClient {

    /** The request code of the picker, answered through the activity's onActivityResult. */
    public static final int FILE_CHOOSER_REQUEST = 10;

    private Activity activity;
    private ProgressBar progressBar;
    // The page's callback waiting for the picked file(s)
    private ValueCallback<Uri[]> filePathCallback;

    public FileChromeWebClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar hides only at 100 and shows again when a later load reports less.
            progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser left unanswered is cancelled first, or its page would wait on it.
        if (this.filePathCallback != null) {
            // Null tells the old page that nothing was picked.
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The result arrives only if the activity forwards onActivityResult to onResult.
        activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
        // True tells the web view the chooser is handled and the callback will be answered.
        return true;
    }

    /**
     * Called from the activity's onActivityResult with every result: the picker's result hands
     * the picked file(s) to the page (null when cancelled).
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // On cancel or with no data, results stay null, which the page takes as nothing picked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Several picks arrive as ClipData; a single pick may come only through getData.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared because a callback is answered once; a later result with the same request code
        // is ignored.
        filePathCallback = null;
    }
}
