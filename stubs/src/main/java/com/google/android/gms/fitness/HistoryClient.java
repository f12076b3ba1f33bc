// Stand-in for Google Fit: the Fit store of this device (points inserted with insertData) and its
// aggregated reads, bucketed by time or by activity segment.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final List<DataPoint> STORE = new ArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (STORE) {
            STORE.addAll(dataSet.getDataPoints());
        }
        for (DataPoint point : dataSet.getDataPoints()) {
            SensorsClient.deliver(point);
        }
        return Task.forResult(null);
    }

    private static List<DataPoint> points(DataType type, long from, long to) {
        List<DataPoint> found = new ArrayList<>();
        synchronized (STORE) {
            for (DataPoint p : STORE) {
                if (p.getDataType() == type && p.getStartTime(TimeUnit.MILLISECONDS) >= from
                        && p.getStartTime(TimeUnit.MILLISECONDS) < to) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<long[]> spans = new ArrayList<>();
        List<String> activities = new ArrayList<>();
        long start = request.getStartTime();
        long end = request.getEndTime();
        if (request.getBucketMillis() > 0) {
            for (long t = start; t < end; t += request.getBucketMillis()) {
                spans.add(new long[]{t, Math.min(end, t + request.getBucketMillis())});
                activities.add("unknown");
            }
        } else {
            for (DataPoint segment : points(DataType.TYPE_ACTIVITY_SEGMENT, start, end)) {
                long s = segment.getStartTime(TimeUnit.MILLISECONDS);
                long e = segment.getEndTime(TimeUnit.MILLISECONDS);
                if (e - s >= request.getMinSegmentMillis()) {
                    spans.add(new long[]{s, e});
                    activities.add(segment.getValue(com.google.android.gms.fitness.data.Field.FIELD_ACTIVITY).asActivity());
                }
            }
        }
        List<Bucket> buckets = new ArrayList<>();
        for (int i = 0; i < spans.size(); i++) {
            long[] span = spans.get(i);
            Bucket bucket = new Bucket(activities.get(i), span[0], span[1]);
            for (DataType[] agg : request.getAggregates()) {
                bucket.addDataSet(agg[0], agg[1], points(agg[0], span[0], span[1]));
            }
            buckets.add(bucket);
        }
        return Task.forResult(new DataReadResponse(buckets));
    }
}
