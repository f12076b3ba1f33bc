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

    public static void register() {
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
