/*
 * Stand-in for the analytics collector (infoc reports) and the cube/cloud config server.
 * The collector checks and decodes each posted record with the app's table definitions and stores it;
 * the config server answers the config items stored for a package (and locale) with their md5.
 */
package stubserver;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public final class AnalyticsEndpoints {

    /** Where the app keeps its infoc table definitions. */
    static final String TABLES = "src/main/assets/flutter_assets/assets/kfmt.dat";

    /** One stored infoc record. */
    public static final class Record {
        public int product;
        public String publicTable;
        public String table;
        public Map<String, String> publicFields = new LinkedHashMap<>();
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    /** Records received, oldest first. */
    public static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());
    /** Config items by "package|locale" ("package|" for any locale), as JSON array text. */
    public static final Map<String, String> CONFIGS = Collections.synchronizedMap(new HashMap<>());

    private AnalyticsEndpoints() {
    }

    public static void register() {
        LocalServer.route("help.report.example", "/c/", AnalyticsEndpoints::collect);
        LocalServer.route("cloudconfig.example", "/api/setconfig", req -> {
            Map<String, String> p = req.query;
            CONFIGS.put(p.get("pkg") + "|" + (p.get("lan") == null ? "" : p.get("lan")), req.bodyText());
            return LocalServer.Reply.json("{\"code\":0}");
        });
        LocalServer.route("cloudconfig.example", "/api/getversions", req -> {
            Map<String, String> p = req.params();
            String configs = CONFIGS.get(p.get("pkg") + "|" + p.get("lan"));
            if (configs == null) {
                configs = CONFIGS.get(p.get("pkg") + "|");
            }
            if (configs == null) {
                configs = "[]";
            }
            String md5 = md5(configs);
            return LocalServer.Reply.json(md5.equals(p.get("md5")) ? "{\"code\":0,\"md5\":\"" + md5 + "\"}"
                    : "{\"code\":0,\"md5\":\"" + md5 + "\",\"configs\":" + configs + "}");
        });
    }

    private static LocalServer.Reply collect(LocalServer.Request req) {
        Record record = decode(req.body);
        if (record == null) {
            return LocalServer.Reply.text(200, "[common]\r\nresult=0\r\ntime=0\r\n");
        }
        RECORDS.add(record);
        return LocalServer.Reply.text(200, "[common]\r\nresult=1\r\ntime=600\r\n");
    }

    /** Null when the record is short, its length or crc is wrong, or a table is unknown. */
    static Record decode(byte[] body) {
        try {
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            int length = in.getShort() & 0xffff;
            in.get();
            int product = in.getInt();
            in.getShort();
            int crc = in.getInt();
            CRC32 crc32 = new CRC32();
            crc32.update(body, 13, body.length - 13);
            if (length != body.length || (int) crc32.getValue() != crc) {
                return null;
            }
            Map<Integer, String[]> tables = tables();
            Record record = new Record();
            record.product = product;
            record.publicTable = readTable(in, tables, record.publicFields);
            record.table = readTable(in, tables, record.fields);
            return record.publicTable == null || record.table == null || in.hasRemaining() ? null : record;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readTable(ByteBuffer in, Map<Integer, String[]> tables, Map<String, String> into) {
        String[] def = tables.get((int) in.getShort());
        if (def == null) {
            return null;
        }
        int bits = 0;
        for (int i = 1; i < def.length; i++) {
            if (def[i].endsWith(":bit")) {
                bits++;
            }
        }
        byte[] bitmap = new byte[(bits + 7) / 8];
        in.get(bitmap);
        int bit = 0;
        for (int i = 1; i < def.length; i++) {
            String name = def[i].substring(0, def[i].indexOf(':'));
            String type = def[i].substring(def[i].indexOf(':') + 1);
            switch (type) {
                case "int": into.put(name, String.valueOf(in.getInt())); break;
                case "int64": into.put(name, String.valueOf(in.getLong())); break;
                case "byte": into.put(name, String.valueOf(in.get())); break;
                case "short": into.put(name, String.valueOf(in.getShort())); break;
                case "bit":
                    into.put(name, (bitmap[0] >> bit & 1) == 1 ? "1" : "0");
                    bit++;
                    break;
                case "string": {
                    byte[] bytes = new byte[in.getShort()];
                    in.get(bytes);
                    for (int k = 0; k < bytes.length; k++) {
                        bytes[k] = (byte) (bytes[k] ^ 0x88);
                    }
                    into.put(name, new String(bytes, StandardCharsets.UTF_8));
                    break;
                }
                case "binary": {
                    byte[] bytes = new byte[in.getShort()];
                    in.get(bytes);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : bytes) {
                        hex.append(String.format("%02x", b));
                    }
                    into.put(name, hex.toString());
                    break;
                }
                default: break;
            }
        }
        return def[0].substring(0, def[0].indexOf(':'));
    }

    private static Map<Integer, String[]> tables() throws Exception {
        Map<Integer, String[]> tables = new HashMap<>();
        for (String line : Files.readAllLines(new File(TABLES).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                String[] def = line.trim().split(" ");
                tables.put(Integer.parseInt(def[0].substring(def[0].indexOf(':') + 1)), def);
            }
        }
        return tables;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
