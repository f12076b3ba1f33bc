/*
 * Stand-in for the app backend's endpoints that app core 1 calls (api.example): run records. Each user is
 * told apart by the app_token the app sends; what is stored is kept here and answered from.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreEndpoints {

    /** A run shorter than this many seconds is not kept (the app shows "too short", code -44). */
    static final int MIN_RUN_SECONDS = 60;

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
            RUNS.put(p.get("app_token") + "|" + key, run);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.addProperty("union_key", key);
            return LocalServer.Reply.json(answer.toString());
        });
        LocalServer.route("api.example", "/4/api/sport/detail", req -> {
            Map<String, String> p = req.params();
            JsonObject run = RUNS.get(p.get("app_token") + "|" + p.get("union_key"));
            return run == null ? reply(1, "no such run", null) : reply(0, "ok", run);
        });
    }
}
