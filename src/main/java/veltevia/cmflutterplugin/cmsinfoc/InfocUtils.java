package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 处理Infoc的工具类
 *
 */
public class InfocUtils {

    /**
     * Failure yields Short.MAX_VALUE rather than 0.
     */
    public static short parseShortOrDefault(String string, int radix) {
        try {
            return Short.parseShort(string, radix);
        } catch (Exception e) {
            return Short.MAX_VALUE;
        }
    }

    /**
     * There is no range check: the int is cut to its low 8 bits, e.g. "255" gives -1. Non-numeric
     * text throws.
     */
    public static byte parseByte(String string, int radix) {
        int result = Integer.parseInt(string, radix);
        return (byte) result;
    }

    /**
     * Falls back to long parsing so large values clamp, e.g. "5000000000" gives 2147483647. Text
     * that is not a number gives 0.
     */
    public static int parseIntSafe(String string, int radix) {
        try {
            return Integer.parseInt(string, radix);
        } catch (Exception e) {
            try {
                long l = Long.parseLong(string, radix);
                return l >= Integer.MAX_VALUE ? Integer.MAX_VALUE
                        : (l <= Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) l);
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    /** 回调类型 */
    public static interface LineCallback {
        // 一个文件的一行数据
        void onLine(String line);

        // 文件读取结束
        void onFinish();
    }

    /**
     * reads text file from assets directories line by line
     *
     * @param context
     * @param filePath
     * @throws IOException
     */
    public static void readAssetLines(
            Context context, String filePath, InfocUtils.LineCallback callback) throws IOException {
        // Uses the platform default charset and throws IOException when the asset is missing. The
        // reader is closed whether reading finishes or fails.
        BufferedReader br = new BufferedReader(
                new InputStreamReader(context.getAssets().open(filePath)));
        try {
        String line;
        StringBuilder buf = new StringBuilder();
        line = br.readLine();
        while (line != null) {
            if (callback != null) {
                callback.onLine(line);
            }
            buf.append(line);
            line = br.readLine();
        }
        if (callback != null) {
            callback.onFinish();
        }
        } finally {
            br.close();
        }
    }

    /**
     * Extract an array from a bytebuffer; only the parts that were written are extracted.
     *
     * @param buffer
     * @return
     */
    public static byte[] toByteArray(ByteBuffer buffer) {
        // Copies bytes 0 to position into an exactly sized array, and as a side effect sets the
        // source limit to position. The cast to Buffer binds limit to Buffer, which matters when
        // built on Java 9 or later and run on an older runtime.
        byte[] bytes = buffer.array();
        ((Buffer) buffer).limit(buffer.position());

        ByteBuffer outBuffer = ByteBuffer.allocate(buffer.position());
        outBuffer.order(ByteOrder.LITTLE_ENDIAN);
        outBuffer.put(bytes, 0, buffer.position());
        return outBuffer.array();
    }

}
