package www.gcplus.union.com.app.frament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static www.gcplus.union.com.app.frament.WebFragmentTest.startMain;
import static www.gcplus.union.com.app.frament.WebFragmentTest.tab;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
            WebResourceResponse r = tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/" + name);
            assertArrayEquals(name, bytes(main.getAssets().open(name)), bytes(r.getData()));
        }
        // named by the code but not shipped, and pages: null, so the page loads them itself
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/css/bootstrap.css"));
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/js/weui.min.js"));
        assertNull(tab.client.shouldInterceptRequest(tab.ov, LocalServer.CLOSED + "/app/web/FLLB.html"));
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
