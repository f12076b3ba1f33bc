package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The coin-mall requests (withdrawal, its records and options, Duiba login, download-gift reports) over
 * NetworkInterfaces. Every body carries the user's app token, the device token and the business id;
 * answers are {code, msg, data} and code 0 goes to onSuccess, anything else to onFail.
 */
public class AnumNetworkController {

    private static final String BUSINESS_ID = "689240856";

    private static volatile AnumNetworkController sInstance;

    private final Context mContext;
    private final NetworkInterfaces mNetworkInterfaces;
    private final Gson mGson = new Gson();

    private AnumNetworkController(Context context) {
        mContext = context.getApplicationContext();
        mNetworkInterfaces = new NetworkInterfaces(mContext);
    }

    public static AnumNetworkController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AnumNetworkController.class) {
                if (sInstance == null) {
                    sInstance = new AnumNetworkController(context);
                }
            }
        }
        return sInstance;
    }

    public String getBussinessID() {
        return BUSINESS_ID;
    }

    private String getAppToken() {
        UserInfoBean userInfoBean = UserInfoStore.getInstance(mContext).getLoginUserInfo();
        return userInfoBean == null || userInfoBean.getAccessToken() == null ? "" : userInfoBean.getAccessToken();
    }

    private JSONObject commonParams(boolean withAppToken) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_token", withAppToken ? getAppToken() : "");
        json.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext));
        json.put("businessid", BUSINESS_ID);
        json.put("apkchannel", AppChannel.getChannel(mContext));
        return json;
    }

    private Response.ErrorListener errorListener(final AnumNetworkRequestCallback<?> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(NetworkErrorcode.ERROR_NETWORK_FAIL, String.valueOf(error));
                }
            }
        };
    }

    /**
     * Hands data (converted by parser) to onSuccess on code 0, else code and msg to onFail.
     */
    private <T> Response.Listener<JsonObject> listener(final AnumNetworkRequestCallback<T> callback, final Parser<T> parser) {
        return new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (callback == null) {
                    return;
                }
                int code = response != null && response.has("code") ? response.get("code").getAsInt()
                        : NetworkErrorcode.ERROR_UNKNOWN;
                String msg = response != null && response.has("msg") && !response.get("msg").isJsonNull()
                        ? response.get("msg").getAsString() : "";
                if (code != NetworkErrorcode.ERROR_SUCCESS) {
                    callback.onFail(code, msg);
                    return;
                }
                T result;
                try {
                    result = parser.parse(response);
                } catch (RuntimeException e) {
                    callback.onFail(NetworkErrorcode.ERROR_UNKNOWN, String.valueOf(e));
                    return;
                }
                callback.onSuccess(result);
            }
        };
    }

    private interface Parser<T> {
        T parse(JsonObject response);
    }

    /** Hands the reply on as it came. */
    private static final Parser<JsonObject> WHOLE_RESPONSE = new Parser<JsonObject>() {
        @Override
        public JsonObject parse(JsonObject response) {
            return response;
        }
    };

    private static JsonElement data(JsonObject response) {
        return response.has("data") ? response.get("data") : null;
    }

    private static void failParams(AnumNetworkRequestCallback<?> callback, Exception e) {
        if (callback != null) {
            callback.onFail(NetworkErrorcode.ERROR_PARAM, String.valueOf(e));
        }
    }

    /**
     * The coins the user can withdraw, the exchange rate and the withdrawal options.
     */
    public void withDrawItemList(AnumNetworkRequestCallback<WithDrawBean> callback) {
        try {
            mNetworkInterfaces.postWithDrawConfig(listener(callback, new Parser<WithDrawBean>() {
                @Override
                public WithDrawBean parse(JsonObject response) {
                    JsonElement data = data(response);
                    return data == null ? null : mGson.fromJson(data, WithDrawBean.class);
                }
            }), errorListener(callback), commonParams(true));
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }

    /**
     * Withdraws coin coins as money (hundredths of a yuan) to the WeChat account of wechatToken.
     */
    public void withDraw(AnumNetworkRequestCallback<JsonObject> callback, String wechatToken, String coin, String money) {
        try {
            JSONObject json = commonParams(true);
            json.put("wx_access_token", wechatToken);
            json.put("coin", coin);
            json.put("money", money);
            mNetworkInterfaces.postWithDraw(listener(callback, WHOLE_RESPONSE), errorListener(callback), json);
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }

    /**
     * One page (from 1) of count withdrawal records.
     */
    public void withDrawRecordList(AnumNetworkRequestCallback<List<WithDrawData>> callback, int page, int count) {
        try {
            JSONObject json = commonParams(true);
            json.put("page", page);
            json.put("count", count);
            mNetworkInterfaces.postWithDrawRecordList(listener(callback, new Parser<List<WithDrawData>>() {
                @Override
                public List<WithDrawData> parse(JsonObject response) {
                    JsonElement data = data(response);
                    return data == null ? null : mGson.<List<WithDrawData>>fromJson(data,
                            new TypeToken<List<WithDrawData>>() { }.getType());
                }
            }), errorListener(callback), json);
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }

    /**
     * The Duiba shop's login address for the signed-in user, to open at redirect.
     */
    public void doOrderDuibaLogin(AnumNetworkRequestCallback callback, String redirect) {
        orderDuibaLogin(callback, redirect, true);
    }

    /**
     * The same for a visitor who has not signed in.
     */
    public void notLoginDoOrderDuibaLogin(AnumNetworkRequestCallback callback, String redirect) {
        orderDuibaLogin(callback, redirect, false);
    }

    private void orderDuibaLogin(final AnumNetworkRequestCallback callback, String redirect, boolean withAppToken) {
        try {
            JSONObject json = commonParams(withAppToken);
            if (!TextUtils.isEmpty(redirect)) {
                json.put("redirect", redirect);
            }
            mNetworkInterfaces.requestOrderDuibaLogin(new Response.Listener<OrderDuibaLoginBean>() {
                @Override
                public void onResponse(OrderDuibaLoginBean response) {
                    if (callback == null) {
                        return;
                    }
                    if (response != null && response.getCode() == NetworkErrorcode.ERROR_SUCCESS) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFail(response == null ? NetworkErrorcode.ERROR_UNKNOWN : response.getCode(),
                                response == null ? "" : response.getMsg());
                    }
                }
            }, errorListener(callback), json);
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }

    /**
     * Reports the install result of a qys (res type 5127) download-gift app.
     */
    public void qysReport(AnumNetworkRequestCallback<JsonObject> callback, String taskId, int result, String pkg,
                          String channel, String sequence) {
        try {
            JSONObject json = commonParams(true);
            json.put("task_id", taskId);
            json.put("result", result);
            json.put("pkg", pkg);
            json.put("channel", channel);
            json.put("sequence", sequence);
            mNetworkInterfaces.qysReport(listener(callback, WHOLE_RESPONSE), errorListener(callback), json);
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }

    /**
     * Reports a shown Baidu (res type 5133) download-gift app.
     */
    public void baiduReport(AnumNetworkRequestCallback<JsonObject> callback, String taskId, String pkg, long showTime,
                            String imsi) {
        try {
            JSONObject json = commonParams(true);
            json.put("task_id", taskId);
            json.put("pkg", pkg);
            json.put("show_time", showTime);
            json.put("imsi", imsi);
            mNetworkInterfaces.baiduReport(listener(callback, WHOLE_RESPONSE), errorListener(callback), json);
        } catch (JSONException e) {
            failParams(callback, e);
        }
    }
}
