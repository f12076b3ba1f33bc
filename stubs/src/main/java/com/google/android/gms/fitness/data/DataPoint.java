// Stand-in for Google Fit: one data point (its type, time span and field values).
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final Map<Field, Value> values = new HashMap<>();
    private long start;
    private long end;

    DataPoint(DataType dataType, long start, long end) {
        this.dataType = dataType;
        this.start = start;
        this.end = end;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        Value v = values.get(field);
        return v == null ? new Value(null) : v;
    }

    void set(Field field, Object value) {
        values.put(field, new Value(value));
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public static Builder builder(DataSource source) {
        return new Builder(source.getDataType());
    }

    public static final class Builder {
        private final DataPoint point;

        Builder(DataType type) {
            point = new DataPoint(type, 0, 0);
        }

        public Builder setField(Field field, int value) {
            point.set(field, value);
            return this;
        }

        public Builder setField(Field field, float value) {
            point.set(field, value);
            return this;
        }

        public Builder setActivityField(Field field, String activity) {
            point.set(field, activity);
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            point.start = unit.toMillis(startTime);
            point.end = unit.toMillis(endTime);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
