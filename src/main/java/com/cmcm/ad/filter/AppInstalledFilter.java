/*
 * Matches when any listed package name appears among the stats' loaded ids; the names come from
 * the JSON array app_installed_condition.
 */
package com.cmcm.ad.filter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

/**
 * 用户已安装应用过滤器
 */
public class AppInstalledFilter extends AdFilter {
	ArrayList<String> packageNames = new ArrayList<String>();

	@Override
	public boolean matchesAd(AdLoadStats stats) {
		super.matchesAd(stats);
		// The super call has no effect. containsAny gives false when either collection is empty,
		// so an empty list never matches.
		return this.containsAny(stats.getLoadedIds(), this.packageNames);
	}

	public static AppInstalledFilter fromJson(JSONObject json) {
		AppInstalledFilter f = new AppInstalledFilter();
		try {
			// A missing or non-array key throws, so the factory returns null and parse skips this
			// filter.
			JSONArray apps = json.getJSONArray("app_installed_condition");
			for (int i = 0; i < apps.length(); i++) {
				f.packageNames.add(apps.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
}
