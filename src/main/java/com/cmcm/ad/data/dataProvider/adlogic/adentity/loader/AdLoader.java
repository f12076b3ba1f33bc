package com.cmcm.ad.data.dataProvider.adlogic.adentity.loader;

import android.os.Bundle;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.AdResponse;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;

import java.net.URI;

public class AdLoader extends BaseMarketLoader {

    protected int pageIndex = 0;
    protected int maxResults = 10;

    public AdLoader(int pageIndex, int maxResults, String positionId, Bundle extras) {
        super(positionId, extras);
        this.pageIndex = pageIndex;
        this.maxResults = maxResults;
    }

    /**
     * Only page 0 clears and refreshes the local cache before a network response is saved. Later
     * pages leave the cache as it is.
     */
    @Override
    protected boolean isCacheEnabled2() {
        return this.pageIndex == 0;
    }

    @Override
    protected void onAdsCached(AdResponse result) {
        // Only a first-page save restarts the expiry clock that loadFromDatabase checks. Saving a
        // later page does not extend cache life.
        if(pageIndex==0){
            updateLastRequestTime();
        }
        super.onAdsCached(result);
    }

    @Override
    protected URI buildRequestUri(HttpUtils.AdRequest request) {
        request.addPg(pageIndex);
        // first page starts at offset 0, later pages at the locally stored valid count
        if (pageIndex == 0) {
            request.addOffset(0);
        } else {
            request.addOffset(isEnabled());
        }
        request.addAdn(maxResults);

        return super.buildRequestUri(request);
    }
}
