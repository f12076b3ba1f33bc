/*
 * Error value passed to the fetch and preload failure callbacks, exposing an int code; constants 1
 * through 6 are declared.
 */
package com.cmcm.ad.fetch.callback;

/**
 * 广告错误code
 */
public abstract interface ErrorCode {
	public static final int CODE_1 = 1;
	public static final int CODE_3 = 3;
	public static final int CODE_2 = 2;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;
	public static final int CODE_6 = 6;

	public int getCode();
}
