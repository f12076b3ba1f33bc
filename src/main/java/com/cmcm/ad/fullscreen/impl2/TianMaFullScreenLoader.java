/*
 * Loads one ad from the SDK classes imported here. It is set up lazily on the first load and maps
 * the requested orientation. It wraps a returned ad in TtFullScreenVideoAd for the slot and code
 * id given at construction. Results go to the listener on the pool thread that
 * AbstractFullScreenLoader uses.
 */
package com.cmcm.ad.fullscreen.impl2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.o;
import com.bytedance.sdk.openadsdk.q;
import com.cmcm.ad.AdSdkInitializer;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.impl.TtFullScreenVideoAd;

public class TianMaFullScreenLoader extends AbstractFullScreenLoader {

    private String slotId, codeId;
    private Context context;
    private q adLoader;
    private o adManager;

    private volatile boolean initialized;

    public TianMaFullScreenLoader(Context context, String slotId, String codeId) {
        this.context = context;
        this.slotId = slotId;
        this.codeId = codeId;
    }

    /**
     * This runs on the first doLoad, on a pool thread. initialized is set only after adLoader has
     * been assigned.
     */
    private void initSdk() {
        adManager = AdSdkInitializer.getAdSdk();
        adManager.for_(context);
        this.adLoader = adManager.if__6(context);
        initialized = true;
    }

    @Override
    public byte getLoaderType() {
        return 3;
    }

    @Override
    public void doLoad(boolean isPreload, int screenOrientation,
                       final FullScreenLoadListener listener) {
        if (!initialized) {
            initSdk();
        }
        // An empty or null codeId fails with 10009 without any request being made.
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(10009,
                    "parameter id is empty in tian ma config");
        } else {
            // 只有 2 保持为 2，其余方向都按 1 请求
            final int slotOrientation = (screenOrientation == 2) ? 2 : 1;
            // slotOrientation goes into the request and is also stored in the wrapper. For
            // example, a screenOrientation of 2 gives 2 in both places, and 0 gives 1.
            a_2 adSlot = new a_2.a_3()
                    .do__2(codeId)
                    .do__4(true)
                    .do__3(1080, 1920)
                    .for__2(slotOrientation)
                    .do__6();

            adLoader.do__2(adSlot, new q.d() {

                @Override
                public void do__3(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }

                @Override
                public void do__4(aa interactionAd) {
                    // A null ad is sent through the same error path as an SDK error, with code
                    // 10001.
                    if (interactionAd == null) {
                        do__3(10001,
                                "IFullScreenVideoAd is null");
                        return;
                    }
                    if (listener != null) {
                        listener.onFullScreenVideoAdLoad(new TtFullScreenVideoAd(slotId,
                                codeId, slotOrientation, interactionAd));
                    }
                }

                // Cached is reported with null. FullScreenAggregationLoader substitutes its stored
                // ad for it.
                @Override
                public void do__2() {
                    if (listener != null) {
                        listener.onFullScreenVideoAdCached(null);
                    }
                }
            });
        }
    }
}
