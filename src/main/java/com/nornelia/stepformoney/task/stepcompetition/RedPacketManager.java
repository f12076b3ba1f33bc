/*
 * Fetches reward data for activity id 3 and shows a RedPacketDialog, at most once while a flag in
 * shared preferences stays set. showRewardPacketIfNeeded checks the flag and sends the request
 * through NetworkClient. On a usable response it shows the dialog on the UI thread and sets the
 * flag. The optional resultWrap learns whether the dialog was shown. It gets true only on that
 * path, and false when the flag is set, the request fails, the HTTP status is an error, or the
 * body lacks code 0 and a url.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import android.app.Activity;

import com.nornelia.stepformoney.utils.MethodChannelUtil;
import com.nornelia.stepformoney.utils.net.NetworkClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RedPacketManager {
    /**
     * Preference key of the shown flag; once it is true, later calls skip the request entirely.
     */
    private static final String SHOW_FLAG_KEY = "SP_HAVE_SHOW_REWARD_RED_PACKET";
    public static final byte CODE_ONE = 1;
    public static final byte STATUS_ONE = 1;
    public static final byte CODE_TWO = 2;
    public static final byte STATUS_TWO = 2;
    public static final byte CODE_THREE = 3;
    public static final byte STATUS_THREE = 3;
    public static final byte CODE_FOUR = 4;
    private final int activityId = 3;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RedPacketManager instance;
    public RedPacketManager(){

    }
    public static RedPacketManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 本地未显示过奖励红包时请求接口数据，满足条件则显示红包弹窗
     */
    public void showRewardPacketIfNeeded(final Activity activity, final MethodChannelUtil.ResultWrap resultWrap) {
        if (!SharedPreferencesUtil.getInstance(activity).getBoolean(SHOW_FLAG_KEY)) {
            HashMap mapParams = new HashMap();
            mapParams.put("activity_id", activityId);
            NetworkClient.getInstance().request(mapParams, activity, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (resultWrap != null) {
                        resultWrap.success(false);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read as a string once, and Gson's JsonParser turns it into a
                        // tree; the cast expects the body to be a JSON object.
                        String json = response.body().string();
                        JsonParser parser = new JsonParser();
                        JsonObject source = (JsonObject) parser.parse(json);
                        // Example: {"code":0,"url":"…","coins":25000} shows the dialog with
                        // "2.50", while a code of 1 or a missing url replies false.
                        if (source.has("code") && source.get("code").getAsInt() == 0 && source.get("url")!=null) {
                            final String url = source.get("url").getAsString();
                            final int coins = source.get("coins").getAsInt();
                            // OkHttp calls onResponse on a background thread, so the dialog is
                            // created and shown through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RedPacketDialog dialog = new RedPacketDialog(activity, url, coins);
                                    dialog.show();
                                }
                            });
                            // The flag is saved as soon as the show is posted, so later calls
                            // reply false without asking the server again.
                            SharedPreferencesUtil.getInstance(activity).saveBoolean(SHOW_FLAG_KEY, true);
                            if (resultWrap != null) {
                                resultWrap.success(true);
                            }
                        } else if (resultWrap != null) {
                            resultWrap.success(false);
                        }
                    } else if (resultWrap != null) {
                        resultWrap.success(false);
                    }
                    // Closes the body after every branch of a received response so its connection
                    // is released.
                    response.body().close();
                }
            });
        } else if (resultWrap != null) {
            resultWrap.success(false);
        }
    }
}
