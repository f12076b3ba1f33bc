/*
 * Returns constant results without reading any hardware: an empty MAC string, a one-byte zero
 * array and the text "no mac".
 */
package com.umeng.socialize.utils;

/**
 * 获取mac地址的工具类
 */
public class MacUtils {

	public static String getMacAddress() {
		String macSerial = "";
		return macSerial;
	}

	public static byte[] getMacBytes() {
		byte[] result = new byte[1];
		return result;
	}

	public static String getDefaultMac() {
		return "no mac";
	}
}
