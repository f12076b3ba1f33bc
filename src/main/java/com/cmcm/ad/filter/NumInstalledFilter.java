/*
 * Range filter on the stats' fail count, with bounds from the app_installed_num object; the
 * factory returns null when that object is absent.
 */
package com.cmcm.ad.filter;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

/**
 * 已安装应用数过滤器
 */
public class NumInstalledFilter extends AdFilter {
	@Override
	protected boolean matchesAd(AdLoadStats stats) {
		// Both bounds are inclusive. With only gt set to 2, any count of 2 or more passes.
		return this.isAboveMin(stats.getFailCount()) && this.isBelowMax(stats.getFailCount());
	}

	public static NumInstalledFilter fromJson(JSONObject json) {
		NumInstalledFilter f = new NumInstalledFilter();
		try {
			json = json.getJSONObject("app_installed_num");
			f.readThresholds(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
}
