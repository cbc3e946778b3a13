package www.gcplus.union.com.app;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a small HTTP server on 127.0.0.1 that answers each path with what a test set, and
 * keeps the requests it got. Also points the app's host settings at an address of this machine.
 */
public class LocalServer implements AutoCloseable {

    /** One request as the server got it. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, List<String>> headers;
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status, headers, body. */
    public static class Answer {
        int status;
        byte[] body;
        String[] headers;

        Answer(int status, byte[] body, String... headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    /**
     * Concurrent collections because the handler runs on server threads while the test thread
     * reads.
     */
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // One handler for every path; answers are matched by exact path, with the query ignored.
        server.createContext("/", exchange -> {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            // Kept raw, so tests compare the query undecoded, e.g. "type=upvotefile".
            r.query = exchange.getRequestURI().getRawQuery();
            r.headers = exchange.getRequestHeaders();
            r.body = readAll(exchange.getRequestBody());
            // Recorded before answering, so a test sees the request even if writing the reply
            // fails.
            requests.add(r);
            Answer a = answers.get(r.path);
            if (a == null) {
                // Paths with no answer set get 404 with no body.
                a = new Answer(404, new byte[0]);
            }
            // Headers come as name, value pairs; an odd last name without a value is skipped.
            for (int i = 0; i + 1 < a.headers.length; i += 2) {
                exchange.getResponseHeaders().add(a.headers[i], a.headers[i + 1]);
            }
            // -1 tells HttpServer there is no body; 0 would mean chunked with unknown length.
            exchange.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(a.body);
            }
        });
        server.start();
    }

    /** Answers {@code path} with {@code status} and {@code body}; headers as name, value pairs. */
    public LocalServer answer(String path, int status, byte[] body, String... headers) {
        answers.put(path, new Answer(status, body, headers));
        return this;
    }

    public LocalServer answer(String path, String body) {
        return answer(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The latest request to {@code path}, or null. */
    public Request last(String path) {
        Request found = null;
        // Scans the whole list so the newest match wins.
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Writes the settings the app reads its servers from: "host" (ADDRESS, SERVICE) and "hostNet"
     * (ADDRESS), both at {@code address}.
     */
    public static void pointHostsAt(Context context, String address, String service) {
        // commit() writes synchronously, so both settings are in place before an activity under
        // test reads them.
        context.getSharedPreferences("host", Context.MODE_PRIVATE).edit()
                .putString("ADDRESS", address).putString("SERVICE", service).commit();
        context.getSharedPreferences("hostNet", Context.MODE_PRIVATE).edit()
                .putString("ADDRESS", address).commit();
    }

    /** A local address where nothing listens (connections are refused at once). */
    public static final String CLOSED = "http://127.0.0.1:9";

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // The loop stops at end of stream, when read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
