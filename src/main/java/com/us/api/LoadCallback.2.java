package com.us.api;

/**
 * Forwards the result to notifyListener. A success passes errCode 0, which, with rawAd set,
 * reports onLoaded.
 */
class LoadCallback implements AppLockerAd.ImageDownloadCallback {
	
    final AppLockerAd appLocker;
	
    LoadCallback(AppLockerAd appLocker) {
		super();
		this.appLocker = appLocker;
	}
	@Override
    public void onDownloadResult(boolean status, int errCode) {
		this.appLocker.notifyListener(UsNativeAd.LoadMode.LOAD, errCode);
	}
}
