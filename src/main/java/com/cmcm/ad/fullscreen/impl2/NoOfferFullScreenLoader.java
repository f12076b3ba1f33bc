/*
 * A loader that never supplies an ad. Each doLoad reports error 666666 and returns loader type 4.
 */
package com.cmcm.ad.fullscreen.impl2;

import android.content.Context;

import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;

public class NoOfferFullScreenLoader extends AbstractFullScreenLoader {
    private Context context;
    private String slotId;
    private String codeId;

    public NoOfferFullScreenLoader(Context context, String slotId, String codeId) {
        this.context = context;
        this.slotId = slotId;
        this.codeId = codeId;
    }

    @Override
    public byte getLoaderType() {
        return 4;
    }

    @Override
    public void doLoad(boolean isPreload, int screenOrientation, FullScreenLoadListener listener) {
        listener.onError(666666, "CM full screen Video not offer");

        try {
            // The sleep runs after the error callback, so the listener hears first while the pool
            // thread stays occupied for 300 ms.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
