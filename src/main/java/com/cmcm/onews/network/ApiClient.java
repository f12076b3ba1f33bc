package com.cmcm.onews.network;

import com.cmcm.onews.sdk.ONewsSdk;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The news report server (ONewsSdk's report host): event batches are posted as form fields.
 */
public class ApiClient {

    public interface Service {
        @FormUrlEncoded
        @POST("report")
        Call<ResponseBody> report(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);
    }

    private static Service service;
    private static String serviceHost;

    /** Built again when the SDK's report host changes (initDefault / initTest). */
    public static synchronized Service getService() {
        String host = ONewsSdk.INSTANCE.getReportHost();
        if (service == null || !host.equals(serviceHost)) {
            // the report host ends in ".../report": the base is the folder above it
            String base = host.substring(0, host.lastIndexOf('/') + 1);
            service = new Retrofit.Builder().baseUrl(base).build().create(Service.class);
            serviceHost = host;
        }
        return service;
    }
}
