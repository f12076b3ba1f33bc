// Stand-in for Google Fit: live data sources; the derived step-delta source passes on the step points
// inserted into the Fit store.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorsClient {
    private static final List<Object[]> LISTENERS = new ArrayList<>();

    public Task<List<DataSource>> findDataSources(DataSourcesRequest request) {
        List<DataSource> sources = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            sources.add(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED)
                    .setAppPackageName("com.google.android.gms").build());
        }
        return Task.forResult(sources);
    }

    public Task<Void> add(SensorRequest request, OnDataPointListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.add(new Object[]{request.getDataType(), listener});
        }
        return Task.forResult(null);
    }

    public Task<Boolean> remove(OnDataPointListener listener) {
        boolean removed = false;
        synchronized (LISTENERS) {
            for (Iterator<Object[]> it = LISTENERS.iterator(); it.hasNext(); ) {
                if (it.next()[1] == listener) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return Task.forResult(removed);
    }

    static void deliver(DataPoint point) {
        List<Object[]> listeners;
        synchronized (LISTENERS) {
            listeners = new ArrayList<>(LISTENERS);
        }
        for (Object[] l : listeners) {
            if (l[0] == point.getDataType()) {
                ((OnDataPointListener) l[1]).onDataPoint(point);
            }
        }
    }
}
