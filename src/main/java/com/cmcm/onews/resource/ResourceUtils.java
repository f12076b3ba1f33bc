/*
 * Static helpers that read colors and drawables from the resources of the context held by
 * ONewsSdk.INSTANCE, and switch those resources between night and day mode. Every call depends on
 * that context being set first.
 */
package com.cmcm.onews.resource;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.cmcm.onews.sdk.ONewsSdk;

public class ResourceUtils {

    public static int getColor(@ColorRes int id) {
        return ONewsSdk.INSTANCE.getContext().getResources().getColor(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ONewsSdk.INSTANCE.getContext().getResources().getDrawable(id);
    }

    /**
     * Changes the Configuration object returned by getConfiguration and then applies it with
     * updateConfiguration. The assignment replaces the whole uiMode value, not just its night
     * bits.
     */
    public static void setNightMode(boolean installed) {
        Resources resources = ONewsSdk.INSTANCE.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (installed) {
            configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
        } else {
            configuration.uiMode = Configuration.UI_MODE_NIGHT_NO;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
