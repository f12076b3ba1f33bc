/*
 * Keeps a game token in preferences under "cmcp", with its expiry under "cmcp-expire-time", and
 * fetches a new one from the token endpoint when needed. getGameToken returns whatever token is
 * stored. If no token is stored or the in-memory refresh window has passed, it also starts
 * requestGameToken. If there is no practice access token, it starts a guest login instead.
 * requestGameToken posts the app id and practice token on a pool thread, saves the returned "cmcp"
 * entry and stamps lastRequestTime. Every failure path goes through onRequestFailed to
 * retryRequest, which re-issues the request while the shared retryCount is below 3.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.model.ApiResponse;
import com.cmcm.cmgame.model.GameTokenInfo;
import com.cmcm.cmgame.model.TokenRequest;
import com.cmcm.cmgame.util.HttpUtil;
import com.cmcm.cmgame.util.JsonUtil;
import com.cmcm.cmgame.util.PrefsUtil;
import com.cmcm.cmgame.util.ThreadPoolManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameTokenManager {
    /**
     * Called from the failure branches of the pool task in requestGameToken.
     */
    static void onRequestFailed() {
        retryRequest();
    }

    /**
     * Shared by all requests; it is reset to 0 only in retryRequest, once the limit is reached.
     */
    private static int retryCount = 0;

    public static String getGameToken() {
        String gameToken = null;
        // With no practice token, a guest login is started and null is returned without reading
        // preferences.
        if (TextUtils.isEmpty(AccountRequest.INSTANCE.getPracticeAccessToken())) {
            AccountRequest.INSTANCE.initGuestLogin();
        } else {
            // The stored token is returned even when a refresh starts below, because the request
            // runs asynchronously; this call gets the older token or null.
            gameToken = PrefsUtil.getString("cmcp", null);
            long expireTime = PrefsUtil.getLong("cmcp-expire-time", 0L);
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            Log.d("H5GameTokenRequest", "getGameToken isLogin: " + AccountRequest.INSTANCE.isLogin() + " hasGameToken: " + !TextUtils.isEmpty(gameToken) + " expireTime: " + expireTime + " curTimeSecs: " + currentTimeSeconds);

            // The stored expiry read above is only logged; the refresh decision rests on an empty
            // token or on isTokenExpired.
            if (TextUtils.isEmpty(gameToken) || isTokenExpired()) {
                requestGameToken();
            }
        }
        return gameToken;
    }

    /**
     * Milliseconds of the last successful save, kept only in memory, so it is 0 each time the
     * process starts.
     */
    private static long lastRequestTime = 0L;

    /**
     * Example: at 0 it reports expired; after a success at time T it reports fresh until T +
     * 3600000 ms.
     */
    public static boolean isTokenExpired() {
        long cur = System.currentTimeMillis();
        return lastRequestTime == 0L || (cur - lastRequestTime > TimeUnit.HOURS.toMillis(1));
    }

    public static void requestGameToken() {
        String savedGameToken = PrefsUtil.getString("cmcp", "");
        long tokenExpire = PrefsUtil.getLong("cmcp-expire-time", -1L);
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // These values are captured on the calling thread, so the pool task uses them as they were
        // at call time.
        String practiceToken = AccountRequest.INSTANCE.getPracticeAccessToken();
        boolean isUserTokenBind = AccountRequest.INSTANCE.isBind();
        // Both sides are in seconds, and 30 days is 2592000 s; for example, with now = 1000 and an
        // expiry of 2593001, 2593001 - 2592000 = 1001 > 1000, so the result is true. With the
        // default of -1 it is false. The value is only logged.
        boolean isTempGameToken = (tokenExpire - 30 * 24 * 60 * 60) > currentTimeSeconds;

        // Without a practice token nothing is sent and no retry is scheduled.
        if (TextUtils.isEmpty(practiceToken)) {
            Log.d("H5GameTokenRequest", "requestH5GameToken token is null" + " and isTempGameToken: " + isTempGameToken + " isUserTokenBind: " + isUserTokenBind + " hasSavedGameToken: " + !TextUtils.isEmpty(savedGameToken));
            return;
        }

        // The network call runs on a pool thread; its result reaches callers only through
        // preferences and lastRequestTime.
        ThreadPoolManager.execute(new ThreadPoolManager.NamedRunnable() {
            @Override
            public String getName() {
                return "initGameAccountInfo";
            }

            @Override
            public void run() {
                TokenRequest request = new TokenRequest();
                request.setAppId(GameSdk.INSTANCE.getAppInfo().getAppId());
                request.setAccessToken(practiceToken);
                List<String> authTypes = new ArrayList<>();
                // The single auth type "cmcp" matches the key looked up in the response data
                // below.
                authTypes.add("cmcp");
                request.setAuthTypes(authTypes);

                String params = JsonUtil.toJson(request);
                String requestUrl = TokenUrls.INSTANCE.getTokenUrl();
                try {
                    Log.d("H5GameTokenRequest", "getTokenUrl: " + requestUrl);
                    String response = HttpUtil.postJson(requestUrl, null, params);

                    // The anonymous subclass keeps the nested generic type at runtime, so the
                    // parser can build the map of GameTokenInfo values.
                    TypeToken<ApiResponse<Map<String, GameTokenInfo>>> responseType = new TypeToken<ApiResponse<Map<String, GameTokenInfo>>>() {
                    };
                    ApiResponse<Map<String, GameTokenInfo>> tokenResponse = (ApiResponse<Map<String, GameTokenInfo>>) JsonUtil.fromJson(responseType, response);

                    if (tokenResponse != null && tokenResponse.isSuccess()) {
                        Map<String, GameTokenInfo> data = tokenResponse.getData();
                        GameTokenInfo tokenInfo = null;
                        if (data != null) {
                            tokenInfo = data.get("cmcp");
                        }
                        // A missing data map and a missing "cmcp" key both count as failure.
                        if (tokenInfo != null) {
                            long expire_time = tokenInfo.getExpireTime();
                            Log.d("H5GameTokenRequest", "saveGameTokenToLocal isUserTokenBind: " + isUserTokenBind + " isTempGameToken: " + isTempGameToken + " expire_time: " + expire_time);
                            saveGameToken(tokenInfo);

                            // The stamp comes after the save, so isTokenExpired reports fresh only
                            // once the token is stored.
                            lastRequestTime = System.currentTimeMillis();
                        } else {
                            Log.d("H5GameTokenRequest", "initGameAccountInfo fail response: " + response);
                            onRequestFailed();
                        }
                    } else {
                        Log.d("H5GameTokenRequest", "initGameAccountInfo fail2 response: " + response);
                        onRequestFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("H5GameTokenRequest", "initGameAccountInfo fail3 e: " + e.getMessage());
                    onRequestFailed();
                }
            }
        });
    }

    /**
     * Example: three failures in a row raise the count to 1, 2 and 3, each issuing a new request;
     * a fourth failure resets it to 0 without requesting. Each retry runs as a new pool task, not
     * as nested recursion.
     */
    private static void retryRequest() {
        if (retryCount < 3) {
            retryCount++;
            requestGameToken();
        } else {
            retryCount = 0;
        }
    }

    /**
     * The expiry is stored as returned; the temp-token check above compares it with seconds.
     */
    private static void saveGameToken(GameTokenInfo gameToken) {
        if (gameToken != null) {
            PrefsUtil.putString("cmcp", gameToken.getToken());
            PrefsUtil.putLong("cmcp-expire-time", gameToken.getExpireTime());
        }
    }
}
