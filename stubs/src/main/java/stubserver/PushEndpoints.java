/*
 * Stand-in for the push server (push.example, the "domesticurl" of the cmpush_config asset): device
 * registration, message feedback and user binding. It keeps what it was sent per app flag and answers
 * code 0 when a call carries what the server needs, or a non-zero code naming what is missing.
 * Also the Ximalaya open platform as the audio screens use it (ximalaya.example): token exchange, album
 * lists by category, album search, track pages and bought status. Albums are made from their category,
 * tag and position when first listed and kept; purchases are kept per user (the pay stand-in never pays).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushEndpoints {

    private static final String[] REG_KEYS = {"mi_regid", "hw_regid", "op_regid", "vo_regid"};

    /** appflag + "/" + registration id -> the device's latest registration fields. */
    public static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();
    /** appflag + "/" + registration id -> bound login token ("" when unbound). */
    public static final Map<String, String> BINDINGS = new ConcurrentHashMap<>();
    /** pushid -> actions reported for it, in order. */
    public static final Map<String, List<Integer>> FEEDBACK = new ConcurrentHashMap<>();

    /** Ximalaya: access token -> app account id. */
    public static final Map<String, String> XM_TOKENS = new ConcurrentHashMap<>();
    /** Ximalaya: album id -> album fields. */
    public static final Map<Long, Map<String, Object>> XM_ALBUMS = new ConcurrentHashMap<>();
    /** Ximalaya: account id -> bought album ids. */
    public static final Map<String, java.util.Set<Long>> XM_BOUGHT = new ConcurrentHashMap<>();

    private PushEndpoints() {
    }

    public static void register() {
        registerXimalaya();
        LocalServer.route("push.example", "/rpc/device/register", req -> {
            Map<String, String> p = req.params();
            String appFlag = p.get("appflag");
            if (isEmpty(appFlag)) {
                return reply(1, "appflag missing", null);
            }
            List<String> keys = regKeys(appFlag, p);
            for (String key : keys) {
                Map<String, String> device = DEVICES.computeIfAbsent(key, k -> new LinkedHashMap<>());
                device.putAll(p);
            }
            return reply(0, "ok", "{\"devices\":" + keys.size() + "}");
        });
        LocalServer.route("push.example", "/rpc/feedback/android", req -> {
            Map<String, String> p = req.params();
            String pushId = p.get("pushid");
            String action = p.get("action");
            if (isEmpty(p.get("appflag")) || isEmpty(action) || (isEmpty(pushId) && isEmpty(p.get("msgid")))) {
                return reply(1, "appflag, action and pushid or msgid are required", null);
            }
            int act;
            try {
                act = Integer.parseInt(action);
            } catch (NumberFormatException e) {
                return reply(1, "bad action", null);
            }
            List<Integer> actions = FEEDBACK.computeIfAbsent(isEmpty(pushId) ? p.get("msgid") : pushId,
                    k -> new ArrayList<>());
            synchronized (actions) {
                actions.add(act);
                return reply(0, "ok", "{\"count\":" + actions.size() + "}");
            }
        });
        LocalServer.route("push.example", "/rpc/user/bind", req -> {
            Map<String, String> p = req.params();
            String appFlag = p.get("appflag");
            String action = p.get("action");
            List<String> keys = isEmpty(appFlag) ? new ArrayList<>() : regKeys(appFlag, p);
            if (keys.isEmpty()) {
                return reply(1, "appflag and a registration id are required", null);
            }
            if ("1".equals(action)) {
                if (isEmpty(p.get("login_token"))) {
                    return reply(2, "login_token missing", null);
                }
                for (String key : keys) {
                    BINDINGS.put(key, p.get("login_token"));
                }
            } else if ("2".equals(action)) {
                for (String key : keys) {
                    BINDINGS.put(key, "");
                }
            } else {
                return reply(1, "bad action", null);
            }
            return reply(0, "ok", "{\"bound\":" + keys.size() + "}");
        });
    }

    private static void registerXimalaya() {
        String host = "ximalaya.example";
        LocalServer.route(host, "/oauth2/secure_access_token", req -> {
            Map<String, String> p = req.params();
            if (isEmpty(p.get("token")) || isEmpty(p.get("uid"))) {
                return xmError(400, 1013, "app account token required");
            }
            String token = "xm-" + Integer.toHexString((p.get("uid") + "/" + p.get("token")).hashCode());
            XM_TOKENS.put(token, p.get("uid"));
            return LocalServer.Reply.json("{\"access_token\":\"" + token + "\",\"uid\":\"" + p.get("uid") + "\"}");
        });
        LocalServer.route(host, "/albums/list", req -> {
            Map<String, String> p = req.params();
            String category = p.getOrDefault("category_id", "0");
            String tag = p.getOrDefault("tag_name", "");
            int total = 10 + Math.floorMod((category + tag).hashCode(), 16);
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                long id = 100000L + Math.floorMod((category + "/" + tag + "/" + i).hashCode(), 900000);
                all.add(XM_ALBUMS.computeIfAbsent(id, k -> newAlbum(k, (tag.isEmpty() ? "分类" + category : tag) + "精选" + (all.size() + 1))));
            }
            String dim = p.getOrDefault("calc_dimension", "1");
            if ("2".equals(dim)) {
                all.sort((a, b) -> Long.compare((Long) b.get("play_count"), (Long) a.get("play_count")));
            } else if ("3".equals(dim)) {
                all.sort((a, b) -> Long.compare((Long) b.get("updated_at"), (Long) a.get("updated_at")));
            }
            return page(all, p, "albums", "");
        });
        LocalServer.route(host, "/openapi-gateway-app/v2/search/albums", req -> {
            Map<String, String> p = req.params();
            List<Map<String, Object>> found = new ArrayList<>();
            if (!isEmpty(p.get("id"))) {
                long id = Long.parseLong(p.get("id"));
                found.add(XM_ALBUMS.computeIfAbsent(id, k -> newAlbum(k, "专辑" + k)));
            } else if (!isEmpty(p.get("q"))) {
                for (Map<String, Object> album : XM_ALBUMS.values()) {
                    if (String.valueOf(album.get("album_title")).contains(p.get("q"))) {
                        found.add(album);
                    }
                }
            }
            return page(found, p, "albums", "");
        });
        LocalServer.route(host, "/albums/browse", req -> {
            Map<String, String> p = req.params();
            if (isEmpty(p.get("album_id"))) {
                return xmError(400, 1, "album_id required");
            }
            long albumId = Long.parseLong(p.get("album_id"));
            Map<String, Object> album = XM_ALBUMS.computeIfAbsent(albumId, k -> newAlbum(k, "专辑" + k));
            boolean bought = bought(p.get("access_token")).contains(albumId);
            long count = (Long) album.get("include_track_count");
            List<Map<String, Object>> tracks = new ArrayList<>();
            for (int n = 1; n <= count; n++) {
                Map<String, Object> t = new LinkedHashMap<>();
                long id = albumId * 1000 + n;
                boolean paid = Boolean.TRUE.equals(album.get("is_paid"));
                t.put("id", id);
                t.put("kind", "track");
                t.put("track_title", album.get("album_title") + " 第" + n + "集");
                t.put("duration", 60 + n * 7 % 240);
                t.put("play_count", (Long) album.get("play_count") / (n + 1));
                t.put("order_num", n);
                t.put("updated_at", (Long) album.get("updated_at") - (count - n) * 86400000L);
                t.put("play_url_32", "http://ximalaya.example/audio/" + id + ".mp3");
                t.put("cover_url_large", album.get("cover_url_large"));
                t.put("is_paid", paid);
                t.put("is_free", !paid || n <= 3);
                t.put("authorized", !paid || n <= 3 || bought);
                t.put("has_sample", paid && n > 3);
                t.put("sample_duration", paid && n > 3 ? 30 : 0);
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("id", albumId);
                sub.put("album_title", album.get("album_title"));
                sub.put("cover_url_large", album.get("cover_url_large"));
                t.put("subordinated_album", sub);
                tracks.add(t);
            }
            if ("desc".equals(p.get("sort"))) {
                java.util.Collections.reverse(tracks);
            }
            return page(tracks, p, "tracks", "\"album_id\":" + albumId + ",");
        });
        LocalServer.route(host, "/pay/album_bought_status", req -> boughtStatus(req.params(), false));
        LocalServer.route(host, "/pay/track_bought_status", req -> boughtStatus(req.params(), true));
        LocalServer.route(host, "/pay/bought_albums", req -> {
            Map<String, String> p = req.params();
            if (!XM_TOKENS.containsKey(String.valueOf(p.get("access_token")))) {
                return xmError(401, 206, "access_token invalid");
            }
            List<Map<String, Object>> albums = new ArrayList<>();
            for (Long id : bought(p.get("access_token"))) {
                albums.add(XM_ALBUMS.computeIfAbsent(id, k -> newAlbum(k, "专辑" + k)));
            }
            return page(albums, p, "albums", "");
        });
    }

    private static java.util.Set<Long> bought(String accessToken) {
        String uid = accessToken == null ? null : XM_TOKENS.get(accessToken);
        return uid == null ? java.util.Collections.emptySet()
                : XM_BOUGHT.computeIfAbsent(uid, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    private static LocalServer.Reply boughtStatus(Map<String, String> p, boolean tracks) {
        if (!XM_TOKENS.containsKey(String.valueOf(p.get("access_token")))) {
            return xmError(401, 206, "access_token invalid");
        }
        java.util.Set<Long> owned = bought(p.get("access_token"));
        StringBuilder sb = new StringBuilder("{\"data\":[");
        String ids = p.getOrDefault("ids", "");
        boolean first = true;
        for (String raw : ids.split(",")) {
            if (raw.trim().isEmpty()) {
                continue;
            }
            long id = Long.parseLong(raw.trim());
            boolean has = owned.contains(tracks ? id / 1000 : id);
            sb.append(first ? "" : ",").append("{\"id\":").append(id).append(",\"has_bought\":").append(has).append('}');
            first = false;
        }
        return LocalServer.Reply.json(sb.append("]}").toString());
    }

    private static Map<String, Object> newAlbum(long id, String title) {
        Map<String, Object> a = new LinkedHashMap<>();
        boolean paid = id % 3 == 0;
        a.put("id", id);
        a.put("album_title", title);
        a.put("album_intro", title + "：每天一集，陪你走路。");
        a.put("cover_url_large", "http://ximalaya.example/cover/" + id + ".png");
        a.put("cover_url_middle", "http://ximalaya.example/cover/" + id + "_m.png");
        a.put("include_track_count", 5L + id % 20);
        a.put("play_count", 1000L + id % 97 * 1013);
        a.put("subscribe_count", 100L + id % 89 * 37);
        a.put("updated_at", 1700000000000L + id % 101 * 86400000L);
        a.put("is_paid", paid);
        a.put("composed_price_type", paid ? 2 : 0);
        a.put("price_type_detail", paid ? "[{\"price_type\":2,\"price\":" + (9 + id % 10) + ".9,\"discounted_price\":"
                + (5 + id % 4) + ".9}]" : "");
        Map<String, Object> announcer = new LinkedHashMap<>();
        announcer.put("id", id % 1000);
        announcer.put("nickname", "主播" + id % 1000);
        a.put("announcer", announcer);
        return a;
    }

    private static LocalServer.Reply page(List<Map<String, Object>> all, Map<String, String> p, String key, String extra) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int count = Math.max(1, parseInt(p.get("count"), 20));
        int totalPage = Math.max(1, (all.size() + count - 1) / count);
        List<Map<String, Object>> slice = all.subList(Math.min(all.size(), (page - 1) * count),
                Math.min(all.size(), page * count));
        return LocalServer.Reply.json("{" + extra + "\"" + key + "\":" + new com.google.gson.Gson().toJson(slice)
                + ",\"current_page\":" + page + ",\"total_page\":" + totalPage + ",\"total_count\":" + all.size() + "}");
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static LocalServer.Reply xmError(int status, int code, String desc) {
        return new LocalServer.Reply(status, "application/json; charset=utf-8",
                ("{\"error_no\":" + code + ",\"error_desc\":\"" + desc + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static List<String> regKeys(String appFlag, Map<String, String> p) {
        List<String> keys = new ArrayList<>();
        for (String k : REG_KEYS) {
            if (!isEmpty(p.get(k))) {
                keys.add(appFlag + "/" + p.get(k));
            }
        }
        return keys;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static LocalServer.Reply reply(int code, String msg, String data) {
        return LocalServer.Reply.json("{\"code\":" + code + ",\"msg\":\"" + msg + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}");
    }
}
