/*
 * Returns true for null or for a string that trims to nothing, e.g. "  ".
 */
package com.cmcm.stepformoney.business.duiba.login;

/**
 * 字符串工具类
 */
public class StringUtils {
	
	/**
	 * 判断字符串是否为空或仅包含空白字符
	 */
	public static boolean isBlank(String str) {
		if ((str == null) || (str.trim().length() < 1)) {
			return true;
		}
		return false;
	}
}
