/*
 * Continues a preload chain for an AppLockerAd: each image result updates the shared loadedCount.
 * The chain finishes once the count reaches adCount, otherwise downloads the next remaining ad
 * with a fresh callback. When the list runs out, it finishes, passing 0 if anything loaded and the
 * last error otherwise.
 */
package com.us.api;

import com.us.imp.internal.loader.AdInfo;

import java.util.List;

class PreloadCallback implements AppLockerAd.ImageDownloadCallback {
	
    final AppLockerAd appLocker;
	final List  remaining;
	
    PreloadCallback(AppLockerAd appLocker, final List remaining) {
		super();
		this.appLocker = appLocker;
		this.remaining = remaining;
	}
	@Override
    public void onDownloadResult(boolean status, int errCode) {
        if (status) {
        	this.appLocker.loadedCount = this.appLocker.loadedCount + 1;
        }
        // E.g. adCount 2 with three ads where the first fails: the second makes loadedCount 1, the
        // third makes it 2, and that triggers PRELOAD with code 0.
        if (this.appLocker.loadedCount >= this.appLocker.adCount) {
        	this.appLocker.notifyListener(UsNativeAd.LoadMode.PRELOAD, 0);
        } else if(!this.remaining.isEmpty()) {
        	
        	AdInfo item = (AdInfo) this.remaining.remove(0);
        	this.appLocker.downloadBackgroundImage(
        			item, new PreloadCallback(this.appLocker, this.remaining)
        	);
        	
        }else {
        	this.appLocker.notifyListener(UsNativeAd.LoadMode.PRELOAD,
        			this.appLocker.loadedCount != 0 ? 0 : errCode
        	);
        }
    }
}
