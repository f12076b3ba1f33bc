/*
 * Holds the outcome reported for one package and serializes it as a compact JSON string with short
 * keys. The constructor fixes the core values, and toJson always writes pkg, sug, res and des.
 * Fallback, sequence and timing keys are added only when their fields hold usable values.
 */
package com.us.imp.internal.loader;

import android.text.TextUtils;

import org.json.JSONObject;

public final class FeedbackReport {
	private int resultCode;
	private int suggestion;
	private String packageName;
	private String description;
	private boolean fallbackFlag = false;
	private String fallbackPosition;
	private String fallbackMeta;
	private int sequence;
	private int duration;
	private int playTime;
	private int event;

	public FeedbackReport(String packageName, int result, String description,
			int duration, int playTime) {
		// "&" would break the serialized value, so it is replaced
		if (!TextUtils.isEmpty(packageName)) {
			packageName = packageName.replace("&", "_");
		}

		this.packageName = packageName;
		// Starts at -1 and is written as "sug" on every toJson call.
		this.suggestion = -1;
		this.resultCode = result;
		this.description = description;
		this.duration = duration;
		this.playTime = playTime;
		this.event = -1;
	}

	public final void clearFallback() {
		fallbackPosition = null;
		fallbackMeta = null;
	}

	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("pkg", packageName);
			json.put("sug", suggestion);
			json.put("res", resultCode);

			// A null or empty description becomes "", so "des" is always present.
			String result = description;
			if (TextUtils.isEmpty(result)) {
				result = "";
			}
			json.put("des", result);

			// Fallback keys need both values non-empty; if only one is set, both are left out.
			if (!TextUtils.isEmpty(fallbackPosition)
					&& !TextUtils.isEmpty(fallbackMeta)) {
				json.put("fbpos", fallbackPosition);
				json.put("fbmeta", fallbackMeta);
			}
			if (fallbackFlag) {
				json.put("fbmess", "1");
			}
			if (sequence > 0) {
				json.put("seq", sequence);
			}
			// Duration gates all three keys: with duration 0 and playTime 5, none of duration,
			// playtime or event is written.
			if (duration > 0) {
				json.put("duration", duration);
				json.put("playtime", playTime);
				json.put("event", event);
			}

			return json.toString();
		} catch (Exception e) {
		}
		// If a put throws, null is returned instead of a partial string.
		return null;
	}
}
