// Stand-in for Google Fit: an aggregated history read (obfuscated bucket methods kept as the app calls them).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType[]> aggregates;
    private final long start;
    private final long end;
    private final long bucketMillis;
    private final long minSegmentMillis;

    private DataReadRequest(Builder b) {
        aggregates = b.aggregates;
        start = b.start;
        end = b.end;
        bucketMillis = b.bucketMillis;
        minSegmentMillis = b.minSegmentMillis;
    }

    public List<DataType[]> getAggregates() {
        return aggregates;
    }

    public long getStartTime() {
        return start;
    }

    public long getEndTime() {
        return end;
    }

    /** The time bucket, or 0 when bucketed by activity segment. */
    public long getBucketMillis() {
        return bucketMillis;
    }

    public long getMinSegmentMillis() {
        return minSegmentMillis;
    }

    public static final class Builder {
        private final List<DataType[]> aggregates = new ArrayList<>();
        private long start;
        private long end;
        private long bucketMillis;
        private long minSegmentMillis;

        public Builder aggregate(DataSource source, DataType aggregate) {
            aggregates.add(new DataType[]{source.getDataType(), aggregate});
            return this;
        }

        public Builder aggregate(DataType input, DataType aggregate) {
            aggregates.add(new DataType[]{input, aggregate});
            return this;
        }

        /** bucketByActivitySegment */
        public Builder if_(int minDuration, TimeUnit unit) {
            minSegmentMillis = unit.toMillis(minDuration);
            bucketMillis = 0;
            return this;
        }

        /** bucketByTime */
        public Builder do__3(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit unit) {
            start = unit.toMillis(startTime);
            end = unit.toMillis(endTime);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
