package com.cmcm.onews.network;

import com.cmcm.onews.sdk.SdkLogger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Event reports are fire-and-forget: the answer is only logged.
 */
public class ReportCallback implements Callback2 {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("[report] " + response.code());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("[report] failed " + t);
        }
    }
}
