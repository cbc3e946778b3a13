package www.gcplus.union.com.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import www.gcplus.union.com.app.entity.UpdataInfo;

/** The update descriptor (syAppInfo.xml) gives all three fields, UTF-8 text included. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {

    @Test
    public void parsesVersionCodeAppUrlAndDescription() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n  <versionCode>12</versionCode>\n"
                + "  <appUrl>http://127.0.0.1:9/MyApp.apk</appUrl>\n  <description>1.修复 2.优化</description>\n</info>";
        UpdataInfo info = UpdateUtil.getUpdataInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(12, info.getVersionCode());
        assertEquals("http://127.0.0.1:9/MyApp.apk", info.getAppUrl());
        assertEquals("1.修复 2.优化", info.getDescription());
    }
}
