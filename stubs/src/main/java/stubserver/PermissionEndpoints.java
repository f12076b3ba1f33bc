/*
 * Stand-in for the permission rule server (config.example) of the permission guide library: it
 * keeps the published rule package (a version and its rule files), answers
 * /sdk/permission_info.json with that version, the package's url and the MD5 of the zip it
 * builds from the files, and serves the zip itself. With nothing published it answers version 0.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PermissionEndpoints {

    private static final String HOST = "config.example";
    private static final Map<String, Object> STATE = new LinkedHashMap<>();

    private PermissionEndpoints() {
    }

    /** Publishes a rule package: file name to content, zipped when fetched. */
    public static synchronized void publish(int version, Map<String, String> files) {
        STATE.put("version", version);
        STATE.put("files", new LinkedHashMap<>(files));
    }

    public static synchronized void clear() {
        STATE.clear();
    }

    public static void register() {
        LocalServer.route(HOST, "/sdk/permission_info.json", req -> {
            synchronized (PermissionEndpoints.class) {
                Integer version = (Integer) STATE.get("version");
                if (version == null) {
                    return LocalServer.Reply.json("{\"version\":0,\"url\":\"\",\"md5\":\"\"}");
                }
                String url = "https://" + HOST + "/sdk/cm_cn_permission.zip?v=" + version;
                return LocalServer.Reply.json("{\"version\":" + version + ",\"url\":\"" + url
                        + "\",\"md5\":\"" + md5(zip()) + "\"}");
            }
        });
        LocalServer.route(HOST, "/sdk/cm_cn_permission.zip", req -> {
            synchronized (PermissionEndpoints.class) {
                if (STATE.get("version") == null
                        || !String.valueOf(STATE.get("version")).equals(req.query.get("v"))) {
                    return LocalServer.Reply.text(404, "no such package");
                }
                return new LocalServer.Reply(200, "application/zip", zip());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : ((Map<String, String>) STATE.get("files")).entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(0L);
                zos.putNextEntry(entry);
                zos.write(e.getValue().getBytes("UTF-8"));
                zos.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
