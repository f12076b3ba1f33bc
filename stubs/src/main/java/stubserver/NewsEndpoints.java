/*
 * Stand-in for the news SDK's server (news lists, details, related news, reports) and the article reading-reward
 * service. Articles are published into the server's store (POST /news/publish, or publish() from a test); the list,
 * detail and related answers are computed from that store and from what each device has already been sent.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsEndpoints {

    /** The news SDK's own host (its default base url, mapped in stubs/hosts): its paths are matched on any host. */
    public static final String HOST = null;
    /** Seconds a list stays fresh for the app. */
    static final int TTL = 300;

    /** Articles by scenario string ("0x010100"), newest first. */
    public static final Map<String, List<JSONObject>> ARTICLES = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Short videos by channel id ("cid"), newest first. */
    public static final Map<String, List<JSONObject>> VIDEOS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Reading-reward state of one user (by app_token, else device id). */
    public static final class Reader {
        public final java.util.Set<String> readIds = new java.util.LinkedHashSet<>();
        public int redPackets;
        public int opened;
        public int totalCoin;
    }

    /** Articles read before a red packet fills, and reads that count a day. */
    static final int READS_PER_PACKET = 3;
    static final int DAILY_READS = 30;
    public static final Map<String, Reader> READERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Video report rows (JSON object text each), oldest first. */
    public static final List<String> VIDEO_REPORTS = Collections.synchronizedList(new ArrayList<>());
    /** Reports the SDK posted, oldest first. */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    /** The events those reports carried in "data" (act, contentid, dwelltime...), JSON object text each, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private NewsEndpoints() {
    }

    /** Stores an article (JSON text with at least contentid) at the head of scenario's list. */
    public static synchronized void publish(String scenario, String articleJson) throws Exception {
        JSONObject a = new JSONObject(articleJson);
        List<JSONObject> list = ARTICLES.computeIfAbsent(scenario.toLowerCase(), k -> new ArrayList<>());
        list.removeIf(o -> o.optString("contentid").equals(a.optString("contentid")));
        list.add(0, a);
    }

    /** Stores a short video (JSON text with at least vid) at the head of channel cid's list. */
    public static synchronized void publishVideo(String cid, String videoJson) throws Exception {
        JSONObject v = new JSONObject(videoJson);
        List<JSONObject> list = VIDEOS.computeIfAbsent(cid, k -> new ArrayList<>());
        list.removeIf(o -> o.optString("vid").equals(v.optString("vid")));
        list.add(0, v);
    }

    /**
     * One page of channel cid's videos from the offset on (act 1 starts over); ret is a string as the video
     * protocol has it, and the next offset comes back for the following page.
     */
    static JSONObject videoList(Map<String, String> p) throws Exception {
        String cid = p.get("cid");
        List<JSONObject> all;
        synchronized (NewsEndpoints.class) {
            all = new ArrayList<>(VIDEOS.getOrDefault(cid == null ? "" : cid, Collections.emptyList()));
        }
        int offset = "1".equals(p.get("act")) ? 0 : parse(p.get("offset"), 0);
        int count = Math.max(1, parse(p.get("count"), 10));
        JSONArray data = new JSONArray();
        for (int i = offset; i < all.size() && data.length() < count; i++) {
            data.put(all.get(i));
        }
        JSONObject o = new JSONObject();
        o.put("ret", cid == null ? "1" : "0");
        o.put("msg", cid == null ? "cid missing" : "ok");
        o.put("offset", String.valueOf(offset + data.length()));
        o.put("upack", new JSONObject().put("session", cid + "/" + (offset + data.length())).toString());
        o.put("data", data);
        return o;
    }

    private static Reader reader(JSONObject body) {
        String token = body.optString("app_token");
        String key = token.isEmpty() ? "device:" + body.optString("xaid") : token;
        return READERS.computeIfAbsent(key, k -> new Reader());
    }

    /**
     * add_task: type 1 asks whether this article still earns (task_check 1) or the day's reads are used up (code
     * -41); type 2 counts a finished read of a new article, and every READS_PER_PACKET reads fill a red packet.
     */
    static synchronized JSONObject addTask(JSONObject body) throws Exception {
        Reader r = reader(body);
        String id = body.optString("news_id");
        int type = body.optInt("type");
        JSONObject o = new JSONObject();
        boolean limit = r.readIds.size() >= DAILY_READS;
        if (type == 2 && !limit && !id.isEmpty() && r.readIds.add(id) && r.readIds.size() % READS_PER_PACKET == 0) {
            r.redPackets++;
        }
        o.put("code", limit ? -41 : 0);
        o.put("msg", limit ? "today's reading rewards are used up" : "ok");
        o.put("task_check", !limit && !r.readIds.contains(id) ? 1 : 0);
        o.put("task_count", r.readIds.size());
        o.put("task_rule", READS_PER_PACKET);
        o.put("red_packets_num", r.redPackets);
        return o;
    }

    /** get_news_redpacket_info: the filled red packets and whether reading still earns today. */
    static synchronized JSONObject redPacketInfo(JSONObject body) throws Exception {
        Reader r = reader(body);
        boolean more = r.readIds.size() < DAILY_READS;
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", more ? "ok" : "today's reading rewards are used up");
        o.put("count", r.redPackets);
        o.put("is_continue", more);
        return o;
    }

    /** redpacket/open: opens one filled red packet (10, 15, 20 coins in turn); none left gives code -20. */
    static synchronized JSONObject openRedPacket(JSONObject body) throws Exception {
        Reader r = reader(body);
        JSONObject o = new JSONObject();
        if (r.redPackets <= 0) {
            o.put("code", -20);
            o.put("msg", "no red packet to open");
            o.put("coin", 0);
        } else {
            int coin = 10 + (r.opened % 3) * 5;
            r.redPackets--;
            r.opened++;
            r.totalCoin += coin;
            o.put("code", 0);
            o.put("msg", "ok");
            o.put("coin", coin);
        }
        o.put("total_coin", r.totalCoin);
        return o;
    }

    private static JSONObject json(LocalServer.Request req) throws Exception {
        String text = req.bodyText();
        return new JSONObject(text == null || text.trim().isEmpty() ? "{}" : text);
    }

    /** video/report: "data" is a JSON array of rows; each is kept, and the count taken is answered. */
    static JSONObject videoReport(Map<String, String> p) throws Exception {
        JSONArray rows = new JSONArray(p.getOrDefault("data", "[]"));
        for (int i = 0; i < rows.length(); i++) {
            VIDEO_REPORTS.add(rows.getJSONObject(i).toString());
        }
        JSONObject o = new JSONObject();
        o.put("ret", "0");
        o.put("msg", "ok");
        o.put("count", rows.length());
        return o;
    }

    /** news/report: the post is kept, each event of its "data" array too; the count taken is answered. */
    static JSONObject report(Map<String, String> p) throws Exception {
        JSONArray events = new JSONArray(p.getOrDefault("data", "[]"));
        REPORTS.add(p);
        for (int i = 0; i < events.length(); i++) {
            EVENTS.add(events.getJSONObject(i).toString());
        }
        JSONObject o = new JSONObject();
        o.put("ret", 0);
        o.put("msg", "ok");
        o.put("count", events.length());
        return o;
    }

    /** video/detail: the stored video with the asked vid (ret "2" when there is none). */
    static synchronized JSONObject videoDetail(Map<String, String> p) throws Exception {
        String vid = p.get("vid");
        JSONArray data = new JSONArray();
        for (List<JSONObject> list : VIDEOS.values()) {
            for (JSONObject v : list) {
                if (data.length() == 0 && v.optString("vid").equals(vid)) {
                    data.put(v);
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("ret", data.length() == 0 ? "2" : "0");
        o.put("msg", data.length() == 0 ? "no such video" : "ok");
        o.put("upack", new JSONObject().put("session", vid).toString());
        o.put("data", data);
        return o;
    }

    public static void register() {
        LocalServer.route("api.videoservice.example", "/video/detail",
                req -> LocalServer.Reply.json(videoDetail(req.params()).toString()));
        LocalServer.route("api.example", "/video/report", req -> LocalServer.Reply.json(videoReport(req.params()).toString()));
        LocalServer.route("api.newsapp.example", "/3/api/news/add_task",
                req -> LocalServer.Reply.json(addTask(json(req)).toString()));
        LocalServer.route("api.newsapp.example", "/3/api/news/get_news_redpacket_info",
                req -> LocalServer.Reply.json(redPacketInfo(json(req)).toString()));
        LocalServer.route("api.newsapp.example", "/2/api/redpacket/open",
                req -> LocalServer.Reply.json(openRedPacket(json(req)).toString()));
        LocalServer.route("api.videoservice.example", "/video/list",
                req -> LocalServer.Reply.json(videoList(req.params()).toString()));
        LocalServer.route(HOST, "/news/publish", req -> {
            Map<String, String> p = req.params();
            publish(p.get("scenario"), p.get("article"));
            return LocalServer.Reply.json("{\"ret\":0,\"msg\":\"ok\"}");
        });
        LocalServer.route(HOST, "/news/fresh", req -> LocalServer.Reply.json(fresh(req.params()).toString()));
        LocalServer.route(HOST, "/news/detail", req -> LocalServer.Reply.json(detail(req.params()).toString()));
        LocalServer.route(HOST, "/news/recommend", req -> LocalServer.Reply.json(related(req.params()).toString()));
        LocalServer.route(HOST, "/news/report", req -> LocalServer.Reply.json(report(req.params()).toString()));
    }

    private static JSONObject head(int ret, String msg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("msg", msg);
        o.put("ttl", TTL);
        o.put("lastupdatetime", System.currentTimeMillis() / 1000);
        return o;
    }

    /** A scenario's list without bodies. */
    private static JSONObject brief(JSONObject a) throws Exception {
        JSONObject b = new JSONObject(a.toString());
        b.remove("body");
        return b;
    }

    /**
     * The scenario's articles the device does not hold yet. The offset is "newest,oldest" it holds, as positions
     * counted from the first published article (1), which later articles do not move: act 2 asks those older than
     * the oldest, act 3 those newer than the newest, act 1 starts over (and tells the app to reset its list). The
     * next offset is handed back.
     */
    static JSONObject fresh(Map<String, String> p) throws Exception {
        String scenario = p.get("scenario");
        if (scenario == null) {
            return head(1, "scenario missing");
        }
        List<JSONObject> all;
        synchronized (NewsEndpoints.class) {
            all = new ArrayList<>(ARTICLES.getOrDefault(scenario.toLowerCase(), Collections.emptyList()));
        }
        boolean restart = "1".equals(p.get("act"));
        String[] held = restart ? new String[0] : String.valueOf(p.get("offset")).split(",");
        int size = all.size();
        int newest = held.length == 2 ? parse(held[0], 0) : 0;
        int oldest = held.length == 2 ? parse(held[1], size + 1) : size + 1;
        boolean older = "2".equals(p.get("act")) && newest > 0;
        int from = older ? size - oldest + 1 : 0;
        int count = Math.max(1, parse(p.get("count"), 10));
        JSONArray data = new JSONArray();
        for (int i = from; i < (older ? size : size - newest) && data.length() < count; i++) {
            data.put(brief(all.get(i)));
        }
        if (data.length() > 0) {
            newest = older ? newest : size;
            oldest = older || oldest > size ? size - from - data.length() + 1 : oldest;
        }
        JSONObject o = head(0, "ok");
        o.put("offset", newest + "," + oldest);
        o.put("upack", new JSONObject().put("session", scenario + "/" + newest + "," + oldest).toString());
        o.put("reset", restart ? "1" : "0");
        o.put("data", data);
        return o;
    }

    /** The articles with the asked content ids (comma list), bodies included. */
    static JSONObject detail(Map<String, String> p) throws Exception {
        String ids = p.get("contentid");
        if (ids == null || ids.isEmpty()) {
            return head(1, "contentid missing");
        }
        JSONArray data = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject a = find(id);
            if (a != null) {
                data.put(a);
            }
        }
        JSONObject o = head(data.length() == 0 ? 2 : 0, data.length() == 0 ? "not found" : "ok");
        o.put("data", data);
        return o;
    }

    /** Other articles of the asked article's category (the category byte of its scenario), up to count. */
    static JSONObject related(Map<String, String> p) throws Exception {
        String id = p.get("contentid");
        String scenario = p.get("scenario");
        int count = Math.max(1, parse(p.get("count"), 5));
        String category = scenario != null && scenario.length() >= 2 ? scenario.substring(scenario.length() - 2) : "";
        JSONArray data = new JSONArray();
        synchronized (NewsEndpoints.class) {
            for (Map.Entry<String, List<JSONObject>> e : ARTICLES.entrySet()) {
                if (!e.getKey().endsWith(category.toLowerCase())) {
                    continue;
                }
                for (JSONObject a : e.getValue()) {
                    if (data.length() < count && !a.optString("contentid").equals(id)) {
                        data.put(brief(a));
                    }
                }
            }
        }
        JSONObject o = head(0, "ok");
        o.put("data", data);
        return o;
    }

    static synchronized JSONObject find(String id) {
        for (List<JSONObject> list : ARTICLES.values()) {
            for (JSONObject a : list) {
                if (a.optString("contentid").equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }
}
