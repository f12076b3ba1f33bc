package com.telbenex.common.http.interceptor;

import android.text.TextUtils;

import com.telbenex.keyboard.DeviceInfoHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device fingerprint header to every request that does not carry one yet.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String fingerprint = DeviceInfoHelper.getUserId();
        if (!TextUtils.isEmpty(fingerprint) && request.header(DeviceInfoHelper.deviceFingerprintKey) == null) {
            request = request.newBuilder().header(DeviceInfoHelper.deviceFingerprintKey, fingerprint).build();
        }
        return chain.proceed(request);
    }
}
