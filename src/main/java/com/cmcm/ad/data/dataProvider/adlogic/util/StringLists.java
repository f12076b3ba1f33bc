/*
 * Splits strings on "||" into non-empty segments and checks a readiness condition.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringLists {

	public final static String SEPARATOR = "||";

	public static List<String> splitToList(String input) {
		final List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(input)) {

			StringSplitter.splitEach(input, SEPARATOR,
					new StringSplitter.SplitCallback() {
						@Override
						public void onSegment(String seg) {
							// Empty segments are dropped, so "a||||b" gives [a, b]; null or empty
							// input gives an empty list.
							if (!TextUtils.isEmpty(seg)) {
								list.add(seg);
							}
						}
					});
		}
		return list;
	}

	public static boolean isReady() {
		// The locale check runs only when AdStateChecker.isActive() is true.
		return AdStateChecker.isActive() && CommonUtils.isDefaultLocale();
	}
}
