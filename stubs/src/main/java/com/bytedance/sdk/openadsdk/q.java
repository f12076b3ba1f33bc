// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the loader that also loads full-screen video ads (obfuscated name).
package com.bytedance.sdk.openadsdk;

import java.util.List;

import android.os.Looper;

import android.os.Handler;

public interface q extends TTAdNative {

    interface d {
        void do__3(int code, String message);

        void do__4(aa ad);

        void do__2();
    }

    void do__2(a_2 slot, d listener);

    /** Native feed ads of a request. */
    interface f {
        void do__2(int code, String message);
        void do__3(List<af> ads);
    }

    /** Listener type the games' interaction card keeps (no calls). */
    interface e {
    }

    /** Loads native feed ads: like every feed request here, answers "no ad". */
    default void do__5(a_2 slot, final f listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.do__2(StubAdManager.NO_AD, "no ad");
            }
        });
    }
}
