/*
 * Backend stand-in for the app's PHP backend (replaces the real server at BASE_URL_DEFAULT).
 * A small HTTP server on 127.0.0.1 (com.sun.net.httpserver + Gson), started on its own
 * (main: args[0] = port, default 8080) or in-process by the tests (StubServer.start(0)).
 *
 * - Routes by the script name (last path segment, e.g. "login.php") and the `act` parameter
 *   ("money.php?act=getQianbao"); GET and POST alike; params from the query string and the body
 *   (urlencoded or multipart/form-data, uploads kept by field name).
 * - Answers the envelope {"code":1,"msg":"ok","data":...}; code 0 with a Chinese msg on failure.
 * - Every route except the account, reference-list and public ones checks `mobile` + `hashedpassword`.
 * - Data lives in memory (Store); reference lists come from reference.json (classpath or
 *   stubs/server/data). Uploads are served back at GET /logo/<name>; /place.json is served as is.
 * - Handlers (only the routes the app calls): Accounts (accounts, profiles, resumes, reference
 *   lists), Jobs (jobs, discovery, search, interviews, collections, complaints), Money (wallet,
 *   recharge, invoices, share accounts).
 * - For tests: store().getVerifyCode, addUser (returns the hashed password), addMoneyRecord,
 *   getBalance, addInvoiceApply, sideField, latestVersion; lastQuery(script).
 */
package com.app.dingdong.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** A failure answered as code 0 with this message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Fail(String msg) {
            super(msg);
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters, uploads and (after the check) its user. */
    public static class Req {
        public final String act;
        public final Map<String, String> params;
        public final Map<String, Upload> files;
        public final String baseUrl;
        public Store.User user;

        Req(Map<String, String> params, Map<String, Upload> files, String baseUrl) {
            this.act = params.get("act");
            this.params = params;
            this.files = files;
            this.baseUrl = baseUrl;
        }

        /** The first of the named params that is present, or null. */
        public String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /** As p, but "" when absent. */
        public String s(String... names) {
            String v = p(names);
            return v == null ? "" : v.trim();
        }

        /** A param that must be present and non-empty; else fails with msg. */
        public String need(String name, String msg) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(msg);
            }
            return v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The upload of the named field. */
        public Upload file(String name) {
            Upload u = files.get(name);
            if (u == null) {
                throw new Fail("请选择要上传的文件");
            }
            return u;
        }
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, String> queries = new ConcurrentHashMap<String, String>();
    private final Store store;
    private HttpServer http;
    private ExecutorService pool;

    public StubServer() {
        store = new Store(Store.loadReference());
        Accounts.register(this);
        Jobs.register(this);
        Money.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl());
    }

    /** Starts a server on the port (0 = a free port) and returns it running. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.listen(port);
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    /** For tests: the query string of the last request to the script ("" for none). */
    public String lastQuery(String script) {
        return queries.get(script);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a route: "x.php" or "x.php?act=y"; auth = check mobile + hashedpassword. */
    void route(String name, boolean auth, Handler h) {
        routes.put(name, new Route(auth, h));
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            String query = ex.getRequestURI().getRawQuery();
            queries.put(script, query == null ? "" : query);
            if (path.startsWith("/logo/")) {
                byte[] b = store.file(script);
                if (b == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(script), b);
                }
                return;
            }
            if (script.equals("place.json")) {
                send(ex, 200, "application/json; charset=utf-8",
                        GSON.toJson(store.ref.get("place")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (script.equals("useragreement.php")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>注册协议</title></head><body>"
                        + "<h3>叮咚用户注册协议</h3><p>本服务为测试用替身服务器，注册即表示同意本协议。</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, Upload> files = new LinkedHashMap<String, Upload>();
            parseUrlencoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, params, files);
            } else if (body.length > 0) {
                parseUrlencoded(new String(body, StandardCharsets.UTF_8), params);
            }
            Req r = new Req(params, files, baseUrl());
            Route route = r.act != null ? routes.get(script + "?act=" + r.act) : null;
            if (route == null) {
                route = routes.get(script);
            }
            Map<String, Object> env = new LinkedHashMap<String, Object>();
            if (route == null) {
                env.put("code", 0);
                env.put("msg", "接口不存在: " + script + (r.act != null ? "?act=" + r.act : ""));
                env.put("data", "");
                send(ex, 404, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object data;
            try {
                synchronized (store) {
                    if (route.auth) {
                        r.user = store.auth(r.p("mobile"), r.p("hashedpassword"));
                        if (r.user == null) {
                            throw new Fail("请重新登录");
                        }
                    }
                    data = route.handler.handle(r);
                }
                env.put("code", 1);
                env.put("msg", "ok");
                env.put("data", data == null ? "" : data);
            } catch (Fail f) {
                env.put("code", 0);
                env.put("msg", f.getMessage());
                env.put("data", "");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> env = new LinkedHashMap<String, Object>();
            env.put("code", 0);
            env.put("msg", "服务器错误: " + e);
            env.put("data", "");
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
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

    private static void parseUrlencoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body on its boundary; text parts go to params, file parts to files. */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> params, Map<String, Upload> files) {
        String boundary = null;
        for (String part : ct.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(filename, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
