/*
 * Shows one web page in an X5WebView and exposes native methods to its JavaScript under the name
 * "app". A FileChromeWebClient is the chrome client and receives every activity result. After
 * that, a successful result reloads the page, and a returned Uri is resolved to a file path and
 * shown in imgce. The page's JavaScript can read and write UserManage's cache, read the stored
 * user's ids, and show or hide the bottom divider.
 */
package www.gcplus.union.com.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import www.gcplus.union.R;
import www.gcplus.union.com.app.util.L;
import www.gcplus.union.com.app.util.UserManage;
import www.gcplus.union.com.app.webview.FileChromeWebClient;
import www.gcplus.union.com.app.webview.X5WebView;

public class MainH5Activity extends AppCompatActivity {

    @BindView(R.id.openview)
    X5WebView ov;
    //进度条
    @BindView(R.id.loading)
    ProgressBar loading;
    //底部导航栏分隔布局
    @BindView(R.id.bottomLine)
    View tabLine;
    @BindView(R.id.imgce)
    ImageView imgce;
    FileChromeWebClient fileChromeWebClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_h5);
        ButterKnife.bind(this);
        // Kept in a field so onActivityResult can pass results back to it.
        fileChromeWebClient = new FileChromeWebClient(this, null);
        ov.setWebChromeClient(fileChromeWebClient);   //设置webview显示，及与js交互
        // 增加JS调用本地方法的接口
        ov.addJavascriptInterface(new JsInterface(this), "app");
        //网址加载
        ov.loadUrl("http://203.0.113.10/SYService/web/xxtx.html?empid=00000000-0000-0000-0000-000000000000&accid=user@mail.example&asdf=1559097562242");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("Third_PRFragment：" + "onActivityResult");
        fileChromeWebClient.onResult(requestCode, resultCode, data);
        // The reload and the image display below are independent: either, both or neither may
        // happen for one result.
        if (resultCode == Activity.RESULT_OK) {
            ov.reload();
        }
        // Any non-null data is treated as an image Uri; BitmapFactory.decodeFile returns null for
        // a file it cannot decode, which leaves imgce empty.
        if (data != null) {
            Uri uri = data.getData();
            String imagePath = RealPathFromUriUtils.getRealPathFromUri(this, uri);
            showImg(imagePath);
        }

    }

    public void showImg(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imgce.setImageBitmap(bitmap);
    }

    public class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        public void windowZhe() {

        }


        @JavascriptInterface
        public void setPrCache(String key, String value) {

            ov.post(new Runnable() {
                @Override
                public void run() {


                }
            });
            // Stores the pair through UserManage with the activity as context; getPrCache reads it
            // back by the same key.
            UserManage.getInstance().saveCacheKey(mContext, key, value);
        }

        @JavascriptInterface
        public String getPrCache(String key) {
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
                @Override
                public void run() {

                }
            });

            // The stored user info is read again on each call and is not cached here.
            return (UserManage.getInstance().getUserInfo(mContext)).getEmpid();
        }

        @JavascriptInterface
        public String PrGetAccid() {
            ov.post(new Runnable() {
                @Override
                public void run() {


                }
            });

            return (UserManage.getInstance().getUserInfo(mContext)).getAccid();
        }

        @JavascriptInterface
        public void PRTabBarShow() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLine.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void PRTabBarHide() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLine.setVisibility(View.GONE);
                }
            });
        }

    }
}
