// Stand-in for Google Fit: a data-source search.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Arrays;
import java.util.List;

public final class DataSourcesRequest {
    private final List<DataType> types;

    private DataSourcesRequest(List<DataType> types) {
        this.types = types;
    }

    public List<DataType> getDataTypes() {
        return types;
    }

    public static final class Builder {
        private DataType[] types = new DataType[0];

        public Builder setDataTypes(DataType... types) {
            this.types = types;
            return this;
        }

        public Builder setDataSourceTypes(int... sourceTypes) {
            return this;
        }

        public DataSourcesRequest build() {
            return new DataSourcesRequest(Arrays.asList(types));
        }
    }
}
