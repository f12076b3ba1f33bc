/*
 * Adds nothing to GoogleAdLoader: the constructor passes every argument through unchanged, so it
 * behaves identically.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;

public class DefaultGoogleAdLoader extends GoogleAdLoader {

    public DefaultGoogleAdLoader(String placementId, Context context, int configRequestCount, int configPrefetchCount, String posid) {
        super(placementId, context, configRequestCount, configPrefetchCount, posid);
    }
}
