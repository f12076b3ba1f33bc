/*
 * Defines the callback for reporting an ad action, taking a creative id, a publisher id and an
 * isSecond flag, plus nine int constants from 1 to 9.
 */
package com.cmcm.ad.fetch.callback;

/**
 * 上报服务回调接口。
 */
public interface ActionReporter {

	public static final int CODE_7 = 7;
	public static final int CODE_8 = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_1 = 1;
	public static final int CODE_3 = 3;
	public static final int CODE_2 = 2;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;

	/**
	 * 上报指定动作
	 */
    void report(String creativeId, String publisherId, boolean isSecond);

}
