package com.umeng.socialize.utils;

import com.umeng.socialize.model.ShareImage;
import com.umeng.socialize.shareboard.ShareItem;

/**
 * 分享面板监听器
 */
public interface ShareBoardlistener {
	/** 当选中某个分享项后调用 */
	void onItemClick(ShareItem item, ShareImage image);
}
