/*
 * Sends the add-task request for one news item and delivers either the parsed AddTaskBean or an
 * error to a registered callback. invite gathers the shared parameters through the
 * BaseBusinessModel helpers and adds the news id and type. It then hands this model to
 * requestCommon as its callback: the request method sends the built body, and the error method
 * reports a failure. Results reach the caller only if setCallback ran before the reply arrives.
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
import com.cmcm.onews.task.bean.AddTaskBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telbenex.common.http.HttpManager;

import okhttp3.RequestBody;

public class AddTaskModel extends BaseBusinessModel implements BaseBusinessModel.RequestCommCallback {

    private static final String REQUEST_URL = "/3/api/news/add_task";
    private static final String KEY_NEWS_ID = "news_id";
    private static final String KEY_TYPE = "type";
    /**
     * While this is null, replies are still fetched and parsed but then dropped.
     */
    private RequestInterface<AddTaskBean> mCallback;

    public void setCallback(RequestInterface<AddTaskBean> callback) {
        mCallback = callback;
    }

    public void invite(Context ctx, String news,int type) {
        parseCommParameter(ctx);
        putExtraParameter(KEY_NEWS_ID, news);
        putExtraParameter(KEY_TYPE,type);
        requestCommon(ctx, this);
    }

    @Override
    public void error() {
        if (mCallback != null) {
            // Every failure path in this model reports the same -100001 code with an empty
            // message.
            mCallback.onError(-100001, "");
        }
    }

    @Override
    public void request(RequestBody requestBody) {
        // The absolute URL passed through @Url replaces any base URL configured in the Retrofit
        // service.
        Call<JsonObject> call = HttpManager
                .getInstance()
                .createService(RedPacketApi.class)
                .requestAddTaskForRedPacket("https://api.newsapp.example" + REQUEST_URL,requestBody);
        HttpManager.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject result = response.body();

                // Retrofit gives a null body for non-2xx responses, so HTTP errors are reported
                // the same way as network failures.
                if(result == null){
                    if (mCallback != null) {
                        mCallback.onError(-100001, "");
                    }
                }else {
                    Gson gson = new Gson();
                    // The JSON is turned back into text and reparsed as the bean. Its code field
                    // is not checked here, so a server-side rejection still arrives through
                    // onSuccess.
                    AddTaskBean bean = gson.fromJson(result.toString(), AddTaskBean.class);

                    if (mCallback != null) {
                        mCallback.onSuccess(bean);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.e("", "");
                if (mCallback != null) {
                    mCallback.onError(-100001, "");
                }
            }
        });
    }

}
