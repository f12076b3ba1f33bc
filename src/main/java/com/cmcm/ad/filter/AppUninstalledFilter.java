/*
 * Inverse of AppInstalledFilter, read from app_uninstalled_condition: it matches when none of the
 * listed packages is among the loaded ids.
 */
package com.cmcm.ad.filter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

public class AppUninstalledFilter extends AppInstalledFilter {
    @Override
    public boolean matchesAd(AdLoadStats stats) {
        // The parent gives false for an empty package list or empty loaded ids, so this filter
        // gives true in those cases.
        return !super.matchesAd(stats);
    }

    public static AppUninstalledFilter fromUninstallJson(JSONObject json) {
        AppUninstalledFilter f = new AppUninstalledFilter();
        try {
            // A missing key throws, and null is returned so parse leaves this filter out.
            JSONArray apps = json.getJSONArray("app_uninstalled_condition");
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
