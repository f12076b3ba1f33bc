// Stand-in for Google Fit: a live sensor registration.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SensorRequest {
    private final DataType dataType;

    private SensorRequest(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;

        public Builder setDataSource(DataSource source) {
            if (dataType == null) {
                dataType = source.getDataType();
            }
            return this;
        }

        public Builder setDataType(DataType type) {
            dataType = type;
            return this;
        }

        /** setSamplingRate */
        public Builder do__3(long interval, TimeUnit unit) {
            return this;
        }

        public SensorRequest build() {
            return new SensorRequest(dataType);
        }
    }
}
