/*
 * Declares callbacks for an ad being shown, extra Bundle data, mute changes and visibility
 * changes.
 */
package com.cmcm.ad.common.util.event;

import android.os.Bundle;

public interface AdStateListener {
    void onShow();

    void onExtras(Bundle bundle);

    void onMuteChanged(boolean muted);

    void onVisibilityChanged(boolean visible);
}
