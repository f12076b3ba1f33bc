/*
 * Stand-in for the app backend's endpoints that app core 1 calls (api.example): run records, and the lock
 * screen's user coins, its opening reward and its task list (over CoinLedger). Each user is told apart by
 * the app_token the app sends; what is stored is kept here and answered from.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreEndpoints {

    /** A run shorter than this many seconds is not kept (the app shows "too short", code -44). */
    static final int MIN_RUN_SECONDS = 60;

    /** The coins for opening the lock screen, once a user. */
    static final int LOCKER_REWARD = 100;
    /** The lock screen's tasks: id, task_id, title, desc, button title, times a day. */
    static final String[][] LOCKER_TASKS = {
            {"2", "16", "大转盘，赢金币", "赚取更多金币，上不封顶！", "立即抽奖", "10"},
            {"102", "156", "种红包，得现金", "现金红包送送送", "点我进入", "5"}};

    /** Runs by app_token + "|" + union_key. */
    private static final Map<String, JsonObject> RUNS = new ConcurrentHashMap<>();

    private CoreEndpoints() {
    }

    private static LocalServer.Reply reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return LocalServer.Reply.json(reply.toString());
    }

    private static long number(Map<String, String> params, String key) {
        try {
            return Long.parseLong(params.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void register() {
        LocalServer.route("api.example", "/1/api/me", req -> {
            String token = AppEndpoints.user(req.params());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("today_coin", CoinLedger.today(token));
            answer.addProperty("total_coin", CoinLedger.total(token));
            return LocalServer.Reply.json(answer.toString());
        });
        LocalServer.route("api.example", "/4/api/tab/coins", req -> {
            String token = AppEndpoints.user(req.params());
            if (CoinLedger.claim(token, "locker_open") > 0) {
                return reply(1, "already received", null);
            }
            CoinLedger.credit(token, LOCKER_REWARD);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("coins", LOCKER_REWARD);
            return LocalServer.Reply.json(answer.toString());
        });
        LocalServer.route("api.example", "/5/api/tab/newclassify", req -> {
            String token = AppEndpoints.user(req.params());
            com.google.gson.JsonArray tasks = new com.google.gson.JsonArray();
            for (String[] t : LOCKER_TASKS) {
                JsonObject task = new JsonObject();
                task.addProperty("id", t[0]);
                task.addProperty("task_id", t[1]);
                task.addProperty("title", t[2]);
                task.addProperty("desc", t[3]);
                task.addProperty("icon", "");
                task.addProperty("button_title", t[4]);
                task.addProperty("residual_times", Math.max(0, Integer.parseInt(t[5]) - CoinLedger.claimsToday(token, t[0])));
                tasks.add(task);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.add("taskLists", tasks);
            return LocalServer.Reply.json(answer.toString());
        });
        LocalServer.route("api.example", "/4/api/sport/upload", req -> {
            Map<String, String> p = req.params();
            String key = p.get("union_key");
            if (key == null || key.isEmpty()) {
                return reply(-1, "union_key required", null);
            }
            if (number(p, "user_when") < MIN_RUN_SECONDS) {
                return reply(-44, "too short", null);
            }
            JsonObject run = new JsonObject();
            run.addProperty("union_key", key);
            run.addProperty("type", number(p, "type"));
            run.addProperty("mileage", number(p, "mileage"));
            run.addProperty("user_when", number(p, "user_when"));
            run.addProperty("average", p.get("average"));
            run.addProperty("kcal", number(p, "kcal"));
            run.addProperty("line", p.get("line"));
            run.addProperty("start_time", number(p, "start_time"));
            run.addProperty("client_time", number(p, "client_time"));
            RUNS.put(AppEndpoints.user(p) + "|" + key, run);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("union_key", key);
            return LocalServer.Reply.json(answer.toString());
        });
        LocalServer.route("api.example", "/4/api/sport/detail", req -> {
            Map<String, String> p = req.params();
            JsonObject run = RUNS.get(AppEndpoints.user(p) + "|" + p.get("union_key"));
            return run == null ? reply(1, "no such run", null) : reply(0, "ok", run);
        });
    }
}
