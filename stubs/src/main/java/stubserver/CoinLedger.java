/*
 * Stand-in for the app backend's coin accounts (not an endpoint): the balance is AppEndpoints' (by user, as
 * AppEndpoints.user tells them apart); this adds today's coins and how often each task was claimed today.
 * Coin endpoints that credit through credit() count in today's coins too.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoinLedger {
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
        AppEndpoints.addCoins(user(token), (int) coins);
        TODAY.merge(user(token) + "|" + day(), coins, Long::sum);
    }

    public static long total(String token) {
        return AppEndpoints.COINS.getOrDefault(user(token), 0);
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
