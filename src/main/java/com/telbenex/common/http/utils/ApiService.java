/*
 * Retrofit interface whose one GET call fetches the given URL as a Gson JsonObject.
 */
package com.telbenex.common.http.utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Call<JsonObject> getJson(@Url String url);
}
