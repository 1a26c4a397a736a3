// Stand-in for the servers the app talks to: its REST API (api.example), its web hosts
// (cdm.example, portal.example, app.example: pages and PDF reports), the log-upload hosts
// (log-upload.example, logs.example, logan.example), the statistics host (stats.example) and the
// CGM SDK's cloud (cgm-api.example). One plain HTTP server on 127.0.0.1; the app reaches it when
// the system property dm.hosts names it (see cn.dorvebex.cdm.dm.net.Hosts).
// Start alone: java -cp <classes>:<gson.jar> stubserver.StubServer 8123
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves every path through one HttpServer context and keeps all state in a shared Store. Each
 * request is first read into a Req that merges the query pairs with either a JSON object body or a
 * form body, later keys overwriting earlier ones, and takes its token from the header or else from
 * a field to look up the user. Routing then runs while holding the Store's lock, so handlers
 * change the Store one request at a time. Any exception becomes a 500 reply carrying the exception
 * text, and the exchange is closed in every case. port() works only after start() and before
 * stop(), since it reads the live server.
 */
public class StubServer {
    static final Gson GSON = new Gson();
    final Store store = new Store();
    private final AppApi api = new AppApi(store);
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + " (run the app with -Ddm.hosts=http://127.0.0.1:" + server.port() + ")");
    }

    /** Binds 127.0.0.1:port (0 picks a free port). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Signs in the account of this phone number as the login page does; returns the token. */
    public String signIn(String phone) {
        synchronized (store) {
            return store.signIn(phone);
        }
    }

    /**
     * For tests: the order getPayInfo shows for (businessType, businessPk), due within
     * remainingSeconds; getCharge then makes an unpaid charge for it (paying stays with Ping++).
     */
    public void putOrder(int businessType, String businessPk, String content, int amount, int total, int waitMinutes,
                         long remainingSeconds, String successUrl, String cancelUrl) {
        synchronized (store) {
            store.orders.put(businessType + "/" + businessPk, Store.map("businessType", businessType, "businessPk", businessPk,
                    "content", content, "amount", amount, "total", total, "waitTime", waitMinutes,
                    "deadline", System.currentTimeMillis() + remainingSeconds * 1000, "successUrl", successUrl, "cancelUrl", cancelUrl));
        }
    }

    /** Request as the handlers see it: form fields, JSON fields and query merged into one object. */
    static final class Req {
        String method;
        String path;
        String query;
        JsonObject in = new JsonObject();
        byte[] body;
        String token;
        Store.User user;
        HttpExchange ex;

        String str(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long num(String key, long otherwise) {
            try {
                return Long.parseLong(str(key));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        boolean flag(String key) {
            return "true".equals(str(key)) || "1".equals(str(key));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            synchronized (store) {
                route(r);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.body = readAll(ex.getRequestBody());
        addPairs(r.in, r.query);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") && text.startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> r.in.add(e.getKey(), e.getValue()));
        } else if (type.contains("x-www-form-urlencoded")) {
            addPairs(r.in, text);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token != null ? token : r.str("token");
        r.user = store.userOf(r.token);
        return r;
    }

    private static void addPairs(JsonObject into, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.addProperty(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/api/platform/sdk-client/")) {
            json(r.ex, sdk(r, p.substring("/api/platform/sdk-client/".length())));
        } else if (p.startsWith("/api/")) {
            json(r.ex, api.handle(r));
        } else if (p.endsWith("/upload.json")) {
            json(r.ex, logan(r));
        } else if (p.startsWith("/report/pdf/")) {
            String[] owner = store.reports.get(p.substring("/report/pdf/".length()));
            Store.User user = owner == null ? null : store.users.get(owner[0]);
            if (user == null) {
                send(r.ex, 404, "text/plain", "no such report".getBytes(StandardCharsets.UTF_8));
            } else {
                send(r.ex, 200, "application/pdf", Report.pdf(user, Integer.parseInt(owner[1])));
            }
        } else if (p.equals("/sa")) {
            store.logs.add(Store.map("kind", "stats", "size", r.body.length, "time", System.currentTimeMillis()));
            send(r.ex, 200, "text/plain", new byte[0]);
        } else {
            String html = Pages.page(store, r);
            send(r.ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? Pages.html("未找到", "<p>" + Pages.esc(p) + "</p>") : html).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The log-upload hosts: the day's log file, with the uploader's headers. */
    private Object logan(Req r) {
        if (r.body.length == 0) {
            return Store.map("code", 400, "msg", "日志为空");
        }
        Map<String, Object> upload = Store.map("path", r.path, "size", r.body.length, "time", System.currentTimeMillis());
        for (String h : new String[]{"fileDate", "appId", "unionId", "deviceSn", "userId", "level", "platform"}) {
            upload.put(h, r.ex.getRequestHeaders().getFirst(h));
        }
        store.loganUploads.add(upload);
        return Store.map("code", 200, "msg", "上传成功");
    }

    /**
     * The CGM SDK's cloud. Both licence checks always refuse; uploads are decrypted, stored and
     * acknowledged with the ids the SDK marks its rows with.
     */
    private Object sdk(Req r, String call) {
        if (call.equals("authorization") || call.equals("verificationAuthority")) {
            return Store.map("code", 1, "data", Store.map("code", 403, "msg", "未授权"));
        }
        JsonObject in = r.in;
        List<Object> ids = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        if (in.has("list") && in.get("list").isJsonArray()) {
            in.getAsJsonArray("list").forEach(e -> items.add(e.getAsJsonObject()));
        }
        switch (call) {
            case "saveCgmRecordData":
                for (JsonObject item : items) {
                    JsonObject data = decrypt(item);
                    if (data == null) {
                        return Store.map("code", 1, "data", Store.map("code", 400, "msg", "数据无法解密"));
                    }
                    int n = store.nextId++;
                    Map<String, Object> rec = GSON.fromJson(data, Map.class);
                    rec.put("deviceSn", str(item, "deviceSn"));
                    rec.put("cgmRecordId", "R" + n);
                    rec.put("autoIncrementColumn", n);
                    store.sdkRecords.put("R" + n, rec);
                    ids.add(Store.map("frontRecordId", str(data, "frontRecordId"), "cgmRecordId", "R" + n, "autoIncrementColumn", n));
                }
                return Store.map("code", 1, "data", Store.map("code", 200, "data", ids));
            case "updateCgmRecordForSmooth":
                for (JsonObject item : items) {
                    JsonObject data = decrypt(item);
                    Map<String, Object> rec = store.sdkRecords.get(str(item, "cgmRecordId"));
                    if (data == null || rec == null) {
                        return Store.map("code", 1, "data", Store.map("code", 404, "msg", "记录不存在"));
                    }
                    rec.put("smooth", str(data, "smooth"));
                    rec.put("smoothState", str(data, "smoothState"));
                }
                return Store.map("code", 1, "data", Store.map("code", 200));
            case "saveBgData":
            case "saveCalibrationData":
                for (JsonObject item : items) {
                    JsonObject data = decrypt(item);
                    if (data == null) {
                        return Store.map("code", 1, "data", Store.map("code", 400, "msg", "数据无法解密"));
                    }
                    Map<String, Object> row = GSON.fromJson(data, Map.class);
                    row.put("kind", call);
                    row.put("sensorId", str(item, "sensorId"));
                    store.sdkRows.add(row);
                }
                return Store.map("code", 1, "data", Store.map("code", 200));
            case "saveSensorInfo":
                if (str(in, "deviceSn") == null) {
                    return Store.map("code", 1, "data", Store.map("code", 400, "msg", "缺少设备号"));
                }
                Map<String, Object> row = GSON.fromJson(in, Map.class);
                row.put("kind", call);
                store.sdkRows.add(row);
                return Store.map("code", 1, "data", Store.map("code", 200));
            default:
                return Store.map("code", 0, "msg", "unknown call " + call);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject decrypt(JsonObject item) {
        String plain = aesDecrypt(str(item, "data"));
        try {
            return plain == null ? null : JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The SDK's own AesUtil.decrypt (Base64 text to UTF-8), looked up at run time so the server
     * builds and starts without the SDK; null when it is absent or the text does not decrypt.
     */
    static String aesDecrypt(String data) {
        if (data == null) {
            return null;
        }
        for (String name : new String[]{"com.talmeria.xlib.util.AesUtil", "com.talmeria.xlib.service.AesUtil"}) {
            try {
                Class<?> c = Class.forName(name);
                Method m = c.getMethod("decrypt", String.class);
                Object target = Modifier.isStatic(m.getModifiers()) ? null : c.getField("INSTANCE").get(null);
                return (String) m.invoke(target, data);
            } catch (ClassNotFoundException e) {
                // try the other package
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                return null;
            }
        }
        return null;
    }

    static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
