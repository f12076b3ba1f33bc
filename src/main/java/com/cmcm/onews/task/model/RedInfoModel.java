/*
 * Fetches the red-packet info for a scenario and delivers the parsed RedInfoBean or an error to
 * the registered callback. invite prepares the shared parameters plus the scenario and passes this
 * model to requestCommon. Its request method sends the POST, and its error method reports a
 * failure. setCallback should come first, since replies are dropped while mCallback is null.
 */
package com.cmcm.onews.task.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cmcm.stimulate.dialog.common.BaseBusinessModel;
import com.cmcm.onews.task.api.RedPacketApi;
import com.cmcm.onews.task.bean.RedInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telbenex.common.http.HttpManager;

import okhttp3.RequestBody;

public class RedInfoModel extends BaseBusinessModel implements BaseBusinessModel.RequestCommCallback{
    private static final String REQUEST_URL = "/3/api/news/get_news_redpacket_info";
    private static final String KEY_RED_PACKET_TYPE = "red_packet_type";

    private RequestInterface<RedInfoBean> mCallback;

    public void setCallback(RequestInterface<RedInfoBean> callback) {
        mCallback = callback;
    }

    public void invite(Context ctx, int scenario) {
        parseCommParameter(ctx);
        // Sent as red_packet_type, the same key the open request uses.
        putExtraParameter(KEY_RED_PACKET_TYPE, scenario);
        requestCommon(ctx, this);
    }

    @Override
    public void error() {
        if (mCallback != null) {
            mCallback.onError(-100001, "");
        }
    }

    @Override
    public void request(RequestBody requestBody) {
        Call<JsonObject> call = HttpManager
                .getInstance()
                .createService(RedPacketApi.class)
                .requestRedPackageInfo("https://api.newsapp.example" + REQUEST_URL,requestBody);
        HttpManager.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject result = response.body();

                // The body is null for non-2xx replies or empty bodies, and this is reported with
                // -100001 like the other failures.
                if(result == null){
                    if (mCallback != null) {
                        mCallback.onError(-100001, "");
                    }
                }else {
                    Gson gson = new Gson();
                    // Reparses the JSON text into the bean, leaving absent fields at their
                    // defaults.
                    RedInfoBean bean = gson.fromJson(result.toString(), RedInfoBean.class);

                    if (mCallback != null) {
                        mCallback.onSuccess(bean);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e("", "");
                if (mCallback != null) {
                    // Unlike error() and the null-body case, this path passes the throwable's
                    // message, which may itself be null.
                    mCallback.onError(-100001, t.getMessage());
                }
            }
        });
    }
}
