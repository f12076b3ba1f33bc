/*
 * Receives the advertising ID lookup result, or null when the lookup fails.
 */
package com.cmcm.cmbase.cid;

public interface AdIdCallback {
    void onResult(String advertisingId);
}
