/*
 * Stand-in for the game SDK's servers: the infoc collector of the com.cm.base infoc library (infoc.example/c/),
 * which checks each posted record's length and CRC, splits batches and stores the records.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public final class GameEndpoints {

    /** One stored infoc record. */
    public static final class InfocRecord {
        public int product;
        public String appKey;
        public String table;
        public Map<String, String> publicFields = new LinkedHashMap<>();
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    /** Infoc records received, oldest first. */
    public static final List<InfocRecord> INFOC = Collections.synchronizedList(new ArrayList<>());

    private GameEndpoints() {
    }

    public static void register() {
        LocalServer.route("infoc.example", "/c/", GameEndpoints::collect);
    }

    private static LocalServer.Reply collect(LocalServer.Request req) {
        List<InfocRecord> records = decode(req.body);
        if (records == null) {
            return LocalServer.Reply.text(200, "[common]\r\nresult=0\r\ntime=0\r\n");
        }
        INFOC.addAll(records);
        return LocalServer.Reply.text(200, "[common]\r\nresult=1\r\ntime=600\r\n");
    }

    /** The records of a post (one or a batch); null when any is malformed. */
    static List<InfocRecord> decode(byte[] body) {
        List<InfocRecord> records = new ArrayList<>();
        try {
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            while (in.hasRemaining()) {
                int start = in.position();
                if (in.get() != 'I' || in.get() != 'C') {
                    return null;
                }
                int length = in.getInt();
                InfocRecord record = new InfocRecord();
                record.product = in.getInt();
                int crc = in.getInt();
                CRC32 crc32 = new CRC32();
                crc32.update(body, start + 14, length - 14);
                if ((int) crc32.getValue() != crc) {
                    return null;
                }
                record.appKey = string(in);
                record.table = string(in);
                pairs(string(in), record.publicFields);
                pairs(string(in), record.fields);
                if (in.position() != start + length) {
                    return null;
                }
                records.add(record);
            }
            return records.isEmpty() ? null : records;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[in.getShort() & 0xffff];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void pairs(String text, Map<String, String> into) {
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
    }
}
