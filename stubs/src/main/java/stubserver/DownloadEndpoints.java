// Stands in for the download server (download.example), the Picks ad and config servers
// (api.adhost.example, config.adhost.example) and the Picks tracking collector (report.adhost.example).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * download.example/files/NAME: PUT or POST stores a file, GET serves it with ETag and
 * Last-Modified, and a "Range: bytes=N-" gets the rest of it as 206.
 */
public final class DownloadEndpoints {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, String> MODIFIED = new ConcurrentHashMap<>();
    /** Tracking reports received, per action ("ac"). */
    public static final Map<String, java.util.List<Map<String, String>>> REPORTS = new ConcurrentHashMap<>();
    /** How many ad pages each placement was served. */
    private static final Map<String, Integer> AD_REQUESTS = new ConcurrentHashMap<>();
    /** Ads given to a placement by PUT, served in place of the generated ones. */
    private static final Map<String, String> PLACEMENT_ADS = new ConcurrentHashMap<>();

    private DownloadEndpoints() {
    }

    public static void register() {
        registerPicks();
        LocalServer.route("download.example", "/files/", req -> {
            String name = req.path.substring("/files/".length());
            if ("PUT".equals(req.method) || "POST".equals(req.method)) {
                FILES.put(name, req.body);
                MODIFIED.put(name, new java.util.Date().toGMTString());
                return LocalServer.Reply.json("{\"name\":\"" + name + "\",\"size\":" + req.body.length + "}");
            }
            byte[] data = FILES.get(name);
            if (data == null) {
                return LocalServer.Reply.text(404, "no file " + name);
            }
            String etag = "\"" + md5(data) + "\"";
            int from = 0;
            int to = data.length - 1;
            boolean ranged = false;
            String range = req.header("Range");
            if (range != null && range.startsWith("bytes=")) {
                String start = range.substring(6, range.indexOf('-'));
                String end = range.substring(range.indexOf('-') + 1).trim();
                from = start.isEmpty() ? 0 : Integer.parseInt(start);
                if (!end.isEmpty()) {
                    // a closed range ("bytes=0-307199", the chunks the Picks downloader asks for)
                    to = Math.min(to, Integer.parseInt(end));
                    ranged = true;
                }
            }
            ranged |= from > 0;
            if (from >= data.length && data.length > 0) {
                LocalServer.Reply r = new LocalServer.Reply(416, "text/plain", new byte[0]);
                r.headers.put("Content-Range", "bytes */" + data.length);
                return r;
            }
            LocalServer.Reply reply = new LocalServer.Reply(ranged ? 206 : 200, contentType(name),
                    Arrays.copyOfRange(data, from, to + 1));
            reply.headers.put("ETag", etag);
            reply.headers.put("Last-Modified", MODIFIED.get(name));
            reply.headers.put("Accept-Ranges", "bytes");
            if (ranged) {
                reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            return reply;
        });
    }

    private static void registerPicks() {
        // SDK config: cache time and request settings for the publisher ("mid")
        LocalServer.route("config.adhost.example", "/b/", req -> {
            String mid = req.query.getOrDefault("mid", "");
            if (mid.isEmpty()) {
                return LocalServer.Reply.text(400, "mid missing");
            }
            return LocalServer.Reply.json("{\"code\":0,\"cm_softer_cache_time\":\"1800\",\"request_url\":\"https://api.adhost.example/b/\","
                    + "\"req_timeout_ms\":\"10000\",\"report_ad_in_shown_list\":1,\"report_ad_from_server\":1,\"mid\":\"" + mid + "\"}");
        });
        // ad list: "size" ads (3 by default) for the placement, blank creatives, offset moves per page;
        // a placement given its own ads (PUT, a JSON array: video placements with their VAST tags) serves those
        LocalServer.route("api.adhost.example", "/b/", req -> {
            String posid = req.query.getOrDefault("posid", "");
            if (posid.isEmpty()) {
                return LocalServer.Reply.json("{\"code\":-1,\"ads\":[]}");
            }
            if ("PUT".equals(req.method)) {
                PLACEMENT_ADS.put(posid, new org.json.JSONArray(new String(req.body, StandardCharsets.UTF_8)).toString());
                return LocalServer.Reply.json("{\"code\":0,\"posid\":\"" + posid + "\"}");
            }
            if (PLACEMENT_ADS.containsKey(posid)) {
                int page = AD_REQUESTS.merge(posid, 1, Integer::sum);
                return LocalServer.Reply.json("{\"code\":0,\"offset\":0,\"page\":" + page + ",\"ads\":" + PLACEMENT_ADS.get(posid) + "}");
            }
            int page = AD_REQUESTS.merge(posid, 1, Integer::sum);
            int size = Integer.parseInt(req.query.getOrDefault("size", "3"));
            if (size <= 0) {
                size = 3;
            }
            int offset = Integer.parseInt(req.query.getOrDefault("offset", "0"));
            String tab = req.query.getOrDefault("tabid", "0");
            StringBuilder ads = new StringBuilder();
            for (int i = 0; i < size; i++) {
                int n = offset + i;
                // its image, on the files server as the ads given by PUT have theirs
                MODIFIED.putIfAbsent("app" + n + ".png", new java.util.Date().toGMTString());
                FILES.putIfAbsent("app" + n + ".png", png(n));
                if (i > 0) {
                    ads.append(',');
                }
                ads.append("{\"title\":\"Ad ").append(posid).append('-').append(n).append("\",\"pkg\":\"com.example.app").append(n)
                        .append("\",\"pkgUrl\":\"http://download.example/files/app").append(n).append(".apk\",\"des\":\"\",")
                        .append("\"adType\":8,\"priority\":").append(n).append(",\"imageUrl\":\"http://download.example/files/app").append(n).append(".png\",\"buttonTxt\":\"Open\"}");
            }
            return LocalServer.Reply.json("{\"code\":0,\"offset\":" + (offset + size) + ",\"tabid\":\"" + tab + "\",\"page\":" + page
                    + ",\"ads\":[" + ads + "]}");
        });
        // tracking collector: keeps each report (form-encoded, or a ping's query) and answers how many of its action it holds
        LocalServer.route("report.adhost.example", "/rp/", req -> {
            Map<String, String> form = new java.util.LinkedHashMap<>(req.query);
            LocalServer.parse(new String(req.body, StandardCharsets.UTF_8), form);
            String ac = form.getOrDefault("ac", "");
            java.util.List<Map<String, String>> list = REPORTS.computeIfAbsent(ac, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<>()));
            list.add(form);
            return LocalServer.Reply.json("{\"code\":0,\"ac\":\"" + ac + "\",\"count\":" + list.size() + "}");
        });
    }

    /** An icon-sized (72x72) PNG of colour n. */
    private static byte[] png(int n) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(72, 72, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[72 * 72];
        Arrays.fill(pixels, n);
        image.setRGB(0, 0, 72, 72, pixels, 0, 72);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String name) {
        return name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
