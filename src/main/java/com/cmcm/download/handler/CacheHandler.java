/*
 * Sends paused downloads to the retry cache. accepts takes a STATE_PAUSED state whose URL is
 * non-empty and not yet held by DownloadCacheManager, and handle adds a RetryEntry keyed by that
 * URL.
 */
package com.cmcm.download.handler;

import android.text.TextUtils;

import com.cmcm.download.retry.DownloadCacheManager;
import com.cmcm.download.retry.RetryEntry;
import com.cmcm.download.framework.DownloadTaskHandler;
import com.cmcm.download.task.DownloadState;

public class CacheHandler implements DownloadTaskHandler {
    @Override
    public boolean accepts(DownloadState state) {
        if(state.getState() == DownloadState.STATE_PAUSED) {
            String url = state.getUrl();
            if(!TextUtils.isEmpty(url) && !DownloadCacheManager.getInstance().hasEntry(url)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void handle(DownloadState state) {
        if(state == null) {
            return;
        }

        if(state.getState() == DownloadState.STATE_PAUSED) {
            // addEntry can still refuse the entry if the URL was queued within the throttle window
            // or is already stored, and the result is ignored here.
            DownloadCacheManager.getInstance().addEntry(new RetryEntry(state.getUrl()));
        }
    }
}
