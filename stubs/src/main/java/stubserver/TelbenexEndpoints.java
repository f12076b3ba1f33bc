/*
 * Stand-in for the shared HTTP stack's server (api.keyboard.example, the default base URL of
 * com.telbenex.common.http.HttpManager). Answers in the ApiResponse shape {ret, msg, stime, data}.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TelbenexEndpoints {

    /** How many requests each "id" parameter has been seen with. */
    private static final Map<String, Integer> SEEN = new ConcurrentHashMap<>();

    private TelbenexEndpoints() {
    }

    public static void register() {
        // Echoes the parameters and the fingerprint header back; "ret" (default 1) is the return
        // code to answer with, "seen" counts the requests with the same id.
        LocalServer.route("api.keyboard.example", "/api/echo", req -> {
            Map<String, String> params = req.params();
            String id = params.containsKey("id") ? params.get("id") : "";
            int seen = SEEN.merge(id, 1, Integer::sum);
            JsonObject p = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                p.addProperty(e.getKey(), e.getValue());
            }
            JsonObject data = new JsonObject();
            data.add("params", p);
            data.addProperty("fingerprint", req.header("Smdevicefp"));
            data.addProperty("seen", seen);
            JsonObject reply = new JsonObject();
            reply.addProperty("ret", params.containsKey("ret") ? Integer.parseInt(params.get("ret")) : 1);
            reply.addProperty("msg", "ok");
            reply.addProperty("stime", System.currentTimeMillis() / 1000);
            reply.add("data", data);
            return LocalServer.Reply.json(reply.toString());
        });
    }
}
