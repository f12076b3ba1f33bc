/*
 * Stand-in for the app backend's coin accounts (not an endpoint): each user's coins (by app_token), today's
 * coins and how often each task was claimed today. Any area's coin endpoints credit and read here.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoinLedger {
    private static final Map<String, Long> TOTAL = new ConcurrentHashMap<>();
    private static final Map<String, Long> TODAY = new ConcurrentHashMap<>();
    private static final Map<String, Integer> CLAIMS = new ConcurrentHashMap<>();

    private CoinLedger() {
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String user(String token) {
        return token == null ? "" : token;
    }

    public static void credit(String token, long coins) {
        TOTAL.merge(user(token), coins, Long::sum);
        TODAY.merge(user(token) + "|" + day(), coins, Long::sum);
    }

    public static long total(String token) {
        return TOTAL.getOrDefault(user(token), 0L);
    }

    public static long today(String token) {
        return TODAY.getOrDefault(user(token) + "|" + day(), 0L);
    }

    /** Records one claim of a task today and returns how many there were today before it. */
    public static int claim(String token, String taskId) {
        return CLAIMS.merge(user(token) + "|" + day() + "|" + taskId, 1, Integer::sum) - 1;
    }

    public static int claimsToday(String token, String taskId) {
        return CLAIMS.getOrDefault(user(token) + "|" + day() + "|" + taskId, 0);
    }
}
