package com.cmcm.onews.event;

public class NightModeChangedEvent extends Event {// 日夜模式切换事件
	/**
	 * Stays false until setNightMode is called; no constructor sets it.
	 */
	private boolean nightMode= false;

	/**
	 * 是否是夜间模式
	 */
	public boolean getNightMode() {
		return nightMode;
	}

	/**
	 * 设置夜间模式标记
	 * @param nightMode	true 夜间模式, false 关闭夜间模式
	 */
	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	@Override
	public String toString() {
		return "EventNightModeChanged  is night mode "+nightMode;
	}
}
