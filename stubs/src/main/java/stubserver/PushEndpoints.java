/*
 * Stand-in for the push server (push.example, the "domesticurl" of the cmpush_config asset): device
 * registration, message feedback and user binding. It keeps what it was sent per app flag and answers
 * code 0 when a call carries what the server needs, or a non-zero code naming what is missing.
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

    private PushEndpoints() {
    }

    public static void register() {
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
