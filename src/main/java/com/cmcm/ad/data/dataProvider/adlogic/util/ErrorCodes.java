/*
 * Sorts numeric error codes into retry, blocked, denied and skippable groups; each predicate is a
 * fixed equality test, and a code may match none.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

public class ErrorCodes {
	public static boolean isRetryErrorCode(int code) {
		return code == 50011 || code == 50006 || code == 50012
				|| code == 4011 || code == 50013;
	}

	public static boolean isBlockedErrorCode(int code) {
		return code == 70012;
	}

	public static boolean isDeniedErrorCode(int code) {
		return code == 50023;
	}

	public static boolean isSkippableErrorCode(int code) {
		return code == 50001 || code == 1070 || code == 1092 || code == 70042;
	}
}
