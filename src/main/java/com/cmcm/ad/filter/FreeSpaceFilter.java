/*
 * Range filter on the stats' item count, with inclusive bounds from the gt and lt keys of
 * free_space_condition; the factory returns null when that object is absent.
 */
package com.cmcm.ad.filter;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

public class FreeSpaceFilter extends AdFilter {
	@Override
	public boolean matchesAd(AdLoadStats filter) {
		// With gt 3 and lt 10, a count of 3 passes and a count of 11 fails.
		return this.isAboveMin(filter.getItemCount()) && this.isBelowMax(filter.getItemCount());
	}

	public static FreeSpaceFilter fromJson(JSONObject json) {
		FreeSpaceFilter f = new FreeSpaceFilter();
		try {
			JSONObject spaceCondition = json.getJSONObject("free_space_condition");
			f.readThresholds(spaceCondition);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
}
