/*
 * Base for reward-ad wrappers. It holds the slot id, package name, type and creation time set in
 * the constructor, plus the closed, rewarded and shown-at state that subclasses read. The final
 * RewardAd getters expose these stored values, while showing, listeners and mute are left to
 * subclasses. The timestamps and flags change only when the owner calls markShown, markClosed or
 * markRewarded.
 */
package com.cmcm.ad.reward.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardShowListener;

public abstract class AbstractAdProvider implements RewardAd {

    protected static final boolean ENABLED = true;

    private boolean closed;
    private boolean rewarded;

    private String slotId;
    private String pkgName;
    private long createdAt;
    /**
     * Zero until markShown first runs; later calls keep the first timestamp.
     */
    private long shownAt;
    private int adType;

    protected static final int TYPE_CACHED = 2;
    protected static final int TYPE_PLAYABLE = 3;
    protected static final int TYPE_NATIVE = 4;

    public AbstractAdProvider(String slotId, String pkgName, int adType) {
        this.slotId = slotId;
        this.adType = adType;
        this.pkgName = pkgName;
        this.createdAt = System.currentTimeMillis();
        // Any type other than 1 or 2 is stored as 1, so getEcpm only ever returns 1 or 2; for
        // example, 3 becomes 1.
        if (this.adType != 1 && this.adType != 2) {
            // 仅支持 1 和 2，其余按 1 处理
            this.adType = 1;
        }
    }

    @Override
    public final String getAdTitle() {
        // A null or empty slot id is replaced once by an empty string, so this and later calls
        // return a non-null value.
        if (TextUtils.isEmpty(slotId)) {
            slotId = "";
        }
        return slotId;
    }

    @Override
    public final String getAdDescription() {
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "";
        }
        return pkgName;
    }

    @Override
    public final int getEcpm() {
        return this.adType;
    }

    public final void markShown() {
        if (shownAt == 0) {
            this.shownAt = System.currentTimeMillis();
        }
    }

    protected long getCreatedAt() {
        return this.createdAt;
    }

    protected long getShownAt() {
        return this.shownAt;
    }

    @Override
    public final boolean isReady() {
        // Reports the closed flag, so it is false until markClosed is called.
        return closed;
    }

    @Override
    public final boolean isRewarded() {
        return rewarded;
    }

    public void markClosed() {
        this.closed = true;
    }

    /**
     * Sets the flag read by isRewarded; nothing here clears it again.
     */
    public void markRewarded() {
        this.rewarded = true;
    }

    public abstract void show(Activity context);

    public abstract void showWithFlag(Activity context, boolean flag);

    public abstract void setDownloadListener(RewardAdTracker tracker);

    public abstract void setAdListener(RewardShowListener listener);

    public abstract void setMute(boolean mute);

}
