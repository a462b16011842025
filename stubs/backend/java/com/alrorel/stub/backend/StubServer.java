package com.alrorel.stub.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had here. It is not a rebuild of it: a small HTTP server
 * on loopback that speaks the app's contract (form-encoded POSTs, JSON {code, message, data}, the user known by
 * the "token" header, the "sign" field checked) and computes every reply from the in-memory {@link State}.
 * Endpoints live in per-area classes ({@link Api}) registered in {@link #AREAS}.
 */
public final class StubServer {

    /** An area of endpoints; registers its handlers with {@link #on}. */
    public interface Api {
        void register(StubServer s);
    }

    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /** Every area of endpoints; a new area adds one entry here. */
    private static final Api[] AREAS = {
            new AccountApi(),
            new WalletApi(),
            new AppApi(),
            new AuthApi(),
            new DriverApi(),
            new PublishApi(),
            new OrderApi(),
            new MineApi(),
            new SourceListApi(),
    };

    /** One call: the path without leading "/", the form fields (query string and body), the user or null. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String token;
        public final State.User user;
        public final State state;

        Request(String path, Map<String, String> params, String token, State.User user, State state) {
            this.path = path;
            this.params = params;
            this.token = token;
            this.user = user;
            this.state = state;
        }

        /** The field, or "" when missing. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** The JSON reply {code, message, data}; data is left out when null. */
    public static final class Reply {
        public final int code;
        public final String message;
        public final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    public static Reply ok() {
        return ok(null);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    private static final class Route {
        final boolean needsLogin;
        final Handler handler;

        Route(boolean needsLogin, Handler handler) {
            this.needsLogin = needsLogin;
            this.handler = handler;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final State state;
    private HttpServer server;

    private StubServer(State state) {
        this.state = state;
        for (Api area : AREAS) {
            area.register(this);
        }
    }

    public static StubServer start(int port) throws IOException {
        return start(port, new State());
    }

    public static StubServer start(int port, State state) throws IOException {
        StubServer s = new StubServer(state);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        // a state file names this server's address, whose port is known only now, as "{base}"
        for (State.User u : state.users()) {
            u.profile.replaceAll((k, v) -> v instanceof String ? ((String) v).replace("{base}", s.baseUrl()) : v);
        }
        return s;
    }

    /** Registers the handler of a path such as "common/getCaptcha" (no leading "/"). */
    public void on(String path, boolean needsLogin, Handler handler) {
        routes.put(path, new Route(needsLogin, handler));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString(); // not getPath(): "//a/b" would parse "a" as a host
        int q = uri.indexOf('?');
        String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("^/+", "");
        if (path.startsWith("oss/")) {
            serveObject(ex, path.substring(4));
            return;
        }
        int status = 200;
        String body;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                body = "no such path: " + path;
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(q < 0 ? null : uri.substring(q + 1), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String token = ex.getRequestHeaders().getFirst("token");
                Reply reply;
                synchronized (state) {
                    reply = answer(route, new Request(path, params, token, state.userByToken(token), state));
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("code", reply.code);
                json.put("message", reply.message);
                json.put("data", reply.data);
                body = gson.toJson(json);
                System.out.println("stub " + path + " -> " + reply.code);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
            e.printStackTrace();
        }
        if (status != 200) {
            System.out.println("stub " + path + " -> HTTP " + status);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The OSS stand-in: PUT stores the object "bucket/key", GET returns it, also for "bucket/key!style" (a style such as the thumbnail "!sm"). */
    private void serveObject(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = ex.getRequestBody().readAllBytes();
            state.putObject(name, data);
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
            bytes = new byte[0];
        } else if ("GET".equals(ex.getRequestMethod())) {
            bytes = state.object(name.replaceFirst("!\\w+$", ""));
        }
        System.out.println("stub oss " + ex.getRequestMethod() + " " + name + " -> " + (bytes == null ? 404 : 200));
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private Reply answer(Route route, Request req) throws Exception {
        if (route.needsLogin && req.user == null) {
            return fail(10001, "登录超时，请重新登录");
        }
        String sign = req.params.remove("sign");
        if (sign != null && !sign.equalsIgnoreCase(sign(req.params, req.user == null ? "" : req.user.signKey))) {
            return fail(10005, "签名错误");
        }
        return route.handler.handle(req);
    }

    /** MD5 (hex, upper case) of "k1=v1&k2=v2&...&key=signKey", keys ascending. */
    public static String sign(Map<String, String> fields, String signKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(signKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** Args: [port] [initial-state.json]; default port 8765. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        State state = args.length > 1 ? State.load(new File(args[1])) : new State();
        System.out.println(start(port, state).baseUrl());
    }
}
