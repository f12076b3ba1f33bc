/*
 * Receives results from NetDataHelper: upload success or error for uploadRun, and the history, the
 * route or a fetch error for fetchRemoteRuns.
 */
package com.nornelia.stepformoney.sport;

import com.amap.api.maps.model.LatLng;
import com.nornelia.stepformoney.cache.RunHistory;

import java.util.List;

public interface NetCallback {
    void onUploadSuccess();

    void onUploadError(int errorCode);

    void onHistoryReceived(RunHistory history);

    void onRouteReceived(List<LatLng> line);

    void onFetchError(int errorCode);
}
