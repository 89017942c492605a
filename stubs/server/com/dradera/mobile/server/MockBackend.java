package com.dradera.mobile.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

/**
 * Replaces the app's backend for tests and the launcher (see ../shared/API.md): one small HTTP server on
 * loopback speaking the app's wire protocol (POST form fields timestamp/appType/lt/session/args/sign, reply
 * HTTP 200 {State, Msg, Data}), with users, sessions and issued codes in memory and the reference data read
 * from backend-data.json. Also takes the statistics upload (stat/app) and serves generated images (img/...).
 *
 * Use: {@code MockBackend b = new MockBackend().start();} then point the app at it:
 * {@code UrlRouter.BASE_URLS[0] = b.compatibleUrl(); UrlRouter.BASE_IMAGE_URL = b.baseUrl();
 * StatReporter.baseUrl = b.statUrl();} ... {@code b.stop();}
 * Endpoints live in per-area classes (HomeEndpoints, AccountEndpoints, ...), each registering its paths with
 * {@link #on(String, Access, Handler)} from the constructor below.
 */
public class MockBackend {

    /** 数据文件: class path resource next to this class, else this path relative to the project root. */
    public static final String DATA_FILE = "stubs/server/com/dradera/mobile/server/backend-data.json";

    /** "" and "12345" (the client's logged-out value) are guests. */
    private static final Set<String> GUEST_SESSIONS = new HashSet<>(Arrays.asList("", "12345"));

    /** PUBLIC: guests welcome (an invalid session is treated as a guest); LOGIN: needs a valid session. */
    public enum Access { PUBLIC, LOGIN }

    /** Answers a plain GET outside the app's wire protocol: query fields → JSON body. */
    public interface RawHandler {
        String handle(Map<String, String> query);
    }

    /** Computes the Data of one endpoint (or a {@link Raw} reply); throw {@link Fail} for a non-zero State. */
    public interface Handler {
        Object handle(Call call) throws Fail;
    }

    /** Computes a file (a document fetched by its URL) from its path; null = not found. */
    public interface FileHandler {
        byte[] handle(String path);
    }

    /** A business failure: State (non-zero), Msg, optional Data. */
    public static class Fail extends Exception {
        public final int state;
        public final Object data;

        public Fail(int state, String msg) {
            this(state, msg, null);
        }

        public Fail(int state, String msg, Object data) {
            super(msg);
            this.state = state;
            this.data = data;
        }
    }

    /** A reply sent as is instead of the {State, Msg, Data} envelope: a file download or a page. */
    public static class Raw {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One API call: the normalized path, the form fields, the parsed args and the caller. */
    public static class Call {
        public final String path;
        public final Map<String, String> form;
        public final JsonObject args;
        public final String session;
        /** The logged-in user, null for a guest. */
        public final User user;
        /** Msg of a successful reply. */
        public String msg = "成功";

        Call(String path, Map<String, String> form, JsonObject args, String session, User user) {
            this.path = path;
            this.form = form;
            this.args = args;
            this.session = session;
            this.user = user;
        }

        /** The args entry, key matched case-insensitively (the legacy backend binds keys so); null if absent. */
        public JsonElement arg(String key) {
            JsonElement e = args.get(key);
            if (e == null) {
                for (Map.Entry<String, JsonElement> entry : args.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(key)) {
                        e = entry.getValue();
                        break;
                    }
                }
            }
            return e == null || e.isJsonNull() ? null : e;
        }

        public String str(String key) {
            JsonElement e = arg(key);
            if (e == null) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int integer(String key, int def) {
            return (int) number(key, def);
        }

        public double number(String key, double def) {
            String s = str(key);
            return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim());
        }

        public boolean bool(String key, boolean def) {
            String s = str(key);
            return s == null || s.trim().isEmpty() ? def : Boolean.parseBoolean(s.trim());
        }
    }

    private static class Endpoint {
        final Access access;
        final Handler handler;

