/*
 * Feeds each segment of a string, split on a separator, to a callback.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

public class StringSplitter {

	public static void splitEach(String text, String splitter,
			SplitCallback callback) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(splitter)
				|| callback == null) {
			return;
		}
		int startAt = 0;
		while (true) {
			int index = text.indexOf(splitter, startAt);
			if (index == -1) {
				break;
			}
			String item = text.substring(startAt, index);
			callback.onSegment(item);
			// Moves startAt to index plus the separator length: for "a||b||" the segments "a" and
			// "b" are reported and the trailing empty one is not, while a leading "||" reports an
			// empty segment.
			startAt += index - startAt + splitter.length();
		}
		if (startAt < text.length()) {
			String item = text.substring(startAt);
			callback.onSegment(item);
		}
	}

	public static interface SplitCallback {
		void onSegment(String seg);
	}

	public static interface LineCallback {
		void onSegment(String line);
	}
}
