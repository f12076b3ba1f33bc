/*
 * Holds the state that every full-screen video ad shares: place id, scene, reward type, creation
 * and ready timestamps, and two flags that markPlayed and markClosed set once. Subclasses supply
 * the display and listener plumbing through the abstract methods, and use the timestamps for their
 * expiry checks.
 */
package com.cmcm.ad.fullscreen.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.AdReportListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;

public abstract class AbstractFullScreenVideoAd implements FullScreenAd {
    /**
     * Shared with subclasses: TtFullScreenVideoAd uses ENABLED as the default skip flag of show,
     * and the CODE values as switch cases in getDuration.
     */
    protected static final boolean ENABLED = true;
    protected static final int CODE_TWO = 2;
    protected static final int CODE_THREE = 3;
    protected static final int CODE_FOUR = 4;
    private String placeId;
    private int type;
    /**
     * Set once at construction; subclasses compare it against the cache expiry.
     */
    private long createTime;
    /**
     * Stays zero until markReady runs, and a zero value makes any elapsed-time check against the
     * current time very large.
     */
    private long readyTime;
    private boolean played;
    private boolean closed;
    private String scene;

    public AbstractFullScreenVideoAd(String adPlaceId, String adScene, int adType) {
        placeId = adPlaceId;
        type = adType;
        scene = adScene;
        createTime = System.currentTimeMillis();
        // only types 1 and 2 are supported; anything else falls back to 1
        if (type != 1 && type != 2) {
            type = 1;
        }
    }

    protected long getCreateTime() {
        return createTime;
    }


    @Override
    public final String getTitle() {
        // A null id is normalised and stored back, so later calls skip this step and callers never
        // receive null.
        if (TextUtils.isEmpty(placeId)) {
            placeId = "";
        }
        return placeId;
    }

    @Override
    public final String getPlacementId() {
        if (TextUtils.isEmpty(scene)) {
            scene = "";
        }
        return scene;
    }

    @Override
    public final int getRewardType() {
        return type;
    }

    public final void markReady(){
        // Only the first call records a time, so repeated calls keep the original ready time.
        if(readyTime==0){
            readyTime=System.currentTimeMillis();
        }
    }

    protected long getReadyTime() {
        return readyTime;
    }

    @Override
    public final boolean isReady() {
        return played;
    }

    @Override
    public final boolean isSkippable() {
        return closed;
    }

    public void markPlayed() {
        played = true;

    }

    public void markClosed() {
        closed = true;

    }

    abstract public void show(Activity activity);

    abstract public void showWithMode(Activity activity, boolean skip);

    abstract public void setDownloadListener(AdReportListener downloadListener);

    abstract public void setInteractionListener(AdInteractionListener interactionListener);

    abstract public void setMuted(boolean muted);

}
