/*
 * Creates an AdLoader with the same paging arguments and sets its log tag to a prefix plus the
 * position id.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.loader;

import android.os.Bundle;

public class AppLoader extends AdLoader {

    public AppLoader(int pageIndex, int maxResults, String positionId, Bundle extras) {
        super(pageIndex, maxResults, positionId, extras);
        setLogTag("BaseAppLoader/" + positionId);
    }

}
