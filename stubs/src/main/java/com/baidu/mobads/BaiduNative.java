// Stand-in for the Baidu (com.baidu.mobads) ad SDK: the native ad loader. It has no ads: every request answers onNativeFail (NO_AD) on the
// main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    public static final int NO_AD = 3;

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int errorCode);
    }

    private final BaiduNativeNetworkListener listener;
    private int width;
    private int height;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void makeRequest(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFail(NO_AD);
                }
            }
        });
    }
}
