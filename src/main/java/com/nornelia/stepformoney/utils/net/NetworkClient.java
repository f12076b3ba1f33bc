package com.nornelia.stepformoney.utils.net;

import android.content.Context;

import java.util.Map;

import okhttp3.Callback;

/**
 * The older client's calls (AppUpdater, MatchRequest, RedPacketManager), carried out by ApiClient.
 */
public class NetworkClient {
    /** The step competition's reward red packet of an activity. */
    static final String REWARD_PACKET_PATH = "/2/api/activity/reward_packet";

    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void post(String path, Context context, boolean withCommon, Map<String, ?> params, Callback callback) {
        ApiClient.getInstance().post3(path, context, withCommon, params, true, callback);
    }

    public void post(String url, byte[] data, Callback callback) {
        ApiClient.getInstance().postJson(url, data, callback);
    }

    public void request(Map<String, ?> params, Context context, Callback callback) {
        ApiClient.getInstance().post3(REWARD_PACKET_PATH, context, true, params, true, callback);
    }
}
