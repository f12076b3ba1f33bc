/*
 * Stand-in for the coin backend's endpoints that app core 2 calls (api.example): the seven-day sign-in,
 * doubled coins, step and shake red packets, invites, withdraw tasks and PDD goods; coins go to the shared
 * CoinLedger. Each user is told apart by the app_token the app sends;
 * answers are computed from what was stored here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppEndpoints {

    /** The row is seven days; day i (0-based) pays DAY_COINS[i], and the seventh day adds SEVENTH_BONUS. */
    static final int[] DAY_COINS = {10, 20, 30, 40, 50, 60, 70};
    static final int SEVENTH_BONUS = 100;

    /** First day (yyyy-MM-dd) of each user's current row. */
    private static final Map<String, String> ROW_START = new ConcurrentHashMap<>();
    /** Signed days of the current row by user: day -> 3 signed on the day, 2 made up later. */
    private static final Map<String, Map<String, Integer>> SIGNED = new ConcurrentHashMap<>();
    /** Coin awards that may be doubled once: uuid -> coins; doubled ones are remembered. */
    private static final Map<String, Integer> AWARDS = new ConcurrentHashMap<>();
    private static final Set<String> DOUBLED = new HashSet<>();

    private AppEndpoints() {
    }

    static String user(Map<String, String> p) {
        String token = p.get("app_token");
        if (token == null || token.isEmpty()) {
            token = p.get("device_token");
        }
        return token == null ? "" : token;
    }

    static JsonObject answer(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static LocalServer.Reply json(JsonObject o) {
        return LocalServer.Reply.json(o.toString());
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static String plusDays(String day, int n) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
            c.add(Calendar.DAY_OF_MONTH, n);
            return day(c.getTimeInMillis());
        } catch (Exception e) {
            return day;
        }
    }

    /** Credits the user's account in the shared CoinLedger and returns the new balance. */
    static int addCoins(String user, int coins) {
        CoinLedger.credit(user, coins);
        return (int) CoinLedger.total(user);
    }

    /** The user's current row: a new one starts today when there is none or the last one is over. */
    private static synchronized String rowStart(String user, String today) {
        String start = ROW_START.get(user);
        if (start == null || plusDays(start, 6).compareTo(today) < 0
                || SIGNED.getOrDefault(user, new HashMap<>()).size() == DAY_COINS.length) {
            if (start == null || !start.equals(today)) {
                start = today;
                ROW_START.put(user, start);
                SIGNED.put(user, new ConcurrentHashMap<>());
            }
        }
        SIGNED.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
        return start;
    }

    public static void register() {
        registerRanking();
        LocalServer.route("api.example", "/3/api/sign_in/list", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            long now = System.currentTimeMillis();
            String start = rowStart(user, day(now));
            Map<String, Integer> signed = SIGNED.get(user);
            JsonArray list = new JsonArray();
            for (int i = 0; i < DAY_COINS.length; i++) {
                String d = plusDays(start, i);
                JsonObject r = new JsonObject();
                r.addProperty("day", d);
                r.addProperty("status", signed.getOrDefault(d, 1));
                r.addProperty("coin", String.valueOf(DAY_COINS[i]));
                r.addProperty("bonus", i == DAY_COINS.length - 1 ? String.valueOf(SEVENTH_BONUS) : "");
                list.add(r);
            }
            JsonObject reply = answer(0, "ok");
            reply.addProperty("timstamp", String.valueOf(now));
            reply.add("record_list", list);
            return json(reply);
        });
        LocalServer.route("api.example", "/3/api/sign_in/sign_in", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            String today = day(System.currentTimeMillis());
            String start = rowStart(user, today);
            String d = p.get("day");
            int index = -1;
            for (int i = 0; i < DAY_COINS.length; i++) {
                if (plusDays(start, i).equals(d)) {
                    index = i;
                }
            }
            if (index < 0 || d.compareTo(today) > 0) {
                return json(answer(-11, "not a day of this row"));
            }
            Map<String, Integer> signed = SIGNED.get(user);
            if (signed.containsKey(d)) {
                return json(answer(-12, "already signed"));
            }
            signed.put(d, d.equals(today) ? 3 : 2);
            int coins = DAY_COINS[index];
            boolean finished = signed.size() == DAY_COINS.length;
            int bonus = finished ? SEVENTH_BONUS : 0;
            int total = addCoins(user, coins + bonus);
            String uuid = UUID.randomUUID().toString();
            AWARDS.put(uuid, coins);
            JsonObject reply = answer(0, "ok");
            reply.addProperty("coin", String.valueOf(coins));
            reply.addProperty("total_coin", String.valueOf(total));
            reply.addProperty("bonus", String.valueOf(bonus));
            reply.addProperty("finished", finished);
            reply.addProperty("uuid", uuid);
            return json(reply);
        });
        LocalServer.Handler extraGive = req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            String uuid = p.get("uuid");
            Integer coins = uuid == null ? null : AWARDS.get(uuid);
            JsonObject reply;
            synchronized (DOUBLED) {
                if (coins == null) {
                    reply = answer(-21, "no such award");
                    reply.addProperty("coin", "0");
                } else if (!DOUBLED.add(uuid)) {
                    reply = answer(-22, "already doubled");
                    reply.addProperty("coin", "0");
                } else {
                    reply = answer(0, "ok");
                    reply.addProperty("coin", String.valueOf(coins));
                    reply.addProperty("total_coin", String.valueOf(addCoins(user, coins)));
                }
            }
            return json(reply);
        };
        LocalServer.route("api.example", "/2/api/award/extra_give", extraGive);
        LocalServer.route("api.example", "/1/api/coin_award/extra_give", extraGive);
        registerMore();
        registerShake();
        registerPromotion();
        registerUpgrade();
    }

    // ---- app upgrade ----

    /** The release on the server: its version code and name; set by a test or left at these. */
    public static volatile int latestVersionCode = 11600;
    public static volatile String latestVersionName = "1.16.0";
    /** The APK of a release: KB_PER_RELEASE kilobytes, each byte from the version code and its offset. */
    static final int KB_PER_RELEASE = 64;

    public static byte[] apk(int versionCode) {
        byte[] b = new byte[KB_PER_RELEASE * 1024];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (versionCode + i);
        }
        return b;
    }

    private static void registerUpgrade() {
        // status 1 when the app's version is older than the release (type 2: the user may close the dialog)
        LocalServer.route("api.example", "/2/api/check_update", req -> {
            int current = (int) num(req.params(), "apkversion", 0);
            JsonObject reply = answer(0, "ok");
            boolean newer = current < latestVersionCode;
            reply.addProperty("status", newer ? 1 : 0);
            reply.addProperty("type", 2);
            reply.addProperty("version", latestVersionCode);
            reply.addProperty("version_desc", latestVersionName);
            reply.addProperty("description", newer ? "版本 " + latestVersionName + " 的更新" : "");
            reply.addProperty("button_content", "");
            reply.addProperty("url", "https://api.example/download/apk/" + latestVersionCode + ".apk");
            return json(reply);
        });
        LocalServer.route("api.example", "/download/apk/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".apk", "");
            int code;
            try {
                code = Integer.parseInt(name);
            } catch (NumberFormatException e) {
                return LocalServer.Reply.text(404, "no such release");
            }
            if (code > latestVersionCode) {
                return LocalServer.Reply.text(404, "no such release");
            }
            return new LocalServer.Reply(200, "application/vnd.android.package-archive", apk(code));
        });
    }

    /** Ad-attribution matches (promotion.example): the first report of a device's body matches (ret 1), a repeat is ret 2. */
    private static final Set<String> MATCHED = java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());

    private static void registerPromotion() {
        for (final String path : new String[]{"/v2/api/7/match", "/v2/retain/7/match"}) {
            LocalServer.route("promotion.example", path, req -> {
                String sign = req.query.get("sign");
                if (sign == null || sign.isEmpty() || req.body == null || req.body.length == 0) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("ret", 0);
                    reply.addProperty("msg", "sign and body required");
                    return json(reply);
                }
                String key = path + "|" + sign + "|" + java.util.Arrays.hashCode(req.body);
                JsonObject reply = new JsonObject();
                reply.addProperty("ret", MATCHED.add(key) ? 1 : 2);
                return json(reply);
            });
        }
    }

    // ---- invite friends ----

    /** Invite coins for each friend who filled in the user's code, and the coins of filling one in. */
    static final int INVITE_PACKET_COINS = 300;
    static final int FILL_CODE_COINS = 100;
    /** Rows the invite dialog shows: friends first, then empty "invite" rows. */
    static final int INVITE_ROWS = 6;
    /** user -> the inviter's code the user filled in. */
    private static final Map<String, String> INVITED_BY = new ConcurrentHashMap<>();
    /** inviter code -> friends' packets: status 1 unopened, 2 opened. */
    private static final Map<String, java.util.List<int[]>> PACKETS = new ConcurrentHashMap<>();

    /** The user's invite code: nine characters (the app accepts nine capitals or digits) from the user's token, the same on every call. */
    static String inviteCode(String user) {
        String hex = Long.toHexString(user.hashCode() & 0xffffffffL).toUpperCase(Locale.US);
        return "S" + ("00000000" + hex).substring(hex.length());
    }

    // ---- withdraw tasks and PDD goods ----

    /** The one-yuan withdrawal's tasks; each is done when the user opened its goods or downloaded its game. */
    static final String[][] WITHDRAW_TASKS = {
            {"1", "拼多多购物", "逛一逛拼多多商品", "com.xunmeng.pinduoduo"},
            {"2", "试玩游戏", "下载并试玩一款游戏", "com.example.game.one"},
            {"2", "再玩一款", "再试玩一款游戏", "com.example.game.two"}};
    /** user -> task indexes done; user -> withdrawn. */
    private static final Map<String, Set<Integer>> TASKS_DONE = new ConcurrentHashMap<>();
    private static final Set<String> WITHDRAWN = java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Map<String, Long> LAST_WITHDRAW_TRY = new ConcurrentHashMap<>();
    /** Marks the user's withdrawal task done (by its index in WITHDRAW_TASKS). */
    private static void completeTask(String user, int task) {
        TASKS_DONE.computeIfAbsent(user, k -> java.util.Collections.newSetFromMap(new ConcurrentHashMap<>())).add(task);
    }
    static final String[] GOODS_OPTS = {"精选", "食品", "日用"};
    static final int GOODS_PER_OPT = 25;

    /** Step red packets: a packet every STEPS_PER_PACKET steps, up to PACKETS_PER_DAY. */
    static final int STEPS_PER_PACKET = 1000;
    static final int PACKETS_PER_DAY = 8;
    /** user|day -> opened packet ids. */
    private static final Map<String, Set<Integer>> STEP_PACKETS_OPENED = new ConcurrentHashMap<>();
    /** user|day -> the last step count the app sent. */
    private static final Map<String, Integer> STEPS_SENT = new ConcurrentHashMap<>();

    static int stepPacketCoins(int id) {
        return 10 + 5 * id;
    }

    private static void registerMore() {
        LocalServer.route("api.example", "/4/api/tab/classify", req -> {
            String user = user(req.params());
            String today = day(System.currentTimeMillis());
            Map<String, Integer> signed = SIGNED.getOrDefault(user, new HashMap<>());
            int packetsLeft = PACKETS_PER_DAY - STEP_PACKETS_OPENED.getOrDefault(user + "|" + today, new HashSet<>()).size();
            JsonArray list = new JsonArray();
            list.add(task("1", "15", "每日签到", "连续签到领更多金币", "去签到", signed.containsKey(today) ? 0 : 1));
            list.add(task("2", "116", "步数红包", "走得越多红包越多", "去领取", packetsLeft));
            list.add(task("3", "105", "一元提现", "完成任务即可提现", "去提现", WITHDRAWN.contains(user) ? 0 : 1));
            list.add(task("4", "0", "健康报告", "查看你的健康报告", "去查看", 1));
            JsonObject reply = answer(0, "ok");
            reply.add("list", list);
            return json(reply);
        });
        LocalServer.route("api.example", "/4/api/cash_with/list", req -> {
            String user = user(req.params());
            Set<Integer> done = TASKS_DONE.getOrDefault(user, new HashSet<>());
            JsonArray list = new JsonArray();
            for (int i = 0; i < WITHDRAW_TASKS.length; i++) {
                String[] t = WITHDRAW_TASKS[i];
                JsonObject o = new JsonObject();
                o.addProperty("type", Integer.parseInt(t[0]));
                o.addProperty("title", t[1]);
                o.addProperty("desc", t[2]);
                o.addProperty("pageName", t[3]);
                o.addProperty("APPUrl", "https://download.example/apk/" + i + "/" + user + "/" + t[3] + ".apk");
                o.addProperty("buttonTitle", done.contains(i) ? "已完成" : "去完成");
                o.addProperty("appShowMsg", t[2]);
                o.addProperty("DownType", "1");
                o.addProperty("status", done.contains(i) ? 2 : 1);
                o.addProperty("icon", "https://h5.example/icon/" + i + ".png");
                list.add(o);
            }
            JsonObject reply = answer(0, "ok");
            reply.addProperty("status", WITHDRAWN.contains(user) ? 2 : 1);
            reply.add("list", list);
            return json(reply);
        });
        // a task's APK, at the address its list gave the user (/apk/TASK/USER/PKG.apk): fetching it completes the task
        LocalServer.route("download.example", "/apk/", req -> {
            String[] part = req.path.split("/", 4);
            completeTask(part[3].substring(0, part[3].lastIndexOf('/')), Integer.parseInt(part[2]));
            return new LocalServer.Reply(200, "application/vnd.android.package-archive", RewardEndpoints.gameApk(req.path));
        });
        LocalServer.route("api.example", "/4/api/cash_with/do", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            String token = p.get("app_token");
            if (token == null || token.isEmpty()) {
                return json(answer(-13, "login required"));
            }
            long now = System.currentTimeMillis();
            Long last = LAST_WITHDRAW_TRY.put(user, now);
            if (last != null && now - last < 1000) {
                return json(answer(-65532, "too frequent"));
            }
            if (WITHDRAWN.contains(user)) {
                return json(answer(-46, "already withdrawn"));
            }
            if (TASKS_DONE.getOrDefault(user, new HashSet<>()).size() < WITHDRAW_TASKS.length
                    || p.get("wx_token") == null || p.get("wx_token").isEmpty()) {
                return json(answer(-45, "conditions not met"));
            }
            WITHDRAWN.add(user);
            return json(answer(0, "ok"));
        });
        LocalServer.route("api.example", "/4/api/cash_with/opt_list", req -> {
            JsonArray opts = new JsonArray();
            for (int i = 0; i < GOODS_OPTS.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("opt_id", i + 1);
                o.addProperty("opt_name", GOODS_OPTS[i]);
                opts.add(o);
            }
            JsonObject inner = new JsonObject();
            inner.add("goods_opt_list", opts);
            JsonObject reply = answer(0, "ok");
            reply.add("goods_opt_get_response", inner);
            return json(reply);
        });
        LocalServer.Handler goods = req -> {
            Map<String, String> p = req.params();
            int opt = (int) num(p, "opt_id", 1);
            int page = (int) num(p, "page", 1);
            int size = (int) num(p, "page_size", 10);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, GOODS_PER_OPT); i++) {
                JsonObject g = new JsonObject();
                long id = opt * 1000L + i;
                g.addProperty("goods_id", String.valueOf(id));
                g.addProperty("goods_name", GOODS_OPTS[(opt - 1 + GOODS_OPTS.length) % GOODS_OPTS.length] + "好物" + (i + 1));
                g.addProperty("goods_thumbnail_url", "https://h5.example/goods/" + id + ".png");
                g.addProperty("mall_name", "店铺" + (i % 5 + 1));
                g.addProperty("min_normal_price", 1990 + 100 * i);
                g.addProperty("min_group_price", 990 + 100 * i);
                list.add(g);
            }
            JsonObject inner = new JsonObject();
            inner.add("goods_list", list);
            JsonObject reply = answer(0, "ok");
            reply.addProperty("pid", "pid_" + inviteCode(user(p)));
            reply.add("goods_search_response", inner);
            return json(reply);
        };
        LocalServer.route("api.example", "/4/api/cash_with/goods_list", goods);
        LocalServer.route("api.example", "/4/api/cash_with/pdd_list", goods);
        LocalServer.route("api.example", "/4/api/cash_with/pdd/url_generate", req -> {
            Map<String, String> p = req.params();
            String goodsId = p.get("goods_id_list");
            if (goodsId == null || goodsId.isEmpty()) {
                return json(answer(-1, "goods_id_list required"));
            }
            // opening a PDD item completes the shopping task of the withdrawal
            completeTask(user(p), 0);
            JsonObject url = new JsonObject();
            url.addProperty("url", "https://mobile.yangkeduo.com/goods.html?goods_id=" + goodsId + "&pid=" + p.get("p_id"));
            url.addProperty("mobile_url", "https://mobile.yangkeduo.com/app.html?goods_id=" + goodsId + "&pid=" + p.get("p_id"));
            JsonArray urls = new JsonArray();
            urls.add(url);
            JsonObject inner = new JsonObject();
            inner.add("goods_promotion_url_list", urls);
            JsonObject reply = answer(0, "ok");
            reply.add("goods_promotion_url_generate_response", inner);
            return json(reply);
        });
        LocalServer.route("api.example", "/4/api/step_to_coin/progress", req -> {
            Map<String, String> p = req.params();
            String key = user(p) + "|" + day(System.currentTimeMillis());
            int steps = Math.max((int) num(p, "step_count", 0), STEPS_SENT.getOrDefault(key, 0));
            STEPS_SENT.put(key, steps);
            Set<Integer> opened = STEP_PACKETS_OPENED.getOrDefault(key, new HashSet<>());
            JsonArray list = new JsonArray();
            int ready = 0;
            int showCoin = 0;
            for (int id = 1; id <= PACKETS_PER_DAY; id++) {
                int status = opened.contains(id) ? 2 : steps >= id * STEPS_PER_PACKET ? 1 : 0;
                if (status == 1) {
                    ready++;
                    showCoin += stepPacketCoins(id);
                }
                JsonObject o = new JsonObject();
                o.addProperty("red_packet_id", id);
                o.addProperty("step_count", id * STEPS_PER_PACKET);
                o.addProperty("coin", stepPacketCoins(id));
                o.addProperty("red_packet_status", status);
                list.add(o);
            }
            JsonObject reply = answer(0, "ok");
            reply.addProperty("red_packet_count", ready);
            reply.addProperty("show_coin", showCoin);
            reply.addProperty("list", list.toString());
            return json(reply);
        });
        LocalServer.route("api.example", "/4/api/step_to_coin/red_packet", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            String key = user + "|" + day(System.currentTimeMillis());
            int id = (int) num(p, "red_packet_id", 0);
            if (id < 1 || id > PACKETS_PER_DAY || STEPS_SENT.getOrDefault(key, 0) < id * STEPS_PER_PACKET) {
                return json(answer(-2, "not enough steps"));
            }
            if (!STEP_PACKETS_OPENED.computeIfAbsent(key, k -> java.util.Collections.newSetFromMap(new ConcurrentHashMap<>())).add(id)) {
                return json(answer(-12, "already opened"));
            }
            int coins = stepPacketCoins(id);
            JsonObject reply = answer(0, "ok");
            reply.addProperty("coin", coins);
            reply.addProperty("total_coin", addCoins(user, coins));
            return json(reply);
        });
        LocalServer.route("api.example", "/2/api/invite/set", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            String code = p.get("invite_code") == null ? "" : p.get("invite_code").trim().toUpperCase(Locale.US);
            if (code.equals(inviteCode(user)) || !PACKETS.containsKey(code) && !KNOWN_CODES.contains(code)) {
                return json(answer(-30, "邀请码无效"));
            }
            if (INVITED_BY.putIfAbsent(user, code) != null) {
                return json(answer(-31, "已填写过邀请码"));
            }
            PACKETS.computeIfAbsent(code, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(new int[]{1, 0});
            JsonObject reply = answer(0, "ok");
            reply.addProperty("coin", String.valueOf(FILL_CODE_COINS));
            reply.addProperty("total_coin", String.valueOf(addCoins(user, FILL_CODE_COINS)));
            return json(reply);
        });
        LocalServer.route("api.example", "/2/api/redpacket/get_info", req -> {
            String user = user(req.params());
            String code = inviteCode(user);
            KNOWN_CODES.add(code);
            java.util.List<int[]> packets = PACKETS.getOrDefault(code, new java.util.ArrayList<>());
            JsonArray data = new JsonArray();
            for (int[] packet : packets) {
                JsonObject o = new JsonObject();
                o.addProperty("status", packet[0]);
                o.addProperty("coin", packet[0] == 2 ? String.valueOf(packet[1]) : "");
                data.add(o);
            }
            for (int i = packets.size(); i < INVITE_ROWS; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("status", 0);
                o.addProperty("coin", "");
                data.add(o);
            }
            JsonObject reply = answer(0, "ok");
            reply.add("data", data);
            reply.addProperty("uniq_code", code);
            return json(reply);
        });
        LocalServer.route("api.example", "/2/api/redpacket/open", req -> {
            String user = user(req.params());
            for (int[] packet : PACKETS.getOrDefault(inviteCode(user), new java.util.ArrayList<>())) {
                synchronized (packet) {
                    if (packet[0] == 1) {
                        packet[0] = 2;
                        packet[1] = INVITE_PACKET_COINS;
                        JsonObject reply = answer(0, "ok");
                        reply.addProperty("coin", String.valueOf(INVITE_PACKET_COINS));
                        reply.addProperty("total_coin", String.valueOf(addCoins(user, INVITE_PACKET_COINS)));
                        return json(reply);
                    }
                }
            }
            return json(answer(-3, "没有可领取的红包"));
        });
    }

    // ---- shake red packets ----

    /** Free shakes a day, shakes a finished task adds, and the coins of the n-th packet of a day. */
    static final int SHAKES_PER_DAY = 5;
    static final int SHAKES_PER_TASK = 2;
    static final String[][] SHAKE_TASKS = {
            {"1", "看视频", "看完一个视频多摇2次", "5", "1"},
            {"2", "步数红包", "领一个步数红包多摇2次", "116", "0"},
            {"3", "健康报告", "看一次健康报告多摇2次", "0", "0"}};
    /** user|day -> shakes used; user|day -> task ids done. */
    private static final Map<String, Integer> SHAKES_USED = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> SHAKE_TASKS_DONE = new ConcurrentHashMap<>();

    static int shakeCoins(int n) {
        return 20 + 10 * (n % 3);
    }

    private static int shakesLeft(String key) {
        return SHAKES_PER_DAY + SHAKES_PER_TASK * SHAKE_TASKS_DONE.getOrDefault(key, new HashSet<>()).size()
                - SHAKES_USED.getOrDefault(key, 0);
    }

    private static void registerShake() {
        LocalServer.route("api.example", "/4/api/shake/info", req -> {
            String key = user(req.params()) + "|" + day(System.currentTimeMillis());
            Set<String> done = SHAKE_TASKS_DONE.getOrDefault(key, new HashSet<>());
            JsonArray tasks = new JsonArray();
            for (String[] t : SHAKE_TASKS) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t[0]);
                o.addProperty("name", t[1]);
                o.addProperty("subName", t[2]);
                o.addProperty("code", t[3]);
                o.addProperty("videoType", Integer.parseInt(t[4]));
                o.addProperty("status", done.contains(t[0]) ? 1 : 0);
                tasks.add(o);
            }
            JsonObject reply = answer(0, "ok");
            reply.addProperty("left_times", shakesLeft(key));
            reply.add("tasks", tasks);
            return json(reply);
        });
        LocalServer.route("api.example", "/4/api/shake/award", req -> {
            String user = user(req.params());
            String key = user + "|" + day(System.currentTimeMillis());
            int coins;
            synchronized (SHAKES_USED) {
                if (shakesLeft(key) <= 0) {
                    return json(answer(-40, "今天的次数用完了"));
                }
                coins = shakeCoins(SHAKES_USED.merge(key, 1, Integer::sum));
            }
            JsonObject reply = answer(0, "ok");
            reply.addProperty("coin", coins);
            reply.addProperty("total_coin", addCoins(user, coins));
            reply.addProperty("left_times", shakesLeft(key));
            reply.addProperty("uuid", award(coins));
            return json(reply);
        });
        LocalServer.route("api.example", "/4/api/shake/task_done", req -> {
            Map<String, String> p = req.params();
            String id = p.get("task_id");
            boolean known = false;
            for (String[] t : SHAKE_TASKS) {
                known |= t[0].equals(id);
            }
            if (!known) {
                return json(answer(-1, "no such task"));
            }
            String key = user(p) + "|" + day(System.currentTimeMillis());
            boolean added = SHAKE_TASKS_DONE.computeIfAbsent(key, k -> java.util.Collections.newSetFromMap(new ConcurrentHashMap<>())).add(id);
            JsonObject reply = added ? answer(0, "ok") : answer(-12, "already done");
            reply.addProperty("left_times", shakesLeft(key));
            return json(reply);
        });
    }

    /** Invite codes handed out by get_info (a code is valid once its owner has seen it). */
    private static final Set<String> KNOWN_CODES = java.util.Collections.newSetFromMap(new ConcurrentHashMap<>());

    private static JsonObject task(String id, String taskId, String title, String desc, String button, int residual) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("task_id", taskId);
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        o.addProperty("icon", "https://h5.example/icon/task_" + taskId + ".png");
        o.addProperty("link", "");
        o.addProperty("button_title", button);
        o.addProperty("residual_times", Math.max(residual, 0));
        return o;
    }

    private static long num(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** An award the coin dialogs may double (for awards made by other endpoints of this area). */
    static String award(int coins) {
        String uuid = UUID.randomUUID().toString();
        AWARDS.put(uuid, coins);
        return uuid;
    }

    /** The game-coin ranking of the week: user -> coins earned in games, and each user's earnings. */
    private static final Map<String, Integer> RANK_COINS = new ConcurrentHashMap<>();
    private static final Map<String, java.util.List<JsonObject>> RANK_LOG = new ConcurrentHashMap<>();

    private static java.util.List<String> rankOrder() {
        java.util.List<String> users = new java.util.ArrayList<>(RANK_COINS.keySet());
        users.sort((a, b) -> RANK_COINS.get(b) - RANK_COINS.get(a));
        return users;
    }

    private static JsonObject rankEntry(String user, int rank) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank);
        o.addProperty("username", "用户" + inviteCode(user));
        o.addProperty("avatar", "https://h5.example/avatar/" + inviteCode(user) + ".png");
        o.addProperty("coin", RANK_COINS.getOrDefault(user, 0));
        return o;
    }

    static void registerRanking() {
        LocalServer.route("api.example", "/hiphop/1/api/rank/join", req -> {
            RANK_COINS.putIfAbsent(user(req.params()), 0);
            return json(answer(0, "ok"));
        });
        LocalServer.route("api.example", "/hiphop/1/api/rank/addCoin", req -> {
            Map<String, String> p = req.params();
            String user = user(p);
            int point = (int) num(p, "point", 0);
            if (point <= 0) {
                return json(answer(-2, "bad point"));
            }
            RANK_COINS.merge(user, point, Integer::sum);
            JsonObject item = new JsonObject();
            item.addProperty("title", "玩游戏得金币");
            item.addProperty("detail", "游戏排行赛");
            item.addProperty("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
            item.addProperty("coin", point);
            RANK_LOG.computeIfAbsent(user, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>())).add(0, item);
            return json(answer(0, "ok"));
        });
        LocalServer.route("api.example", "/hiphop/1/api/rank/countdown", req -> {
            Calendar end = Calendar.getInstance();
            end.setFirstDayOfWeek(Calendar.MONDAY);
            end.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.add(Calendar.WEEK_OF_YEAR, 1);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            JsonObject data = new JsonObject();
            data.addProperty("endTime", f.format(end.getTime()));
            data.addProperty("nowTime", f.format(new Date()));
            JsonObject reply = answer(0, "ok");
            reply.add("data", data);
            return json(reply);
        });
        LocalServer.route("api.example", "/hiphop/1/api/rank/myrank", req -> {
            String user = user(req.params());
            java.util.List<String> order = rankOrder();
            int rank = order.indexOf(user) + 1;
            JsonObject reply = answer(0, "ok");
            reply.add("data", rankEntry(user, rank == 0 ? order.size() + 1 : rank));
            return json(reply);
        });
        LocalServer.route("api.example", "/hiphop/1/api/rank/list", req -> {
            JsonArray list = new JsonArray();
            java.util.List<String> order = rankOrder();
            for (int i = 0; i < Math.min(order.size(), 100); i++) {
                list.add(rankEntry(order.get(i), i + 1));
            }
            JsonObject reply = answer(0, "ok");
            reply.add("data", list);
            return json(reply);
        });
        LocalServer.route("api.example", "/hiphop/1/api/rank/mylist", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : RANK_LOG.getOrDefault(user(req.params()), java.util.Collections.emptyList())) {
                list.add(item);
            }
            JsonObject reply = answer(0, "ok");
            reply.add("data", list);
            return json(reply);
        });
    }
}
