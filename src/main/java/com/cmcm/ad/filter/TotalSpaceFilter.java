/*
 * Range filter on the stats' retry count, with inclusive bounds from total_space_condition; the
 * factory returns null when that object is absent.
 */
package com.cmcm.ad.filter;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

public class TotalSpaceFilter extends AdFilter {
	@Override
	public boolean matchesAd(AdLoadStats stats) {
		// With gt 0 and lt 3, retry counts 0 through 3 pass.
		return this.isBelowMax(stats.getRetryCount()) && this.isAboveMin(stats.getRetryCount());
	}

	public static TotalSpaceFilter fromJson(JSONObject json) {
		TotalSpaceFilter f = new TotalSpaceFilter();
		try {
			json = json.getJSONObject("total_space_condition");
			f.readThresholds(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
}
