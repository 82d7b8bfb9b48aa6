// Stands in for the app's backend (api.md): the HTTP server, its wire format (form POSTs whose
// data field is Crypto-encrypted JSON, replies as encrypted {"error","response"} envelopes), the
// plaintext share-info POST, the version JSON, file downloads and WeChat's OAuth service.
// Start: StandInServer.start(port), or main [port] with -Dstandin.data=<seed file>.
package com.privovo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privovo.health.Crypto;
import com.privovo.health.model.Order;
import com.privovo.health.model.Ticket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    // Error ids. 0 is success; -1 is only sent where the app gives it a meaning (unbound WeChat).
    // ERR_ACCOUNT and ERR_MOBILE are the app's R.integer.bad_account and message_invalid_mobile,
    // which put the message on the account or mobile field.
    static final int ERR_INPUT = 1, ERR_LOGIN = 2, ERR_PASSWORD = 4, ERR_CODE = 6, ERR_TAKEN = 7,
            ERR_NOT_FOUND = 8, ERR_STATE = 9, ERR_UNSUPPORTED = 10, ERR_ACCOUNT = 101, ERR_MOBILE = 102;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    // Endpoints whose reply the app reads as raw JSON even on an error.
    private static final Set<String> ALWAYS_RESPONSE = Set.of("cmd/submit", "order/smscode/sent/cloud");

    /** A failed request: the error id and message, and for a few endpoints a response too. */
    static class Fail extends RuntimeException {
        final int id;
        final JsonElement response;

        Fail(int id, String message) {
            this(id, message, null);
        }

        Fail(int id, String message, JsonElement response) {
            super(message);
            this.id = id;
            this.response = response;
        }
    }

    /** A successful reply: the message the app shows and the payload (any Gson-serialisable). */
    static class Ok {
        final String message;
        final Object response;

        Ok(String message, Object response) {
            this.message = message;
            this.response = response;
        }
    }

    interface Endpoint {
        Ok handle(Req r);
    }

    /** One decrypted API request. */
    static class Req {
        final StandInServer server;
        final Store store;
        final String base;
        final JsonObject data;
        final String token;

        Req(StandInServer server, String base, JsonObject data, String token) {
            this.server = server;
            this.store = server.store;
            this.base = base;
            this.data = data;
            this.token = token == null ? "" : token;
        }

        /** A required value as text (ids arrive as numbers); objects come back as JSON text. */
        String str(String key) {
            String value = opt(key);
            if (value == null)
                throw new Fail(ERR_INPUT, "缺少参数 " + key);
            return value;
        }

        String opt(String key) {
            return text(data.get(key));
        }

        static String text(JsonElement e) {
            if (e == null || e.isJsonNull())
                return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        JsonObject obj(String key) {
            JsonElement e = data.get(key);
            if (e == null || !e.isJsonObject())
                throw new Fail(ERR_INPUT, "缺少参数 " + key);
            return e.getAsJsonObject();
        }

        /** The signed-in user of the request's token. */
        Store.User user() {
            if (token.isEmpty())
                throw new Fail(ERR_LOGIN, "请先登录");
            String id = store.tokens.get(token);
            if (id == null)
                throw new Fail(ERR_LOGIN, "登录已过期，请重新登录");
            return store.user(id);
        }

        String file(String name) {
            return base + "files/" + name;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(Store store, int port) throws IOException {
        this.store = store;
        Accounts.routes(routes);
        Catalog.routes(routes);
        Booking.routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            Store store = Store.load(Paths.get(System.getProperty("standin.data", "stubs/data/seed.json")));
            return new StandInServer(store, port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        server.log("READY " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public Store store() {
        return store;
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    static String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++)
            sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** Sends an SMS code to a mobile (it goes to the log) and keeps it until a check matches it. */
    void sendSms(String mobile) {
        String code = code(6);
        store.smsCodes.put(mobile, code);
        log("SMS " + mobile + " " + code);
    }

    /** Checks the SMS code last sent to the mobile; a match uses it up, a wrong code leaves it in force. */
    void checkSms(String mobile, String code) {
        String sent = store.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code))
            throw new Fail(ERR_CODE, "短信验证码错误，请重新获取");
        store.smsCodes.remove(mobile);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/"))
                path = path.substring(4);
            String key = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? url() : "http://" + host + "/";
            if (ex.getRequestMethod().equals("GET")) {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                byte[] body;
                String type = "application/json; charset=utf-8";
                synchronized (store) {
                    if (key.equals("android.version.json")) {
                        body = plain(version(base));
                    } else if (key.equals("sns/oauth2/access_token")) {
                        body = plain(wechatToken(query));
                    } else if (key.equals("sns/userinfo")) {
                        body = plain(wechatUser(query, base));
                    } else if (key.startsWith("files/")) {
                        body = file(key.substring(6));
                        type = key.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
                    } else {
                        body = null;
                    }
                }
                log("GET " + key + (body == null ? " 404" : ""));
                reply(ex, body, type);
            } else if (ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] body = null;
                if (key.equals("activity")) {
                    body = plain(share(form.get("data"), base));
                } else if (routes.containsKey(key)) {
                    body = api(key, form, base).getBytes(StandardCharsets.UTF_8);
                }
                reply(ex, body, "text/plain; charset=utf-8");
            } else {
                reply(ex, null, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form or query fields: names raw, values URL-decoded; a repeated name keeps its last value. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty())
            return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(name, value);
        }
        return map;
    }

    private static byte[] plain(Object json) {
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(int id, String message, JsonElement response) {
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("message", message == null ? "" : message);
        JsonObject env = new JsonObject();
        env.add("error", error);
        if (response != null && !response.isJsonNull())
            env.add("response", response);
        return env;
    }

    /** One encrypted API call: decrypt the last data field, run the endpoint, encrypt the envelope. */
    private String api(String key, Map<String, String> form, String base) {
        int id;
        String message;
        JsonElement response;
        synchronized (store) {
            try {
                String text = Crypto.decrypt(form.getOrDefault("data", ""));
                if (text == null)
                    throw new Fail(ERR_INPUT, "请求数据无法解密");
                JsonObject data = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                data.remove("device_id");
                Ok ok = routes.get(key).handle(new Req(this, base, data, form.get("token")));
                id = 0;
                message = ok.message;
                response = GSON.toJsonTree(ok.response);
            } catch (Fail f) {
                id = f.id;
                message = f.getMessage();
                response = f.response != null ? f.response : ALWAYS_RESPONSE.contains(key) ? new JsonObject() : null;
            } catch (RuntimeException e) { // unparsable payload, a wrong type or a malformed value
                log("ERROR " + key + " " + e);
                id = ERR_INPUT;
                message = "请求参数有误";
                response = ALWAYS_RESPONSE.contains(key) ? new JsonObject() : null;
            }
        }
        log("API " + key + " " + id + " " + message);
        return Crypto.encrypt(GSON.toJson(envelope(id, message, response)));
    }

    // ---- plaintext endpoints

    private JsonObject version(String base) {
        JsonObject v = new JsonObject();
        v.addProperty("version", store.version);
        v.addProperty("url", base + "files/update.apk");
        v.addProperty("description", store.versionDescription);
        return v;
    }

    /** Share info for "o_<order id>" or "t_<ticket id>", as a plaintext envelope. */
    private JsonObject share(String data, String base) {
        String activity;
        try {
            activity = Req.text(JsonParser.parseString(data).getAsJsonObject().get("activity_id"));
        } catch (RuntimeException e) {
            activity = null;
        }
        JsonObject info = new JsonObject();
        synchronized (store) {
            if (activity != null && activity.startsWith("o_")) {
                for (Order o : store.orders)
                    if (o.id.equals(activity.substring(2))) {
                        Store.Dept d = store.department(o.partner_id, o.hospital_id, o.department_id);
                        boolean got = o.status.equals("found") || o.status.equals("success");
                        info.addProperty("title", String.format(got ? "我用小鹿就医抢到了%s%s的号！" : "我正在用小鹿就医抢%s%s的号，快来助力！",
                                d.channel.hp_name, d.department.dpt_name));
                        info.addProperty("words", String.format("%s为%s发起的云抢号，一个APP挂全国专家号。",
                                o.create_at.substring(0, 10), o.patient.name.charAt(0) + "**"));
                    }
            } else if (activity != null && activity.startsWith("t_")) {
                for (Ticket t : store.tickets)
                    if (t.id.equals(activity.substring(2))) {
                        info.addProperty("title", String.format("我用小鹿就医挂上了%s%s的号！", t.hp_name_ex, t.dpt_name_ex));
                        info.addProperty("words", String.format("20%s %s，%s，一个APP挂全国专家号。",
                                t.day, t.ampm.equals("am") ? "上午" : "下午", t.doctor.name));
                    }
            }
        }
        if (!info.has("title")) {
            log("SHARE " + activity + " 8");
            return envelope(ERR_NOT_FOUND, "分享的订单不存在", null);
        }
        info.addProperty("url", base + "share/" + activity);
        log("SHARE " + activity + " 0");
        return envelope(0, "", info);
    }

    /**
     * Unlike WeChat, where a code can be exchanged only once and lapses after a few minutes, a
     * seeded code here can be exchanged any number of times. The appid and secret are never read,
     * where WeChat rejects unknown ones.
     */
    private JsonObject wechatToken(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        for (Store.WeChatUser w : store.wechatUsers)
            if (w.code.equals(query.get("code")) && "authorization_code".equals(query.get("grant_type"))) {
                String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                store.wechatTokens.put(token, w.openid);
                reply.addProperty("access_token", token);
                // The token is never expired here; it stays valid until the server stops, whereas
                // WeChat's lapses after the expires_in seconds.
                reply.addProperty("expires_in", 7200);
                reply.addProperty("openid", w.openid);
                reply.addProperty("scope", "snsapi_userinfo");
                reply.addProperty("unionid", w.unionid);
                return reply;
            }
        reply.addProperty("errcode", 40029);
        reply.addProperty("errmsg", "invalid code");
        return reply;
    }

    private JsonObject wechatUser(Map<String, String> query, String base) {
        String openid = store.wechatTokens.get(query.getOrDefault("access_token", ""));
        JsonObject reply = new JsonObject();
        if (openid == null || !openid.equals(query.get("openid"))) {
            reply.addProperty("errcode", 40001);
            reply.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return reply;
        }
        return Accounts.wechatInfo(store.wechatUser(openid, null), base);
    }

    // ---- files, all generated: hospital logos, avatars, the ad image and the update APK

    private static final Pattern AD = Pattern.compile("ad_(\\w+)_(\\d{1,4})x(\\d{1,4})\\.png");

    private byte[] file(String name) {
        Matcher ad = AD.matcher(name);
        if (ad.matches() && store.ads.containsKey(ad.group(1)))
            return png(Integer.parseInt(ad.group(2)), Integer.parseInt(ad.group(3)), (x, y) -> 0xF0F8FF - (y * 64 / 4096) * 0x010100);
        for (com.privovo.health.model.Hospital h : store.hospitals)
            if (name.equals("logo_" + h.id + ".png")) {
                int color = 0x2060A0 + Math.floorMod(h.id.hashCode() * 0x1F3D5B, 0x5F5F5F);
                return png(96, 96, (x, y) -> (x - 48) * (x - 48) + (y - 48) * (y - 48) < 44 * 44 ? color : 0xFFFFFF);
            }
        for (Store.WeChatUser w : store.wechatUsers)
            if (name.equals("avatar_" + w.openid + ".png"))
                return png(64, 64, (x, y) -> 0x40A040 + Math.floorMod(w.openid.hashCode(), 0x3F3F3F));
        if (name.equals("update.apk"))
            return apk();
        return null;
    }

    interface Pixels {
        int rgb(int x, int y);
    }

    /** A truecolour PNG; the format needs only zlib and CRC32. */
    static byte[] png(int width, int height, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int c = pixels.rgb(x, y);
                        row[1 + x * 3] = (byte) (c >> 16);
                        row[2 + x * 3] = (byte) (c >> 8);
                        row[3 + x * 3] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            putInt(header, 0, width);
            putInt(header, 4, height);
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head);
        out.write(data);
        out.write(tail);
    }

    // 3x5 digit glyphs, one row of three bits per octal digit, top row first.
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7},
            {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** The image captcha: the code's digits drawn in blocks of 6 px over a light grid. */
    static byte[] captcha(String code) {
        int cell = 6, pad = 6;
        return png(pad * 2 + code.length() * 4 * cell, pad * 2 + 5 * cell, (x, y) -> {
            int k = (x - pad) / (4 * cell), col = (x - pad) % (4 * cell) / cell, row = (y - pad) / cell;
            boolean ink = x >= pad && y >= pad && k < code.length() && col < 3 && row < 5
                    && (DIGITS[code.charAt(k) - '0'][row] >> (2 - col) & 1) == 1;
            return ink ? 0x203080 : (x + y) % 9 == 0 ? 0xC0C0C0 : 0xFFFFFF;
        });
    }

    /** The update package: a zip that names the version it stands for. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(store.version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static final int PAGE = 5;

    /** A page of a list, newest (highest id) first: PAGE items after from (the last id shown). */
    static <T> JsonObject page(String key, List<T> items, Function<T, String> id, String from) {
        List<T> rest = new ArrayList<>();
        for (T item : items)
            if (from == null || Integer.parseInt(id.apply(item)) < Integer.parseInt(from))
                rest.add(item);
        rest.sort(Comparator.comparing((T item) -> Integer.parseInt(id.apply(item))).reversed());
        JsonObject page = new JsonObject();
        page.add(key, GSON.toJsonTree(rest.subList(0, Math.min(PAGE, rest.size()))));
        page.addProperty("is_last_page", rest.size() <= PAGE);
        return page;
    }
}
