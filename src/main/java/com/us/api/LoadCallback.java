/*
 * Hooks to load an image or data by URL, plus ImageResult, which forwards a download result to an
 * AppLockerAd.
 */
package com.us.api;

public interface LoadCallback{

	public void onLoad(String url, ImageLoadListener l);
	
	
	public void onLoadData(String url, DataCallback d);

	class ImageResult implements AppLockerAd.ImageDownloadCallback {

	    final AppLockerAd appLocker;

	    ImageResult(AppLockerAd appLocker) {
			super();
			this.appLocker = appLocker;
		}
		@Override
	    public void onDownloadResult(boolean status, int errCode) {
			this.appLocker.notifyListener(UsNativeAd.LoadMode.LOAD, errCode);
		}
	}
}
