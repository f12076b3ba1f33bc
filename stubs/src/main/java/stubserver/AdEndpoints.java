// Stands in for the ad layer's own servers (com.cmcm.ad.data.core2.AdUrls): the market ad server
// (unconf.mobile.example/b/ and unconf.example/b/) and the ad action collector (ufs.example/p/).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * unconf.mobile.example/b/ and unconf.example/b/: answer {"code":0,"ads":[...],"total":n} with the
 * ads set for the request's "posid" (setAds); none set gives an empty list.
 * ufs.example/p/: an ad action report (GET with ac, ch, ver, posid, pkg, mode...); each one is kept
 * per action ("ac") and answered "ok".
 */
public final class AdEndpoints {

    /** Ads (each one a JSON object's text) per position id. */
    private static final Map<String, List<String>> ADS = new ConcurrentHashMap<>();
    /** Action reports received, per action ("ac"). */
    public static final Map<String, List<Map<String, String>>> ACTIONS = new ConcurrentHashMap<>();

    private AdEndpoints() {
    }

    public static void register() {
        LocalServer.Handler ads = req -> {
            String posId = req.params().get("posid");
            List<String> list = posId == null ? null : ADS.get(posId);
            if (list == null) {
                list = Collections.emptyList();
            }
            return LocalServer.Reply.json("{\"code\":0,\"ads\":[" + String.join(",", list) + "],\"total\":"
                    + list.size() + "}");
        };
        LocalServer.route("unconf.mobile.example", "/b/", ads);
        LocalServer.route("unconf.example", "/b/", ads);
        LocalServer.route("ufs.example", "/p/", req -> {
            Map<String, String> params = req.params();
            String action = params.containsKey("ac") ? params.get("ac") : "";
            ACTIONS.computeIfAbsent(action, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
            return LocalServer.Reply.text(200, "ok");
        });
    }

    /** Serves these ads (each a JSON object's text) for posId from now on. */
    public static void setAds(String posId, String... ads) {
        ADS.put(posId, new ArrayList<>(java.util.Arrays.asList(ads)));
    }

    /** The reports received for one action, oldest first. */
    public static List<Map<String, String>> actions(String action) {
        List<Map<String, String>> list = ACTIONS.get(action);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
