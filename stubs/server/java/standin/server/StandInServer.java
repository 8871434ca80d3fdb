// Stand-in for the app's backend and the outside servers it calls: its two API hosts (the teacher
// API and the curator/common API), WeChat's OAuth endpoints, the OSS object store with its server
// callback, and the hosts of the files and pages it downloads or opens. It is not any of those
// services: one plain-HTTP process on 127.0.0.1 whose data lives in memory, seeded from
// standin/server/seed.json, and every answer is read from or written to that data.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Usage: {@code StandInServer s = StandInServer.start(0); s.baseUrl(); ... s.stop();}. Requests are
 * served by path only, whatever host they were addressed to: /sz/api/... (the API), /sns/... (WeChat),
 * PUT/HEAD/GET of an object key (OSS), and GET of any other path (files, by their last path segment).
 */
public final class StandInServer {

    /** One endpoint: reads the request, changes or reads {@link #db}, returns the "data" object. */
    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** A failed call: answered with HTTP 200 and this code/msg, as the API does. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a handler sees of one call. */
    static final class Req {
        String path;
        JsonObject body;
        JsonObject account;
        String token;

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list in the body, given as a JSON array or as a string holding one. */
        JsonArray arr(String key) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonPrimitive()) {
                String t = e.getAsString().trim();
                if (t.startsWith("[")) {
                    try {
                        e = new JsonParser().parse(t);
                    } catch (RuntimeException ex) {
                        e = null;
                    }
                } else {
                    JsonArray a = new JsonArray();
                    for (String p : t.split(",")) {
                        if (!p.trim().isEmpty()) a.add(p.trim());
                    }
                    return a;
                }
            }
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        String uid() {
            return account == null ? "" : str(account, "userId");
        }
    }

    static final Gson GSON = new Gson();
    static final String IMG = "https://img.app.example/files/";

    final JsonObject db;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, String> successCode = new HashMap<>();
    private final Map<String, JsonObject> lastBodies = new LinkedHashMap<>();
    private final Map<String, Headers> lastHeaders = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The key pair whose public half the app seals phones, passwords, codes and names with. */
    private final KeyPair rsa;
    private int nextId = 1000;

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server/seed.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            rsa = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        HouseRoutes.register(this);
        SchoolRoutes.register(this);
        WorkRoutes.register(this);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The public key (base64 of its X.509 encoding) for the app's setting teacher.rsaKey. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last JSON body received on a path ending with pathEnd (e.g. "appPasswordLoginNewV2"), or null. */
    public synchronized JsonObject lastBody(String pathEnd) {
        JsonObject found = null;
        for (Map.Entry<String, JsonObject> e : lastBodies.entrySet()) {
            if (e.getKey().endsWith(pathEnd)) found = e.getValue();
        }
        return found;
    }

    /** A request header of the last API call on a path ending with pathEnd, or null. */
    public synchronized String lastHeader(String pathEnd, String name) {
        String found = null;
        for (Map.Entry<String, Headers> e : lastHeaders.entrySet()) {
            if (e.getKey().endsWith(pathEnd)) found = e.getValue().getFirst(name);
        }
        return found;
    }

    /** The live data (the seed plus every change made since). */
    public JsonObject data() {
        return db;
    }

    /** Runs it alone: {@code java -cp <class path> standin.server.StandInServer [port]}. */
    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + s.baseUrl() + ", RSA public key " + s.publicKey());
        Thread.currentThread().join();
    }

    // ---- registration, used by the route classes ----

    /** A teacher-API path, relative to /sz/api/teacher/. */
    void api(String path, Handler h) {
        routes.put("teacher/" + path, h);
    }

    /** A path relative to /sz/api/ (curator, common, kmt, teacher/classList). */
    void fixed(String path, Handler h) {
        routes.put(path, h);
    }

    /** Marks paths that answer without a login (they are called before one). */
    void open(String... keys) {
        for (String k : keys) open.put(k, true);
    }

    /** For a path whose only caller reads success from "code" as "success" instead of "999". */
    void successCode(String key, String code) {
        successCode.put(key, code);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = query(uri.getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/sz/api/")) {
                synchronized (this) {
                    lastHeaders.remove(path);
                    lastHeaders.put(path, ex.getRequestHeaders());
                }
                reply(ex, call(path.substring("/sz/api/".length()), query.get("accessToken"), new String(in, StandardCharsets.UTF_8)));
            } else if (path.startsWith("/sns/")) {
                JsonObject out;
                synchronized (this) {
                    out = AccountRoutes.wechat(this, path, query);
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(method)) {
                ossPut(ex, path, in);
            } else {
                byte[] data = file(path);
                ex.getResponseHeaders().add("x-oss-request-id", "stand-in");
                if (data == null) {
                    send(ex, 404, "text/plain", "HEAD".equals(method) ? null : "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
                    send(ex, 200, Files.type(path), "HEAD".equals(method) ? null : data);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one API call; answers with status and JSON text. */
    private Object[] call(String key, String token, String bodyText) {
        Handler h = routes.get(key);
        JsonObject body = parseBody(bodyText);
        synchronized (this) {
            lastBodies.remove("/sz/api/" + key);
            lastBodies.put("/sz/api/" + key, body);
            if (h == null) {
                return new Object[]{404, envelope("404", "fail", "no such path: " + key, null)};
            }
            Req r = new Req();
            r.path = key;
            r.body = opened(body);
            r.token = token;
            r.account = AccountRoutes.accountOf(this, token);
            if (r.account == null && !open.containsKey(key)) {
                return new Object[]{401, envelope("401", "fail", "login expired, please log in again", null)};
            }
            try {
                JsonObject data = h.handle(r);
                String code = successCode.containsKey(key) ? successCode.get(key) : "999";
                // a handler may name the message a screen shows on success as "_msg"
                JsonElement msg = data == null ? null : data.remove("_msg");
                return new Object[]{200, envelope(code, "success", msg == null ? "ok" : msg.getAsString(), data)};
            } catch (Fail f) {
                return new Object[]{200, envelope(f.code, "fail", f.getMessage(), null)};
            } catch (Exception e) {
                e.printStackTrace();
                return new Object[]{500, envelope("500", "fail", String.valueOf(e), null)};
            }
        }
    }

    static JsonObject envelope(String code, String status, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        // the app reads "data" as an object and its Gson refuses a null there: no object, no field
        if (data != null) o.add("data", data);
        return o;
    }

    /** The app strips every backslash from its JSON bodies, so a body may need a lenient read. */
    private static JsonObject parseBody(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("_raw", text);
            return o;
        }
    }

    private void reply(HttpExchange ex, Object[] res) throws IOException {
        send(ex, (Integer) res[0], "application/json; charset=utf-8", res[1].toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- OSS: PUT of an object (/bucket/key, or /key on a named endpoint) stores the bytes; HEAD and
    // GET read them back. The x-oss-callback header names an API path whose answer becomes the body
    // of the PUT's reply ----

    private void ossPut(HttpExchange ex, String path, byte[] data) throws IOException {
        synchronized (this) {
            files.put(path, data);
        }
        ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(data)) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", "stand-in");
        String cb = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (cb == null) {
            send(ex, 200, "text/plain", null);
            return;
        }
        JsonObject param = new JsonParser().parse(new String(Base64.getDecoder().decode(cb.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        URI url = URI.create(str(param, "callbackUrl"));
        String p = url.getRawPath();
        int at = p.indexOf("/sz/api/");
        Object[] res = call(at < 0 ? p : p.substring(at + "/sz/api/".length()), query(url.getRawQuery()).get("accessToken"), str(param, "callbackBody"));
        reply(ex, new Object[]{200, res[1]});
    }

    /** A stored upload (by its path, else by name) or a seeded file (by name); null when neither. */
    synchronized byte[] file(String path) {
        if (files.containsKey(path)) return files.get(path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().endsWith("/" + name)) return e.getValue();
        }
        for (JsonElement e : db.getAsJsonArray("files")) {
            if (e.getAsString().equals(name)) return Files.make(name);
        }
        return null;
    }

    // ---- small helpers for the route classes ----

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** {"k1": v1, "k2": v2, ...}; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    JsonArray coll(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of a collection whose field equals value, or null. */
    JsonObject find(String coll, String key, String value) {
        for (JsonElement e : coll(coll)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Like find, but a missing record is a failed call. */
    JsonObject need(String coll, String key, String value) {
        JsonObject o = find(coll, key, value);
        if (o == null) throw new Fail("002", "no " + coll + " record with " + key + " " + value);
        return o;
    }

    /** The records whose field equals value; an empty value matches all. */
    JsonArray where(String coll, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : coll(coll)) {
            if (value == null || value.isEmpty() || str(e.getAsJsonObject(), key).equals(value)) out.add(e);
        }
        return out;
    }

    boolean remove(String coll, String key, String value) {
        JsonArray a = coll(coll);
        for (int i = 0; i < a.size(); i++) {
            if (str(a.get(i).getAsJsonObject(), key).equals(value)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** One page of a list as {list, pageNo, pageSize, pages, page, total}; no pageNo means all. */
    static JsonObject page(JsonArray all, Req r) {
        int size = r.i("pageSize", all.size() == 0 ? 10 : all.size());
        if (size <= 0) size = 10;
        int no = Math.max(1, r.i("pageNo", 1));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) list.add(all.get(i));
        int pages = (all.size() + size - 1) / size;
        return o("list", list, "pageNo", no, "pageSize", size, "pages", pages, "page", pages, "total", all.size());
    }

    String newId(String prefix) {
        return prefix + (++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A copy of a record with more fields (key, value, key, value...); the record itself stays as it is. */
    static JsonObject with(JsonObject rec, Object... kv) {
        JsonObject c = rec.deepCopy();
        for (int i = 0; i + 1 < kv.length; i += 2) c.add((String) kv[i], el(kv[i + 1]));
        return c;
    }

    /** Screens name a subject in English, in Chinese or by number; this folds them together. */
    static String subject(String s) {
        switch (s.trim().toLowerCase()) {
            case "1": case "chinese": case "语文": return "chinese";
            case "2": case "math": case "maths": case "数学": return "math";
            case "3": case "english": case "英语": return "english";
            default: return s.trim().toLowerCase();
        }
    }

    /** True when the wanted subject is empty or names the same subject. */
    static boolean sameSubject(String have, String want) {
        return want.isEmpty() || subject(have).equals(subject(want));
    }

    /** The body with each value the app sealed under {@link #publicKey()} opened; others stay as sent. */
    private JsonObject opened(JsonObject body) {
        JsonObject out = body.deepCopy();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(e.getValue().getAsString()));
                out.addProperty(e.getKey(), new String(plain, StandardCharsets.UTF_8));
            } catch (GeneralSecurityException | IllegalArgumentException notSealed) {
                // not sealed with this server's key: the value is read as it came
            }
        }
        return out;
    }
}
