/*
 * Stand-in for the game SDK's servers:
 * - the game server the host names as baseUrl (game-svc.example, paths /xyx_sdk/gw/...): guest login, token refresh
 *   and game token for the signed-in user, and the game list / classify tabs stored for an app id
 *   (POST /xyx_sdk/admin/games|tabs?app_id=... stores them);
 * - the infoc collector of the com.cm.base infoc library (infoc.example/c/), which checks each posted record's
 *   length and CRC, splits batches and stores the records.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class GameEndpoints {

    /** One stored infoc record. */
    public static final class InfocRecord {
        public int product;
        public String appKey;
        public String table;
        public Map<String, String> publicFields = new LinkedHashMap<>();
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    /** Infoc records received, oldest first. */
    public static final List<InfocRecord> INFOC = Collections.synchronizedList(new ArrayList<>());

    /** A guest account of the game server. */
    public static final class Guest {
        public long uid;
        public String deviceId;
        public String accessToken;
        public String gameToken;
        public long gameTokenExpire;
    }

    /** Guests by device id. */
    public static final Map<String, Guest> GUESTS = new ConcurrentHashMap<>();
    /** Game list and classify tabs (JSON arrays) by app id. */
    public static final Map<String, String> GAMES = new ConcurrentHashMap<>();
    public static final Map<String, String> TABS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(10001);

    private GameEndpoints() {
    }

    public static void register() {
        LocalServer.route("infoc.example", "/c/", GameEndpoints::collect);
        LocalServer.route("game-svc.example", "/xyx_sdk/gw/tourist_login", GameEndpoints::touristLogin);
        LocalServer.route("game-svc.example", "/xyx_sdk/gw/refresh_token", GameEndpoints::refreshToken);
        LocalServer.route("game-svc.example", "/xyx_sdk/gw/auth_token", GameEndpoints::authToken);
        LocalServer.route("game-svc.example", "/xyx_sdk/gw/game_list", req -> list(req, GAMES, "gameList"));
        LocalServer.route("game-svc.example", "/xyx_sdk/gw/classify_tabs", req -> list(req, TABS, "tabs"));
        LocalServer.route("game-svc.example", "/xyx_sdk/admin/games", req -> store(req, GAMES));
        LocalServer.route("game-svc.example", "/xyx_sdk/admin/tabs", req -> store(req, TABS));
    }

    private static LocalServer.Reply common(int ret, String msg, JsonObject body) {
        JsonObject common = new JsonObject();
        common.addProperty("ret", ret);
        common.addProperty("msg", msg);
        body.add("resp_common", common);
        return LocalServer.Reply.json(body.toString());
    }

    /** The "common" parameters of a signed SDK request; null when the body's signature is wrong. */
    private static JsonObject signedCommon(LocalServer.Request req) {
        String body = req.bodyText();
        if (!md5(body).equals(req.header("X-Md5-Secret"))) {
            return null;
        }
        JsonObject common = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("common");
        String key = req.header("X-Access-Key");
        String appId = common.has("app_id") ? common.get("app_id").getAsString() : "";
        return key != null && key.startsWith(appId + ":") ? common : null;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static LocalServer.Reply touristLogin(LocalServer.Request req) {
        JsonObject common = signedCommon(req);
        if (common == null) {
            return common(4001, "bad signature", new JsonObject());
        }
        String deviceId = text(common, "device_id");
        Guest guest = GUESTS.computeIfAbsent(deviceId, d -> {
            Guest g = new Guest();
            g.uid = NEXT_UID.getAndIncrement();
            g.deviceId = d;
            return g;
        });
        guest.accessToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = new JsonObject();
        user.addProperty("uid", guest.uid);
        user.addProperty("user_name", "guest_" + guest.uid);
        user.addProperty("access_token", guest.accessToken);
        user.addProperty("tourist_flag", 1);
        JsonObject reply = new JsonObject();
        reply.add("user_info", user);
        reply.add("user_attrs", new JsonObject());
        return common(0, "ok", reply);
    }

    private static Guest byAccessToken(String token) {
        for (Guest g : GUESTS.values()) {
            if (token != null && token.equals(g.accessToken)) {
                return g;
            }
        }
        return null;
    }

    private static LocalServer.Reply refreshToken(LocalServer.Request req) {
        JsonObject common = signedCommon(req);
        if (common == null) {
            return common(4001, "bad signature", new JsonObject());
        }
        Guest guest = byAccessToken(text(common, "token"));
        if (guest == null) {
            return common(1001, "unknown token", new JsonObject());
        }
        guest.accessToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject reply = new JsonObject();
        reply.addProperty("token", guest.accessToken);
        return common(0, "ok", reply);
    }

    private static LocalServer.Reply authToken(LocalServer.Request req) {
        JsonObject request = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        Guest guest = byAccessToken(text(request, "access_token"));
        JsonObject reply = new JsonObject();
        if (guest == null) {
            reply.addProperty("ret", 1001);
            reply.addProperty("msg", "unknown access token");
            return LocalServer.Reply.json(reply.toString());
        }
        JsonObject data = new JsonObject();
        for (com.google.gson.JsonElement type : request.getAsJsonArray("auth_types")) {
            guest.gameToken = type.getAsString() + "-" + guest.uid + "-" + UUID.randomUUID().toString().substring(0, 8);
            guest.gameTokenExpire = System.currentTimeMillis() / 1000 + 3600;
            JsonObject info = new JsonObject();
            info.addProperty("token", guest.gameToken);
            info.addProperty("expire_time", guest.gameTokenExpire);
            data.add(type.getAsString(), info);
        }
        reply.addProperty("ret", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return LocalServer.Reply.json(reply.toString());
    }

    private static LocalServer.Reply list(LocalServer.Request req, Map<String, String> store, String field) {
        JsonObject common = signedCommon(req);
        if (common == null) {
            return common(4001, "bad signature", new JsonObject());
        }
        String stored = store.get(text(common, "app_id"));
        JsonObject reply = new JsonObject();
        reply.add(field, stored == null ? new JsonArray() : JsonParser.parseString(stored));
        // a list the server answers is current: it replaces what the app cached
        reply.addProperty("needUpdate", stored != null);
        return common(0, "ok", reply);
    }

    private static LocalServer.Reply store(LocalServer.Request req, Map<String, String> store) {
        store.put(req.query.get("app_id"), JsonParser.parseString(req.bodyText()).getAsJsonArray().toString());
        return LocalServer.Reply.json("{\"ret\":0}");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalServer.Reply collect(LocalServer.Request req) {
        List<InfocRecord> records = decode(req.body);
        if (records == null) {
            return LocalServer.Reply.text(200, "[common]\r\nresult=0\r\ntime=0\r\n");
        }
        INFOC.addAll(records);
        return LocalServer.Reply.text(200, "[common]\r\nresult=1\r\ntime=600\r\n");
    }

    /** The records of a post (one or a batch); null when any is malformed. */
    static List<InfocRecord> decode(byte[] body) {
        List<InfocRecord> records = new ArrayList<>();
        try {
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            while (in.hasRemaining()) {
                int start = in.position();
                if (in.get() != 'I' || in.get() != 'C') {
                    return null;
                }
                int length = in.getInt();
                InfocRecord record = new InfocRecord();
                record.product = in.getInt();
                int crc = in.getInt();
                CRC32 crc32 = new CRC32();
                crc32.update(body, start + 14, length - 14);
                if ((int) crc32.getValue() != crc) {
                    return null;
                }
                record.appKey = string(in);
                record.table = string(in);
                pairs(string(in), record.publicFields);
                pairs(string(in), record.fields);
                if (in.position() != start + length) {
                    return null;
                }
                records.add(record);
            }
            return records.isEmpty() ? null : records;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[in.getShort() & 0xffff];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void pairs(String text, Map<String, String> into) {
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
    }
}
