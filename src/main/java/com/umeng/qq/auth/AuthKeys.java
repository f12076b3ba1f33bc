/*
 * Holds shared string keys for token, expiry and openid values, plus three integer error codes
 * referenced by name.
 */
package com.umeng.qq.auth;

/**
 * QQ授权相关的键名和常量
 */
public class AuthKeys {
	public static final String ACCESS_TOKEN_KEY = "access_token";

	public static final String EXPIRES_IN_KEY = "expires_in";

	public static final String OPENID_KEY = "openid";

	public static final int ERROR_CODE_11101 = 11101;

	public static final int ERROR_CODE_10103 = 10103;

	public static final int ERROR_CODE_10104 = 10104;

}
