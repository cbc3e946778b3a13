/*
 * Calls HttpDao_tag.postHttpS against a LocalServer three ways: a reply with text around its JSON,
 * a 500 status, and an address nothing listens on. Each result array is joined with spaces so the
 * tag and the reply compare as one string.
 */
package www.gcplus.union.com.app.net.http_util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Collections;
import java.util.Map;

import www.gcplus.union.com.app.LocalServer;

/** postHttpS posts the form and gives {tag, the reply from its first "{" to its last "}"}; "" on an error status or no connection. */
@RunWith(RobolectricTestRunner.class)
public class HttpDao_tagTest {

    @Test
    public void postsFormAndReturnsTheJsonOrEmpty() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Map<String, Object> form = Collections.<String, Object>singletonMap("name", "a b");
        HttpDao_tag dao = HttpDao_tag.getInstance();
        try (LocalServer server = new LocalServer()) {
            // The /ok reply has text before and after the braces and a newline inside them.
            server.answer("/ok", "x\n{\"r\":\n1}\ny").answer("/bad", 500, "{}".getBytes());
            // The text outside the first "{" and the last "}" is cut off, and the inner newline
            // comes back as the two characters "/n".
            assertEquals("7 {\"r\":/n1}", String.join(" ", dao.postHttpS(c, server.url() + "/ok", form, 7)));
            // The form is posted URL-encoded, so the space in "a b" is sent as "+".
            assertEquals("POST name=a+b", server.last("/ok").method + " " + server.last("/ok").bodyText());
            // An error status still returns the tag, with an empty reply.
            assertEquals("7 ", String.join(" ", dao.postHttpS(c, server.url() + "/bad", form, 7)));
        }
        // This runs after the try block has closed the server, so the failed connection also gives
        // the tag and "".
        assertEquals("7 ", String.join(" ", dao.postHttpS(c, LocalServer.CLOSED, form, 7)));
    }
}
