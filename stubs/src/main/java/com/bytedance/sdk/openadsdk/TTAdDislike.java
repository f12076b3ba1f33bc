// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the "dislike" menu of an ad (obfuscated member names).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        /** an option was picked */
        void do__3(int position, String value);
        /** cancelled */
        void do__2();
    }
}
