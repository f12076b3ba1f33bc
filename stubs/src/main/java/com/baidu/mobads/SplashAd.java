// Stand-in for the Baidu mobads SDK's splash ad: puts a blank ad view in the container and reports it presented
// (the app runs its own countdown and close control).
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private static int maxVideoCacheMb;

    public SplashAd(Context context, final ViewGroup container, final SplashAdListener listener, String placeId, boolean canClick) {
        container.addView(new View(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
    }

    public static void setMaxVideoCacheCapacityMb(int mb) {
        maxVideoCacheMb = mb;
    }
}
