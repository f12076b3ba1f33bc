// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the loader that also loads full-screen video ads (obfuscated name).
package com.bytedance.sdk.openadsdk;

public interface q extends TTAdNative {

    interface d {
        void do__3(int code, String message);

        void do__4(aa ad);

        void do__2();
    }

    void do__2(a_2 slot, d listener);
}