        Endpoint(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** path prefix → {content type, handler} of files fetched by plain GET */
    private final Map<String, Object[]> files = new LinkedHashMap<>();
    private final Random random = new Random();

    private HttpServer server;
    private String baseUrl;
    private JsonObject data;

    // ---- state ----
    private final List<User> users = new ArrayList<>();
    /** session token → user id */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** tokens ended by a newer login of the same user (→ 1005) */
    private final Set<String> replacedSessions = new HashSet<>();
    /** "sms|purpose|mobile" / "email|purpose|address" → code not yet used */
    private final Map<String, String> codes = new HashMap<>();
    /** channel ("sms"/"email") → last code issued; "sms|mobile" → last code sent to that mobile */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<JsonObject> statUploads = new ArrayList<>();
    /** Image codes (captchas) of the endpoints that send SMS */
    public final Captchas captchas = new Captchas();
    /** Endpoints answering a plain GET with their own body (outside APIs such as WeChat OAuth) */
    private final Map<String, RawHandler> rawEndpoints = new HashMap<>();

    /** Products, price trial, favourites, footprints, insure orders, comments (ProductEndpoints). */
    public final ProductEndpoints products;
    /** Uploaded files (e.g. avatars): lower-case name → bytes, served at files/<name> */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Old product home, search, projects, product assist pages, favourites and footprints (CatalogEndpoints). */
    public final CatalogEndpoints catalog;

    public MockBackend() {
        HomeEndpoints.register(this);
        AccountEndpoints.register(this);
        WalletContactEndpoints.register(this);
        PolicyEndpoints.register(this);
        BrowseEndpoints.register(this);
        products = ProductEndpoints.register(this);
        SafetyEndpoints.register(this);
        GuaranteeEndpoints.register(this);
        CounselorEndpoints.register(this);
        OrderEndpoints.register(this);
        catalog = CatalogEndpoints.register(this);
        InvitePushEndpoints.register(this);
    }

    /** Binds a free loopback port, loads the data file and starts serving. */
    public synchronized MockBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = server.getAddress().getAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port() + "/";
        loadData();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base R (UrlRouter.BASE_IMAGE_URL): http://host:port/ */
    public String baseUrl() {
        return baseUrl;
    }

    /** Base C (UrlRouter.BASE_URLS[0]) */
    public String compatibleUrl() {
        return baseUrl + "compatible/";
    }

    /** StatReporter.baseUrl */
    public String statUrl() {
        return baseUrl + "stat/app";
    }

    /** The handler registered for a path, or null: lets an area hand on what it does not hold. */
    public Handler handler(String path) {
        Endpoint ep = endpoints.get(normalize(path));
        return ep == null ? null : ep.handler;
    }

    /** Registers an endpoint; the path is matched case-insensitively, under compatible/ or not. */
    public void on(String path, Access access, Handler handler) {
        endpoints.put(normalize(path), new Endpoint(access, handler));
    }

    /** Registers an endpoint outside the wire protocol (reply = the handler's JSON text, HTTP 200). */
    public void onRaw(String path, RawHandler handler) {
        rawEndpoints.put(normalize(path), handler);
    }

    /** Serves files under a path prefix (e.g. "doc/") with that content type; a Range header gets a 206 part. */
    public void onFile(String prefix, String contentType, FileHandler handler) {
        files.put(normalize(prefix) + "/", new Object[]{contentType, handler});
    }

    // ---- reference data ----

    private void loadData() throws IOException {
        String text;
        try (InputStream in = MockBackend.class.getResourceAsStream("backend-data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        }
        data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        users.clear();
        users.addAll(Arrays.asList(gson.fromJson(data.get("users"), User[].class)));
    }

    /** The whole data file (URLs already on this server). */
    public JsonObject data() {
        return data;
    }

    /** A list of the data file, empty if missing. */
    public JsonArray list(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- users and sessions ----

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    public synchronized User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a new account with the next free id. */
    public synchronized User addUser(User user) {
        int max = 0;
        for (User u : users) {
            max = Math.max(max, u.id);
        }
        user.id = max + 1;
        users.add(user);
        return user;
    }

    /** By login name, mobile or e-mail (what the login screen accepts as account). */
    public synchronized User userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) {
            return null;
        }
        String a = account.trim();
        for (User u : users) {
            if (a.equalsIgnoreCase(u.loginName) || a.equals(u.mobile) || a.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new session for the user; the user's earlier sessions are replaced (they get 1005). */
    public synchronized String openSession(User user) {
        for (Map.Entry<String, Integer> e : new ArrayList<>(sessions.entrySet())) {
            if (e.getValue() == user.id) {
                sessions.remove(e.getKey());
                replacedSessions.add(e.getKey());
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        user.loginCount++;
        return token;
    }

    /** The user a session token belongs to; null for a guest, unknown or replaced token. */
    public synchronized User userBySession(String token) {
        Integer uid = token == null ? null : sessions.get(token);
        return uid == null ? null : userById(uid);
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    // ---- SMS and e-mail codes ----

    public synchronized String issueSmsCode(String mobile, String purpose) {
        return issueCode("sms", mobile, purpose);
    }

    /** True (and the code is used up) if it is the one last issued to this mobile for this purpose. */
    public synchronized boolean checkSmsCode(String mobile, String purpose, String code) {
        return checkCode("sms", mobile, purpose, code);
    }

    public synchronized String issueEmailCode(String email, String purpose) {
        return issueCode("email", email, purpose);
    }

    public synchronized boolean checkEmailCode(String email, String purpose, String code) {
        return checkCode("email", email, purpose, code);
    }

    /** The last SMS code the server "sent" (null if none). */
    public synchronized String lastSmsCode() {
        return lastCodes.get("sms");
    }

    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get("sms|" + mobile);
    }

    public synchronized String lastEmailCode() {
        return lastCodes.get("email");
    }

    public synchronized String lastEmailCode(String email) {
        return lastCodes.get("email|" + email);
    }

    private String issueCode(String channel, String target, String purpose) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(channel + "|" + purpose + "|" + target, code);
        lastCodes.put(channel, code);
        lastCodes.put(channel + "|" + target, code);
        System.out.println("[MockBackend] " + channel + " code for " + target + " (" + purpose + "): " + code);
        return code;
    }

    private boolean checkCode(String channel, String target, String purpose, String code) {
        String key = channel + "|" + purpose + "|" + target;
        if (code != null && code.trim().equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    // ---- uploaded files ----

    /** Keeps the bytes under the (lower-case) name; returns the URL that serves them. */
    public synchronized String putFile(String name, byte[] bytes) {
        uploads.put(name.toLowerCase(Locale.ROOT), bytes);
        return baseUrl + "files/" + name.toLowerCase(Locale.ROOT);
    }

    /** The stored bytes of a file URL or name, null if none. */
    public synchronized byte[] file(String urlOrName) {
        return uploads.get(urlOrName.substring(urlOrName.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT));
    }

    // ---- statistics ----

    /** Every decoded statistics upload, oldest first. */
    public synchronized List<JsonObject> statUploads() {
        return new ArrayList<>(statUploads);
    }

    /** The events ("datas") of all uploads. */
    public synchronized List<JsonObject> statEvents() {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject upload : statUploads) {
            if (upload.has("datas")) {
                for (JsonElement e : upload.getAsJsonArray("datas")) {
                    events.add(e.getAsJsonObject());
                }
            }
        }
        return events;
    }

    // ---- HTTP ----

    /** Path without leading "/", "compatible/", trailing "/" and blanks, lower case. */
    static String normalize(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.toLowerCase(Locale.ROOT).startsWith("compatible/")) {
            p = p.substring("compatible/".length());
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.trim().toLowerCase(Locale.ROOT);
    }

    /** Paths called so far, in order (normalized). */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getPath());
            calls.add(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("stat/app")) {
                serveStat(ex, body);
            } else if (path.startsWith("img/")) {
                serveImage(ex, path, parseForm(ex.getRequestURI().getRawQuery()));
            } else if (rawEndpoints.containsKey(path)) {
                String text;
                synchronized (this) {
                    text = rawEndpoints.get(path).handle(parseForm(ex.getRequestURI().getRawQuery()));
                }
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (serveFile(ex, path)) {
                return;
            } else if (path.startsWith("files/") && file(path) != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file(path));
            } else {
                // a plain GET (a file link) carries its fields in the query
                Object reply = dispatch(path, parseForm(body.length > 0 ? new String(body, StandardCharsets.UTF_8)
                        : ex.getRequestURI().getRawQuery()));
                if (reply instanceof Raw) {
                    Raw raw = (Raw) reply;
                    raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                    send(ex, raw.status, raw.type, raw.body);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized Object dispatch(String path, Map<String, String> form) {
        Endpoint ep = endpoints.get(path);
        if (ep == null) {
            return envelope(404, "接口不存在: " + path, null);
        }
        String session = form.containsKey("session") ? form.get("session") : "";
        User user = null;
        if (!GUEST_SESSIONS.contains(session)) {
            Integer uid = sessions.get(session);
            if (uid != null) {
                user = userById(uid);
            } else if (ep.access == Access.LOGIN) {
                return replacedSessions.contains(session)
                        ? envelope(1005, "您的账号已在其他设备登录，请重新登录", null)
                        : envelope(1004, "登录已失效，请重新登录", null);
            }
        }
        if (ep.access == Access.LOGIN && user == null) {
            return envelope(1, "请先登录", null);
        }
        JsonObject args;
        try {
            String a = form.get("args");
            args = a == null || a.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(a).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(1, "参数格式错误", null);
        }
        Call call = new Call(path, form, args, session, user);
        try {
            Object result = ep.handler.handle(call);
            return result instanceof Raw ? result : envelope(0, call.msg, result);
        } catch (Fail f) {
            return envelope(f.state, f.getMessage(), f.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(500, "服务器错误: " + e, null);
        }
    }

    private JsonObject envelope(int state, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("State", state);
        o.addProperty("Msg", msg);
        if (data != null) {
            o.add("Data", data instanceof JsonElement ? (JsonElement) data
                    : data instanceof String ? new JsonPrimitive((String) data) : gson.toJsonTree(data));
        }
        return o;
    }

    /** application/x-www-form-urlencoded (also a raw query string) → fields. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** statistics/net: body = DES/CBC/PKCS5Padding (key = IV = "HZ_STAT_") of the JSON; "succ" in the reply = accepted. */
    private void serveStat(HttpExchange ex, byte[] body) throws IOException {
        JsonObject upload;
        try {
            byte[] key = "HZ_STAT_".getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            upload = JsonParser.parseString(new String(cipher.doFinal(body), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 400, "application/json; charset=utf-8",
                    "{\"result\":\"fail\",\"reason\":\"bad body\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int count;
        synchronized (this) {
            statUploads.add(upload);
            count = upload.has("datas") ? upload.getAsJsonArray("datas").size() : 0;
        }
        send(ex, 200, "application/json; charset=utf-8",
                ("{\"result\":\"success\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** A file of an onFile prefix (whole, or the part a "Range: bytes=a-b" asks for); false if no prefix matches. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        for (Map.Entry<String, Object[]> e : files.entrySet()) {
            if (path.startsWith(e.getKey())) {
                byte[] bytes = ((FileHandler) e.getValue()[1]).handle(path);
                String type = (String) e.getValue()[0];
                String range = ex.getRequestHeaders().getFirst("Range");
                if (bytes == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (range != null && range.matches("bytes=\\d+-\\d*")) {
                    int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    String end = range.substring(range.indexOf('-') + 1);
                    int to = Math.min(bytes.length - 1, end.isEmpty() ? bytes.length - 1 : Integer.parseInt(end));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(ex, 206, type, Arrays.copyOfRange(bytes, Math.min(from, to + 1), to + 1));
                } else {
                    send(ex, 200, type, bytes);
                }
                return true;
            }
        }
        return false;
    }

    /** img/<name>.png?w=&h= : a plain PNG whose colour follows the name (banners, icons, start-up image). */
    private void serveImage(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        int w = Math.max(1, Math.min(2048, parseInt(query.get("w"), 640)));
        int h = Math.max(1, Math.min(2048, parseInt(query.get("h"), 328)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.darker());
        g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Launcher: starts on a free port, prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        MockBackend backend = new MockBackend().start();
        System.out.println("[MockBackend] serving " + backend.baseUrl());
    }
}
