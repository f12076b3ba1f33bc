/*
 * Declares the contract for an ad loader over item type T: sending requests, parsing JSON
 * responses, turning loaded items into a ResponseHandler, and reacting to splash, native-material
 * and bitmap results. Results come back through two callback interfaces. Each has one success
 * method and one error method that takes a numeric code and a message.
 */
package com.bytedance.sdk.openadsdk.core;

import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.NativeMaterial;
import com.bytedance.sdk.openadsdk.core.data.AdResponse;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;
import com.bytedance.sdk.openadsdk.core.data.RequestInfo;
import com.bytedance.sdk.openadsdk.core.splash.SplashLoader;
import com.bytedance.sdk.openadsdk.worker.ResponseHandler;

import java.util.List;

import org.json.JSONObject;

public interface AdLoader<T> {

    void requestAd(JSONObject request, NativeLoadCallback callback);

    void onAdLoad(AdSlot adSlot, RequestInfo requestInfo, int type, AdLoadCallback callback);

    /**
     * Returns only whether the JSON of the given type was parsed. The caller gets no parsed value
     * back, so the implementation must keep any result itself.
     */
    boolean parseAds(JSONObject json, int type);

    ResponseHandler convertAds(List<T> items);

    void onSplashLoad(String key, String value, SplashLoader.Callback callback);

    void onNativeAdsLoad(CacheResource resource, List<NativeMaterial> materials);

    void onBitmapReady(int code, String name, String url, Bitmap bitmap);

    public interface AdLoadCallback {

        void onSuccess(AdResponse response);

        void onError(int code, String message);
    }

    /**
     * This is the native counterpart of AdLoadCallback. Its success value is the NativeLoadResult
     * type nested in AdLoaderImpl, not an AdResponse.
     */
    public interface NativeLoadCallback {

        void onSuccess(AdLoaderImpl.NativeLoadResult result);

        void onError(int code, String message);
    }
}
