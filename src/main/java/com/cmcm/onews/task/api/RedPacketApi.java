/*
 * Declares three Retrofit POST calls that each take an absolute URL and a prebuilt body and return
 * the reply parsed as a Gson JsonObject.
 */
package com.cmcm.onews.task.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;

public interface RedPacketApi {

    @POST
    Call<JsonObject> requestAddTaskForRedPacket(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> requestOpenRedPacket(@Url String url, @Body RequestBody body);

    @POST
    Call<JsonObject> requestRedPackageInfo(@Url String url, @Body RequestBody body);

}
