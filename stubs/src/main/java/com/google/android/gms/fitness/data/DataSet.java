// Stand-in for Google Fit: the data points of one type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final List<DataPoint> points = new ArrayList<>();

    DataSet() {
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }

    public static Builder builder(DataSource source) {
        return new Builder();
    }

    public static final class Builder {
        private final DataSet set = new DataSet();

        public Builder add(DataPoint point) {
            set.points.add(point);
            return this;
        }

        public DataSet build() {
            return set;
        }
    }
}
