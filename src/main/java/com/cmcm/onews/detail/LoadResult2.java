/*
 * Accumulates the news of several load results into the one list inherited from LoadResult.
 * mergeResult replaces that list when the incoming result's loaded flag is set and appends
 * otherwise; appendResult always appends; a null result or null list is ignored.
 */
package com.cmcm.onews.detail;

public class LoadResult2 extends LoadResult {


    public LoadResult2() {
        super();
    }

    public void mergeResult(LoadRequest request, LoadResult result) {
        if (result == null || result.getNewsList() == null) {
            return;
        }
        if (result.loaded) {
            getNewsList().clear();
            getNewsList().addAll(result.getNewsList());
        } else {
            getNewsList().addAll(result.getNewsList());
        }

    }

    /** The news of all requests, merged. */
    public java.util.List<com.cmcm.onews.model.ONews> getResults() {
        return getNewsList();
    }

    public void appendResult(LoadResult result) {
        if (result == null || result.getNewsList() == null) {
            return;
        }
        getNewsList().addAll(result.getNewsList());
    }

}
