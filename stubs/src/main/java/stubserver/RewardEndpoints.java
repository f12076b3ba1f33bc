/*
 * Stand-in for the rewards coin backend (coinmall.example, rewards.example): balances, coin crediting,
 * withdrawals and their records, the Duiba shop login. Keeps each user's account in memory and answers
 * from it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RewardEndpoints {

    /** Coins per yuan. */
    public static final int EXCHANGE_RATE = 10000;
    /** Withdrawal options: money in hundredths of a yuan, discount on the coin price. */
    private static final float[][] OPTIONS = {{30, 1f}, {100, 1f}, {500, 0.9f}};

    /** One user's account. */
    public static final class Account {
        public volatile int coins;
        /** Newest first. */
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        /** Active value earned today, and how often each task was done today. */
        public int activeValue;
        public final Map<String, Integer> tasksDone = new ConcurrentHashMap<>();
        String activeDay = "";
        /** Coin credits applied for and not yet added, by uuid: the task id. */
        public final Map<String, String> applied = new ConcurrentHashMap<>();
        /** Coins credited today by task id, and the day they count for. */
        public final Map<String, Integer> creditsToday = new ConcurrentHashMap<>();
        String creditDay = "";
        /** Knife-game rounds started and not yet paid, by uuid: the best score paid so far. */
        public final Map<String, Integer> knifeRounds = new ConcurrentHashMap<>();
        /** The sleep session: when it started (ms), 0 when not sleeping. */
        public long sleepStart;
        /** Lucky-wheel wins that may still be doubled, by task id: the coins won. */
        public final Map<String, Integer> wheelWins = new ConcurrentHashMap<>();

        public synchronized int creditsToday(String task) {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            if (!today.equals(creditDay)) {
                creditDay = today;
                creditsToday.clear();
            }
            return creditsToday.getOrDefault(task, 0);
        }

        /** Starts a new day's active value when the day changed. */
        public synchronized void rollDay() {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            if (!today.equals(activeDay)) {
                activeDay = today;
                activeValue = 0;
                tasksDone.clear();
            }
        }
    }

    /** Tasks that give active value: id, title, value a time, times a day, seconds between two times. */
    private static final Object[][] ACTIVE_TASKS = {
            {"2", "Lucky adventure", 5, 5, 60}, {"5", "Watch a video", 10, 10, 60}, {"94", "Play games", 10, 3, 0},
            {"6", "Read news", 5, 10, 0}, {"110", "Open the mini program", 5, 1, 0}, {"4", "Install an app", 20, 3, 0},
            {"169", "Use the app for 30 minutes", 20, 1, 0}, {"170", "Share", 5, 2, 0}, {"26", "Exchange steps", 10, 3, 0},
            {"184", "Double the coins", 5, 5, 0}, {"83", "Invite a friend", 30, 1, 0}};

    /** The coin addition in percent for an active value: one percent a ten, at most 50. */
    public static int activeAddition(int activeValue) {
        return Math.min(50, activeValue / 10);
    }

    /** One withdrawal: date, money in hundredths of a yuan, status ("1" pending, "2" paid, "3" failed). */
    public static final class Withdrawal {
        public final String date;
        public final String amount;
        public final String statu;

        Withdrawal(String date, String amount, String statu) {
            this.date = date;
            this.amount = amount;
            this.statu = statu;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.addProperty("amount", amount);
            o.addProperty("statu", statu);
            return o;
        }
    }

    /** Accounts by user key ("app:" + app token, or "dev:" + device token). */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The account that last drew the lucky wheel on a device, by device token. */
    static final Map<String, Account> WHEEL_DRAWERS = new ConcurrentHashMap<>();

    /** Coins a credit of each task gives, and how often a day; other tasks give DEFAULT_COINS, 20 times. */
    private static final Object[][] COIN_TASKS = {{"3", 50, 20}, {"18", 100, 10}, {"13", 200, 5}, {"116", 200, 5}};
    private static final int DEFAULT_COINS = 30;
    /** Knife game: coins for each full KNIFE_STAGE points of score. */
    public static final int KNIFE_STAGE = 100;
    public static final int KNIFE_STAGE_COINS = 10;
    /** Sleep to earn: the window ("HH:mm"), coins an hour slept, at most SLEEP_MAX_COINS. */
    public static final String SLEEP_START = "20:00";
    public static final String SLEEP_END = "10:00";
    public static final int SLEEP_COINS_PER_HOUR = 10;
    public static final int SLEEP_MAX_COINS = 100;

    private RewardEndpoints() {
    }

    /** The account of the user a request body names; null when it names none. */
    static Account account(JsonObject body) {
        String key = userKey(body);
        return key == null ? null : ACCOUNTS.computeIfAbsent(key, k -> new Account());
    }

    public static String userKey(JsonObject body) {
        String app = str(body, "app_token");
        if (!app.isEmpty()) {
            return "app:" + app;
        }
        String dev = str(body, "device_token");
        return dev.isEmpty() ? null : "dev:" + dev;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject body(LocalServer.Request req) {
        try {
            JsonElement e = new JsonParser().parse(req.bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The ApiResponse shape {ret, msg, stime, data}: ret 1 is success. */
    static LocalServer.Reply api(int ret, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        reply.addProperty("stime", System.currentTimeMillis() / 1000);
        if (data != null) {
            reply.add("data", data);
        }
        return LocalServer.Reply.json(reply.toString());
    }

    /** A value sent as a JSON array of byte values, read back as UTF-8 text (xorKey: undo that XOR first). */
    static String bytesField(JsonObject body, String name, String xorKey) {
        JsonElement e = body.get(name);
        if (e == null || !e.isJsonArray()) {
            return str(body, name);
        }
        JsonArray a = e.getAsJsonArray();
        byte[] bytes = new byte[a.size()];
        byte[] key = xorKey == null ? null : xorKey.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) a.get(i).getAsInt();
            if (key != null) {
                bytes[i] = (byte) (bytes[i] ^ key[i % key.length]);
            }
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    static JsonObject parse(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static int coinsOf(String task) {
        for (Object[] t : COIN_TASKS) {
            if (t[0].equals(task)) {
                return (Integer) t[1];
            }
        }
        return DEFAULT_COINS;
    }

    static int timesOf(String task) {
        for (Object[] t : COIN_TASKS) {
            if (t[0].equals(task)) {
                return (Integer) t[2];
            }
        }
        return 20;
    }

    /** Minutes since midnight of "HH:mm". */
    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Whether now (minutes since midnight) is inside the sleep window, which runs over midnight. */
    static boolean inSleepWindow(int now) {
        int start = minutes(SLEEP_START);
        int end = minutes(SLEEP_END);
        return start > end ? (now >= start || now < end) : (now >= start && now < end);
    }

    static int nowMinutes() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
    }

    /** Money (yuan) in whole coins, at EXCHANGE_RATE. */
    static int coinsOf(java.math.BigDecimal money) {
        return money.multiply(java.math.BigDecimal.valueOf(EXCHANGE_RATE)).intValue();
    }

    /** {code, msg, data}. */
    static LocalServer.Reply answer(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return LocalServer.Reply.json(reply.toString());
    }

    private static LocalServer.Reply activeScore(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("stCoin", account.activeValue);
        data.addProperty("addition", activeAddition(account.activeValue));
        return answer(0, "ok", data);
    }

    public static void register() {
        registerCoins();
        registerKnifeGame();
        registerSleep();
        registerWheel();
        registerFeedback();
        registerTaskList();
        registerGames();
        // Active value: the score, the task list with today's counts, and a task done once.
        LocalServer.route("api.example", "/4/api/tab/active_value", req -> {
            Account account = account(body(req));
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            account.rollDay();
            return activeScore(account);
        });
        LocalServer.route("api.example", "/4/api/tab/active_value_classify", req -> {
            Account account = account(body(req));
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            account.rollDay();
            JsonArray list = new JsonArray();
            for (Object[] t : ACTIVE_TASKS) {
                int done = account.tasksDone.getOrDefault((String) t[0], 0);
                JsonObject item = new JsonObject();
                item.addProperty("task_id", (String) t[0]);
                item.addProperty("id", (String) t[0]);
                item.addProperty("title", (String) t[1]);
                item.addProperty("desc", (String) t[1]);
                item.addProperty("link", "");
                item.addProperty("active_value", (Integer) t[2]);
                item.addProperty("max_times", (Integer) t[3]);
                item.addProperty("total_times", (Integer) t[3]);
                item.addProperty("residual_times", Math.max(0, (Integer) t[3] - done));
                item.addProperty("next_do_interval", (Integer) t[4]);
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("list", list);
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("api.example", "/4/api/tab/active_value_report", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            account.rollDay();
            String taskId = str(body, "task_id");
            for (Object[] t : ACTIVE_TASKS) {
                if (t[0].equals(taskId)) {
                    synchronized (account) {
                        int done = account.tasksDone.getOrDefault(taskId, 0);
                        if (done >= (Integer) t[3]) {
                            return answer(-101, "task exhausted", null);
                        }
                        account.tasksDone.put(taskId, done + 1);
                        account.activeValue += (Integer) t[2];
                    }
                    return activeScore(account);
                }
            }
            return answer(-100, "no such task", null);
        });
        // Balance, rate and options.
        LocalServer.route("coinmall.example", "/5/api/withdraw/entry", req -> {
            Account account = account(body(req));
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_coin", account.coins);
            data.addProperty("exchange_rate", EXCHANGE_RATE);
            JsonArray options = new JsonArray();
            for (float[] o : OPTIONS) {
                JsonObject item = new JsonObject();
                item.addProperty("money", o[0]);
                item.addProperty("discount", o[1]);
                options.add(item);
            }
            data.add("withDrawConfigs", options);
            return answer(0, "ok", data);
        });
        // Takes coin coins for money hundredths to the WeChat account of wx_access_token.
        LocalServer.route("coinmall.example", "/5/api/withdraw/do_wx", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            if (str(body, "wx_access_token").isEmpty()) {
                return answer(-25, "wechat not authorised", null);
            }
            int coin;
            int money;
            try {
                coin = (int) Float.parseFloat(str(body, "coin"));
                money = (int) Float.parseFloat(str(body, "money"));
            } catch (NumberFormatException e) {
                return answer(-2, "bad parameters", null);
            }
            if (coin <= 0 || money <= 0) {
                return answer(-2, "bad parameters", null);
            }
            synchronized (account) {
                if (coin > account.coins) {
                    return answer(-10, "not enough coins", null);
                }
                account.withdrawals.add(0, new Withdrawal(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()), String.valueOf(money), "1"));
                account.coins -= coin;
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_coin", account.coins);
            return answer(0, "ok", data);
        });
        // Newest first, page (from 1) of count.
        LocalServer.route("coinmall.example", "/5/api/withdraw/list", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
            int count = Math.max(1, body.has("count") ? body.get("count").getAsInt() : 10);
            JsonArray list = new JsonArray();
            synchronized (account) {
                for (int i = (page - 1) * count; i < Math.min(account.withdrawals.size(), page * count); i++) {
                    list.add(account.withdrawals.get(i).toJson());
                }
            }
            return answer(0, "ok", list);
        });
        // The Duiba shop's auto-login address: signed-in users get their own uid, visitors "not_login".
        LocalServer.route("coinmall.example", "/2/api/duiba/autologin", req -> {
            JsonObject body = body(req);
            String app = str(body, "app_token");
            String uid = app.isEmpty() ? "not_login" : Integer.toHexString(app.hashCode());
            String redirect = str(body, "redirect");
            String uri = "https://mall.example/autoLogin?uid=" + uid + "&credits="
                    + (app.isEmpty() ? 0 : account(body).coins)
                    + (redirect.isEmpty() ? "" : "&redirect=" + java.net.URLEncoder.encode(redirect, "UTF-8"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("login_uri", uri);
            return LocalServer.Reply.json(reply.toString());
        });
    }

    /** Coin crediting: apply for a credit of a task (a uuid), then add it once. */
    static void registerCoins() {
        LocalServer.route("rewards.example", "/5/api/coin/apply_add", RewardEndpoints::applyAdd);
        LocalServer.route("rewards.example", "/6/api/coin/apply_add", RewardEndpoints::applyAdd);
        LocalServer.route("rewards.example", "/5/api/coin/add", RewardEndpoints::addCoin);
        LocalServer.route("rewards.example", "/6/api/coin/add", RewardEndpoints::addCoin);
    }

    /** A refused coin request: the app reads the reason from data.code (-18 the task's daily limit, -20 no user). */
    static LocalServer.Reply refuse(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        return api(1, "ok", data);
    }

    static LocalServer.Reply applyAdd(LocalServer.Request req) {
        JsonObject body = body(req);
        Account account = account(body);
        if (account == null) {
            return refuse(-20, "user not logged in");
        }
        JsonObject info = parse(bytesField(body, "task_info", null));
        String task = str(info, "task_conf_id");
        if (task.isEmpty()) {
            return refuse(-2, "bad task_info");
        }
        if (account.creditsToday(task) >= timesOf(task)) {
            return refuse(-18, "task exhausted");
        }
        String uuid = java.util.UUID.randomUUID().toString().replace("-", "");
        account.applied.put(uuid, task);
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("msg", "ok");
        data.addProperty("uuid", uuid);
        return api(1, "ok", data);
    }

    static LocalServer.Reply addCoin(LocalServer.Request req) {
        JsonObject body = body(req);
        Account account = account(body);
        if (account == null) {
            return refuse(-20, "user not logged in");
        }
        String uuid = str(body, "uuid");
        String task = account.applied.remove(uuid);
        if (task == null) {
            return refuse(-102, "no such credit or already added");
        }
        if (!task.equals(str(body, "task_conf_id")) && !str(body, "task_conf_id").isEmpty()) {
            account.applied.put(uuid, task);
            return refuse(-2, "task does not match the credit");
        }
        int coins = coinsOf(task);
        synchronized (account) {
            account.creditsToday.put(task, account.creditsToday(task) + 1);
            account.coins += coins;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("msg", "ok");
        data.addProperty("coin", String.valueOf(coins));
        data.addProperty("total_coin", String.valueOf(account.coins));
        return api(1, "ok", data);
    }

    /** The knife-throw game: a round starts (a uuid), then pays for the stages its score reached, each once. */
    static void registerKnifeGame() {
        LocalServer.route("coinmall.example", "/5/api/fly_knife/start", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return refuse(-20, "user not logged in");
            }
            String uuid = java.util.UUID.randomUUID().toString().replace("-", "");
            account.knifeRounds.put(uuid, 0);
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.addProperty("msg", "ok");
            data.addProperty("uuid", uuid);
            return api(1, "ok", data);
        });
        LocalServer.route("coinmall.example", "/5/api/fly_knife/add_coin", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return refuse(-20, "user not logged in");
            }
            JsonObject info = parse(bytesField(body, "task_info", "XOR_KEY_PLACEHOLDER"));
            String uuid = str(info, "uuid");
            Integer paidStages = account.knifeRounds.get(uuid);
            if (paidStages == null) {
                return refuse(-100, "no such round");
            }
            int score = info.has("score") ? info.get("score").getAsInt() : 0;
            int stage = score / KNIFE_STAGE;
            int coins = Math.max(0, stage - paidStages) * KNIFE_STAGE_COINS;
            synchronized (account) {
                account.knifeRounds.put(uuid, Math.max(stage, paidStages));
                account.coins += coins;
            }
            JsonObject data = new JsonObject();
            data.addProperty("code", 0);
            data.addProperty("msg", "ok");
            data.addProperty("coin", coins);
            data.addProperty("stage", stage);
            data.addProperty("next_stage_score", (stage + 1) * KNIFE_STAGE);
            data.addProperty("next_stage_coin", KNIFE_STAGE_COINS);
            return api(1, "ok", data);
        });
    }

    /** Sleep to earn: the window and the user's state; starting inside the window, ending pays by hours slept. */
    static void registerSleep() {
        LocalServer.route("api.example", "/4/api/sleep/info", req -> {
            Account account = account(body(req));
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("status", account.sleepStart > 0 ? 2 : 1);
            reply.addProperty("stime", SLEEP_START);
            reply.addProperty("etime", SLEEP_END);
            reply.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("api.example", "/4/api/sleep/do", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            int action = body.has("action") ? body.get("action").getAsInt() : 0;
            JsonObject reply = new JsonObject();
            synchronized (account) {
                if (action == 1) {
                    if (!inSleepWindow(nowMinutes()) && !Boolean.getBoolean("stub.sleep.anytime")) {
                        return answer(-49, "not in the sleep window", null);
                    }
                    if (account.sleepStart == 0) {
                        account.sleepStart = System.currentTimeMillis();
                    }
                    reply.addProperty("code", 0);
                } else if (action == 2) {
                    if (account.sleepStart == 0) {
                        return answer(-49, "not sleeping", null);
                    }
                    long hours = (System.currentTimeMillis() - account.sleepStart) / 3600000L;
                    int coins = (int) Math.min(SLEEP_MAX_COINS, hours * SLEEP_COINS_PER_HOUR);
                    account.sleepStart = 0;
                    account.coins += coins;
                    reply.addProperty("code", 0);
                    reply.addProperty("coin", coins);
                } else {
                    return answer(-2, "bad action", null);
                }
            }
            reply.addProperty("msg", "ok");
            return LocalServer.Reply.json(reply.toString());
        });
    }

    /**
     * The coin lucky wheel: the wheel page draws (its coins go to the user at once and may then be doubled
     * once: action 1 adds them again, action 2 twice again).
     */
    static void registerWheel() {
        LocalServer.route("coin-wheel.example", "/2/api/turn_award/draw", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            int coins = 10 + new java.util.Random().nextInt(10) * 10;
            synchronized (account) {
                account.coins += coins;
                account.wheelWins.put(str(body, "task_id"), coins);
            }
            WHEEL_DRAWERS.put(str(body, "device_token"), account);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("coin", coins);
            reply.addProperty("type", 1);
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("coin-wheel.example", "/2/api/turn_award/double", req -> {
            JsonObject body = body(req);
            Account account = account(body);
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            int action = body.has("action") ? body.get("action").getAsInt() : 0;
            if (action != 1 && action != 2) {
                return answer(-2, "bad action", null);
            }
            // the page draws with the user's token, the app asks the double with the device's: the win is the drawer's
            account = WHEEL_DRAWERS.getOrDefault(str(body, "device_token"), account);
            JsonObject reply = new JsonObject();
            synchronized (account) {
                Integer won = account.wheelWins.remove(str(body, "task_id"));
                if (won == null) {
                    return answer(-101, "nothing to double", null);
                }
                int coins = won * action;
                account.coins += coins;
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                reply.addProperty("coin", coins);
                reply.addProperty("total_coin", account.coins);
            }
            return LocalServer.Reply.json(reply.toString());
        });
    }

    /** One feedback: its text fields and the names of the files sent with it. */
    public static final class Feedback {
        public final Map<String, String> fields = new java.util.LinkedHashMap<>();
        public final List<String> files = new ArrayList<>();
    }

    /** Feedbacks received, oldest first. */
    public static final List<Feedback> FEEDBACKS = java.util.Collections.synchronizedList(new ArrayList<>());

    /** Splits a multipart/form-data body into text fields and file parts. */
    static Feedback parseMultipart(LocalServer.Request req) {
        Feedback f = new Feedback();
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return f;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String body = new String(req.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (head.contains("filename=") || head.toLowerCase(Locale.US).contains("content-type: multipart/form-data")) {
                f.files.add(name.group(1));
            } else {
                f.fields.put(name.group(1), new String(value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
                        java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** Feedback upload: kept when it has content, answered {code}. */
    static void registerFeedback() {
        LocalServer.route("feedback.example", "/report", req -> {
            Feedback f = parseMultipart(req);
            String content = f.fields.getOrDefault("content", "");
            if (content.trim().isEmpty()) {
                return answer(-2, "no content", null);
            }
            FEEDBACKS.add(f);
            JsonObject data = new JsonObject();
            data.addProperty("id", FEEDBACKS.size());
            return answer(0, "ok", data);
        });
    }

    /** Tasks the coin-result dialog may offer: id, title, button text. */
    private static final String[][] OFFER_TASKS = {{"3", "Watch a video", "Watch"}, {"18", "Tap to earn", "Go"},
            {"89", "Lucky wheel", "Spin"}, {"94", "Play games", "Play"}, {"112", "Sleep to earn", "Sleep"}};

    /** The task list with how many times each is left today (from the coins credited for it). */
    static void registerTaskList() {
        LocalServer.route("api.example", "/5/api/task/list", req -> {
            Account account = account(body(req));
            if (account == null) {
                return answer(-1, "user not logged in", null);
            }
            JsonArray list = new JsonArray();
            for (String[] t : OFFER_TASKS) {
                JsonObject task = new JsonObject();
                task.addProperty("id", t[0]);
                task.addProperty("title", t[1]);
                task.addProperty("button_title", t[2]);
                task.addProperty("link", "");
                task.addProperty("icon", "https://static.example/task/" + t[0] + ".png");
                task.addProperty("residual_times", String.valueOf(Math.max(0, timesOf(t[0]) - account.creditsToday(t[0]))));
                list.add(task);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("list", list);
            return LocalServer.Reply.json(reply.toString());
        });
    }

    /** Play-for-coins games: adid, name, package, category, money for the first reward step (yuan). */
    private static final Object[][] GAMES = {{"101", "Fruit Link", "com.example.fruitlink", 1, "1.50"},
            {"102", "Tower Rush", "com.example.towerrush", 3, "3.00"}, {"103", "Word Quest", "com.example.wordquest", 1, "0.80"}};

    /** Per game-server user (appsign): games whose download was handed out, and money not yet shown to them. */
    public static final Map<String, java.util.Set<String>> GAME_DOWNLOADS = new ConcurrentHashMap<>();
    public static final Map<String, java.math.BigDecimal> GAME_UNSEEN_MONEY = new ConcurrentHashMap<>();
    public static final Map<String, java.math.BigDecimal> GAME_TOTAL_MONEY = new ConcurrentHashMap<>();

    static JsonObject gameItem(Object[] g) {
        JsonObject item = new JsonObject();
        item.addProperty("adid", (String) g[0]);
        item.addProperty("adname", (String) g[1]);
        item.addProperty("pagename", (String) g[2]);
        item.addProperty("intro", "Play " + g[1] + " to earn");
        item.addProperty("imgurl", "https://static.example/cpl/" + g[0] + ".png");
        item.addProperty("showmoney", (String) g[4]);
        item.addProperty("unit", "元");
        item.addProperty("adlink", "");
        item.addProperty("appsize", "20M");
        item.addProperty("ustatus", "0");
        item.addProperty("stoptime", "2099-12-31 23:59");
        return item;
    }

    static Object[] game(String adid) {
        for (Object[] g : GAMES) {
            if (g[0].equals(adid)) {
                return g;
            }
        }
        return null;
    }

    /** The APK at an address ending in PACKAGE.apk: a package archive whose manifest names that package, made with aapt. */
    static byte[] gameApk(String path) throws Exception {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("apk");
        java.nio.file.Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"" + path.replaceAll(".*/|\\.apk$", "") + "\"/>");
        new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-F", "game.apk").directory(dir.toFile()).inheritIO().start().waitFor();
        return java.nio.file.Files.readAllBytes(dir.resolve("game.apk"));
    }

    /**
     * The game server (game-svc.example): lists (type -99, recommend: the games the user has not downloaded), detail,
     * the APK address (first download pays step 1), earnings.
     */
    static void registerGames() {
        LocalServer.route("game-svc.example", "/cpl/list", req -> {
            Map<String, String> q = req.params();
            String user = q.getOrDefault("appsign", "");
            int type = Integer.parseInt(q.getOrDefault("type", "0"));
            boolean history = "1".equals(q.get("history"));
            java.util.Set<String> downloaded = GAME_DOWNLOADS.getOrDefault(user, java.util.Collections.emptySet());
            JsonArray items = new JsonArray();
            for (Object[] g : GAMES) {
                if (history ? downloaded.contains(g[0]) : type == -99 ? !downloaded.contains(g[0]) : (type == 0 || type == (Integer) g[3])) {
                    items.add(gameItem(g));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", user.isEmpty() ? -1 : 0);
            reply.addProperty("msg", "ok");
            reply.add("items", items);
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("game-svc.example", "/cpl/detail", req -> {
            Object[] g = game(req.params().getOrDefault("adid", ""));
            JsonObject reply = new JsonObject();
            if (g == null) {
                reply.addProperty("status", -1);
                reply.addProperty("msg", "no such game");
                return LocalServer.Reply.json(reply.toString());
            }
            boolean downloaded = GAME_DOWNLOADS.getOrDefault(req.params().getOrDefault("appsign", ""),
                    java.util.Collections.emptySet()).contains(g[0]);
            JsonObject item = gameItem(g);
            JsonObject base = new JsonObject();
            base.add("appShowMsg", item.get("intro"));
            base.add("imgUrl", item.get("imgurl"));
            base.add("stopTime", item.get("stoptime"));
            base.addProperty("nowDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
            base.addProperty("adid", Integer.parseInt((String) g[0]));
            base.addProperty("adName", (String) g[1]);
            base.addProperty("pageName", (String) g[2]);
            base.addProperty("appAMoney", coinsOf(new java.math.BigDecimal((String) g[4])));
            base.addProperty("unit", "元");
            base.addProperty("uStatus", 0);
            JsonObject award = new JsonObject();
            award.addProperty("num", 1);
            award.addProperty("event", "Install and open the game");
            award.addProperty("money", (String) g[4]);
            award.addProperty("unit", "元");
            award.addProperty("progress", downloaded ? "done" : "任务可进行");
            JsonArray awards = new JsonArray();
            awards.add(award);
            JsonObject awardList = new JsonObject();
            awardList.add("1", awards);
            JsonArray awardName = new JsonArray();
            awardName.add("试玩奖励");
            JsonObject but = new JsonObject();
            but.addProperty("butName", downloaded ? "继续试玩" : "下载试玩");
            JsonObject info = new JsonObject();
            info.add("baseInfo", base);
            info.add("awardList", awardList);
            info.add("awardName", awardName);
            info.add("butInfo", but);
            reply.addProperty("status", 0);
            reply.addProperty("msg", "ok");
            reply.add("ADInfo", info);
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("game-svc.example", "/cpl/download", req -> {
            String user = req.params().getOrDefault("appsign", "");
            Object[] g = game(req.params().getOrDefault("adid", ""));
            JsonObject reply = new JsonObject();
            if (g == null || user.isEmpty()) {
                reply.addProperty("status", -1);
                reply.addProperty("msg", "no such game or user");
                return LocalServer.Reply.json(reply.toString());
            }
            if (GAME_DOWNLOADS.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add((String) g[0])) {
                GAME_UNSEEN_MONEY.merge(user, new java.math.BigDecimal((String) g[4]), java.math.BigDecimal::add);
                GAME_TOTAL_MONEY.merge(user, new java.math.BigDecimal((String) g[4]), java.math.BigDecimal::add);
            }
            reply.addProperty("status", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("APPUrl", "https://download.example/cpl/" + g[2] + ".apk");
            reply.addProperty("DownType", "1");
            return LocalServer.Reply.json(reply.toString());
        });
        LocalServer.route("game-svc.example", "/cpl/query_coin", req -> {
            java.math.BigDecimal money = GAME_UNSEEN_MONEY.remove(req.params().getOrDefault("appsign", ""));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.addProperty("transactionPrice", money == null ? "" : "+" + money.toPlainString() + "元");
            return LocalServer.Reply.json(reply.toString());
        });
        // The user's game earnings in coins (all earned today: the stand-in server keeps no days).
        LocalServer.route("api.example", "/hiphop/1/api/notify/getcoin", req -> {
            java.math.BigDecimal total = GAME_TOTAL_MONEY.getOrDefault(req.params().getOrDefault("appsign", ""),
                    java.math.BigDecimal.ZERO);
            JsonObject data = new JsonObject();
            data.addProperty("todayCoin", coinsOf(total));
            data.addProperty("totalCoin", coinsOf(total));
            return answer(0, "ok", data);
        });
        LocalServer.route("download.example", "/cpl/", req -> new LocalServer.Reply(200,
                "application/vnd.android.package-archive", gameApk(req.path)));
    }
}
