// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: a native ad (obfuscated name).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface af {

    /** Interaction callbacks: clicked, creative clicked, shown. */
    interface a_2 {
        void do__2(View view, af ad);

        void if__2(View view, af ad);

        void do__3(af ad);
    }

    /** Icon URL. */
    String for_();

    /** The ad's images. */
    List<ad> goto_();

    /** The icon image. */
    ad else_();

    /** The package of the advertised app. */
    String int_();

    /** The image mode. */
    int this_();

    /** The interaction type. */
    int long_();

    void do__7(ViewGroup container, List<View> clickViews, List<View> creativeViews, a_2 listener);

    void do__8(TTAppDownloadListener downloadListener);

    /** The ad's own view, if it has one. */
    View catch_();
}
