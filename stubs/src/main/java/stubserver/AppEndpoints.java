/*
 * Stand-in for the coin backend's endpoints that app core 2 calls (api.example): the seven-day sign-in,
 * doubled coins, and the coin balance they change. Each user is told apart by the app_token the app sends;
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

    /** Coin balance by app_token. */
    static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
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

    static int addCoins(String user, int coins) {
        return COINS.merge(user, coins, Integer::sum);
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
    }

    /** An award the coin dialogs may double (for awards made by other endpoints of this area). */
    static String award(int coins) {
        String uuid = UUID.randomUUID().toString();
        AWARDS.put(uuid, coins);
        return uuid;
    }
}
