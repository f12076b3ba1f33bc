/*
 * Callback for one ad load: a received ad, a failure message, or an error carrying its source and
 * code.
 */
package com.cmcm.ad.data.ad.cache;

import com.cmcm.ad.data.cache2.AdDataInterface;

public interface AdLoadCallback {

    void onAdReceived(AdDataInterface ad);

    void onAdFailed(String msg);

    void onAdError(String source, int code, String message);
}
