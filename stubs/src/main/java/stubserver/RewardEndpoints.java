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
        public int coins;
        /** Newest first. */
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        /** Active value earned today, and how often each task was done today. */
        public int activeValue;
        public final Map<String, Integer> tasksDone = new ConcurrentHashMap<>();
        String activeDay = "";

        /** Starts a new day's active value when the day changed. */
        synchronized void rollDay() {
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
                account.coins -= coin;
                account.withdrawals.add(0, new Withdrawal(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()), String.valueOf(money), "1"));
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
}
