// Stand-in for Google Fit: one bucket of an aggregated read (its activity, time span and aggregated sets:
// sums, or the average for speed).
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final String activity;
    private final long start;
    private final long end;
    private final Map<DataType, DataSet> sets = new HashMap<>();

    public Bucket(String activity, long start, long end) {
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    public void addDataSet(DataType input, DataType aggregate, List<DataPoint> points) {
        DataSet set = new DataSet();
        if (!points.isEmpty()) {
            DataPoint sum = new DataPoint(aggregate, start, end);
            Field in = input.getFields().get(0);
            for (Field out : aggregate.getFields()) {
                double total = 0;
                for (DataPoint p : points) {
                    total += p.getValue(in).asFloat();
                }
                if (out == Field.FIELD_AVERAGE) {
                    sum.set(out, (float) (total / points.size()));
                } else if (out == Field.FIELD_STEPS) {
                    sum.set(out, (int) total);
                } else {
                    sum.set(out, (float) total);
                }
            }
            set.getDataPoints().add(sum);
        }
        sets.put(input, set);
        sets.put(aggregate, set);
    }

    public String getActivity() {
        return activity;
    }

    /** getStartTime */
    public long do_(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    /** getEndTime */
    public long if_(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public DataSet getDataSet(DataType type) {
        return sets.get(type);
    }
}
