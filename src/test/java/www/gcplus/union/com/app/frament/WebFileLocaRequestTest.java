package www.gcplus.union.com.app.frament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static www.gcplus.union.com.app.frament.WebFragmentTest.page;
import static www.gcplus.union.com.app.frament.WebFragmentTest.startMain;
import static www.gcplus.union.com.app.frament.WebFragmentTest.tab;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import www.gcplus.union.com.app.LocalServer;
import www.gcplus.union.com.app.main.MainActivity;

/** Job 4 of the tab pages: fonts and images served from the app's assets, as X5 asks the client. */
@RunWith(RobolectricTestRunner.class)
public class WebFileLocaRequestTest {

    @Test
    public void knownAssetsServedOthersLoadedFromNetwork() throws Exception {
        MainActivity main = startMain();
        WebFragment tab = tab(main, 0);
        String[] known = {"myfonts/PingFang-SC.ttf", "myfonts/SourceHanSerifCN-Heavy.ttf",
                "myfonts/SourceHanSerifCN-Heavy-4.otf", "favicon.ico", "images/loginBack.png",
                "images/nullBM.png"};
        for (String name : known) {
            // X5 asks with a bare URL string; each known asset must come back byte for byte as
            // packaged.
            WebResourceResponse r = tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/" + name);
            assertArrayEquals(name, bytes(main.getAssets().open(name)), bytes(r.getData()));
        }
        // named by the code but not shipped, and pages: null, so the page loads them itself
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/css/bootstrap.css"));
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/js/weui.min.js"));
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/web/FLLB.html"));

        // as the SDK 35 WebView asks: the request form serves the font; the favicon stays skipped
        String font = "myfonts/PingFang-SC.ttf";
        // The system WebView under the X5 view has its own client, which is asked with a request
        // object instead of a string.
        WebView web = (WebView) tab.ov.getChildAt(0);
        assertArrayEquals(bytes(main.getAssets().open(font)), bytes(page(tab).getWebViewClient()
                .shouldInterceptRequest(web, subresource(LocalServer.CLOSED + "/app/" + font)).getData()));
        // This favicon URL sits at the host root, with no /app prefix, and still yields null.
        assertNull(page(tab).getWebViewClient().shouldInterceptRequest(web, subresource(LocalServer.CLOSED + "/favicon.ico")));
    }

    /** A GET of a page's subresource (not the main frame), as the system WebView hands it to its client. */
    public static WebResourceRequest subresource(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    public static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop stops at end of stream (-1) and also on a 0 read. The stream is closed only
        // when reading ends without an exception.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // This closes the stream it was handed, so callers pass a freshly opened one each time.
        in.close();
        return out.toByteArray();
    }
}
