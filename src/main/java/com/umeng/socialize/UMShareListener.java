/*
 * Callbacks for one share: start, result, cancel and error with its Throwable, each given a
 * ShareImage.
 */
package com.umeng.socialize;

import com.umeng.socialize.model.ShareImage;

public interface UMShareListener {
	void onStart(ShareImage share_media);
	
	void onResult(ShareImage share_media);

	void onError(ShareImage share_media, Throwable throwable);

	void onCancel(ShareImage share_media);
	
}
