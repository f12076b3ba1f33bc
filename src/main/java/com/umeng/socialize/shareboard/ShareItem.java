/*
 * Describes one share-board entry: platform name, display label, icon source, position, and the
 * ShareImage derived from the name.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.model.ShareImage;

/**
 * 分享面板的Item类
 *
 */
public final class ShareItem{
	
	
	/**
	 * platform的名称
	 */
	public String platformName;
	
	/**
	 * 显示的名称
	 */
	public String label;
	
	/**
	 * platform的图标
	 */
	public String iconUrl;
	
	/**
	 * 图片在本地Res目录下的名称
	 */
	public String iconResName;
	
	/**
	 * 序号
	 */
	public int position;
	public ShareImage shareMedia;
	
	public ShareItem(){	}
	
	public ShareItem(String snsLabel){
		this.platformName = snsLabel;
		// The no-argument constructor leaves both platformName and shareMedia null.
		this.shareMedia = ShareImage.fromName(snsLabel);
	}

}
