/*
 * Connects local run data to the remote SportService. uploadRun turns one RunHistory and its trace
 * into a startSport call. fetchRemoteRuns asks for run details, passes the history and the route
 * to the NetCallback, and stores each route point locally under a "remote_" tag. Every result
 * reaches the caller only through the listener given to the constructor.
 */
package com.nornelia.stepformoney.sport;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.nornelia.stepformoney.cache.RunCacheStore;
import com.nornelia.stepformoney.cache.RunHistory;
import com.nornelia.stepformoney.sport2.DetailInfo;
import com.nornelia.stepformoney.sport2.ResultCallback;
import com.nornelia.stepformoney.sport2.ServiceManager;
import com.nornelia.stepformoney.sport2.SportService;
import com.nornelia.stepformoney.utils.FormatUtils;

import java.util.List;

public class NetDataHelper {
    private static final String TAG = "NetDataHelper";
    private final NetCallback listener;

    public NetDataHelper(NetCallback listener) {
        this.listener = listener;
    }

    public void uploadRun(String account, RunHistory history, List<LatLng> trace) {
        // The record's status field is used as the sport type sent to the service.
        int type = history.getStatus();

        // The distance is cut to an int before pace and calories are computed, so 999.9 metres
        // counts as 999.
        int distance = (int) history.getDistance();
        int runTime = (int) history.getRunTime();
        String pace = FormatUtils.formatPace(runTime, distance);
        int calories = FormatUtils.calcCaloriesInt(distance);
        long startTime = history.getStartTime();
        long endTime = history.getEndTime();
        String line = FormatUtils.encodeTrack(trace);
        SportService service = ServiceManager.getInstance().getService();
        // When no service is available, nothing is sent and the listener gets no callback at all.
        if (service != null) {
            service.startSport(type, account, distance, pace, runTime, calories, line, startTime,
                    endTime, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            listener.onUploadSuccess();
                        }

                        @Override
                        public void onResult(int errorCode, String error) {
                            listener.onUploadError(errorCode);
                        }
                    });
        }
    }

    public void fetchRemoteRuns(final Context context, int type, String account) {
        ServiceManager manager = ServiceManager.getInstance();
        SportService service = manager.getService();
        service.queryDetail(type, account, new ResultCallback<DetailInfo>() {

            @Override
            public void onSuccess(DetailInfo info) {
                // History and route are delivered separately, so a response may bring either one,
                // both or neither.
                if (info != null) {
                    RunHistory history = info.getRunHistory();
                    if (history != null) {
                        listener.onHistoryReceived(history);
                    }
                    String line = info.getLine();
                    // decodeTrack may return null, and onRouteReceived is called only when it does
                    // not.
                    List<LatLng> route = FormatUtils.decodeTrack(line);
                    if (route != null) {
                        listener.onRouteReceived(route);
                    }
                    // Points are stored only when both the route and the history exist, because
                    // the tag and timestamp come from the history. Each point is inserted one at a
                    // time with the run's end time, and longitude is passed before latitude.
                    if (route != null && history != null) {
                        for (LatLng latLng : route) {
                            RunCacheStore.getInstance().insertTrace(context.getContentResolver(),
                                    latLng.longitude, latLng.latitude,
                                    "remote_" + history.getRunTag(), history.getEndTime());
                        }
                    }
                }
            }

            @Override
            public void onResult(int errorCode, String error) {
                listener.onFetchError(errorCode);
            }

        });
    }

}
