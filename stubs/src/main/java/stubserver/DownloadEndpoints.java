// Stands in for the download server (download.example) and the Picks tracking collector.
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

    private DownloadEndpoints() {
    }

    public static void register() {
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
            String range = req.header("Range");
            if (range != null && range.startsWith("bytes=")) {
                String start = range.substring(6, range.indexOf('-'));
                from = start.isEmpty() ? 0 : Integer.parseInt(start);
            }
            if (from >= data.length && data.length > 0) {
                LocalServer.Reply r = new LocalServer.Reply(416, "text/plain", new byte[0]);
                r.headers.put("Content-Range", "bytes */" + data.length);
                return r;
            }
            LocalServer.Reply reply = new LocalServer.Reply(from > 0 ? 206 : 200, contentType(name),
                    Arrays.copyOfRange(data, from, data.length));
            reply.headers.put("ETag", etag);
            reply.headers.put("Last-Modified", MODIFIED.get(name));
            reply.headers.put("Accept-Ranges", "bytes");
            if (from > 0) {
                reply.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            return reply;
        });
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
