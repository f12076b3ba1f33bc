// Stand-in for Google Fit: the data types an app asks to read.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class FitnessOptions {
    private final List<DataType> types;

    private FitnessOptions(List<DataType> types) {
        this.types = types;
    }

    public List<DataType> getDataTypes() {
        return types;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<DataType> types = new ArrayList<>();

        public Builder addDataType(DataType type) {
            types.add(type);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(types);
        }
    }
}
