// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: a loaded full-screen video ad (obfuscated name).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface aa {

    /** Interaction callbacks: shown, bar clicked, closed, video complete, skipped. */
    interface a_2 {
        void do__2();

        void if__2();

        void for_();

        void int_();

        void new_();
    }

    /** The interaction type: 2 browser, 3 landing page, 4 download, 5 phone. */
    int do__2();

    void do__5(a_2 listener);

    void do__6(TTAppDownloadListener downloadListener);

    /** Shows the video. */
    void do__4(Activity activity, boolean skip);

    void do__7(boolean muted);

    /** Shows the ad (obfuscated name). */
    default void do__3(Activity activity) {
        do__4(activity, false);
    }
}
