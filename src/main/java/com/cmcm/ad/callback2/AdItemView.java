/*
 * One rendered ad item: it exposes the title, usable width, style type, position and visibility,
 * binds an ad listener and a click view, and is released through recycle.
 */
package com.cmcm.ad.callback2;

import android.view.View;

import com.cmcm.ad.fetch.view.AdOperatorListener;

public interface AdItemView {
	/** 广告标题 */
	public String getTitle();

	/** 有效width */
	public int 	  getWidth();

	/** 广告样式类型 */
	public int getType();

	/** 广告当前位置序号 */
	public int getPosition();

	/** 是否显示 */
	public boolean isVisible();

	/** 绑定一条广告 */
	public void bindAd(AdOperatorListener ad);

	/** 绑定自己点击显示位置 */
	public void bindView(final View v);

	/** 释放 */
	public void recycle();
}
