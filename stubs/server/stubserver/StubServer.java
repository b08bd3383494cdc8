/*
 * Stand-in for the remote servers that the SDK's two platform layers call. It is not the real service:
 * one small HTTP program (the JDK's com.sun.net.httpserver) on 127.0.0.1 that answers every endpoint by
 * Host and path, computing each answer from the request and its own in-memory state. Runs and tests point
 * the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N) at it, so the request URI arrives
 * as http://host/path. Each area registers its endpoints in start().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes each request by its lower-cased host (port stripped) and raw path to a registered
 * Handler: an exact host-and-path match wins first, then the same path under the "*" any-host key,
 * and otherwise the longest registered prefix ending in "/" for that host or "*". Request reads
 * the whole body up front and merges query-string pairs into params, then body pairs when
 * Content-Type is absent or form-urlencoded and the body holds "=" without starting with "{", so a
 * body pair overwrites a query pair of the same name. A missing route gives 404, and any exception
 * from parsing or a handler gives 500 with its text.
 */
public class StubServer {

    /** One endpoint: computes the reply from the request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server on the port (0 = any free port) with every area's endpoints. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        // areas register here, e.g. BridetraEndpoints.register(s);
        BridetraEndpoints.register(s);
        FileEndpoints.register(s);
        AccountEndpoints.register(s);
        PayEndpoints.register(s);
        s.server.start();
        return s;
    }

    /** Points this JVM's HTTP proxy at the server, so that the SDK's URLs reach it. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for addresses that the server hands out itself (downloads): reached without the proxy. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers an endpoint. host may be null for any host; a path ending in "/" matches every path
     * below it.
     */
    public void route(String host, String path, Handler handler) {
        routes.put((host == null ? "*" : host.toLowerCase()) + " " + path, handler);
    }

    private Handler find(String host, String path) {
        for (String h : new String[] {host, "*"}) {
            Handler exact = routes.get(h + " " + path);
            if (exact != null) {
                return exact;
            }
        }
        Handler best = null;
        int bestLen = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            int sp = key.indexOf(' ');
            String h = key.substring(0, sp);
            String p = key.substring(sp + 1);
            if ((h.equals(host) || h.equals("*")) && p.endsWith("/") && path.startsWith(p) && p.length() > bestLen) {
                best = e.getValue();
                bestLen = p.length();
            }
        }
        return best;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            Handler h = find(req.host, req.path);
            reply = h == null ? Reply.status(404, "no endpoint " + req.host + req.path) : h.handle(req);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** What an endpoint sees of a request. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost();
            if (h == null) {
                h = ex.getRequestHeaders().getFirst("Host");
            }
            if (h != null && h.contains(":")) {
                h = h.substring(0, h.indexOf(':'));
            }
            host = h == null ? "" : h.toLowerCase();
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            body = readAll(ex.getRequestBody());
            parseForm(uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                String text = bodyText();
                if (text.contains("=") && !text.trim().startsWith("{")) {
                    parseForm(text);
                }
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** An endpoint's answer. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] data, String contentType) {
            return new Reply(200, contentType, data);
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Command line: java stubserver.StubServer [port] (default 8089). */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
